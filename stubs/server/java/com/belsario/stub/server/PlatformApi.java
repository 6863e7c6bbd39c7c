// Server stand-in for tests and the start command: the vendor platform (domain belsaRio) under {base}platform/, not part of the app.
package com.belsario.stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.belsario.stub.server.StubExchange.obj;

/** Answers BaseResponse {code:int (0 = OK), msg, data}; also serves icons, the app download and PDF files (download/*.pdf). */
class PlatformApi implements StubServer.Handler {

    /** A 1x1 PNG, served for every icon, logo and head image. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGMwTpv5HwAENAIyWy0K4AAAAABJRU5ErkJggg==");

    private final StubData data;

    PlatformApi(StubData data) {
        this.data = data;
    }

    @Override
    public void handle(String path, StubExchange ex) throws IOException {
        String[] p = path.split("/");
        if (path.startsWith("icon/") && path.endsWith(".png")) {
            ex.send(200, "image/png", PNG);
        } else if (path.startsWith("download/") && path.endsWith(".apk")) {
            ex.send(200, "application/vnd.android.package-archive", ("stub apk " + path).getBytes("UTF-8"));
        } else if (path.startsWith("download/") && path.endsWith(".pdf")) {
            ex.send(200, "application/pdf", ("%PDF-1.4 stub " + path).getBytes("UTF-8"));
        } else if (path.equals("api/schoolListByName")) {
            ex.json(ok(data.schools));
        } else if (path.equals("api/schoolList")) {
            String city = ex.param("cityName");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject s : data.schools) {
                if (city == null || city.isEmpty() || city.equals(s.get("city").getAsString())) found.add(s);
            }
            ex.json(ok(found));
        } else if (path.equals("api/cityList")) {
            int limit = ex.intParam("limit", 10);
            int offset = ex.intParam("offset", 0);
            int total = data.cities.size();
            int from = Math.max(0, Math.min(offset, total));
            int to = Math.max(from, Math.min(from + Math.max(limit, 0), total));
            ex.json(ok(obj("total", total, "rows", data.cities.subList(from, to))));
        } else if (p.length == 3 && path.startsWith("api/appConfig/")) {
            JsonObject s = data.school(p[2]);
            ex.json(s != null ? ok(s) : fail("学校不存在: " + p[2]));
        } else if (p.length == 4 && path.startsWith("api/currentVersion/")) {
            JsonObject v = versions(p[2], p[3]);
            ex.json(v != null ? ok(v.get("current")) : fail("暂无版本信息"));
        } else if (p.length == 5 && path.startsWith("api/version/history/")) {
            JsonObject v = versions(p[3], p[4]);
            ex.json(v != null ? ok(v.get("history")) : fail("暂无版本信息"));
        } else if (path.equals("api/collect/device")) {
            // DeviceResponseInfo {code:int, msg}
            String schoolId = ex.param("schoolId");
            if (schoolId == null || ex.param("deviceId") == null) {
                ex.json(obj("code", 1, "msg", "缺少参数"));
                return;
            }
            String[] keys = {"schoolId", "deviceId", "deviceName", "systemType", "systemVersion", "softVersion"};
            Map<String, String> device = new java.util.LinkedHashMap<>();
            for (String k : keys) device.put(k, ex.param(k));
            data.devices.add(device);
            ex.json(obj("code", 0, "msg", "ok"));
        }
    }

    private JsonObject versions(String schoolId, String sysType) {
        return "Android".equals(sysType) ? data.versions.get(schoolId) : null;
    }

    static Map<String, Object> ok(Object payload) {
        return obj("code", 0, "msg", "ok", "data", payload);
    }

    static Map<String, Object> fail(String msg) {
        return obj("code", 1, "msg", msg);
    }
}
