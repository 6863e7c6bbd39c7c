// Stand-in for the OkGo library (com.lzy.okgo, not served by any registry): only the members this app calls, handing on to OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** POST: a form body, or a multipart/form-data body when a File param is present. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        RequestBody body;
        if (fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) form.add(p[0], p[1]);
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) multi.addFormDataPart(p[0], p[1]);
            MediaType octet = MediaType.get("application/octet-stream");
            for (Map.Entry<String, File> f : fileParams.entrySet()) {
                // Every file is sent as application/octet-stream here, whereas OkGo guesses each
                // file's type from its name.
                multi.addFormDataPart(f.getKey(), f.getValue().getName(), RequestBody.create(octet, f.getValue()));
            }
            body = multi.build();
        }
        return builder().url(url).post(body).build();
    }
}
