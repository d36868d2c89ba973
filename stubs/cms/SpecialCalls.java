/*
 * The stand-in CMS server's special topic call (see CmsServer): a special of the seed data's
 * special_specials, by its contentid (and siteid, when one is given). Its top area's slides and
 * its sections' items are named there by contentid; they are the seed's news and slide items.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

class SpecialCalls {

    static void register(CmsServer server) {
        server.call("special/content", request -> special(server, request));
    }

    /**
     * The special with its top area's "thumbs" and each component's "contents" as items.
     */
    private static Object special(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        for (JSONObject found : server.find("special_specials", "contentid", request.get("contentid"))) {
            if (request.get("siteid").isEmpty() || request.get("siteid").equals(found.getString("siteid"))) {
                JSONObject special = (JSONObject) CmsServer.copy(found, request);
                JSONObject toparea = special.getJSONObject("toparea");
                if (toparea != null && toparea.containsKey("thumbs")) {
                    toparea.put("thumbs", items(server, toparea.getJSONArray("thumbs"), request));
                }
                for (Object group : special.getJSONArray("payload")) {
                    for (Object component : ((JSONObject) group).getJSONArray("components")) {
                        ((JSONObject) component).put("contents", items(server, ((JSONObject) component).getJSONArray("contents"), request));
                    }
                }
                return special;
            }
        }
        throw new CmsServer.Failure("没有这个专题");
    }

    /**
     * The news or slide items of the contentids, in their order.
     */
    private static JSONArray items(CmsServer server, JSONArray contentids, CmsServer.Request request) {
        JSONArray items = new JSONArray();
        for (Object contentid : contentids) {
            List<JSONObject> found = server.find("stream_news", "contentid", (String) contentid);
            found.addAll(server.find("stream_slides", "contentid", (String) contentid));
            items.add(CmsServer.copy(found.get(0), request));
        }
        return items;
    }
}
