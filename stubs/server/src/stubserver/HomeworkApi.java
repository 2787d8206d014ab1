/*
 * Replacement for the app's back ends (stubs/server): the homework service (GET/POST /authApi/appApi?key=...).
 * A class's assignments (papers of questions, or a web page), answers kept when submitted and graded against the
 * right answers (photo answers are kept and wait for the teacher: "未批改"), the results and the error book that
 * follow from the submissions, the explain pages, and consolidation papers drawn from a question bank by the
 * question's knowledge point. State keys: hwAssignments, hwTopics, hwSubmissions, hwAnswerImages, hwTrainBank,
 * hwTrainPapers (seed-homework.json).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

/**
 * Dispatches each homework request by its key parameter to a static handler that reads and changes
 * the shared State lists and maps, and answers with JSON built by ok or fail, or with an HTML
 * page. A photo answer is uploaded first: updateAnswerImg stores it in hwAnswerImages under a
 * user/paper/topic-number key, and submitAnswer later moves it into the submission, so the upload
 * must come before the submission. Grades for chosen answers are never stored. Results, the error
 * book and class right rates recompute them on every call through grade, answerOf and wrongNums,
 * which match answers by their 1-based topic number. Consolidation papers are used in order:
 * trainPaper creates one, submitTrainAnswer records its answers once, and paperResult scores it
 * and stores the score. Later results for the same user and question then report the best score so
 * far.
 */
final class HomeworkApi {

    /** /authApi/appApi: one path, the operation in parameter key. */
    static Reply appApi(Request r) {
        switch (r.text("key")) {
            case "newHomeWork": return newHomeWork(r);
            case "loadHomeWork": return loadHomeWork(r);
            case "homeworkPage": return page(r);
            case "loadEntityTable": return loadEntityTable(r);
            case "updateAnswerImg": return updateAnswerImg(r);
            case "submitAnswer": return submitAnswer(r);
            case "homeWorkResult": return results(r);
            case "loadSubmitEntityList": return resultDetail(r);
            case "loadSubmitEntityTable": return submitted(r);
            case "errorNoteBook": return errorBook(r);
            case "errorNoteBookDetail": return errorBookDetail(r);
            case "loadSubmitEntityTableByIds": return submittedByIds(r);
            case "explain": return explain(r);
            case "trainPaper": return trainPaper(r);
            case "submitTrainAnswer": return submitTrain(r);
            case "paperResult": return trainResult(r);
            default: return fail("未知的操作: " + r.text("key"));
        }
    }

    /** newHomeWork: the class's assignments the user has not submitted, as today / yesterday / earlier. */
    static Reply newHomeWork(Request r) {
        JSONArray today = new JSONArray(), yesterday = new JSONArray(), other = new JSONArray();
        for (Object o : State.list("hwAssignments")) {
            JSONObject a = (JSONObject) o;
            if (!a.getString("classCode").equals(r.text("classCode")) || submission(r.text("userId"), a) != null) {
                continue;
            }
            JSONObject item = State.pick(a, "title", "homeWrokTypeName", "penSendId", "isTestPaper");
            item.put("createDate", date(a));
            int days = a.getIntValue("daysAgo");
            (days == 0 ? today : days == 1 ? yesterday : other).add(item);
        }
        if (today.isEmpty() && yesterday.isEmpty() && other.isEmpty()) {
            return fail("暂无作业");
        }
        JSONObject answer = ok();
        answer.put("todayList", today);
        answer.put("yesterdayList", yesterday);
        answer.put("otherList", other);
        return Reply.json(answer);
    }

    /** loadHomeWork: a paper's question list (entityList), or the web page (url) of other homework. */
    static Reply loadHomeWork(Request r) {
        JSONObject a = assignment(r.param("penSendId"), r.text("classCode"));
        if (a == null) {
            return fail("作业不存在");
        }
        JSONObject answer = ok();
        answer.put("isTestPaper", a.getBooleanValue("isTestPaper"));
        if (!a.getBooleanValue("isTestPaper")) {
            answer.put("url", "homework.service.example/authApi/appApi?key=homeworkPage&penSendId=" + a.getString("penSendId"));
            return Reply.json(answer);
        }
        JSONArray list = new JSONArray();
        JSONArray topics = a.getJSONArray("topics");
        for (int i = 0; i < topics.size(); i++) {
            JSONObject e = new JSONObject(true);
            e.put("entityTableId", topics.getString(i));
            e.put("topicNum", String.valueOf(i + 1));
            e.put("isSelected", false);
            list.add(e);
        }
        answer.put("sourceType", a.getString("sourceType"));
        answer.put("entityList", list);
        return Reply.json(answer);
    }

    /** homeworkPage: the web page of a homework that is not a paper. */
    static Reply page(Request r) {
        JSONObject a = State.find("hwAssignments", "penSendId", r.param("penSendId"));
        return html(a == null || a.getString("page") == null ? "<p>作业不存在</p>" : a.getString("page"));
    }

    /** loadEntityTable: one question as the student sees it (no right answer, no analysis). */
    static Reply loadEntityTable(Request r) {
        JSONObject t = State.find("hwTopics", "id", r.param("eId"));
        JSONObject a = paperOf(r.param("eId"));
        if (t == null || a == null) {
            return fail("题目不存在");
        }
        JSONObject table = new JSONObject(true);
        table.put("topicNumber", topicNum(a, t.getString("id")));
        table.put("topicTypeId", t.getString("topicTypeId"));
        table.put("topicText", t.getString("topicText"));
        table.put("topicTypeName", typeName(t));
        table.put("selections", t.getJSONArray("selections"));
        JSONObject answer = ok();
        answer.put("entityTable", table);
        return Reply.json(answer);
    }

    /** updateAnswerImg: keeps the photo answer (base64 PNG) of a question until the paper is submitted. */
    static Reply updateAnswerImg(Request r) {
        JSONObject a = State.find("hwAssignments", "penSendId", r.param("penSendId"));
        String image = r.text("answerImg").replaceAll("\\s", "");
        if (a == null || !a.getBooleanValue("isTestPaper") || State.userById(r.param("userId")) == null) {
            return fail("作业不存在");
        }
        try {
            if (Base64.getDecoder().decode(image).length == 0) {
                return fail("图片为空");
            }
        } catch (IllegalArgumentException e) {
            return fail("图片格式不对");
        }
        State.map("hwAnswerImages").put(imageKey(r.text("userId"), a.getString("penSendId"), r.text("topicNumber")), image);
        JSONObject answer = ok();
        answer.put("msg", "上传成功");
        return Reply.json(answer);
    }

    /** submitAnswer: keeps the answers (photo answers take the kept picture); once per paper and user. */
    static Reply submitAnswer(Request r) {
        JSONObject a = State.find("hwAssignments", "penSendId", r.param("penSendId"));
        JSONObject user = State.userById(r.param("userId"));
        if (a == null || user == null || !a.getBooleanValue("isTestPaper")
                || !a.getString("classCode").equals(user.getString("classCode"))) {
            return fail("作业不存在");
        }
        if (submission(user.getString("userId"), a) != null) {
            return fail("作业已提交，不能重复提交");
        }
        JSONArray sent = JSON.parseArray(r.text("answerJson"));
        JSONArray answers = new JSONArray();
        for (int i = 0; i < sent.size(); i++) {
            JSONObject s = sent.getJSONObject(i);
            JSONObject kept = State.pick(s, "topicNumber", "answerChooses", "isImg");
            if ("T".equals(s.getString("isImg"))) {
                kept.put("answerImg", State.map("hwAnswerImages").remove(
                        imageKey(user.getString("userId"), a.getString("penSendId"), s.getString("topicNumber"))));
            }
            answers.add(kept);
        }
        JSONObject submission = new JSONObject(true);
        submission.put("userId", user.getString("userId"));
        submission.put("penSendId", a.getString("penSendId"));
        submission.put("submitDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        submission.put("answers", answers);
        State.list("hwSubmissions").add(0, submission);
        JSONObject answer = ok();
        answer.put("message", "提交成功");
        return Reply.json(answer);
    }

    /** homeWorkResult: the papers the user has submitted, newest first. */
    static Reply results(Request r) {
        JSONArray list = new JSONArray();
        for (Object o : State.list("hwSubmissions")) {
            JSONObject s = (JSONObject) o;
            JSONObject a = State.find("hwAssignments", "penSendId", s.getString("penSendId"));
            if (s.getString("userId").equals(r.text("userId")) && a != null) {
                JSONObject item = State.pick(a, "title", "penSendId", "isTestPaper");
                item.put("showResult", "true");
                list.add(item);
            }
        }
        JSONObject answer = ok();
        answer.put("count", String.valueOf(list.size()));
        answer.put("list", list);
        return Reply.json(answer);
    }

    /** loadSubmitEntityList: each question of a submitted paper with its grade and the class's right rate. */
    static Reply resultDetail(Request r) {
        JSONObject a = State.find("hwAssignments", "penSendId", r.param("penSendId"));
        JSONObject s = a == null ? null : submission(r.text("userId"), a);
        if (s == null) {
            return fail("作业尚未提交");
        }
        JSONArray list = new JSONArray();
        JSONArray topics = a.getJSONArray("topics");
        for (int i = 0; i < topics.size(); i++) {
            JSONObject t = State.find("hwTopics", "id", topics.getString(i));
            JSONObject table = new JSONObject(true);
            table.put("id", t.getString("id"));
            table.put("topicNum", String.valueOf(i + 1));
            table.put("correctStatus", grade(t, answerOf(s, i + 1)));
            table.put("myResult", answerOf(s, i + 1).getString("answerChooses"));
            table.put("classRightRate", rightRate(a, t, i + 1));
            JSONObject entry = new JSONObject(true);
            entry.put("entityTable", table);
            list.add(entry);
        }
        JSONObject answer = ok();
        answer.put("isTestPaper", true);
        answer.put("entityList", list);
        return Reply.json(answer);
    }

    /** loadSubmitEntityTable: one submitted question with my answer, the right answer and the analysis. */
    static Reply submitted(Request r) {
        JSONObject a = State.find("hwAssignments", "penSendId", r.param("penSendId"));
        JSONObject s = a == null ? null : submission(r.text("userId"), a);
        JSONObject t = State.find("hwTopics", "id", r.param("entityTableId"));
        if (s == null || t == null || !a.getJSONArray("topics").contains(t.getString("id"))) {
            return fail("作业尚未提交");
        }
        int num = topicNum(a, t.getString("id"));
        JSONObject mine = answerOf(s, num);
        JSONObject entity = topicView(t, num);
        entity.put("correctStatus", "正确".equals(grade(t, mine)));
        JSONObject answer = ok();
        answer.put("penSendTitle", a.getString("title"));
        answer.put("isTestPaper", true);
        putMine(answer, t, mine);
        answer.put("entity", entity);
        return Reply.json(answer);
    }

    /** errorNoteBook: the user's wrong questions grouped by teacher and subject. */
    static Reply errorBook(Request r) {
        JSONObject groups = new JSONObject(true);
        for (Object o : State.list("hwSubmissions")) {
            JSONObject s = (JSONObject) o;
            JSONObject a = State.find("hwAssignments", "penSendId", s.getString("penSendId"));
            int wrong = s.getString("userId").equals(r.text("userId")) && a != null ? wrongNums(a, s).size() : 0;
            if (wrong == 0) {
                continue;
            }
            String key = a.getString("teacherId") + "/" + a.getString("lessonCode");
            JSONObject g = groups.getJSONObject(key);
            if (g == null) {
                JSONObject teacher = State.userById(a.getString("teacherId"));
                g = new JSONObject(true);
                g.put("teacherId", a.getString("teacherId"));
                g.put("teacherName", teacher == null ? "" : teacher.getString("name"));
                g.put("lessonCodeStr", a.getString("lessonCode"));
                g.put("lessonNameStr", a.getString("lessonName"));
                g.put("errorSum", 0);
                g.put("penSendIdList", new JSONArray());
                groups.put(key, g);
            }
            g.put("errorSum", g.getIntValue("errorSum") + wrong);
            g.getJSONArray("penSendIdList").add(a.getString("penSendId"));
        }
        JSONObject answer = ok();
        answer.put("list", new JSONArray(new java.util.ArrayList<>(groups.values())));
        return Reply.json(answer);
    }

    /** errorNoteBookDetail: one entry per wrong question of the given papers (penSendIds, comma-separated). */
    static Reply errorBookDetail(Request r) {
        JSONArray list = new JSONArray();
        for (String id : r.text("penSendIds").split(",")) {
            JSONObject a = State.find("hwAssignments", "penSendId", id);
            JSONObject s = a == null ? null : submission(r.text("userId"), a);
            if (s == null) {
                continue;
            }
            JSONArray wrong = wrongNums(a, s);
            int total = a.getJSONArray("topics").size();
            for (Object n : wrong) {
                JSONObject table = new JSONObject(true);
                table.put("id", a.getJSONArray("topics").getString((Integer) n - 1));
                table.put("topicNum", String.valueOf(n));
                JSONObject entry = new JSONObject(true);
                entry.put("penSendId", id);
                entry.put("penSendTitle", a.getString("title"));
                entry.put("submitDate", date(s));
                entry.put("errorSum", String.valueOf(wrong.size()));
                entry.put("rightSum", String.valueOf(total - wrong.size()));
                entry.put("total", String.valueOf(total));
                entry.put("entityTable", table);
                list.add(entry);
            }
        }
        if (list.isEmpty()) {
            return fail("没有错题");
        }
        JSONObject answer = ok();
        answer.put("count", String.valueOf(list.size()));
        answer.put("list", list);
        return Reply.json(answer);
    }

    /** loadSubmitEntityTableByIds: the submitted questions of a paper by id (entityTableIds, "-" or "," separated). */
    static Reply submittedByIds(Request r) {
        JSONObject a = State.find("hwAssignments", "penSendId", r.param("penSendId"));
        JSONObject s = a == null ? null : submission(r.text("userId"), a);
        if (s == null) {
            return fail("作业尚未提交");
        }
        JSONArray list = new JSONArray();
        for (String id : r.text("entityTableIds").split("[-,]")) {
            JSONObject t = State.find("hwTopics", "id", id);
            if (t == null || !a.getJSONArray("topics").contains(id)) {
                continue;
            }
            int num = topicNum(a, id);
            JSONObject mine = answerOf(s, num);
            JSONObject e = topicView(t, num);
            e.put("entityTableId", id);
            e.put("correctStatus", "正确".equals(grade(t, mine)));
            putMine(e, t, mine);
            list.add(e);
        }
        if (list.isEmpty()) {
            return fail("题目不存在");
        }
        JSONObject answer = ok();
        answer.put("isTestPaper", true);
        answer.put("entityTableList", list);
        return Reply.json(answer);
    }

    /** explain: the knowledge explanation page of a question of a paper (a web page). */
    static Reply explain(Request r) {
        JSONObject a = State.find("hwAssignments", "penSendId", r.param("penSendId"));
        JSONObject t = State.find("hwTopics", "id", r.param("entityTableId"));
        if (a == null || t == null || a.getJSONArray("topics") == null || !a.getJSONArray("topics").contains(t.getString("id"))) {
            return html("<p>没有找到这道题的讲解</p>");
        }
        return html("<h3>知识点：" + t.getString("knowledge") + "</h3><p>" + a.getString("title") + " 第 "
                + topicNum(a, t.getString("id")) + " 题</p>" + t.getString("topicText") + t.getString("analyzeText"));
    }

    /** trainPaper: a new consolidation paper of the bank questions on the question's knowledge point. */
    static Reply trainPaper(Request r) {
        JSONObject t = State.find("hwTopics", "id", r.param("entityTableId"));
        if (t == null || State.userById(r.param("userId")) == null) {
            return fail("题目不存在");
        }
        JSONArray questions = new JSONArray();
        for (Object o : State.list("hwTrainBank")) {
            if (t.getString("knowledge").equals(((JSONObject) o).getString("knowledge"))) {
                questions.add(((JSONObject) o).getString("questionId"));
            }
        }
        JSONObject paper = new JSONObject(true);
        paper.put("paperId", State.nextId("hwTrainPapers", "paperId", "tp"));
        paper.put("userId", r.text("userId"));
        paper.put("entityTableId", t.getString("id"));
        paper.put("penSendId", r.text("penSendId"));
        paper.put("title", "巩固练习：" + t.getString("knowledge"));
        paper.put("questions", questions);
        State.list("hwTrainPapers").add(paper);
        JSONArray list = new JSONArray();
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = State.find("hwTrainBank", "questionId", questions.getString(i));
            JSONObject item = State.pick(q, "questionId", "topicText");
            item.put("questionNum", String.valueOf(i + 1));
            item.put("isSelected", false);
            item.put("selectOptionPic", q.getJSONArray("options"));
            list.add(item);
        }
        JSONObject answer = ok();
        answer.put("paperId", paper.getString("paperId"));
        answer.put("title", paper.getString("title"));
        answer.put("questionList", list);
        return Reply.json(answer);
    }

    /** submitTrainAnswer: answers = "questionId_Letter,..." ("questionId_" unanswered); once per paper. */
    static Reply submitTrain(Request r) {
        JSONObject paper = State.find("hwTrainPapers", "paperId", r.param("paperId"));
        if (paper == null) {
            return fail("练习不存在");
        }
        if (paper.containsKey("answers")) {
            return fail("练习已提交");
        }
        JSONObject answers = new JSONObject(true);
        for (String pair : r.text("answers").split(",")) {
            int cut = pair.lastIndexOf('_');
            if (cut > 0 && paper.getJSONArray("questions").contains(pair.substring(0, cut))) {
                answers.put(pair.substring(0, cut), pair.substring(cut + 1));
            }
        }
        paper.put("answers", answers);
        return Reply.json(ok());
    }

    /** paperResult: the score of a submitted consolidation paper and each question right or wrong. */
    static Reply trainResult(Request r) {
        JSONObject paper = State.find("hwTrainPapers", "paperId", r.param("paperId"));
        if (paper == null || !paper.containsKey("answers")) {
            return fail("练习尚未提交");
        }
        int total = 0, current = 0, best = 0;
        JSONArray list = new JSONArray();
        JSONArray questions = paper.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = State.find("hwTrainBank", "questionId", questions.getString(i));
            boolean right = q.getString("rightAnswer").equals(paper.getJSONObject("answers").getString(questions.getString(i)));
            total += q.getIntValue("score");
            current += right ? q.getIntValue("score") : 0;
            JSONObject item = new JSONObject(true);
            item.put("questionId", questions.getString(i));
            item.put("questionNum", String.valueOf(i + 1));
            item.put("isRight", right);
            list.add(item);
        }
        for (Object o : State.list("hwTrainPapers")) {
            JSONObject p = (JSONObject) o;
            if (p != paper && p.containsKey("score") && p.getString("userId").equals(paper.getString("userId"))
                    && p.getString("entityTableId").equals(paper.getString("entityTableId"))) {
                best = Math.max(best, p.getIntValue("score"));
            }
        }
        paper.put("score", current);
        JSONObject answer = ok();
        answer.put("TotalScore", String.valueOf(total));
        answer.put("MaxScore", String.valueOf(Math.max(best, current)));
        answer.put("CurrentScore", String.valueOf(current));
        answer.put("answer", list);
        return Reply.json(answer);
    }

    /**
     * The analysis of a consolidation paper in the practice service's /app/analyze shape (PracticeAnalyticalEntity),
     * or null when paperId is not a homework consolidation paper: for the handler of /app/analyze.
     */
    static JSONObject trainAnalysis(String paperId) {
        JSONObject paper = State.find("hwTrainPapers", "paperId", paperId);
        if (paper == null) {
            return null;
        }
        JSONArray list = new JSONArray();
        JSONArray questions = paper.getJSONArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = State.find("hwTrainBank", "questionId", questions.getString(i));
            JSONObject item = State.pick(q, "questionId", "topicText", "rightAnswer", "analyzeText");
            item.put("questionNum", String.valueOf(i + 1));
            JSONObject answers = paper.getJSONObject("answers");
            item.put("yourAnswer", answers == null ? "" : answers.getString(questions.getString(i)));
            item.put("selectOptionPic", q.getJSONArray("options"));
            list.add(item);
        }
        JSONObject answer = ok();
        answer.put("analyzeList", list);
        return answer;
    }

    // ---- helpers ----

    private static JSONObject ok() {
        JSONObject answer = new JSONObject(true);
        answer.put("status", true);
        answer.put("msg", "成功");
        return answer;
    }

    private static Reply fail(String text) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", false);
        answer.put("msg", text);
        answer.put("message", text);
        answer.put("errorMsg", text);
        return Reply.json(answer);
    }

    private static Reply html(String body) {
        String page = "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The assignment of that id given to that class, or null. */
    private static JSONObject assignment(String penSendId, String classCode) {
        JSONObject a = State.find("hwAssignments", "penSendId", penSendId);
        return a != null && a.getString("classCode").equals(classCode) ? a : null;
    }

    /** The paper that holds the question, or null. */
    private static JSONObject paperOf(String topicId) {
        for (Object o : State.list("hwAssignments")) {
            JSONArray topics = ((JSONObject) o).getJSONArray("topics");
            if (topics != null && topics.contains(topicId)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static int topicNum(JSONObject a, String topicId) {
        return a.getJSONArray("topics").indexOf(topicId) + 1;
    }

    private static JSONObject submission(String userId, JSONObject a) {
        for (Object o : State.list("hwSubmissions")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("userId").equals(userId) && s.getString("penSendId").equals(a.getString("penSendId"))) {
                return s;
            }
        }
        return null;
    }

    /** The kept answer to question number num (an empty answer when none was sent). */
    private static JSONObject answerOf(JSONObject s, int num) {
        for (Object o : s.getJSONArray("answers")) {
            if (String.valueOf(num).equals(((JSONObject) o).getString("topicNumber"))) {
                return (JSONObject) o;
            }
        }
        return new JSONObject();
    }

    /**
     * The grade of an answer: a choice is "正确" when it equals the right answer; a kept photo is "未批改" until the
     * teacher grades it (field grade); anything unanswered is "错误".
     */
    private static String grade(JSONObject t, JSONObject mine) {
        if (mine.getString("answerImg") != null && !mine.getString("answerImg").isEmpty()) {
            return mine.getString("grade") == null ? "未批改" : mine.getString("grade");
        }
        return t.getString("rightAnswer").equals(mine.getString("answerChooses")) ? "正确" : "错误";
    }

    /** The numbers of the questions graded "错误" in a submission. */
    private static JSONArray wrongNums(JSONObject a, JSONObject s) {
        JSONArray wrong = new JSONArray();
        JSONArray topics = a.getJSONArray("topics");
        for (int i = 0; i < topics.size(); i++) {
            if ("错误".equals(grade(State.find("hwTopics", "id", topics.getString(i)), answerOf(s, i + 1)))) {
                wrong.add(i + 1);
            }
        }
        return wrong;
    }

    /** Share of the class's submissions of the paper that got the question right, e.g. "50.00". */
    private static String rightRate(JSONObject a, JSONObject t, int num) {
        int all = 0, right = 0;
        for (Object o : State.list("hwSubmissions")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("penSendId").equals(a.getString("penSendId"))) {
                all++;
                right += "正确".equals(grade(t, answerOf(s, num))) ? 1 : 0;
            }
        }
        return String.format("%.2f", all == 0 ? 0.0 : right * 100.0 / all);
    }

    /** The question with its right answer and analysis (the entity of the analysis answers). */
    private static JSONObject topicView(JSONObject t, int num) {
        JSONObject e = new JSONObject(true);
        e.put("topicNum", String.valueOf(num));
        e.put("topicTypeId", t.getString("topicTypeId"));
        e.put("topicTypeName", typeName(t));
        e.put("topicText", t.getString("topicText"));
        e.put("rightAnswer", t.getString("rightAnswer"));
        e.put("analyzeText", t.getString("analyzeText"));
        e.put("score", t.getString("score"));
        e.put("testContent", t.getString("knowledge"));
        e.put("selections", t.getJSONArray("selections"));
        return e;
    }

    /** myAnswer (a kept photo as an HTML image), myAnswerIsImg and myScore; no myAnswer when nothing was answered. */
    private static void putMine(JSONObject to, JSONObject t, JSONObject mine) {
        String img = mine.getString("answerImg");
        if (img != null && !img.isEmpty()) {
            to.put("myAnswer", "<img src=\"data:image/png;base64," + img + "\" width=\"100%\"/>");
            to.put("myAnswerIsImg", "1");
        } else if (mine.getString("answerChooses") != null && !mine.getString("answerChooses").isEmpty()) {
            to.put("myAnswer", mine.getString("answerChooses"));
            to.put("myAnswerIsImg", "0");
        }
        to.put("myScore", "正确".equals(grade(t, mine)) ? t.getString("score") : "0");
    }

    private static JSONObject typeName(JSONObject t) {
        JSONObject type = new JSONObject(true);
        type.put("testType", t.getString("topicTypeId"));
        type.put("typeText", t.getString("typeText"));
        return type;
    }

    private static String imageKey(String userId, String penSendId, String topicNumber) {
        return userId + "/" + penSendId + "/" + topicNumber;
    }

    /** The date of an assignment or a submission: its submitDate, else today minus its daysAgo. */
    private static String date(JSONObject o) {
        if (o.getString("submitDate") != null) {
            return o.getString("submitDate");
        }
        return LocalDate.now().minusDays(o.getIntValue("daysAgo")).toString();
    }

    private HomeworkApi() {
    }
}
