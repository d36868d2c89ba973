/*
 * Stand-in CMS server, the menus part: the calls of the media, lbs, individualization, individual2
 * and app-module menus and of the modules they open, answered from the seed collections
 * menus_citys (cities and the letter each sorts under), menus_lbs_news (local news, each with its
 * city), menus_media (the modules of the media menus), menus_services (services by section),
 * menus_individuation (rows of the individualization menus), menus_ctmedia (media accounts),
 * menus_personal (parts of the personal pages) and menus_posts (feedback, contributions, follows
 * and removed services, as they are posted).
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class MenusCalls {

    static void register(CmsServer server) {
        server.call("lbs/citys", request -> citys(server));
        server.call("lbs/news", request -> lbsNews(server, request));
        server.call("media/modules", request -> mediaModules(server, request));
        server.call("media/module", request -> listOf(CmsServer.copy(server.find("menus_media", "menu_id", request.get("module_menu_id")), request)));
        server.call("app/modules", request -> listOf(sections(server, request)));
        server.call("individuation/list", request -> individuation(server, request));
        server.call("oa/subscribe", request -> subscribe(server, request));
        server.call("personal/list", request -> personal(server, request));
        server.call("personal/service/remove", request -> removeService(server, request));
        server.call("feedback/post", request -> post(server, request, "feedback", "content"));
        server.call("contribute/post", request -> post(server, request, "contribute", "title", "content"));
    }

    /**
     * The cities grouped by the letter they sort under, the letters in order.
     */
    private static Object citys(CmsServer server) {
        Map<String, JSONArray> groups = new TreeMap<>();
        for (Object city : server.collection("menus_citys")) {
            String letter = ((JSONObject) city).getString("sortLetters").substring(0, 1).toUpperCase();
            groups.computeIfAbsent(letter, key -> new JSONArray()).add(city);
        }
        return listOf(named(groups, "citys"));
    }

    /**
     * The news of the request's city, newest first, in one group per day ("created" begins with
     * the day).
     */
    private static Object lbsNews(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (request.get("city").isEmpty()) {
            throw new CmsServer.Failure("没有城市");
        }
        List<JSONObject> news = server.find("menus_lbs_news", "city", request.get("city"));
        news.sort(Comparator.comparing((JSONObject item) -> item.getString("created")).reversed());
        Map<String, JSONArray> days = new LinkedHashMap<>();
        for (JSONObject item : news) {
            days.computeIfAbsent(item.getString("created").substring(0, 10), key -> new JSONArray()).add(CmsServer.copy(item, request));
        }
        return listOf(named(days, "lists"));
    }

    /**
     * Each group as {"name": its key, itemsKey: its items}, in the map's order.
     */
    private static JSONArray named(Map<String, JSONArray> groups, String itemsKey) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            JSONObject entry = new JSONObject();
            entry.put("name", group.getKey());
            entry.put(itemsKey, group.getValue());
            list.add(entry);
        }
        return list;
    }

    private static JSONObject listOf(Object list) {
        JSONObject answer = new JSONObject();
        answer.put("list", list);
        return answer;
    }

    /**
     * The modules of the request's media menu, each with its first four news.
     */
    private static Object mediaModules(CmsServer server, CmsServer.Request request) {
        JSONArray modules = new JSONArray();
        for (JSONObject module : server.find("menus_media", "parentid", request.get("menuid"))) {
            JSONObject copy = (JSONObject) CmsServer.copy(module, request);
            JSONArray lists = copy.getJSONArray("lists");
            copy.put("lists", new JSONArray(lists.subList(0, Math.min(4, lists.size()))));
            modules.add(copy);
        }
        return listOf(modules);
    }

    /**
     * All services in sections, in the order of their first service.
     */
    private static JSONArray sections(CmsServer server, CmsServer.Request request) {
        Map<String, JSONArray> sections = new LinkedHashMap<>();
        for (Object service : (JSONArray) CmsServer.copy(server.collection("menus_services"), request)) {
            sections.computeIfAbsent(((JSONObject) service).getString("category"), key -> new JSONArray()).add(service);
        }
        return named(sections, "services");
    }

    /**
     * The rows of the request's menu: a row's service names become the services, its account ids
     * the accounts (issubscribed 1 for those the member follows), its news stay.
     */
    private static Object individuation(CmsServer server, CmsServer.Request request) {
        JSONArray list = new JSONArray();
        for (JSONObject row : server.find("menus_individuation", "menuid", request.get("menuid"))) {
            JSONObject answer = new JSONObject();
            if (row.containsKey("service")) {
                JSONArray services = new JSONArray();
                for (Object name : row.getJSONArray("service")) {
                    services.addAll(server.find("menus_services", "name", (String) name));
                }
                answer.put("service", CmsServer.copy(services, request));
            }
            if (row.containsKey("lists")) {
                answer.put("lists", CmsServer.copy(row.getJSONArray("lists"), request));
            }
            if (row.containsKey("ctmedia")) {
                JSONArray accounts = new JSONArray();
                for (Object id : row.getJSONArray("ctmedia")) {
                    for (JSONObject account : server.find("menus_ctmedia", "accountId", (String) id)) {
                        JSONObject copy = (JSONObject) CmsServer.copy(account, request);
                        copy.put("issubscribed", posted(server, "subscribe", request.get("memberid"), "accountid", (String) id) ? 1 : 0);
                        accounts.add(copy);
                    }
                }
                answer.put("ctmedia", accounts);
            }
            list.add(answer);
        }
        return listOf(list);
    }

    private static Object subscribe(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (server.find("menus_ctmedia", "accountId", request.get("accountid")).isEmpty()
                && server.find("platform_accounts", "accountid", request.get("accountid")).isEmpty()) {
            throw new CmsServer.Failure("没有这个账号");
        }
        if (posted(server, "subscribe", request.get("memberid"), "accountid", request.get("accountid"))) {
            throw new CmsServer.Failure("已关注");
        }
        JSONObject answer = post(server, request, "subscribe", "accountid").clone();
        answer.put("data", 1);
        return answer;
    }

    /**
     * The rows of the member's personal page: the services row (the recommended services the
     * member has not taken off), then each part of the request's menu, its title and its news;
     * and all services in sections.
     */
    private static Object personal(CmsServer server, CmsServer.Request request) {
        JSONArray shown = new JSONArray();
        for (Object item : (JSONArray) CmsServer.copy(server.collection("menus_services"), request)) {
            JSONObject service = (JSONObject) item;
            if (service.getIntValue("recommend") > 0 && !posted(server, "remove", request.get("memberid"), "name", service.getString("name"))) {
                shown.add(service);
            }
        }
        JSONObject services = new JSONObject();
        services.put("showServices", shown);
        JSONObject serviceRow = new JSONObject();
        serviceRow.put("service", new JSONObject());
        serviceRow.getJSONObject("service").put("services", services);
        JSONArray rows = new JSONArray();
        rows.add(serviceRow);
        for (JSONObject part : server.find("menus_personal", "menuid", request.get("menuid"))) {
            JSONObject title = new JSONObject();
            title.put("part_name", part.getString("part_name"));
            rows.add(title);
            for (Object news : (JSONArray) CmsServer.copy(part.getJSONArray("lists"), request)) {
                JSONObject row = new JSONObject();
                row.put("newItem", news);
                rows.add(row);
            }
        }
        JSONObject answer = listOf(rows);
        answer.put("more", sections(server, request));
        return answer;
    }

    /**
     * Takes a service off the member's row; a service recommended as 1 stays.
     */
    private static Object removeService(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> services = server.find("menus_services", "name", request.get("name"));
        if (services.isEmpty()) {
            throw new CmsServer.Failure("没有这个服务");
        }
        if (services.get(0).getIntValue("recommend") == 1) {
            throw new CmsServer.Failure("该服务不能移除");
        }
        return post(server, request, "remove", "name");
    }

    /**
     * Keeps what a member posted, of the kind with the request's values of the keys; each key
     * must have a value, and a member must be given.
     */
    static JSONObject post(CmsServer server, CmsServer.Request request, String kind, String... keys) throws CmsServer.Failure {
        if (request.get("memberid").isEmpty()) {
            throw new CmsServer.Failure("请先登录");
        }
        JSONObject post = new JSONObject();
        post.put("kind", kind);
        post.put("memberid", request.get("memberid"));
        for (String key : keys) {
            if (request.get(key).trim().isEmpty()) {
                throw new CmsServer.Failure("请填写" + key);
            }
            post.put(key, request.get(key));
        }
        server.collection("menus_posts").add(post);
        return post;
    }

    /**
     * Whether the member posted something of the kind whose key has the value.
     */
    static boolean posted(CmsServer server, String kind, String memberid, String key, String value) {
        for (JSONObject post : server.find("menus_posts", "kind", kind)) {
            if (post.getString("memberid").equals(memberid) && value.equals(post.getString(key))) {
                return true;
            }
        }
        return false;
    }
}
