// Server stand-in for tests and the start command: the school's common services (domain school_common, SP otherPageUrl) under {base}common/, not part of the app.
package com.belsario.stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static com.belsario.stub.server.StubExchange.obj;

/** Push-id registration (GeTuiLoginEntity {error_code, message}) and the collection-binding web page. */
class CommonApi implements StubServer.Handler {

    private final StubData data;

    CommonApi(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        if (path.equals("api/zfMobile/saveIMEI")) {
            String account = ex.param("account");
            String sjsbh = ex.param("sjsbh");
            if (account == null || account.isEmpty() || sjsbh == null || sjsbh.isEmpty()) {
                ex.json(obj("error_code", "1", "message", "缺少参数"));
            } else {
                data.pushIds.put(account, sjsbh);
                ex.json(obj("error_code", "0", "message", "ok"));
            }
        } else if (path.equals("api/zfMobile/unbindIMEI")) {
            String account = ex.param("account");
            boolean had = account != null && data.pushIds.remove(account) != null;
            ex.json(had ? obj("error_code", "0", "message", "ok") : obj("error_code", "1", "message", "未绑定设备"));
        } else if (path.equals("collect/bind") || path.equals("mobile/collect/bind")) {
            String html = "<html><head><title>收藏绑定</title></head><body><h1>收藏绑定</h1></body></html>";
            ex.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }
}
