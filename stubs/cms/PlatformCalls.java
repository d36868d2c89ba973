/*
 * Part of the stand-in CMS server (see CmsServer.java): the official accounts' home. Its data are
 * the seed collections platform_accounts (the accounts and their heat), platform_news (their news,
 * each naming its account by accountid), platform_slides, platform_areas and platform_cycles (the
 * popularity cycles, the current one last).
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class PlatformCalls {

    static void register(CmsServer server) {
        server.call("platform/home", request -> home(server, request));
        server.call("platform/slide", request -> list(server, request, "platform_slides", "lists"));
        server.call("platform/area", request -> list(server, request, "platform_areas", "list"));
        server.call("platform/hot", request -> hot(server, request));
    }

    /**
     * A page of all accounts' news, newest first, each with its account's name and avatar.
     */
    private static Object home(CmsServer server, CmsServer.Request request) {
        List<JSONObject> news = new ArrayList<>();
        for (Object item : server.collection("platform_news")) {
            news.add(row(server, item, request));
        }
        news.sort(Comparator.comparing((JSONObject row) -> row.getString("created")).reversed());
        JSONObject answer = new JSONObject();
        answer.put("list", CmsServer.page(news, request, "data"));
        return answer;
    }

    /**
     * A news item with its account's name and avatar.
     */
    static JSONObject row(CmsServer server, Object item, CmsServer.Request request) {
        JSONObject row = (JSONObject) CmsServer.copy(item, request);
        JSONObject account = server.find("platform_accounts", "accountid", row.getString("accountid")).get(0);
        row.put("account_name", account.getString("account_name"));
        row.put("avatar", request.url(account.getString("avatar")));
        return row;
    }

    private static Object list(CmsServer server, CmsServer.Request request, String collection, String listKey) {
        JSONObject answer = new JSONObject();
        answer.put(listKey, CmsServer.copy(server.collection(collection), request));
        return answer;
    }

    /**
     * The three accounts with the most heat in the current cycle. Without a member nobody has
     * voted, so each shows as not yet voted for ("0").
     */
    private static Object hot(CmsServer server, CmsServer.Request request) {
        List<JSONObject> accounts = new ArrayList<>();
        for (Object account : server.collection("platform_accounts")) {
            accounts.add((JSONObject) account);
        }
        accounts.sort(Comparator.comparing((JSONObject account) -> account.getIntValue("hotnum")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject account : accounts.subList(0, Math.min(3, accounts.size()))) {
            JSONObject row = new JSONObject();
            row.put("accountid", account.getString("accountid"));
            row.put("account_name", account.getString("account_name"));
            row.put("avatar", request.url(account.getString("avatar")));
            row.put("hotnum", account.getString("hotnum"));
            row.put("had_hot", "0");
            list.add(row);
        }
        JSONObject answer = new JSONObject();
        JSONArray cycles = server.collection("platform_cycles");
        answer.put("cycle_name", cycles.getJSONObject(cycles.size() - 1).getString("cycle_name"));
        answer.put("list", list);
        return answer;
    }
}
