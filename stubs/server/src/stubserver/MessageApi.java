/*
 * Replacement for the app's back ends (stubs/server): the two conversation lists of the message tab
 * (normal and temporary), kept per user in the state's "conversations"; the chat messages ("chats", one-to-one
 * with "to" or in a group with "groupId"), sending them (text, or a picture as multipart "imgFile" kept in
 * "pictures" and served back full size and as a thumbnail), and a group's members for the group settings.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import javax.imageio.ImageIO;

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

    /**
     * GET /information/appApi/messageRecord: the messages of a chat (the group of groupId, else the one-to-one chat
     * with userId), oldest first: the newest max; with findType=new those after time (oldest max of them); with
     * findType=old the max just before time. The first load marks the user's conversation row as read.
     */
    static Reply messageRecord(Request r, JSONObject user) {
        JSONObject group = group(r);
        if (group == null && !r.text("groupId").isEmpty()) {
            return Reply.fail("群组不存在");
        }
        if (group != null && !group.getJSONArray("members").contains(user.getString("userId"))) {
            return Reply.fail("你不在该群中");
        }
        if (group == null && State.userById(r.param("userId")) == null) {
            return Reply.fail("用户不存在");
        }
        int max = r.text("max").isEmpty() ? 10 : Integer.parseInt(r.text("max"));
        long time = r.text("time").isEmpty() ? 0 : Long.parseLong(r.text("time"));
        List<JSONObject> chat = new ArrayList<>();
        for (int i = 0; i < State.list("chats").size(); i++) {
            JSONObject m = State.list("chats").getJSONObject(i);
            if (group != null ? group.getString("groupId").equals(m.getString("groupId"))
                    : m.getString("groupId") == null && isBetween(m, user.getString("userId"), r.param("userId"))) {
                chat.add(m);
            }
        }
        chat.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        List<JSONObject> picked = new ArrayList<>();
        for (JSONObject m : chat) {
            long t = m.getLongValue("time");
            if ("new".equals(r.param("findType")) ? t > time : !"old".equals(r.param("findType")) || t < time) {
                picked.add(m);
            }
        }
        if ("new".equals(r.param("findType"))) {
            picked = picked.subList(0, Math.min(max, picked.size()));
        } else {
            picked = picked.subList(Math.max(0, picked.size() - max), picked.size());
            if (r.param("findType") == null) {
                JSONObject row = row(user.getString("userId"), group, r.param("userId"));
                if (row != null) {
                    row.put("isNew", "0");
                }
            }
        }
        JSONArray data = new JSONArray();
        for (JSONObject m : picked) {
            JSONObject item = new JSONObject(true);
            item.put("userId", m.getString("from"));
            item.put("name", State.userById(m.getString("from")).getString("name"));
            item.put("content", m.getString("content"));
            item.put("srcImgUrl", m.getString("srcImgUrl"));
            item.put("thumImgUrl", m.getString("thumImgUrl"));
            item.put("sendTime", m.getString("sendTime"));
            item.put("time", m.getString("time"));
            data.add(item);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("result", "1");
        answer.put("message", "");
        answer.put("errorMsg", "");
        answer.put("data", data);
        return Reply.json(answer);
    }

    /**
     * POST /information/appApi/sendMessage (form, or multipart with the picture "imgFile"): stores a message to
     * userId, or to the group groupId, and brings it to the top of the conversation lists of everyone in the chat.
     */
    static Reply send(Request r) throws Exception {
        byte[] picture = r.contentType.startsWith("multipart/form-data") ? multipart(r) : null;
        JSONObject user = State.userByToken(r.param("accessToken"));
        if (!r.secure) {
            return Reply.fail("请通过 https 发送登录凭据");
        }
        if (user == null) {
            return Reply.expired();
        }
        String me = user.getString("userId");
        JSONObject group = group(r);
        JSONObject to = group == null ? State.userById(r.param("userId")) : null;
        if (group == null && to == null) {
            return Reply.fail(r.text("groupId").isEmpty() ? "用户不存在" : "群组不存在");
        }
        if (group != null && !group.getJSONArray("members").contains(me)) {
            return Reply.fail("你不在该群中");
        }
        if (r.text("content").isEmpty() && (picture == null || picture.length == 0)) {
            return Reply.fail("消息内容为空");
        }
        long time = System.currentTimeMillis();
        for (int i = 0; i < State.list("chats").size(); i++) {
            time = Math.max(time, State.list("chats").getJSONObject(i).getLongValue("time") + 1);
        }
        JSONObject m = new JSONObject(true);
        m.put("id", State.nextId("chats", "id", "m"));
        m.put("from", me);
        if (group != null) {
            m.put("groupId", group.getString("groupId"));
        } else {
            m.put("to", to.getString("userId"));
        }
        m.put("content", r.text("content"));
        if (picture != null && picture.length > 0) {
            String id = "p" + time;
            JSONObject stored = new JSONObject(true);
            stored.put("src", Base64.getEncoder().encodeToString(picture));
            stored.put("thumb", Base64.getEncoder().encodeToString(thumbnail(picture)));
            State.map("pictures").put(id, stored);
            String url = "http://user.messaging.example/information/appApi/picture?id=" + id;
            m.put("srcImgUrl", url);
            m.put("thumImgUrl", url + "&size=thumb");
        }
        m.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        m.put("time", String.valueOf(time));
        State.list("chats").add(m);

        List<String> members = new ArrayList<>();
        if (group != null) {
            for (int i = 0; i < group.getJSONArray("members").size(); i++) {
                members.add(group.getJSONArray("members").getString(i));
            }
        } else {
            members.add(me);
            members.add(to.getString("userId"));
        }
        for (String member : members) {
            String other = member.equals(me) ? to == null ? null : to.getString("userId") : me;
            JSONObject row = row(member, group, other);
            if (row == null) {
                row = new JSONObject(true);
                row.put("type", group == null ? "message" : "group");
                boolean known = member.equals(me) || group != null || follows(member, me);
                conversations(State.userById(member), known ? "normal" : "temporary").add(0, row);
            } else {
                for (String which : new String[] {"normal", "temporary"}) {
                    JSONArray list = conversations(State.userById(member), which);
                    if (list.remove(row)) {
                        list.add(0, row);
                    }
                }
            }
            if (group != null) {
                row.putAll(State.pick(group, "groupType", "groupId", "groupName"));
                row.put("userId", me);
                row.put("name", user.getString("name"));
            } else {
                row.put("userId", other);
                row.put("name", State.userById(other).getString("name"));
            }
            row.put("content", m.getString("content"));
            row.put("sendTime", m.getString("sendTime").substring(0, 16));
            row.put("isNew", member.equals(me) ? "0" : "1");
        }
        return Reply.ok(null);
    }

    /** GET /information/appApi/picture?id=...[&size=thumb]: a picture sent in a chat, full size or its thumbnail. */
    static Reply picture(Request r) {
        JSONObject stored = State.map("pictures").getJSONObject(r.text("id"));
        if (stored == null) {
            return Reply.notFound(r.path + "?id=" + r.text("id"));
        }
        byte[] bytes = Base64.getDecoder().decode(stored.getString("thumb".equals(r.param("size")) ? "thumb" : "src"));
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return new Reply(200, png ? "image/png" : "image/jpeg", bytes);
    }

    /** GET /information/appApi/groupInfo (groupId): the group settings' data, the group and its members. */
    static Reply groupInfo(Request r, JSONObject user) {
        JSONObject group = group(r);
        if (group == null) {
            return Reply.fail("群组不存在");
        }
        if (!group.getJSONArray("members").contains(user.getString("userId"))) {
            return Reply.fail("你不在该群中");
        }
        JSONObject data = State.pick(group, "groupId", "groupType", "groupName");
        JSONArray members = new JSONArray();
        for (int i = 0; i < group.getJSONArray("members").size(); i++) {
            members.add(State.pick(State.userById(group.getJSONArray("members").getString(i)), "userId", "name"));
        }
        data.put("members", members);
        return Reply.ok(data);
    }

    static boolean follows(String userId, String targetUserId) {
        JSONArray list = State.map("follows").getJSONArray(userId);
        return list != null && list.contains(targetUserId);
    }

    private static JSONObject group(Request r) {
        return State.find("groups", "groupId", r.text("groupId").isEmpty() ? null : r.param("groupId"));
    }

    private static boolean isBetween(JSONObject m, String a, String b) {
        return a.equals(m.getString("from")) && b.equals(m.getString("to"))
                || b.equals(m.getString("from")) && a.equals(m.getString("to"));
    }

    /** The owner's conversation row of the group, or of the one-to-one chat with other; null if there is none. */
    private static JSONObject row(String owner, JSONObject group, String other) {
        for (String which : new String[] {"normal", "temporary"}) {
            JSONArray list = conversations(State.userById(owner), which);
            for (int i = 0; i < list.size(); i++) {
                JSONObject row = list.getJSONObject(i);
                if (group != null ? "group".equals(row.getString("type"))
                        && group.getString("groupId").equals(row.getString("groupId"))
                        : "message".equals(row.getString("type")) && other != null && other.equals(row.getString("userId"))) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Puts the text parts of a multipart/form-data body into the request's params; returns the "imgFile" bytes. */
    private static byte[] multipart(Request r) {
        String boundary = "--" + r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) {
                if (key.equals("imgFile")) {
                    file = bytes;
                }
            } else {
                r.params.putIfAbsent(key, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    /** A copy of the picture at most 120 pixels wide and high (PNG); the picture itself if it can't be read. */
    private static byte[] thumbnail(byte[] picture) throws Exception {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            return picture;
        }
        double scale = Math.min(1.0, 120.0 / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                thumb.setRGB(x, y, image.getRGB((int) (x / scale), (int) (y / scale)));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        return out.toByteArray();
    }

    private MessageApi() {
    }
}
