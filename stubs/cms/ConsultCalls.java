/*
 * The stand-in CMS server's consult calls (see CmsServer): the start data, the areas, the public
 * questions of an area and the search in them, the member's questions with their answers and the
 * questions the member follows, the rating of a question's answers (once), the areas' rank by
 * answers, an area's departments, the sensitive-word check and asking a question. Seeded from
 * consult_start, consult_areas, consult_departments, consult_questions (secede 1: hidden from the
 * public lists), consult_follows and consult_sensitive_words.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class ConsultCalls {

    static void register(CmsServer server) {
        server.call("consult/start", request -> CmsServer.copy(server.collection("consult_start").getJSONObject(0), request));
        server.call("consult/areas", request -> areas(server, request));
        server.call("consult/list", request -> list(server, request, question -> true));
        server.call("consult/search", request -> search(server, request));
        server.call("consult/mine", request -> mine(server, request));
        server.call("consult/follows", request -> follows(server, request));
        server.call("consult/assess", request -> assess(server, request));
        server.call("consult/rank", request -> rank(server));
        server.call("consult/departments", request -> departments(server, request));
        server.call("consult/sensitive", request -> sensitive(server, request));
        server.call("consult/submit", request -> submit(server, request));
    }

    /**
     * Each area with its count of public questions, of answered ones and the share answered (in
     * percent), the best share first (then the most questions).
     */
    private static Object rank(CmsServer server) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object area : server.collection("consult_areas")) {
            int total = 0;
            int replied = 0;
            for (JSONObject question : server.find("consult_questions", "areaid", ((JSONObject) area).getString("areaid"))) {
                if (question.getIntValue("secede") == 0) {
                    total++;
                    replied += question.getJSONArray("replies").isEmpty() ? 0 : 1;
                }
            }
            JSONObject row = new JSONObject();
            row.put("name", ((JSONObject) area).getString("name"));
            row.put("total", total);
            row.put("replied", replied);
            row.put("rate", total == 0 ? 0 : replied * 100 / total);
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("rate"))
                .thenComparingInt(row -> row.getIntValue("total")).reversed());
        JSONObject answer = new JSONObject();
        answer.put("list", rows);
        return answer;
    }

    /**
     * The departments of an area, under "list".
     */
    private static Object departments(CmsServer server, CmsServer.Request request) {
        JSONObject answer = new JSONObject();
        answer.put("list", server.find("consult_departments", "areaid", request.get("areaid")));
        return answer;
    }

    /**
     * Refuses a text that holds one of the sensitive words, naming it.
     */
    private static Object sensitive(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        for (Object word : server.collection("consult_sensitive_words")) {
            if (request.get("content").contains((String) word)) {
                throw new CmsServer.Failure("内容含有敏感词：" + word);
            }
        }
        return new JSONObject();
    }

    /**
     * Stores the member's question in its area (and department) with its uploaded files (the
     * first audio is the question's audio); answers the new question's id.
     */
    private static Object submit(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String memberid = member(server, request);
        if (request.get("title").trim().isEmpty() || request.get("content").trim().isEmpty()) {
            throw new CmsServer.Failure("请填写标题和内容");
        }
        if (server.find("consult_areas", "areaid", request.get("areaid")).isEmpty()) {
            throw new CmsServer.Failure("请选择地区");
        }
        JSONArray questions = server.collection("consult_questions");
        int id = 0;
        for (Object question : questions) {
            id = Math.max(id, ((JSONObject) question).getIntValue("id"));
        }
        JSONObject question = new JSONObject();
        question.put("id", String.valueOf(id + 1));
        question.put("contentid", String.valueOf(id + 1));
        for (String key : new String[]{"title", "content", "address"}) {
            question.put(key, request.get(key).trim());
        }
        question.put("areaid", request.getInt("areaid", 0));
        question.put("departmentid", request.getInt("departmentid", 0));
        question.put("memberid", memberid);
        question.put("icon", "/images/teal.png");
        question.put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        question.put("secede", request.getInt("secede", 0));
        JSONArray media = com.alibaba.fastjson.JSON.parseArray(request.get("media").isEmpty() ? "[]" : request.get("media"));
        question.put("media", media);
        for (Object file : media) {
            if ("sound".equals(((JSONObject) file).getString("type")) && !question.containsKey("audio")) {
                question.put("audio", ((JSONObject) file).getString("url"));
                question.put("audio_time", ((JSONObject) file).getIntValue("time"));
            }
        }
        question.put("replies", new JSONArray());
        question.put("assessed", false);
        questions.add(question);
        return question.getString("id");
    }

    /**
     * The areas, as JSON text under "area" (the client parses them itself).
     */
    private static Object areas(CmsServer server, CmsServer.Request request) {
        JSONObject answer = new JSONObject();
        answer.put("area", CmsServer.copy(server.collection("consult_areas"), request).toString());
        return answer;
    }

    /**
     * One page of the public questions of the area (areaid 0: of every area) that pass the filter,
     * newest first, as rows under "data".
     */
    private static Object list(CmsServer server, CmsServer.Request request, Predicate<JSONObject> filter) {
        int areaid = request.getInt("areaid", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject question : newestFirst(server)) {
            if (question.getIntValue("secede") == 0 && (areaid == 0 || question.getIntValue("areaid") == areaid) && filter.test(question)) {
                rows.add(row(server, question, request));
            }
        }
        return CmsServer.page(rows, request, "data");
    }

    static Object search(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String keyword = request.get("keyword").trim();
        if (keyword.isEmpty()) {
            throw new CmsServer.Failure("请输入关键词");
        }
        return list(server, request, question -> question.getString("title").contains(keyword)
                || question.getString("content").contains(keyword));
    }

    /**
     * One page of the member's questions, hidden ones too, newest first, with their answers.
     */
    private static Object mine(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String memberid = member(server, request);
        List<JSONObject> questions = new ArrayList<>();
        for (JSONObject question : newestFirst(server)) {
            if (memberid.equals(question.getString("memberid"))) {
                JSONObject copy = (JSONObject) CmsServer.copy(question, request);
                copy.put("areaname", areaName(server, question));
                questions.add(copy);
            }
        }
        return CmsServer.page(questions, request, "data");
    }

    /**
     * The questions the member follows, as rows of politics type 1 under "items".
     */
    private static Object follows(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String memberid = member(server, request);
        JSONArray items = new JSONArray();
        for (JSONObject follow : server.find("consult_follows", "memberid", memberid)) {
            for (JSONObject question : server.find("consult_questions", "id", follow.getString("id"))) {
                JSONObject row = row(server, question, request);
                row.put("politics_type", 1);
                items.add(row);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("items", items);
        answer.put("isNextpage", false);
        return answer;
    }

    /**
     * Keeps the rating of an answered question that was not rated yet.
     */
    private static Object assess(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> found = server.find("consult_questions", "id", request.get("id"));
        if (found.isEmpty()) {
            throw new CmsServer.Failure("没有这个问题");
        }
        JSONObject question = found.get(0);
        if (question.getJSONArray("replies").isEmpty()) {
            throw new CmsServer.Failure("问题还没有回复");
        }
        if (question.getBooleanValue("assessed")) {
            throw new CmsServer.Failure("已经评价过了");
        }
        for (String key : new String[]{"satisfaction", "solve", "attitude"}) {
            int level = request.getInt(key, 0);
            if (level < 1 || level > 3) {
                throw new CmsServer.Failure("评价不完整");
            }
            question.put(key, level);
        }
        question.put("assessed", true);
        return 1;
    }

    private static String member(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (server.find("members", "memberid", request.get("memberid")).isEmpty()) {
            throw new CmsServer.Failure("请先登录");
        }
        return request.get("memberid");
    }

    private static List<JSONObject> newestFirst(CmsServer server) {
        List<JSONObject> questions = new ArrayList<>();
        for (Object question : server.collection("consult_questions")) {
            questions.add((JSONObject) question);
        }
        questions.sort(Comparator.comparing((JSONObject question) -> question.getString("created")).reversed());
        return questions;
    }

    /**
     * A question as a list row: its id as contentid, title, time, asker's icon, area and state.
     */
    private static JSONObject row(CmsServer server, JSONObject question, CmsServer.Request request) {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"contentid", "title", "created", "icon"}) {
            row.put(key, CmsServer.copy(question.get(key), request));
        }
        row.put("areaname", areaName(server, question));
        row.put("status", question.getJSONArray("replies").isEmpty() ? "待回复" : "已回复");
        return row;
    }

    private static String areaName(CmsServer server, JSONObject question) {
        List<JSONObject> areas = server.find("consult_areas", "areaid", question.getString("areaid"));
        return areas.isEmpty() ? "" : areas.get(0).getString("name");
    }
}
