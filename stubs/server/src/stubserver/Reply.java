/*
 * Replacement for the app's back ends (stubs/server): one answer (status, Content-Type, bytes) and the usual
 * answer shapes of the app's servers ("result" "1" on success; "message" and "errorMsg" on failure).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Reply {
    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    public static Reply json(int status, JSONObject answer) {
        return new Reply(status, "application/json; charset=UTF-8",
                JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply json(JSONObject answer) {
        return json(200, answer);
    }

    /** {"result":"1","data":data} (no data key when data is null). */
    public static Reply ok(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", "1");
        if (data != null) {
            answer.put("data", data);
        }
        return json(answer);
    }

    /** {"result":"0","message":text,"errorMsg":text}. */
    public static Reply fail(String text) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", "0");
        answer.put("message", text);
        answer.put("errorMsg", text);
        return json(answer);
    }

    /** The answer to an unknown or missing accessToken. */
    public static Reply expired() {
        return fail("登录已失效");
    }

    public static Reply notFound(String path) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", "0");
        answer.put("message", "没有这个地址: " + path);
        answer.put("errorMsg", "没有这个地址: " + path);
        return json(404, answer);
    }

    static Reply error(Exception e) {
        JSONObject answer = new JSONObject(true);
        answer.put("result", "0");
        answer.put("message", "服务器错误: " + e);
        answer.put("errorMsg", "服务器错误: " + e);
        return json(500, answer);
    }

    /** A PNG of stubs/server/img/ by file name; any other name gets img/placeholder.png. */
    public static Reply image(String fileName) throws IOException {
        File file = new File(new File(Server.dir(), "img"), fileName);
        if (!file.isFile()) {
            file = new File(new File(Server.dir(), "img"), "placeholder.png");
        }
        return new Reply(200, "image/png", Files.readAllBytes(file.toPath()));
    }
}
