/*
 * Replacement for the app's back ends (stubs/server): the service catalogue (every service with the user's
 * install flag), adding and removing services, the user's order of the service tiles, and the homework
 * platforms a user can choose from.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class CatalogueApi {

    /** POST /appApi/getAllUserServer: every service, install "1" when the user has it, else "0". */
    static Reply allServers(Request r, JSONObject user) {
        JSONArray installed = ServiceApi.installed(user);
        JSONArray data = new JSONArray();
        for (int i = 0; i < State.list("services").size(); i++) {
            JSONObject service = State.list("services").getJSONObject(i);
            data.add(ServiceApi.withInstall(service, installed.contains(service.getString("serverToken")) ? "1" : "0"));
        }
        return Reply.ok(data);
    }

    /** GET /appApi/addServer: appends the service (serverToken) to the user's tiles. */
    static Reply add(Request r, JSONObject user) {
        String token = r.text("serverToken");
        if (State.find("services", "serverToken", token) == null) {
            return Reply.fail("服务不存在");
        }
        if (ServiceApi.installed(user).contains(token)) {
            return Reply.fail("该服务已添加");
        }
        ServiceApi.installed(user).add(token);
        return Reply.ok(null);
    }

    /** GET /appApi/delServer: removes the service (serverToken) from the user's tiles. */
    static Reply remove(Request r, JSONObject user) {
        if (!ServiceApi.installed(user).remove(r.text("serverToken"))) {
            return Reply.fail("该服务未添加，无法取消");
        }
        return Reply.ok(null);
    }

    /**
     * GET /appApi/sortUserServer: serverTokens "a, b, c" in the new order (the app sends every tile, "null" for
     * the add tile). The user's services take that order; any the list leaves out keep their place after it.
     */
    static Reply sort(Request r, JSONObject user) {
        JSONArray installed = ServiceApi.installed(user);
        JSONArray order = new JSONArray();
        for (String token : r.text("serverTokens").split(",")) {
            if (installed.contains(token.trim()) && !order.contains(token.trim())) {
                order.add(token.trim());
            }
        }
        for (Object token : installed) {
            if (!order.contains(token)) {
                order.add(token);
            }
        }
        installed.clear();
        installed.addAll(order);
        return Reply.ok(null);
    }

    /** GET /appApi/getPlatformList: the homework platforms (name and address of each). */
    static Reply platforms(Request r, JSONObject user) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < State.list("platforms").size(); i++) {
            data.add(State.pick(State.list("platforms").getJSONObject(i), "platformId", "platformName", "platformUrl"));
        }
        return Reply.ok(data);
    }

    private CatalogueApi() {
    }
}
