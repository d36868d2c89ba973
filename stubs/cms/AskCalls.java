/*
 * Stand-in CMS server: the ask-politics calls (questions asked to the departments, the members'
 * ask keys, the departments' rankings), answered from the collections ask_questions,
 * ask_departments and ask_keys.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AskCalls {
    /**
     * A question's state as the app shows it: 1 waits to be taken on, 2 is being handled, 3 has
     * its reply, 5 is closed.
     */
    static final Map<Integer, String> STATES = Map.of(1, "待受理", 2, "办理中", 3, "已回复", 5, "已办结");

    private final CmsServer server;

    private AskCalls(CmsServer server) {
        this.server = server;
    }

    static void register(CmsServer server) {
        AskCalls calls = new AskCalls(server);
        server.call("ask/list", calls::list);
        server.call("ask/key", calls::key);
        server.call("ask/allowsub", calls::allowSub);
        server.call("ask/praisetop", calls::praiseTop);
        server.call("ask/replytop", calls::replyTop);
    }

    /**
     * One page of the questions, the latest changed first, each with the name of its state.
     */
    private Object list(CmsServer.Request request) {
        List<JSONObject> questions = new ArrayList<>();
        for (Object item : server.collection("ask_questions")) {
            JSONObject question = (JSONObject) CmsServer.copy(item, request);
            question.put("status_str", STATES.get(question.getIntValue("cstatus")));
            questions.add(question);
        }
        questions.sort(Comparator.comparing((JSONObject question) -> question.getString("updated_at")).reversed());
        return CmsServer.page(questions, request, "app");
    }

    /**
     * The member's ask key: made once for a member, then the same.
     */
    private Object key(CmsServer.Request request) throws CmsServer.Failure {
        String memberId = request.get("memberid");
        if (server.find("members", "memberid", memberId).isEmpty()) {
            throw new CmsServer.Failure("没有这个会员");
        }
        List<JSONObject> keys = server.find("ask_keys", "memberid", memberId);
        JSONObject key;
        if (keys.isEmpty()) {
            key = new JSONObject();
            key.put("memberid", memberId);
            key.put("skey", UUID.randomUUID().toString());
            server.collection("ask_keys").add(key);
        } else {
            key = keys.get(0);
        }
        JSONObject app = new JSONObject();
        app.put("skey", key.getString("skey"));
        JSONObject answer = new JSONObject();
        answer.put("app", app);
        return answer;
    }

    /**
     * A member may ask once the key is known; an unknown key is refused.
     */
    private Object allowSub(CmsServer.Request request) throws CmsServer.Failure {
        if (server.find("ask_keys", "skey", request.get("skey")).isEmpty()) {
            throw new CmsServer.Failure("请先登录后再问政");
        }
        JSONObject answer = new JSONObject();
        answer.put("app", new JSONArray());
        return answer;
    }

    /**
     * Satisfaction: the mean of the askers' appraisals (1 to 5 stars) of a department's replies,
     * in percent.
     */
    private Object praiseTop(CmsServer.Request request) {
        return rank(request, (appraised, total) -> appraised.isEmpty() ? 0
                : (int) Math.round(appraised.stream().mapToInt(q -> q.getIntValue("appraise")).average().getAsDouble() * 20));
    }

    /**
     * Reply rate: the share of a department's questions that have their reply, in percent.
     */
    private Object replyTop(CmsServer.Request request) {
        return rank(request, (appraised, total) -> total.isEmpty() ? 0
                : (int) Math.round(100.0 * total.stream().filter(q -> q.getIntValue("cstatus") >= 3).count() / total.size()));
    }

    interface Rate {
        int of(List<JSONObject> appraised, List<JSONObject> questions);
    }

    /**
     * The departments with their rate, highest first (equal rates in the order of the departments).
     */
    private Object rank(CmsServer.Request request, Rate rate) {
        Map<String, List<JSONObject>> questions = new HashMap<>();
        Map<String, List<JSONObject>> appraised = new HashMap<>();
        for (Object item : server.collection("ask_questions")) {
            JSONObject question = (JSONObject) item;
            String dept = question.getString("dept_id");
            questions.computeIfAbsent(dept, d -> new ArrayList<>()).add(question);
            if (question.getIntValue("appraise") > 0) {
                appraised.computeIfAbsent(dept, d -> new ArrayList<>()).add(question);
            }
        }
        List<JSONObject> departments = new ArrayList<>();
        for (Object item : server.collection("ask_departments")) {
            JSONObject department = (JSONObject) CmsServer.copy(item, request);
            String dept = department.getString("dept_id");
            department.put("rate", rate.of(appraised.getOrDefault(dept, List.of()), questions.getOrDefault(dept, List.of())));
            departments.add(department);
        }
        departments.sort(Comparator.comparingInt((JSONObject department) -> department.getIntValue("rate")).reversed());
        JSONObject answer = new JSONObject();
        answer.put("app", departments);
        return answer;
    }
}
