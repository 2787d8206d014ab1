/*
 * Replacement for the app's back ends (stubs/server): the web pages the app opens in WebActivity (the web
 * services of the service tab, a news or notice item, the about page), written from the state.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import java.net.URI;
import java.nio.charset.StandardCharsets;

final class PageApi {

    /** A web service's page (/web/...): the service whose serverUrl has this path; token needed when serverIsLogin is "1". */
    static Reply service(Request r) throws Exception {
        for (int i = 0; i < State.list("services").size(); i++) {
            JSONObject service = State.list("services").getJSONObject(i);
            if (r.path.equals(new URI(service.getString("serverUrl")).getPath())) {
                if ("1".equals(service.getString("serverIsLogin")) && !service.getString("serverToken").equals(r.param("token"))) {
                    return html(401, service.getString("name"), "请先登录");
                }
                return html(200, service.getString("name"), service.getString("desc"));
            }
        }
        return html(404, "页面不存在", r.path);
    }

    /** GET /information/notice?id=: one news or notice item. */
    static Reply notice(Request r) {
        JSONObject item = NoticeApi.item(r.text("id"));
        if (item == null) {
            return html(404, "页面不存在", r.text("id"));
        }
        return html(200, item.getString("title"), item.getString("sendTime") + "<p>" + item.getString("content") + "</p>");
    }

    /** GET /appPassword/about: the app and its newest version. */
    static Reply about(Request r) {
        return html(200, "关于我们", "人人通 " + State.map("appVersion").getString("versionName"));
    }

    static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private PageApi() {
    }
}
