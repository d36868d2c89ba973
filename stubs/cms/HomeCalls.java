/*
 * Stand-in CMS server, the home part: the calls of the Weibo/WeChat tab, answered from the seed
 * collections home_twowei (which pages the tab shows), home_weibo (posts) and home_wechat
 * (articles).
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class HomeCalls {

    static void register(CmsServer server) {
        server.call("twowei/config", request -> server.collection("home_twowei").getJSONObject(0));
        server.call("twowei/weibo", request -> list(server.collection("home_weibo"), request));
        server.call("twowei/wechat", request -> list(server.collection("home_wechat"), request));
        server.call("twowei/video", request -> video(server, request));
    }

    /**
     * A page of the items whose name or content holds the keyword. The app reads the first item of
     * any list it gets, so a page with nothing on it holds one item whose msg says so.
     */
    private static Object list(JSONArray collection, CmsServer.Request request) {
        String keyword = request.get("keyword");
        List<Object> items = new ArrayList<>();
        for (Object item : (JSONArray) CmsServer.copy(collection, request)) {
            JSONObject entry = (JSONObject) item;
            if (entry.getString("name").contains(keyword) || entry.getString("content").contains(keyword)) {
                items.add(entry);
            }
        }
        JSONObject page = CmsServer.page(items, request, "list");
        if (page.getJSONArray("list").isEmpty()) {
            JSONObject end = new JSONObject();
            end.put("msg", items.isEmpty() ? "没有相关内容" : "没有更多内容了");
            page.getJSONArray("list").add(end);
        }
        return page;
    }

    /**
     * The video address of the post with the request's contentid; msg is "success" when the post
     * has a video.
     */
    private static Object video(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> posts = server.find("home_weibo", "contentid", request.get("contentid"));
        if (posts.isEmpty()) {
            throw new CmsServer.Failure("没有这条微博");
        }
        String url = posts.get(0).getString("videourl");
        JSONObject answer = new JSONObject();
        answer.put("msg", url == null || url.isEmpty() ? "该微博没有视频" : "success");
        answer.put("url", request.url(url));
        return answer;
    }
}
