/*
 * Replacement for the app's back ends (stubs/server): the schools with their grades and classes, and adding an
 * identity (student, teacher, parent) to the signed-in user. A user's identities are kept in its "identities";
 * the first one also fills the user's own identity fields, which getUserDetail answers.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Lists schools, grades and classes from the State list schools, and adds identities to the
 * signed-in user object the caller passes in, changing that object in place. Each addStudent,
 * addTeacher or addParent call builds an identity object and hands it to add. add refuses an
 * identity equal to one the user already holds. When the user has no identity of its own yet, add
 * also copies that identity's fields onto the user. A parent identity copies the child's school
 * and class fields, and is added only when the child's password matches.
 */
final class IdentityApi {

    /** GET /appApi/searchSchool: the schools whose name contains name. */
    static Reply schools(Request r, JSONObject user) {
        JSONArray data = new JSONArray();
        for (int i = 0; i < State.list("schools").size(); i++) {
            JSONObject school = State.list("schools").getJSONObject(i);
            if (school.getString("unitName").contains(r.text("name").trim())) {
                data.add(State.pick(school, "unitId", "unitName", "location"));
            }
        }
        return Reply.ok(data);
    }

    /** GET /appApi/searchGrade: the grades of the school unitId. */
    static Reply grades(Request r, JSONObject user) {
        JSONObject school = State.find("schools", "unitId", r.param("unitId"));
        if (school == null) {
            return Reply.fail("学校不存在");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < school.getJSONArray("grades").size(); i++) {
            data.add(State.pick(school.getJSONArray("grades").getJSONObject(i), "gradeCode", "gradeName"));
        }
        return Reply.ok(data);
    }

    /** GET /appApi/searchClasses: the classes of grade gradeId in school unitId. */
    static Reply classes(Request r, JSONObject user) {
        JSONObject grade = grade(r.param("unitId"), r.param("gradeId"));
        if (grade == null) {
            return Reply.fail("年级不存在");
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < grade.getJSONArray("classes").size(); i++) {
            data.add(State.pick(grade.getJSONArray("classes").getJSONObject(i), "classId", "className"));
        }
        return Reply.ok(data);
    }

    /** GET /appApi/addStudentIdentity: student of class classId in school unitId. */
    static Reply addStudent(Request r, JSONObject user) {
        JSONObject school = State.find("schools", "unitId", r.param("unitId"));
        JSONObject found = null;
        for (int i = 0; school != null && i < school.getJSONArray("grades").size(); i++) {
            JSONArray classes = school.getJSONArray("grades").getJSONObject(i).getJSONArray("classes");
            for (int j = 0; j < classes.size(); j++) {
                if (classes.getJSONObject(j).getString("classId").equals(r.param("classId"))) {
                    found = classes.getJSONObject(j);
                }
            }
        }
        if (found == null) {
            return Reply.fail("班级不存在");
        }
        return add(user, identity("4", school, found.getString("classId"), found.getString("className")));
    }

    /** GET /appApi/addTeacherIdentity: teacher of school unitId. */
    static Reply addTeacher(Request r, JSONObject user) {
        JSONObject school = State.find("schools", "unitId", r.param("unitId"));
        if (school == null) {
            return Reply.fail("学校不存在");
        }
        return add(user, identity("3", school, "", ""));
    }

    /** GET /appApi/addParentsIdentity: parent of the user childUserName, whose password must be childPassword. */
    static Reply addParent(Request r, JSONObject user) {
        JSONObject child = State.userByName(r.param("childUserName"));
        if (child == null || !child.getString("password").equals(r.param("childPassword"))) {
            return Reply.fail("孩子账号或密码错误");
        }
        JSONObject identity = State.pick(child, "unitCode", "unitName", "classCode", "className");
        identity.put("identity", "5");
        identity.put("childUserId", child.getString("userId"));
        return add(user, identity);
    }

    private static JSONObject grade(String unitId, String gradeCode) {
        JSONObject school = State.find("schools", "unitId", unitId);
        for (int i = 0; school != null && i < school.getJSONArray("grades").size(); i++) {
            if (school.getJSONArray("grades").getJSONObject(i).getString("gradeCode").equals(gradeCode)) {
                return school.getJSONArray("grades").getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject identity(String identity, JSONObject school, String classCode, String className) {
        JSONObject added = new JSONObject(true);
        added.put("identity", identity);
        added.put("unitCode", school.getString("unitId"));
        added.put("unitName", school.getString("unitName"));
        added.put("classCode", classCode);
        added.put("className", className);
        return added;
    }

    /** Adds the identity to the user's identities (once); a user without an identity takes it as its own. */
    private static Reply add(JSONObject user, JSONObject identity) {
        if (user.getJSONArray("identities") == null) {
            user.put("identities", new JSONArray());
        }
        if (user.getJSONArray("identities").contains(identity)) {
            return Reply.fail("该身份已添加");
        }
        user.getJSONArray("identities").add(identity);
        if (user.getString("identity") == null || user.getString("identity").isEmpty()) {
            for (String field : new String[] {"identity", "unitCode", "unitName", "classCode", "className"}) {
                user.put(field, identity.getString(field));
            }
        }
        return Reply.ok(null);
    }

    private IdentityApi() {
    }
}
