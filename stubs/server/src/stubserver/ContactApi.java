/*
 * Replacement for the app's back ends (stubs/server): contacts. Follow relations ("follows": userId -> the
 * userIds that user follows) with follow / unfollow, a person's profile, recommended people, the people search,
 * the contacts and groups search, and "my network": the members of the user's groups, grouped by groupName.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ContactApi {

    /** The identity codes of the users, as the app names them (MainServiceActivity). */
    private static final String[] IDENTITIES = {"单位用户", "教职工", "教师", "学生", "家长"};

    /** GET /appApi/friendInfo (targetUserId): the profile, with interest "1" when the user follows that person. */
    static Reply friendInfo(Request r, JSONObject user) {
        JSONObject target = State.userById(r.param("targetUserId"));
        if (target == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject data = State.pick(target, "userId", "name", "introduce", "unitName", "phone", "mail");
        String identity = target.getString("identity");
        data.put("identity", identity.matches("[1-5]") ? IDENTITIES[Integer.parseInt(identity) - 1] : "");
        if (!target.getString("userId").equals(user.getString("userId"))) {
            data.put("interest", MessageApi.follows(user.getString("userId"), target.getString("userId")) ? "1" : "0");
        }
        return Reply.ok(data);
    }

    /** GET /appApi/plusInterest (targetUserId): the user follows that person from now on. */
    static Reply plusInterest(Request r, JSONObject user) {
        JSONObject target = State.userById(r.param("targetUserId"));
        if (target == null) {
            return Reply.fail("用户不存在");
        }
        if (target.getString("userId").equals(user.getString("userId"))) {
            return Reply.fail("不能关注自己");
        }
        JSONArray following = following(user);
        if (!following.contains(target.getString("userId"))) {
            following.add(target.getString("userId"));
        }
        return Reply.ok(null);
    }

    /** GET /appApi/cancelInterest (targetUserId): the user no longer follows that person. */
    static Reply cancelInterest(Request r, JSONObject user) {
        if (State.userById(r.param("targetUserId")) == null) {
            return Reply.fail("用户不存在");
        }
        following(user).remove(r.param("targetUserId"));
        return Reply.ok(null);
    }

    /** GET /appApi/recommendFriends: the people the user does not follow yet. */
    static Reply recommend(Request r, JSONObject user) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < State.list("users").size(); i++) {
            JSONObject other = State.list("users").getJSONObject(i);
            if (!other.getString("userId").equals(user.getString("userId")) && !following(user).contains(other.getString("userId"))) {
                data.add(person(other, user));
            }
        }
        return Reply.ok(data);
    }

    /** GET /appApi/searchFriends (searchName): the people whose name or unit name holds the text. */
    static Reply searchFriends(Request r, JSONObject user) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < State.list("users").size(); i++) {
            JSONObject other = State.list("users").getJSONObject(i);
            if (!r.text("searchName").isEmpty() && (other.getString("name").contains(r.text("searchName"))
                    || other.getString("unitName").contains(r.text("searchName")))) {
                data.add(person(other, user));
            }
        }
        return Reply.ok(data);
    }

    /**
     * GET /appApi/searchLinkMan (name): the user's contacts (the people of the user's groups and the people the user
     * follows) whose name holds the text, then the user's chat groups whose name holds it; source tells where from.
     */
    static Reply searchLinkMan(Request r, JSONObject user) {
        String name = r.text("name");
        JSONArray data = new JSONArray();
        for (int i = 0; i < State.list("users").size() && !name.isEmpty(); i++) {
            JSONObject other = State.list("users").getJSONObject(i);
            String source = following(user).contains(other.getString("userId")) ? "我的关注" : null;
            for (JSONObject group : groupsOf(user)) {
                if (source == null && group.getJSONArray("members").contains(other.getString("userId"))) {
                    source = group.getString("groupName");
                }
            }
            if (!other.getString("userId").equals(user.getString("userId")) && source != null && other.getString("name").contains(name)) {
                JSONObject item = State.pick(other, "userId", "name");
                item.put("type", "user");
                item.put("source", source);
                data.add(item);
            }
        }
        for (JSONObject group : groupsOf(user)) {
            if (!name.isEmpty() && "1".equals(group.getString("groupChat")) && group.getString("groupName").contains(name)) {
                JSONObject item = State.pick(group, "groupName", "groupType", "groupId");
                item.put("type", "group");
                item.put("source", "group".equals(group.getString("groupType")) ? "群组" : "讨论组");
                data.add(item);
            }
        }
        return Reply.ok(data);
    }

    /** GET /appApi/interested: the people who follow the user (interest: whether the user follows them back). */
    static Reply followers(Request r, JSONObject user) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < State.list("users").size(); i++) {
            JSONObject other = State.list("users").getJSONObject(i);
            if (MessageApi.follows(other.getString("userId"), user.getString("userId"))) {
                data.add(person(other, user));
            }
        }
        return Reply.ok(data);
    }

    /** GET /appApi/interest: the people the user follows, in the order followed. */
    static Reply following(Request r, JSONObject user) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < following(user).size(); i++) {
            data.add(person(State.userById(following(user).getString(i)), user));
        }
        return Reply.ok(data);
    }

    /** GET /appApi/getAllUserLinkman: one entry per (group of the user, other member), a group's entries together. */
    static Reply linkmen(Request r, JSONObject user) {
        JSONArray data = new JSONArray();
        for (JSONObject group : groupsOf(user)) {
            for (int i = 0; i < group.getJSONArray("members").size(); i++) {
                String member = group.getJSONArray("members").getString(i);
                if (!member.equals(user.getString("userId"))) {
                    JSONObject item = State.pick(group, "groupName", "groupChat", "groupId", "groupType");
                    item.putAll(State.pick(State.userById(member), "userId", "name"));
                    data.add(item);
                }
            }
        }
        return Reply.ok(data);
    }

    /** The live list of the userIds the user follows. */
    private static JSONArray following(JSONObject user) {
        JSONArray list = State.map("follows").getJSONArray(user.getString("userId"));
        if (list == null) {
            list = new JSONArray();
            State.map("follows").put(user.getString("userId"), list);
        }
        return list;
    }

    private static java.util.List<JSONObject> groupsOf(JSONObject user) {
        java.util.List<JSONObject> groups = new java.util.ArrayList<>();
        for (int i = 0; i < State.list("groups").size(); i++) {
            JSONObject group = State.list("groups").getJSONObject(i);
            if (group.getJSONArray("members").contains(user.getString("userId"))) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** A NewFriendsEntity.Data row of a person as the user sees it. */
    private static JSONObject person(JSONObject other, JSONObject user) {
        JSONObject item = State.pick(other, "userId", "name", "unitName");
        item.put("interest", following(user).contains(other.getString("userId")) ? "1" : "0");
        return item;
    }

    private ContactApi() {
    }
}
