/*
 * Replacement for the app's back ends (stubs/server): the practice service (the serverUrl of the type "4" service).
 * Sections, subjects, textbook versions and lessons; the chapter tree of a lesson and the knowledge-point tree of a
 * subject (flat lists with numeric id / pId in the state, nested here); papers generated from the question bank for a
 * chapter, a knowledge point or a whole subject; submitted answers graded and kept; the history, the day's report,
 * the analysis of the latest answers and the knowledge explain page follow from what was submitted.
 * Answers use the practice screens' shape: "status" true / false, with "msg" (and "message", "errorMsg") on failure.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class PracticeApi {

    /** Questions in a generated paper, at most. */
    static final int PAPER_SIZE = 5;

    /** GET /app/sectionList: every section. */
    static Reply sections(Request r) {
        return ok("dataList", names("practiceSections", null, null));
    }

    /** GET /app/subjectList?sectionId=: the subjects of a section. */
    static Reply subjects(Request r) {
        if (State.find("practiceSections", "id", r.param("sectionId")) == null) {
            return fail("请选择学段");
        }
        return ok("dataList", names("practiceSubjects", "sectionId", r.param("sectionId")));
    }

    /** GET /app/versionList?subjectId=: the textbook versions of a subject. */
    static Reply versions(Request r) {
        if (State.find("practiceSubjects", "id", r.param("subjectId")) == null) {
            return fail("没有这个学科");
        }
        return ok("dataList", names("practiceVersions", "subjectId", r.param("subjectId")));
    }

    /** GET /app/lessonList?versionId=: the lessons (books) of a version, with their cover as Base64 (imgCode). */
    static Reply lessons(Request r) {
        if (State.find("practiceVersions", "id", r.param("versionId")) == null) {
            return fail("没有这个教材版本");
        }
        JSONArray list = new JSONArray();
        for (JSONObject lesson : where("practiceLessons", "versionId", r.param("versionId"))) {
            list.add(State.pick(lesson, "id", "name", "imgCode"));
        }
        return ok("dataList", list);
    }

    /** GET /app/chapterList?lessonId=: the lesson's chapter tree (no chapterTree when it has none). */
    static Reply chapters(Request r) {
        return ok("chapterTree", tree(where("practiceChapters", "lessonId", r.param("lessonId"))));
    }

    /** GET /app/pointerList?subjectId=: the subject's knowledge-point tree (no pointTree when it has none). */
    static Reply points(Request r) {
        return ok("pointTree", tree(where("practicePoints", "subjectId", r.param("subjectId"))));
    }

    /**
     * GET /app/generatePaper: a new paper for the user from the bank: paperType lessonTest (the questions of chapterId
     * and the chapters under it), consolidateTest (of pointerId and the points under it) or comprehensiveTest (of
     * subjectId). No matching question: an empty questionList and no paper kept.
     */
    static Reply generate(Request r) {
        JSONObject user = State.userById(r.param("userId"));
        if (user == null) {
            return fail("用户不存在");
        }
        String paperType = r.text("paperType");
        List<JSONObject> bank = new ArrayList<>();
        String about;
        if (paperType.equals("lessonTest") || paperType.equals("consolidateTest")) {
            boolean lesson = paperType.equals("lessonTest");
            String key = lesson ? "practiceChapters" : "practicePoints";
            JSONObject node = State.find(key, "id", r.param(lesson ? "chapterId" : "pointerId"));
            if (node == null) {
                return fail(lesson ? "没有这个章节" : "没有这个知识点");
            }
            Set<Integer> ids = subtree(key, node.getIntValue("id"));
            for (JSONObject q : where("practiceQuestions", null, null)) {
                if (ids.contains(q.getIntValue(lesson ? "chapterId" : "pointId"))) {
                    bank.add(q);
                }
            }
            about = node.getString("name");
        } else if (paperType.equals("comprehensiveTest")) {
            JSONObject subject = State.find("practiceSubjects", "id", r.param("subjectId"));
            if (subject == null) {
                return fail("请先选择学科");
            }
            bank = where("practiceQuestions", "subjectId", subject.getString("id"));
            about = subject.getString("name");
        } else {
            return fail("没有这种练习");
        }
        String title = (r.text("paperName").isEmpty() ? "练习" : r.param("paperName")) + "（" + about + "）";
        JSONObject paper = new JSONObject(true);
        paper.put("paperId", State.nextId("practicePapers", "paperId", "p"));
        paper.put("userId", user.getString("userId"));
        paper.put("paperName", title);
        paper.put("paperType", paperType);
        JSONArray questionIds = new JSONArray();
        for (int i = 0; i < bank.size() && i < PAPER_SIZE; i++) {
            questionIds.add(bank.get(i).getString("questionId"));
        }
        paper.put("questionIds", questionIds);
        paper.put("date", now());
        JSONObject answer = new JSONObject(true);
        answer.put("status", true);
        answer.put("title", title);
        if (!questionIds.isEmpty()) {
            State.list("practicePapers").add(paper);
            answer.put("paperId", paper.getString("paperId"));
        }
        answer.put("questionList", questions(paper));
        return Reply.json(answer);
    }

    /** GET /app/reTestPaper?paperId=: the questions of a past paper again, to answer anew. */
    static Reply retest(Request r) {
        JSONObject paper = State.find("practicePapers", "paperId", r.param("paperId"));
        if (paper == null) {
            return fail("试卷不存在");
        }
        JSONObject answer = new JSONObject(true);
        answer.put("status", true);
        answer.put("title", paper.getString("paperName"));
        answer.put("paperId", paper.getString("paperId"));
        answer.put("questionList", questions(paper));
        return Reply.json(answer);
    }

    /**
     * GET /app/submitTest?paperId=&answers=q1_A,q2_,q3_C: grades the answers against the bank (an unanswered or
     * unknown question counts as wrong) and keeps them with the score (the share of right answers, out of 100).
     */
    static Reply submit(Request r) {
        JSONObject paper = State.find("practicePapers", "paperId", r.param("paperId"));
        if (paper == null) {
            return fail("试卷不存在");
        }
        JSONObject given = new JSONObject(true);
        for (String item : r.text("answers").split(",")) {
            int cut = item.indexOf('_');
            if (cut > 0) {
                given.put(item.substring(0, cut), item.substring(cut + 1));
            }
        }
        JSONObject answers = new JSONObject(true);
        int right = 0;
        JSONArray ids = paper.getJSONArray("questionIds");
        for (int i = 0; i < ids.size(); i++) {
            String letter = given.containsKey(ids.getString(i)) ? given.getString(ids.getString(i)) : "";
            answers.put(ids.getString(i), letter);
            if (letter.equals(question(ids.getString(i)).getString("rightAnswer"))) {
                right++;
            }
        }
        JSONObject record = new JSONObject(true);
        record.put("paperId", paper.getString("paperId"));
        record.put("userId", paper.getString("userId"));
        record.put("answers", answers);
        record.put("score", String.valueOf(Math.round(100.0 * right / ids.size())));
        record.put("date", now());
        State.list("practiceAnswers").add(record);
        JSONObject answer = new JSONObject(true);
        answer.put("status", true);
        answer.put("score", record.getString("score"));
        return Reply.json(answer);
    }

    /**
     * GET /app/testResultOneDay?paperId=: the report of the paper's latest answers: its score (CurrentScore), each
     * question right or not, and the user's scores of that day added up (TotalScore) and the best of them (MaxScore).
     */
    static Reply dayResult(Request r) {
        JSONObject paper = State.find("practicePapers", "paperId", r.param("paperId"));
        JSONObject record = paper == null ? null : latest(paper.getString("paperId"));
        if (record == null) {
            return fail("还没有提交答案");
        }
        JSONArray list = new JSONArray();
        JSONArray ids = paper.getJSONArray("questionIds");
        for (int i = 0; i < ids.size(); i++) {
            JSONObject item = new JSONObject(true);
            item.put("questionId", ids.getString(i));
            item.put("questionNum", String.valueOf(i + 1));
            item.put("isRight", record.getJSONObject("answers").getString(ids.getString(i))
                    .equals(question(ids.getString(i)).getString("rightAnswer")));
            list.add(item);
        }
        String day = record.getString("date").substring(0, 10);
        int total = 0;
        int max = 0;
        for (JSONObject other : where("practiceAnswers", "userId", record.getString("userId"))) {
            if (other.getString("date").startsWith(day)) {
                total += other.getIntValue("score");
                max = Math.max(max, other.getIntValue("score"));
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("status", true);
        answer.put("TotalScore", String.valueOf(total));
        answer.put("MaxScore", String.valueOf(max));
        answer.put("CurrentScore", record.getString("score"));
        answer.put("answer", list);
        return Reply.json(answer);
    }

    /** GET /app/historyTestList?userId=&paperType=: the user's papers of that kind that were answered, latest first. */
    static Reply history(Request r) {
        if (State.userById(r.param("userId")) == null) {
            return fail("用户不存在");
        }
        JSONArray answers = State.list("practiceAnswers");
        JSONArray list = new JSONArray();
        Set<String> seen = new HashSet<>();
        for (int i = answers.size() - 1; i >= 0; i--) {
            JSONObject record = answers.getJSONObject(i);
            JSONObject paper = State.find("practicePapers", "paperId", record.getString("paperId"));
            if (r.param("userId").equals(record.getString("userId")) && paper != null
                    && r.text("paperType").equals(paper.getString("paperType")) && seen.add(paper.getString("paperId"))) {
                JSONObject item = State.pick(paper, "paperId", "paperName");
                item.put("date", record.getString("date"));
                list.add(item);
            }
        }
        return ok("paperList", list);
    }

    /**
     * GET /app/analyze?paperId=: each question with the latest answer given, the right answer and the analysis; a
     * homework consolidation paper (the homework report opens the same screen) is answered by HomeworkApi.
     */
    static Reply analyze(Request r) {
        JSONObject train = HomeworkApi.trainAnalysis(r.param("paperId"));
        if (train != null) {
            return Reply.json(train);
        }
        JSONObject paper = State.find("practicePapers", "paperId", r.param("paperId"));
        JSONObject record = paper == null ? null : latest(paper.getString("paperId"));
        if (record == null) {
            return fail("还没有提交答案");
        }
        JSONArray list = new JSONArray();
        JSONArray ids = paper.getJSONArray("questionIds");
        for (int i = 0; i < ids.size(); i++) {
            JSONObject q = question(ids.getString(i));
            JSONObject item = new JSONObject(true);
            item.put("questionId", ids.getString(i));
            item.put("questionNum", String.valueOf(i + 1));
            item.put("topicText", q.getString("topicText"));
            item.put("yourAnswer", record.getJSONObject("answers").getString(ids.getString(i)));
            item.put("rightAnswer", q.getString("rightAnswer"));
            item.put("analyzeText", q.getString("analyzeText"));
            item.put("selectOptionPic", options(q, false));
            list.add(item);
        }
        return ok("analyzeList", list);
    }

    /** GET /appHx/knPointExplain?userId=&questioneId=: the web page explaining the question's knowledge point. */
    static Reply explain(Request r) {
        JSONObject q = question(r.param("questioneId"));
        JSONObject point = q == null ? null : State.find("practicePoints", "id", q.getString("pointId"));
        String body = point == null ? "<p>没有找到这道题的知识点</p>"
                : "<h3>知识点：" + point.getString("name") + "</h3><p>" + point.getString("explain") + "</p>";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>知识讲解</title></head><body>"
                + body + "</body></html>";
        return new Reply(point == null ? 404 : 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The paper's questions as the paper screen reads them (numbered from 1, nothing selected). */
    private static JSONArray questions(JSONObject paper) {
        JSONArray list = new JSONArray();
        JSONArray ids = paper.getJSONArray("questionIds");
        for (int i = 0; i < ids.size(); i++) {
            JSONObject q = question(ids.getString(i));
            JSONObject item = new JSONObject(true);
            item.put("questionId", q.getString("questionId"));
            item.put("questionNum", String.valueOf(i + 1));
            item.put("topicText", q.getString("topicText"));
            item.put("isSelected", false);
            item.put("selectOptionPic", options(q, true));
            list.add(item);
        }
        return list;
    }

    /** The options of a question: the letter as optionVal, the letter and the text as optionText (HTML). */
    private static JSONArray options(JSONObject q, boolean selectable) {
        JSONArray list = new JSONArray();
        JSONArray options = q.getJSONArray("options");
        for (int i = 0; i < options.size(); i++) {
            String letter = String.valueOf((char) ('A' + i));
            JSONObject option = new JSONObject(true);
            option.put("optionVal", letter);
            option.put("optionText", "<p>" + letter + "．" + options.getString(i) + "</p>");
            if (selectable) {
                option.put("isSelected", false);
            }
            list.add(option);
        }
        return list;
    }

    private static JSONObject question(String questionId) {
        return State.find("practiceQuestions", "questionId", questionId);
    }

    /** The latest answers given to the paper, or null. */
    private static JSONObject latest(String paperId) {
        List<JSONObject> records = where("practiceAnswers", "paperId", paperId);
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    /** The id and the ids of every node under it, in the flat tree list of the state. */
    private static Set<Integer> subtree(String key, int id) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JSONObject node : where(key, null, null)) {
                if (ids.contains(node.getIntValue("pId")) && ids.add(node.getIntValue("id"))) {
                    grew = true;
                }
            }
        }
        return ids;
    }

    /** The nodes nested by pId under childList: roots are nodes whose pId is no node's id. Null when empty. */
    private static JSONArray tree(List<JSONObject> nodes) {
        Set<Integer> ids = new HashSet<>();
        for (JSONObject node : nodes) {
            ids.add(node.getIntValue("id"));
        }
        JSONArray roots = new JSONArray();
        for (JSONObject node : nodes) {
            if (!ids.contains(node.getIntValue("pId"))) {
                roots.add(branch(node, nodes));
            }
        }
        return roots.isEmpty() ? null : roots;
    }

    private static JSONObject branch(JSONObject node, List<JSONObject> nodes) {
        JSONObject out = State.pick(node, "id", "pId", "name");
        JSONArray children = new JSONArray();
        for (JSONObject child : nodes) {
            if (child.getIntValue("pId") == node.getIntValue("id")) {
                children.add(branch(child, nodes));
            }
        }
        if (!children.isEmpty()) {
            out.put("childList", children);
        }
        return out;
    }

    /** The items of list(key) whose field equals value (all of them when field is null). */
    private static List<JSONObject> where(String key, String field, String value) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray list = State.list(key);
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (field == null || (value != null && value.equals(item.getString(field)))) {
                found.add(item);
            }
        }
        return found;
    }

    /** {id, name} of the items of list(key) whose field equals value (all when field is null). */
    private static JSONArray names(String key, String field, String value) {
        JSONArray out = new JSONArray();
        for (JSONObject item : where(key, field, value)) {
            out.add(State.pick(item, "id", "name"));
        }
        return out;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** {"status":true, key: value} (no key when value is null). */
    private static Reply ok(String key, Object value) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", true);
        if (value != null) {
            answer.put(key, value);
        }
        return Reply.json(answer);
    }

    /** {"status":false} with the text under every error key the app reads. */
    private static Reply fail(String text) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", false);
        answer.put("msg", text);
        answer.put("message", text);
        answer.put("errorMsg", text);
        return Reply.json(answer);
    }

    private PracticeApi() {
    }
}
