/*
 * Replacement for the app's back ends (stubs/server): the services (tiles of the service tab) and which ones
 * each user has installed, in the user's order.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ServiceApi {

    /** GET /appApi/getUserServer: the user's installed services in order, then the add tile. */
    static Reply userServers(Request r, JSONObject user) {
        JSONArray data = new JSONArray();
        for (Object token : installed(user)) {
            JSONObject service = State.find("services", "serverToken", (String) token);
            if (service != null) {
                data.add(withInstall(service, "1"));
            }
        }
        data.add(State.map("addTile"));
        return Reply.ok(data);
    }

    /** The serverTokens the user has installed, in the user's order (the live list of the state). */
    static JSONArray installed(JSONObject user) {
        JSONObject installed = State.map("installed");
        if (installed.getJSONArray(user.getString("userId")) == null) {
            installed.put(user.getString("userId"), new JSONArray());
        }
        return installed.getJSONArray(user.getString("userId"));
    }

    /** A copy of the service with its install flag ("1" installed, "0" not). */
    static JSONObject withInstall(JSONObject service, String install) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(service);
        copy.put("install", install);
        return copy;
    }

    private ServiceApi() {
    }
}
