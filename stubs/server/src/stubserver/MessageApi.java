/*
 * Replacement for the app's back ends (stubs/server): the two conversation lists of the message tab
 * (normal and temporary), kept per user in the state's "conversations".
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class MessageApi {

    /** GET /information/appApi/message and /information/appApi/temporaryMessage: the user's conversation rows. */
    static Reply conversations(Request r, JSONObject user) {
        return Reply.ok(conversations(user, r.path.endsWith("/temporaryMessage") ? "temporary" : "normal"));
    }

    /** The live list "normal" or "temporary" of the user's conversation rows (MessageEntity.Data fields). */
    static JSONArray conversations(JSONObject user, String which) {
        JSONObject all = State.map("conversations");
        JSONObject mine = all.getJSONObject(user.getString("userId"));
        if (mine == null) {
            mine = new JSONObject(true);
            all.put(user.getString("userId"), mine);
        }
        if (mine.getJSONArray(which) == null) {
            mine.put(which, new JSONArray());
        }
        return mine.getJSONArray(which);
    }

    private MessageApi() {
    }
}
