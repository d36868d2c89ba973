/*
 * Part of the stand-in CMS server (see CmsServer.java): favourites, share counts, points and the
 * members' action reports. Its data are the seed collections share_collects (the members'
 * favourites: each the item as the app sent it, with the member's id and the time it was added),
 * share_counts (actions counted on contents, such as shares), share_actions (the reports, as they
 * are sent), share_point_rules (the points each rule gives) and share_points (the points given).
 * The like counts are those of the collection detail_diggs, when it exists.
 */
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ShareCalls {

    static void register(CmsServer server) {
        server.call("collect/add", request -> add(server, request));
        server.call("collect/cancel", request -> cancel(server, request));
        server.call("collect/check", request -> check(server, request));
        server.call("collect/num", request -> counts(server, request));
        server.call("collect/list", request -> collections(server, request));
        server.call("statistics/content", request -> countAction(server, request));
        server.call("statistics/action", request -> report(server, request));
        server.call("member/integral", request -> points(server, request));
    }

    private static String member(CmsServer.Request request) throws CmsServer.Failure {
        if (request.get("memberid").isEmpty()) {
            throw new CmsServer.Failure("请先登录");
        }
        return request.get("memberid");
    }

    /**
     * The member's favourite of the content, known by its id or, when it has none, by its url;
     * null when he has none.
     */
    private static JSONObject favourite(CmsServer server, String memberid, String contentid, String url) {
        for (JSONObject item : server.find("share_collects", "memberid", memberid)) {
            if (contentid.isEmpty() ? url.equals(item.getString("url")) : contentid.equals(item.getString("contentid"))) {
                return item;
            }
        }
        return null;
    }

    private static String text(JSONObject item, String key) {
        String value = item.getString(key);
        return value == null ? "" : value;
    }

    /**
     * Adds the items of the JSON array "data" that the member has not collected yet; answers how
     * many were added.
     */
    private static Object add(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String memberid = member(request);
        JSONArray items;
        try {
            items = JSON.parseArray(request.get("data"));
        } catch (JSONException e) {
            throw new CmsServer.Failure("收藏内容有误");
        }
        int added = 0;
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (favourite(server, memberid, text(item, "contentid"), text(item, "url")) == null) {
                item.put("memberid", memberid);
                item.put("collected_time", System.currentTimeMillis());
                server.collection("share_collects").add(item);
                added++;
            }
        }
        if (added == 0) {
            throw new CmsServer.Failure("已收藏");
        }
        return added;
    }

    private static Object cancel(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject item = favourite(server, member(request), request.get("contentid"), request.get("url"));
        if (item == null) {
            throw new CmsServer.Failure("没有收藏");
        }
        server.collection("share_collects").remove(item);
        return true;
    }

    private static Object check(CmsServer server, CmsServer.Request request) {
        JSONObject answer = new JSONObject();
        answer.put("is_collected", favourite(server, request.get("memberid"), request.get("contentid"), request.get("url")) != null);
        return answer;
    }

    /**
     * How often the content was collected and shared (as strings) and liked.
     */
    private static Object counts(CmsServer server, CmsServer.Request request) {
        String contentid = request.get("contentid");
        int shares = 0;
        for (JSONObject count : server.find("share_counts", "contentid", contentid)) {
            shares += "share".equals(count.getString("action")) ? 1 : 0;
        }
        JSONObject answer = new JSONObject();
        answer.put("collected", String.valueOf(server.find("share_collects", "contentid", contentid).size()));
        answer.put("shares", String.valueOf(shares));
        answer.put("digg", server.collection("detail_diggs") == null ? 0 : server.find("detail_diggs", "contentid", contentid).size());
        return answer;
    }

    /**
     * A page of the member's favourites of the app id (0: of every app), the latest first.
     */
    private static Object collections(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : server.find("share_collects", "memberid", member(request))) {
            if (request.getInt("appid", 0) == 0 || request.getInt("appid", 0) == item.getIntValue("appid")) {
                items.add((JSONObject) CmsServer.copy(item, request));
            }
        }
        items.sort(Comparator.comparing((JSONObject item) -> item.getLongValue("collected_time")).reversed());
        return CmsServer.page(items, request, "lists");
    }

    private static JSONObject asItem(CmsServer.Request request) {
        JSONObject item = new JSONObject();
        item.putAll(request.params);
        return item;
    }

    /**
     * Counts the action on the content; answers how often it was counted.
     */
    private static Object countAction(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (request.get("contentid").isEmpty() || request.get("action").isEmpty()) {
            throw new CmsServer.Failure("没有内容或动作");
        }
        server.collection("share_counts").add(asItem(request));
        int count = 0;
        for (JSONObject item : server.find("share_counts", "contentid", request.get("contentid"))) {
            count += request.get("action").equals(item.getString("action")) ? 1 : 0;
        }
        return count;
    }

    /**
     * Keeps a member's report as it was sent; answers how many reports of its action there are.
     */
    private static Object report(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (request.get("action").isEmpty()) {
            throw new CmsServer.Failure("没有动作");
        }
        server.collection("share_actions").add(asItem(request));
        return server.find("share_actions", "action", request.get("action")).size();
    }

    /**
     * Gives the member the points of the rule; answers them and his total.
     */
    private static Object points(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String memberid = member(request);
        List<JSONObject> rules = server.find("share_point_rules", "type", request.get("type"));
        if (rules.isEmpty()) {
            throw new CmsServer.Failure("没有这个积分规则");
        }
        JSONObject given = new JSONObject();
        given.put("memberid", memberid);
        given.put("type", request.get("type"));
        given.put("points", rules.get(0).getIntValue("points"));
        server.collection("share_points").add(given);
        int total = 0;
        for (JSONObject item : server.find("share_points", "memberid", memberid)) {
            total += item.getIntValue("points");
        }
        JSONObject answer = new JSONObject();
        answer.put("points", given.getIntValue("points"));
        answer.put("total", total);
        return answer;
    }
}
