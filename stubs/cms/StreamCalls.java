/*
 * The stand-in CMS server's calls for the news stream of a menu (see CmsServer): the seed data's
 * stream_news and stream_slides, each item under the menuid of its menu.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class StreamCalls {

    static void register(CmsServer server) {
        server.call("news/list", request -> newsList(server, request));
    }

    /**
     * One page of the menu's news under "list" ("lists", "isNextpage"); the first page also has
     * the menu's slides and the time of the answer under "slide".
     */
    private static Object newsList(CmsServer server, CmsServer.Request request) {
        JSONObject answer = new JSONObject();
        answer.put("list", CmsServer.page(menuItems(server, "stream_news", request), request, "lists"));
        if (request.getInt("page", 1) == 1) {
            JSONObject slide = new JSONObject();
            slide.put("lists", menuItems(server, "stream_slides", request));
            slide.put("qtime", String.valueOf(System.currentTimeMillis() / 1000));
            answer.put("slide", slide);
        }
        return answer;
    }

    /**
     * The items of the collection under the request's menuid, their paths as URLs.
     */
    private static JSONArray menuItems(CmsServer server, String collection, CmsServer.Request request) {
        return (JSONArray) CmsServer.copy(new JSONArray(new ArrayList<Object>(server.find(collection, "menuid", request.get("menuid")))), request);
    }
}
