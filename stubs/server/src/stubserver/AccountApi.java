/*
 * Replacement for the app's back ends (stubs/server): signing in (outside-account binding and registering),
 * the user's details, the app version check and the push client binding.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class AccountApi {

    /** POST /appApi/outsideUserBinding: userName + password of an existing account; binds the outside account. */
    static Reply binding(Request r) {
        JSONObject user = State.userByName(r.param("userName"));
        if (user == null || !user.getString("password").equals(r.param("password"))) {
            return Reply.fail("用户名或密码错误");
        }
        return signedIn(r, user);
    }

    /** POST /appApi/outsideUserRegister: creates the account (userName must be free), binds the outside account. */
    static Reply register(Request r) {
        String userName = r.text("userName").trim();
        if (userName.isEmpty() || r.text("password").isEmpty()) {
            return Reply.fail("用户名和密码不能为空");
        }
        if (State.userByName(userName) != null) {
            return Reply.fail("用户名已存在");
        }
        JSONObject user = new JSONObject(true);
        user.put("userId", State.nextId("users", "userId", "u"));
        user.put("userName", userName);
        user.put("password", r.param("password"));
        user.put("name", r.text("name").trim().isEmpty() ? userName : r.text("name").trim());
        user.put("sex", r.text("sex"));
        for (String field : new String[] {"identity", "unitCode", "unitName", "classCode", "className"}) {
            user.put(field, "");
        }
        State.list("users").add(user);
        State.map("installed").put(user.getString("userId"), new JSONArray(State.list("defaultInstalled")));
        return signedIn(r, user);
    }

    /** Records outsideName + appId -> user and answers a new access token. */
    private static Reply signedIn(Request r, JSONObject user) {
        String outsideName = r.param("outsideName");
        if (outsideName != null) {
            JSONArray bindings = State.list("outsideBindings");
            for (int i = bindings.size() - 1; i >= 0; i--) {
                JSONObject b = bindings.getJSONObject(i);
                if (outsideName.equals(b.getString("outsideName")) && r.text("appId").equals(b.getString("appId"))) {
                    bindings.remove(i);
                }
            }
            JSONObject binding = new JSONObject(true);
            binding.put("outsideName", outsideName);
            binding.put("appId", r.text("appId"));
            binding.put("userId", user.getString("userId"));
            bindings.add(binding);
        }
        JSONObject data = new JSONObject(true);
        data.put("accessToken", State.issueToken(user.getString("userId")));
        data.put("userName", user.getString("userName"));
        return Reply.ok(data);
    }

    /** GET /appApi/getUserDetail: the LoginEntity shape of the signed-in user. */
    static Reply userDetail(Request r, JSONObject user) {
        return Reply.ok(State.pick(user, "userId", "userName", "name", "identity", "unitCode", "unitName",
                "classCode", "className"));
    }

    /** GET /appApi/checkVersion: the latest app version; the client compares versionCode with its own. */
    static Reply checkVersion(Request r, JSONObject user) {
        return Reply.ok(State.map("appVersion"));
    }

    /** GET /appApi/bindClient: stores the push client id of the user. */
    static Reply bindClient(Request r, JSONObject user) {
        if (r.text("clientId").isEmpty()) {
            return Reply.fail("clientId为空");
        }
        State.map("clients").put(user.getString("userId"), r.param("clientId"));
        return Reply.ok(null);
    }

    private AccountApi() {
    }
}
