/*
 * The stand-in CMS server's calls for a video article (see CmsServer): the ad that runs before a
 * video, the first of the seed data's video_ads whose time (start to end, in seconds) holds now,
 * and whether a member may watch a content: a free one (its stream item's is_fee is not 1), or a
 * paid one that video_purchases holds for him. A video's detail comes from content/detail
 * (DetailCalls): the seed keeps what only the detail carries (type "upload", video, content) in
 * the row's "detail", as the list's rows read "type" as a number.
 */
package cms;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

class VideoCalls {

    static void register(CmsServer server) {
        server.call("video/ad", request -> ad(server, request));
        server.call("video/permission", request -> permission(server, request));
    }

    private static Object ad(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        long now = System.currentTimeMillis() / 1000;
        for (Object item : server.collection("video_ads")) {
            JSONObject ad = (JSONObject) item;
            if (ad.getLongValue("start") <= now && now < ad.getLongValue("end")) {
                return CmsServer.copy(ad, request);
            }
        }
        throw new CmsServer.Failure("没有广告");
    }

    /**
     * {"data": {"contentpermission": {"authFlag": 1 when he may watch it, else 0}}}.
     */
    private static Object permission(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> items = server.find("stream_news", "contentid", request.get("contentid"));
        if (items.isEmpty()) {
            throw new CmsServer.Failure("没有这个内容");
        }
        boolean allowed = items.get(0).getIntValue("is_fee") != 1;
        for (JSONObject purchase : server.find("video_purchases", "memberid", request.get("memberid"))) {
            allowed |= request.get("contentid").equals(purchase.getString("contentid"));
        }
        JSONObject flag = new JSONObject();
        flag.put("authFlag", allowed ? 1 : 0);
        JSONObject permission = new JSONObject();
        permission.put("contentpermission", flag);
        JSONObject answer = new JSONObject();
        answer.put("data", permission);
        return answer;
    }
}
