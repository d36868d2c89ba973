/*
 * Stand-in for the CMS server behind the app's API client (the real server can't be had): a small
 * HTTP server on the JDK's com.sun.net.httpserver, listening on the loopback address. Its data is
 * kept in memory, seeded from stubs/cms-data.json (one key per collection). Every call the client
 * posts to /v2/<path> has one handler here that answers from the request's parameters and the
 * data, in the envelope {"state": true|false, "message": "...", "data": ...}; an unknown path
 * answers HTTP 404. Uploaded files are kept in memory and served from /files/<id>; the pictures
 * the seed names are the files of the folder images/ beside the data file, served from
 * /images/<name>.
 *
 * Run by hand (after mvn -B -q compile): java -cp target/classes:<fastjson jar> cms.CmsServer
 * [port, default 8080] [data file, default stubs/cms-data.json]
 */
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CmsServer {

    /**
     * One call: gives the data of a successful answer, or throws Failure for a failed one.
     */
    interface Call {
        Object answer(Request request) throws Failure;
    }

    static class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    /**
     * A request's parameters (query and form body) and its body.
     */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        final String contentType;
        final String host;

        Request(HttpExchange exchange) throws IOException {
            body = exchange.getRequestBody().readAllBytes();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            host = exchange.getRequestHeaders().getFirst("Host");
            parse(exchange.getRequestURI().getRawQuery());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        int getInt(String key, int defaultValue) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /**
         * A path on this server as an absolute URL; other values stay as they are.
         */
        String url(String path) {
            return path != null && path.startsWith("/") ? "http://" + host + path : path;
        }
    }

    private final HttpServer server;
    final JSONObject data;
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<String, byte[]> fileBytes = new HashMap<>();
    private final File images;

    public CmsServer(int port, File dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        images = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        calls.put("app/start", this::start);
        calls.put("statistics/app", this::countAction);
        calls.put("member/login", this::login);
        calls.put("member/info", this::memberInfo);
        calls.put("upload/file", this::upload);
        // Each module's calls: one line per module, its handlers in <Module>Calls.java.
        StreamCalls.register(this);
        MenusCalls.register(this);
        BrokeCalls.register(this);
        PlatformCalls.register(this);
        Platform2Calls.register(this);
        AskCalls.register(this);
        Ask2Calls.register(this);
        HomeCalls.register(this);
        MediaCalls.register(this);
        ShareCalls.register(this);
        DetailCalls.register(this);
        LiveCalls.register(this);
        SpecialCalls.register(this);
        VideoCalls.register(this);
        ConsultCalls.register(this);
        PoaCalls.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v2/", this::answerCall);
        server.createContext("/files/", this::serveFile);
        server.createContext("/images/", this::serveImage);
        server.createContext("/cum-usr/points/", exchange -> MallPages.serve(this, exchange));
        server.createContext("/wap/", exchange -> WapPages.serve(this, exchange));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CmsServer server = new CmsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/cms-data.json"));
        System.out.println("CMS stand-in server on http://127.0.0.1:" + server.getPort() + "/v2/");
    }

    private void answerCall(HttpExchange exchange) throws IOException {
        Call call = calls.get(exchange.getRequestURI().getPath().substring("/v2/".length()));
        if (call == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("data", call.answer(new Request(exchange)));
            envelope.put("state", true);
            envelope.put("message", "success");
        } catch (Failure e) {
            envelope.put("state", false);
            envelope.put("message", e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/files/".length());
        List<JSONObject> files = find("files", "id", id);
        if (files.isEmpty()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, files.get(0).getString("content_type"), fileBytes.get(id));
        }
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        File image = new File(images, new File(exchange.getRequestURI().getPath()).getName());
        if (image.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Answers the path with the call (modules register theirs from <Module>Calls.register).
     */
    void call(String path, Call call) {
        calls.put(path, call);
    }

    /**
     * The seed data's collection of that name (changes to it are kept while the server runs).
     */
    JSONArray collection(String name) {
        return data.getJSONArray(name);
    }

    /**
     * The items of a collection whose key has the value.
     */
    List<JSONObject> find(String collection, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (Object item : data.getJSONArray(collection)) {
            if (value.equals(((JSONObject) item).getString(key))) {
                found.add((JSONObject) item);
            }
        }
        return found;
    }

    /**
     * One page of items (the request's page and pagesize, 1 and 20 by default): the page under
     * listKey, the total, and whether a next page follows.
     */
    static JSONObject page(List<?> items, Request request, String listKey) {
        int size = Math.max(1, request.getInt("pagesize", 20));
        int from = Math.min(items.size(), (Math.max(1, request.getInt("page", 1)) - 1) * size);
        int to = Math.min(items.size(), from + size);
        JSONObject page = new JSONObject();
        page.put(listKey, new ArrayList<>(items.subList(from, to)));
        page.put("total", items.size());
        page.put("isNextpage", to < items.size());
        return page;
    }

    /**
     * A deep copy of a value in which each string that is a path on this server ("/...") is an
     * absolute URL.
     */
    static Object copy(Object value, Request request) {
        if (value instanceof JSONObject) {
            JSONObject copy = new JSONObject();
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                copy.put(entry.getKey(), copy(entry.getValue(), request));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (Object item : (JSONArray) value) {
                copy.add(copy(item, request));
            }
            return copy;
        }
        return value instanceof String ? request.url((String) value) : value;
    }

    /**
     * The start configuration: the switches, the kit with the bottom menus (a menu with more than
     * one child has children), and the domain of the web pages.
     */
    private Object start(Request request) {
        JSONObject start = (JSONObject) copy(data.getJSONObject("start"), request);
        JSONArray menus = (JSONArray) copy(data.getJSONArray("menus"), request);
        for (Object menu : menus) {
            ((JSONObject) menu).put("haschild", ((JSONObject) menu).getJSONArray("submenu").size() > 1);
        }
        start.getJSONObject("kit").put("menu", menus);
        JSONObject config = new JSONObject();
        config.put("domain", copy(data.getJSONObject("domain"), request));
        JSONObject answer = new JSONObject();
        answer.put("start", start);
        answer.put("config", config);
        return answer;
    }

    /**
     * Counts an action of the app; answers the action's count so far.
     */
    private Object countAction(Request request) throws Failure {
        String action = request.get("action");
        if (action.isEmpty()) {
            throw new Failure("no action");
        }
        JSONObject statistics = data.getJSONObject("statistics");
        statistics.put(action, statistics.getIntValue(action) + 1);
        return statistics.getIntValue(action);
    }

    private Object login(Request request) throws Failure {
        for (JSONObject member : find("members", "username", request.get("username"))) {
            if (member.getString("password").equals(request.get("password"))) {
                return account(member);
            }
        }
        throw new Failure("用户名或密码错误");
    }

    private Object memberInfo(Request request) throws Failure {
        List<JSONObject> members = find("members", "memberid", request.get("memberid"));
        if (members.isEmpty()) {
            throw new Failure("没有这个会员");
        }
        return account(members.get(0));
    }

    /**
     * A member as the member calls answer it: {"info": the member without the password}.
     */
    private static JSONObject account(JSONObject member) {
        JSONObject info = member.clone();
        info.remove("password");
        JSONObject answer = new JSONObject();
        answer.put("info", info);
        return answer;
    }

    /**
     * Stores the request body as a file of the given type; answers its id (also as vid) and URL.
     */
    Object upload(Request request) throws Failure {
        if (request.body.length == 0) {
            throw new Failure("没有文件");
        }
        JSONArray files = data.getJSONArray("files");
        String id = String.valueOf(files.size() + 1);
        JSONObject file = new JSONObject();
        file.put("id", id);
        file.put("vid", id);
        file.put("type", request.get("type"));
        file.put("name", request.get("name"));
        file.put("content_type", request.contentType == null ? "application/octet-stream" : request.contentType);
        file.put("url", request.url("/files/" + id));
        files.add(file);
        fileBytes.put(id, request.body);
        return file;
    }
}
