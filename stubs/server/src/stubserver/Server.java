/*
 * Replacement for the app's back ends (stubs/server): one small server that answers every host name the app
 * uses (the hosts file maps them all to 127.0.0.1), http on port 80 and https on port 443, from the
 * in-memory state of State.java (seeded from seed.json). An accessToken or a password is taken over https only.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {

    /** A handler computes the answer to one path. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A handler for a path that needs a signed-in user (the accessToken parameter). */
    public interface UserHandler {
        Reply handle(Request request, JSONObject user) throws Exception;
    }

    /** The dispatcher: path -> handler, the same on every host name and on http and https. */
    static final Map<String, Handler> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/appApi/outsideUserBinding", AccountApi::binding);
        ROUTES.put("/appApi/outsideUserRegister", AccountApi::register);
        ROUTES.put("/appApi/getUserDetail", signedIn(AccountApi::userDetail));
        ROUTES.put("/appApi/checkVersion", signedIn(AccountApi::checkVersion));
        ROUTES.put("/appApi/bindClient", signedIn(AccountApi::bindClient));
        ROUTES.put("/appApi/getUserServer", signedIn(ServiceApi::userServers));
        ROUTES.put("/information/appApi/message", signedIn(MessageApi::conversations));
        ROUTES.put("/information/appApi/temporaryMessage", signedIn(MessageApi::conversations));
        ROUTES.put("/ajax/profileImg", r -> Reply.image("avatar.png"));
        ROUTES.put("/authApi/appApi", HomeworkApi::appApi);
        ROUTES.put("/app/sectionList", PracticeApi::sections);
        ROUTES.put("/app/subjectList", PracticeApi::subjects);
        ROUTES.put("/app/versionList", PracticeApi::versions);
        ROUTES.put("/app/lessonList", PracticeApi::lessons);
        ROUTES.put("/app/chapterList", PracticeApi::chapters);
        ROUTES.put("/app/pointerList", PracticeApi::points);
        ROUTES.put("/app/generatePaper", PracticeApi::generate);
        ROUTES.put("/app/reTestPaper", PracticeApi::retest);
        ROUTES.put("/app/submitTest", PracticeApi::submit);
        ROUTES.put("/app/testResultOneDay", PracticeApi::dayResult);
        ROUTES.put("/app/historyTestList", PracticeApi::history);
        ROUTES.put("/app/analyze", PracticeApi::analyze);
        ROUTES.put("/appHx/knPointExplain", PracticeApi::explain);
        ROUTES.put("/information/appApi/messageRecord", signedIn(MessageApi::messageRecord));
        ROUTES.put("/information/appApi/sendMessage", MessageApi::send);
        ROUTES.put("/information/appApi/picture", MessageApi::picture);
        ROUTES.put("/information/appApi/groupInfo", signedIn(MessageApi::groupInfo));
        ROUTES.put("/appApi/friendInfo", signedIn(ContactApi::friendInfo));
        ROUTES.put("/appApi/plusInterest", signedIn(ContactApi::plusInterest));
        ROUTES.put("/appApi/cancelInterest", signedIn(ContactApi::cancelInterest));
        ROUTES.put("/appApi/recommendFriends", signedIn(ContactApi::recommend));
        ROUTES.put("/appApi/searchFriends", signedIn(ContactApi::searchFriends));
        ROUTES.put("/appApi/searchLinkMan", signedIn(ContactApi::searchLinkMan));
        ROUTES.put("/appApi/interested", signedIn(ContactApi::followers));
        ROUTES.put("/appApi/interest", signedIn(ContactApi::following));
        ROUTES.put("/appApi/getAllUserLinkman", signedIn(ContactApi::linkmen));
        ROUTES.put("/appApi/getAllUserServer", signedIn(CatalogueApi::allServers));
        ROUTES.put("/appApi/addServer", signedIn(CatalogueApi::add));
        ROUTES.put("/appApi/delServer", signedIn(CatalogueApi::remove));
        ROUTES.put("/appApi/sortUserServer", signedIn(CatalogueApi::sort));
        ROUTES.put("/appApi/getPlatformList", signedIn(CatalogueApi::platforms));
        ROUTES.put("/information/appApi/news", signedIn(NoticeApi::page));
        ROUTES.put("/information/appApi/notices", signedIn(NoticeApi::page));
        ROUTES.put("/appApi/searchSchool", signedIn(IdentityApi::schools));
        ROUTES.put("/appApi/searchGrade", signedIn(IdentityApi::grades));
        ROUTES.put("/appApi/searchClasses", signedIn(IdentityApi::classes));
        ROUTES.put("/appApi/addStudentIdentity", signedIn(IdentityApi::addStudent));
        ROUTES.put("/appApi/addTeacherIdentity", signedIn(IdentityApi::addTeacher));
        ROUTES.put("/appApi/addParentsIdentity", signedIn(IdentityApi::addParent));
        ROUTES.put("/web/timetable", PageApi::service);
        ROUTES.put("/web/library", PageApi::service);
        ROUTES.put("/web/card", PageApi::service);
        ROUTES.put("/information/notice", PageApi::notice);
        ROUTES.put("/appPassword/about", PageApi::about);
    }

    static Handler signedIn(UserHandler h) {
        return r -> {
            JSONObject user = State.userByToken(r.param("accessToken"));
            return user == null ? Reply.expired() : h.handle(r, user);
        };
    }

    private static boolean started;

    /**
     * Starts the server once (http 127.0.0.1:80, https 127.0.0.1:443). Later calls do nothing. The tests load this
     * class through the system class loader, so one copy serves every Robolectric sandbox of the JVM.
     */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            State.load();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            serve(http);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
            serve(https);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    /** Re-seeds the state from seed.json (starting the server first if needed). */
    public static synchronized void reset() {
        ensureStarted();
        synchronized (State.class) {
            State.load();
        }
    }

    /** The directory of seed.json, server.p12 and img/: property stubserver.dir, else stubs/server of the working dir. */
    static File dir() {
        return new File(System.getProperty("stubserver.dir", "stubs/server"));
    }

    private static SSLContext serverTls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(new File(dir(), "server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        // Initialise the JDK's TLS engine on this thread, with Robolectric's Conscrypt provider (JVM-wide once a sandbox
        // has run) set aside: otherwise sun.security.ssl's static set-up fails on the dispatcher thread and clients see
        // "Connection reset".
        Provider[] providers = Security.getProviders();
        int conscrypt = -1;
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().equals("Conscrypt")) {
                conscrypt = i;
                Security.removeProvider("Conscrypt");
            }
        }
        try {
            tls.createSSLEngine();
        } finally {
            if (conscrypt >= 0) {
                Security.insertProviderAt(providers[conscrypt], conscrypt + 1);
            }
        }
        return tls;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", Server::exchange);
        server.setExecutor(null);
        server.start();
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request request = new Request(ex);
            Handler handler = ROUTES.get(request.path);
            if (!request.secure && (request.param("accessToken") != null || request.param("password") != null)) {
                reply = Reply.fail("请通过 https 发送登录凭据");
            } else if (handler != null) {
                synchronized (State.class) {
                    reply = handler.handle(request);
                }
            } else if (request.path.endsWith(".png")) {
                reply = Reply.image(request.path.substring(request.path.lastIndexOf('/') + 1));
            } else {
                reply = Reply.notFound(request.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Server() {
    }
}
