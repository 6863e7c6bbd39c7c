// Stand-in for the RetrofitUrlManager library (not served by any registry): only the members this app calls.
package me.jessyan.retrofiturlmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends a request that has a {@code Domain-Name: <name>} header to the URL registered with
 * putDomain(name, url): the header is removed, scheme, host and port come from that URL, and its
 * path is put in front of the request's path (query kept). Unknown names keep the request's URL.
 */
public final class RetrofitUrlManager {
    private static final String DOMAIN_NAME = "Domain-Name";
    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> mDomainNameHub = new ConcurrentHashMap<>();
    private final Interceptor mInterceptor = chain -> chain.proceed(processRequest(chain.request()));

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /** Adds the rewriting interceptor to the client being built. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(mInterceptor);
    }

    /** Registers the URL for a domain name; a URL that doesn't parse (e.g. empty) removes the name. */
    public void putDomain(String domainName, String domainUrl) {
        HttpUrl url = domainUrl == null ? null : HttpUrl.parse(domainUrl);
        // A null or unparsable URL removes the name here, where the library throws instead.
        if (url == null) {
            mDomainNameHub.remove(domainName);
        } else {
            mDomainNameHub.put(domainName, url);
        }
    }

    public HttpUrl fetchDomain(String domainName) {
        return mDomainNameHub.get(domainName);
    }

    private Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_NAME);
        if (domainName == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domain = fetchDomain(domainName);
        if (domain != null) {
            StringBuilder path = new StringBuilder();
            for (String segment : domain.encodedPathSegments()) {
                if (!segment.isEmpty()) {
                    path.append('/').append(segment);
                }
            }
            path.append(request.url().encodedPath());
            builder.url(request.url().newBuilder()
                    .scheme(domain.scheme())
                    .host(domain.host())
                    .port(domain.port())
                    .encodedPath(path.toString())
                    .build());
        }
        return builder.build();
    }
}
