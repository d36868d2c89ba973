/*
 * Part of the stand-in CMS server (see CmsServer.java): the official accounts' lists, pages,
 * articles and hot rank. Its data are the seed collections platform_accounts (each account's
 * area, city, place among the editors' picks (0: not picked), subscribers from before the app,
 * whether its subscribers show, and heat), platform_news, platform_cycles (the current one last)
 * and platform2_votes (the votes and shares as they are posted); subscriptions are the members'
 * "subscribe" posts that MenusCalls keeps. A member's own account is the accountId of the member;
 * its page also has its categories, services and share (seed keys category, service, share).
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Platform2Calls {

    static void register(CmsServer server) {
        server.call("oa/list", request -> accounts(server, request));
        server.call("oa/page", request -> page(server, request));
        server.call("oa/news", request -> PlatformCalls.row(server, one(server, "platform_news", "contentid", request.get("contentid")), request));
        server.call("platform/hot/all", request -> hotList(server, request));
        server.call("platform/hot/rank", request -> vote(server, request, "rank", 2));
        server.call("platform/hot/share", request -> vote(server, request, "share", 1));
        server.call("oa/mysubscribe", request -> mySubscriptions(server, request));
        server.call("oa/unsubscribe", request -> unsubscribe(server, request));
        server.call("oa/vip/upload", request -> vipUpload(server, request));
        server.call("oa/vip/edit", request -> vipEdit(server, request));
    }

    static JSONObject one(CmsServer server, String collection, String key, String value) throws CmsServer.Failure {
        List<JSONObject> found = server.find(collection, key, value);
        if (found.isEmpty()) {
            throw new CmsServer.Failure("没有找到" + value);
        }
        return found.get(0);
    }

    /**
     * A page of accounts: the editors' picks in their order (picktype "1") or all by subscribers,
     * of the area and the city where they are given, with the keyword in the name.
     */
    private static Object accounts(CmsServer server, CmsServer.Request request) {
        boolean picks = "1".equals(request.get("picktype"));
        List<JSONObject> found = new ArrayList<>();
        for (Object item : server.collection("platform_accounts")) {
            JSONObject account = (JSONObject) item;
            if ((!picks || account.getIntValue("pick") > 0) && matches(request, "areaid", account, "area_id")
                    && matches(request, "city", account, "city") && account.getString("account_name").contains(request.get("keyword"))) {
                found.add(account);
            }
        }
        found.sort(Comparator.comparingInt(account -> picks ? account.getIntValue("pick") : -subscribers(server, account)));
        List<JSONObject> details = new ArrayList<>();
        for (JSONObject account : found) {
            details.add(detail(server, account, request));
        }
        return CmsServer.page(details, request, "data");
    }

    /**
     * Whether the request gives no value for the parameter or the account's key has it.
     */
    private static boolean matches(CmsServer.Request request, String param, JSONObject account, String key) {
        return request.get(param).isEmpty() || request.get(param).equals(account.getString(key));
    }

    private static int subscribers(CmsServer server, JSONObject account) {
        int count = account.getIntValue("subscribe_num");
        for (JSONObject post : server.find("menus_posts", "kind", "subscribe")) {
            count += account.getString("accountid").equals(post.getString("accountid")) ? 1 : 0;
        }
        return count;
    }

    /**
     * The account as its lists and page show it, issubscribed for the request's member.
     */
    static JSONObject detail(CmsServer server, JSONObject account, CmsServer.Request request) {
        String id = account.getString("accountid");
        JSONObject detail = new JSONObject();
        detail.put("accountId", id);
        detail.put("accountName", account.getString("account_name"));
        detail.put("avatar", request.url(account.getString("avatar")));
        detail.put("desc", account.getString("desc"));
        detail.put("subscribeNum", subscribers(server, account));
        detail.put("issubscribeNum", account.getIntValue("issubscribe_num"));
        detail.put("issubscribed", MenusCalls.posted(server, "subscribe", request.get("memberid"), "accountid", id) ? 1 : 0);
        detail.put("faqNum", String.valueOf(server.find("platform_faqs", "accountid", id).size()));
        detail.put("isFaq", account.containsKey("isfaq") ? account.getIntValue("isfaq") : 1);
        detail.put("station", account.getString("city"));
        detail.put("type", account.getIntValue("type"));
        detail.put("is_verify", account.getIntValue("is_verify"));
        return detail;
    }

    /**
     * An account and a page of its news, newest first, of the category where one is given.
     */
    private static Object page(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject account = one(server, "platform_accounts", "accountid", request.get("accountid"));
        List<JSONObject> news = new ArrayList<>();
        for (JSONObject item : server.find("platform_news", "accountid", request.get("accountid"))) {
            if (matches(request, "categoryid", item, "category_id")) {
                news.add(PlatformCalls.row(server, item, request));
            }
        }
        news.sort(Comparator.comparing((JSONObject row) -> row.getString("created")).reversed());
        JSONObject answer = new JSONObject();
        answer.put("account", detail(server, account, request));
        answer.put("content", CmsServer.page(news, request, "data"));
        answer.put("category", CmsServer.copy(account.getJSONArray("category"), request));
        answer.put("service", CmsServer.copy(account.getJSONObject("service"), request));
        answer.put("share", CmsServer.copy(account.getJSONObject("share"), request));
        return answer;
    }

    /**
     * A page of the accounts the member subscribes to, with the keyword in the name.
     */
    private static Object mySubscriptions(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (request.get("memberid").isEmpty()) {
            throw new CmsServer.Failure("请先登录");
        }
        List<JSONObject> details = new ArrayList<>();
        for (Object item : server.collection("platform_accounts")) {
            JSONObject account = (JSONObject) item;
            if (MenusCalls.posted(server, "subscribe", request.get("memberid"), "accountid", account.getString("accountid"))
                    && account.getString("account_name").contains(request.get("keyword"))) {
                details.add(detail(server, account, request));
            }
        }
        return CmsServer.page(details, request, "data");
    }

    /**
     * The member no longer subscribes to the account; answers data 1.
     */
    private static Object unsubscribe(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        for (JSONObject post : server.find("menus_posts", "kind", "subscribe")) {
            if (post.getString("memberid").equals(request.get("memberid")) && post.getString("accountid").equals(request.get("accountid"))) {
                server.collection("menus_posts").remove(post);
                JSONObject answer = new JSONObject();
                answer.put("data", 1);
                return answer;
            }
        }
        throw new CmsServer.Failure("未订阅");
    }

    /**
     * Stores a picture for the account (the request body, as upload/file does); answers its URL as
     * data.upload.url.
     */
    private static Object vipUpload(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        one(server, "platform_accounts", "accountid", request.get("accountid"));
        JSONObject upload = new JSONObject();
        upload.put("upload", server.upload(request));
        JSONObject answer = new JSONObject();
        answer.put("data", upload);
        return answer;
    }

    /**
     * Sets the account's avatar and introduction where they are given; answers the account.
     */
    private static Object vipEdit(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject account = one(server, "platform_accounts", "accountid", request.get("accountid"));
        if (request.get("avatar").isEmpty() && request.get("desc").trim().isEmpty()) {
            throw new CmsServer.Failure("没有修改");
        }
        if (!request.get("avatar").isEmpty()) {
            account.put("avatar", request.get("avatar"));
        }
        if (!request.get("desc").trim().isEmpty()) {
            account.put("desc", request.get("desc").trim());
        }
        JSONObject answer = new JSONObject();
        answer.put("data", detail(server, account, request));
        return answer;
    }

    private static JSONObject currentCycle(CmsServer server) {
        JSONArray cycles = server.collection("platform_cycles");
        return cycles.getJSONObject(cycles.size() - 1);
    }

    /**
     * All accounts of the current cycle, hottest first; had_hot and issub say whether the member
     * voted for the account in this cycle and subscribes to it.
     */
    private static Object hotList(CmsServer server, CmsServer.Request request) {
        JSONObject cycle = currentCycle(server);
        String memberid = request.get("memberid");
        List<JSONObject> accounts = new ArrayList<>();
        for (Object account : server.collection("platform_accounts")) {
            accounts.add((JSONObject) account);
        }
        accounts.sort(Comparator.comparing((JSONObject account) -> account.getIntValue("hotnum")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject account : accounts) {
            String id = account.getString("accountid");
            JSONObject row = new JSONObject();
            row.put("accountid", id);
            row.put("account_name", account.getString("account_name"));
            row.put("avatar", request.url(account.getString("avatar")));
            row.put("hotnum", account.getString("hotnum"));
            row.put("cycid", cycle.getString("cycid"));
            row.put("hotid", cycle.getString("cycid") + "-" + id);
            row.put("had_hot", voted(server, "rank", memberid, id, cycle.getString("cycid")) ? "1" : "0");
            row.put("issub", MenusCalls.posted(server, "subscribe", memberid, "accountid", id) ? "1" : "0");
            list.add(row);
        }
        JSONObject answer = new JSONObject();
        answer.put("cycle_name", cycle.getString("cycle_name"));
        answer.put("shareurl", request.url(cycle.getString("shareurl")));
        answer.put("list", list);
        return answer;
    }

    private static boolean voted(CmsServer server, String kind, String memberid, String accountid, String cycid) {
        for (JSONObject vote : server.find("platform2_votes", "kind", kind)) {
            if (vote.getString("memberid").equals(memberid) && vote.getString("accountid").equals(accountid)
                    && vote.getString("cycid").equals(cycid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A member's vote or share for an account, once a cycle each, adds its points to the
     * account's heat; voting also subscribes the member to the account. Answers the new heat.
     */
    private static Object vote(CmsServer server, CmsServer.Request request, String kind, int points) throws CmsServer.Failure {
        String memberid = request.get("memberid");
        String accountid = request.get("accountid");
        String cycid = currentCycle(server).getString("cycid");
        if (memberid.isEmpty()) {
            throw new CmsServer.Failure("请先登录");
        }
        JSONObject account = one(server, "platform_accounts", "accountid", accountid);
        if (!cycid.equals(request.get("cycid")) || !(cycid + "-" + accountid).equals(request.get("hotid"))) {
            throw new CmsServer.Failure("本期打榜已结束");
        }
        if (voted(server, kind, memberid, accountid, cycid)) {
            throw new CmsServer.Failure("本期已经参与过了");
        }
        if ("rank".equals(kind) && !MenusCalls.posted(server, "subscribe", memberid, "accountid", accountid)) {
            MenusCalls.post(server, request, "subscribe", "accountid");
        }
        JSONObject vote = new JSONObject();
        vote.put("kind", kind);
        vote.put("memberid", memberid);
        vote.put("accountid", accountid);
        vote.put("cycid", cycid);
        server.collection("platform2_votes").add(vote);
        account.put("hotnum", account.getIntValue("hotnum") + points);
        JSONObject answer = new JSONObject();
        answer.put("accountid", accountid);
        answer.put("hotnum", account.getIntValue("hotnum"));
        return answer;
    }
}
