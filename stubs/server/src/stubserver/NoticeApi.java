/*
 * Replacement for the app's back ends (stubs/server): the news and notice lists, newest first, paged by offset
 * and max over rows in which a date row opens each day (the app counts those rows too).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class NoticeApi {

    /** GET /information/appApi/news and /information/appApi/notices: rows [offset, offset+max) and totalCount. */
    static Reply page(Request r, JSONObject user) {
        JSONArray rows = rows(r.path.endsWith("/news") ? "news" : "notices");
        int offset = Math.max(0, Integer.parseInt(r.text("offset").isEmpty() ? "0" : r.text("offset")));
        int max = Integer.parseInt(r.text("max").isEmpty() ? "20" : r.text("max"));
        JSONArray data = new JSONArray();
        for (int i = offset; i < rows.size() && i < offset + max; i++) {
            data.add(rows.get(i));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("result", "1");
        answer.put("totalCount", String.valueOf(rows.size()));
        answer.put("data", data);
        return Reply.json(answer);
    }

    /** The list's items as the app shows them: a {type:"date"} row before each day, then {type:"data"} rows. */
    static JSONArray rows(String which) {
        JSONArray items = State.map("newsAndNotices").getJSONArray(which);
        JSONArray rows = new JSONArray();
        String day = null;
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            String sendTime = item.getString("sendTime");
            if (!sendTime.substring(0, 10).equals(day)) {
                day = sendTime.substring(0, 10);
                JSONObject date = new JSONObject(true);
                date.put("type", "date");
                date.put("date", day);
                rows.add(date);
            }
            JSONObject row = new JSONObject(true);
            row.put("type", "data");
            row.put("title", item.getString("title"));
            row.put("content", item.getString("content"));
            row.put("url", "https://notice-server.example/information/notice?id=" + item.getString("id"));
            row.put("sendTime", sendTime.substring(11));
            rows.add(row);
        }
        return rows;
    }

    /** The item of either list with that id, or null. */
    static JSONObject item(String id) {
        for (Object list : State.map("newsAndNotices").values()) {
            for (int i = 0; i < ((JSONArray) list).size(); i++) {
                if (((JSONArray) list).getJSONObject(i).getString("id").equals(id)) {
                    return ((JSONArray) list).getJSONObject(i);
                }
            }
        }
        return null;
    }

    private NoticeApi() {
    }
}
