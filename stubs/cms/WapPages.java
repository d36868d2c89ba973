/*
 * The stand-in server's web pages under /wap/, which the CMS site (not rebuilt) would serve: the
 * page of a seed record whose address (url, link, from, column_url, shareurl) is the path, in
 * its plainest form: its title (or name) and its text (content, summary or desc). An address no
 * record has answers 404.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class WapPages {
    private static final String[] ADDRESSES = {"url", "link", "from", "column_url", "shareurl"};
    private static final String[] TEXTS = {"content", "summary", "desc"};

    static void serve(CmsServer server, HttpExchange exchange) throws IOException {
        JSONObject record = find(server.data, exchange.getRequestURI().getPath());
        if (record == null) {
            CmsServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StringBuilder page = new StringBuilder("<html><body><h2>");
        page.append(record.containsKey("title") ? record.getString("title") : record.getString("name") != null ? record.getString("name") : "").append("</h2>");
        for (String key : TEXTS) {
            if (record.getString(key) != null) {
                page.append("<p>").append(record.getString(key)).append("</p>");
                break;
            }
        }
        CmsServer.send(exchange, 200, "text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The first record, at any depth of the data, whose address is the path.
     */
    private static JSONObject find(Object node, String path) {
        if (node instanceof JSONObject) {
            JSONObject record = (JSONObject) node;
            for (String key : ADDRESSES) {
                if (path.equals(record.getString(key))) {
                    return record;
                }
            }
            node = record.values();
        } else if (!(node instanceof JSONArray)) {
            return null;
        }
        for (Object child : (Iterable<?>) node) {
            JSONObject found = find(child, path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
