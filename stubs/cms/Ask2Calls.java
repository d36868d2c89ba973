/*
 * Stand-in CMS server: the ask-politics calls of the asking screens (ask2): the areas, the kinds
 * of departments and the departments, the lists of questions by department, area, member and
 * keyword, a question's details with its replies and follow-up, approving and rating a reply, the
 * question types, the mobile code and asking a question. Answered from ask_questions,
 * ask_departments and the collections ask2_*.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

class Ask2Calls {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private final CmsServer server;

    private Ask2Calls(CmsServer server) {
        this.server = server;
    }

    static void register(CmsServer server) {
        Ask2Calls calls = new Ask2Calls(server);
        server.call("ask/bydept", calls::byDept);
        server.call("ask/mine", calls::mine);
        server.call("ask/search", calls::search);
        server.call("ask/deptypes", request -> app(server.collection("ask2_deptypes")));
        server.call("ask/areas", request -> app(server.collection("ask2_areas")));
        server.call("ask/bureaus", calls::bureaus);
        server.call("ask/depts", calls::depts);
        server.call("ask/detail", calls::detail);
        server.call("ask/vote", calls::vote);
        server.call("ask/appraise", calls::appraise);
        server.call("ask/upload", calls::upload);
        server.call("ask/types", request -> app(server.collection("ask2_types")));
        server.call("ask/maudit", request -> app(settings(server)));
        server.call("ask/sendmsg", calls::sendMessage);
        server.call("ask/sub", calls::submit);
    }

    private static JSONObject app(Object value) {
        JSONObject answer = new JSONObject();
        answer.put("app", value);
        return answer;
    }

    private static JSONObject settings(CmsServer server) {
        return (JSONObject) server.collection("ask2_settings").getJSONObject(0);
    }

    /**
     * A bureau's questions (list_type 1), or those asked in an area (list_type 2): in the county,
     * or anywhere in the city when the county is 0.
     */
    private Object byDept(CmsServer.Request request) {
        if (request.getInt("list_type", 0) == 1) {
            String dept = request.get("dept_id");
            return questions(request, question -> dept.equals(question.getString("dept_id")));
        }
        String area = request.get("area");
        String prefix = area.endsWith("|0") ? area.substring(0, area.length() - 1) : area;
        return questions(request, question -> area(question).equals(area) || area(question).startsWith(prefix));
    }

    private Object mine(CmsServer.Request request) throws CmsServer.Failure {
        String memberId = member(request);
        return questions(request, question -> memberId.equals(question.getString("memberid")));
    }

    private Object search(CmsServer.Request request) {
        String keyword = request.get("keyword");
        return questions(request, question -> question.getString("title").contains(keyword) || question.getString("content").contains(keyword));
    }

    /**
     * One page of the questions that pass, the latest asked first, each with its state's name.
     */
    private Object questions(CmsServer.Request request, Predicate<JSONObject> filter) {
        List<JSONObject> questions = new ArrayList<>();
        for (Object item : server.collection("ask_questions")) {
            JSONObject question = (JSONObject) CmsServer.copy(item, request);
            if (filter.test(question)) {
                question.put("status_str", AskCalls.STATES.get(question.getIntValue("cstatus")));
                questions.add(question);
            }
        }
        questions.sort(Comparator.comparing((JSONObject question) -> question.getString("created_at")).reversed());
        return CmsServer.page(questions, request, "app");
    }

    /**
     * The area a question went to: its own, else its department's.
     */
    private String area(JSONObject question) {
        if (question.containsKey("area")) {
            return question.getString("area");
        }
        List<JSONObject> departments = server.find("ask_departments", "dept_id", question.getString("dept_id"));
        return departments.isEmpty() ? "0|0|0" : departments.get(0).getString("area");
    }

    private Object bureaus(CmsServer.Request request) {
        JSONArray bureaus = new JSONArray();
        for (Object item : server.collection("ask_departments")) {
            bureaus.add(bureau((JSONObject) item));
        }
        return app(bureaus);
    }

    private static JSONObject bureau(JSONObject department) {
        JSONObject bureau = new JSONObject();
        bureau.put("dept_id", department.getIntValue("dept_id"));
        bureau.put("dept_name", department.getString("deptname"));
        bureau.put("area", department.getString("area"));
        return bureau;
    }

    /**
     * The departments of a kind in an area. Of the kind by_area they are the areas themselves: the
     * county, else the city, else the cities of the province. Of another kind, its bureaus in the
     * province.
     */
    private Object depts(CmsServer.Request request) throws CmsServer.Failure {
        String[] area = (request.get("area") + "|0|0").split("\\|");
        List<JSONObject> kinds = server.find("ask2_deptypes", "deptype", request.get("deptype"));
        if (kinds.isEmpty()) {
            throw new CmsServer.Failure("请选择部门分类");
        }
        JSONArray departments = new JSONArray();
        if (kinds.get(0).getBooleanValue("by_area")) {
            for (Object province : server.collection("ask2_areas")) {
                if (!((JSONObject) province).getString("id").equals(area[0])) {
                    continue;
                }
                for (Object item : ((JSONObject) province).getJSONArray("city")) {
                    JSONObject city = (JSONObject) item;
                    if (area[1].equals("0")) {
                        departments.add(areaDepartment(city));
                    } else if (city.getString("id").equals(area[1]) && area[2].equals("0")) {
                        departments.add(areaDepartment(city));
                    } else if (city.getString("id").equals(area[1])) {
                        for (Object county : city.getJSONArray("county")) {
                            if (((JSONObject) county).getString("id").equals(area[2])) {
                                departments.add(areaDepartment((JSONObject) county));
                            }
                        }
                    }
                }
            }
        } else {
            for (JSONObject department : server.find("ask_departments", "deptype", request.get("deptype"))) {
                if (department.getString("area").startsWith(area[0] + "|")) {
                    departments.add(bureau(department));
                }
            }
        }
        return app(departments);
    }

    private static JSONObject areaDepartment(JSONObject area) {
        JSONObject department = new JSONObject();
        department.put("dept_id", area.getIntValue("id"));
        department.put("dept_name", area.getString("name"));
        return department;
    }

    /**
     * The question (sug) with its replies and, when it was followed up, the follow-up (zwen).
     */
    private Object detail(CmsServer.Request request) throws CmsServer.Failure {
        JSONObject question = question(request.get("id"));
        JSONObject app = new JSONObject();
        app.put("sug", details(question, request));
        for (JSONObject followUp : server.find("ask_questions", "pid", question.getString("id"))) {
            app.put("zwen", details(followUp, request));
            app.getJSONObject("sug").put("had_chase", true);
        }
        return app(app);
    }

    private JSONObject details(JSONObject question, CmsServer.Request request) {
        JSONObject details = (JSONObject) CmsServer.copy(question, request);
        details.put("mtid", question.getIntValue("memberid"));
        details.put("status_str", AskCalls.STATES.get(question.getIntValue("cstatus")));
        details.put("scope_type", 1);
        details.put("scope", question.getIntValue("appraise"));
        details.put("auto_evaluatetime", settings(server).getIntValue("auto_evaluatetime"));
        details.put("area", area(question));
        List<JSONObject> departments = server.find("ask_departments", "dept_id", question.getString("dept_id"));
        if (!question.containsKey("dept_name") && !departments.isEmpty()) {
            details.put("dept_name", departments.get(0).getString("deptname"));
        }
        JSONArray attachments = new JSONArray();
        for (Object url : question.containsKey("images") ? question.getJSONArray("images") : List.of(question.getString("attachments"))) {
            if (!url.toString().isEmpty()) {
                JSONObject file = new JSONObject();
                file.put("url", request.url(url.toString()));
                attachments.add(file);
            }
        }
        details.put("attachments", attachments);
        JSONArray replies = new JSONArray();
        for (JSONObject reply : server.find("ask2_replies", "sug_id", question.getString("id"))) {
            replies.add(CmsServer.copy(reply, request));
        }
        details.put("reply", replies);
        return details;
    }

    private JSONObject question(String id) throws CmsServer.Failure {
        List<JSONObject> questions = server.find("ask_questions", "id", id);
        if (questions.isEmpty()) {
            throw new CmsServer.Failure("没有这个问题");
        }
        return questions.get(0);
    }

    /**
     * The member of the request's ask key.
     */
    private String member(CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> keys = server.find("ask_keys", "skey", request.get("skey"));
        if (keys.isEmpty()) {
            throw new CmsServer.Failure("请先登录后再问政");
        }
        return keys.get(0).getString("memberid");
    }

    /**
     * Counts an approval (type 1, znum) or a disapproval (type 2, cnum) of the reply.
     */
    private Object vote(CmsServer.Request request) throws CmsServer.Failure {
        member(request);
        JSONObject question = question(request.get("id"));
        String count = request.getInt("type", 0) == 1 ? "znum" : "cnum";
        question.put(count, question.getIntValue(count) + 1);
        return app(new JSONArray());
    }

    /**
     * The asker rates a replied question (1 to 5 stars), which closes it.
     */
    private Object appraise(CmsServer.Request request) throws CmsServer.Failure {
        String memberId = member(request);
        JSONObject question = question(request.get("id"));
        int level = request.getInt("level", 0);
        if (!memberId.equals(question.getString("memberid"))) {
            throw new CmsServer.Failure("只能评价自己的问题");
        }
        if (question.getIntValue("cstatus") != 3 || level < 1 || level > 5) {
            throw new CmsServer.Failure("这个问题现在不能评价");
        }
        question.put("appraise", level);
        question.put("cstatus", 5);
        question.put("updated_at", LocalDateTime.now().format(TIME));
        return app(new JSONArray());
    }

    private Object upload(CmsServer.Request request) throws CmsServer.Failure {
        member(request);
        JSONObject file = (JSONObject) server.upload(request);
        JSONObject src = new JSONObject();
        src.put("src", file.getString("url"));
        src.put("filename", file.getString("name"));
        JSONArray files = new JSONArray();
        files.add(src);
        return app(files);
    }

    /**
     * Keeps a new code for the mobile number (the text message itself is a service not rebuilt).
     */
    private Object sendMessage(CmsServer.Request request) throws CmsServer.Failure {
        member(request);
        String mobile = request.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new CmsServer.Failure("请输入正确手机号");
        }
        server.collection("ask2_codes").removeAll(server.find("ask2_codes", "mobile", mobile));
        JSONObject code = new JSONObject();
        code.put("mobile", mobile);
        code.put("code", String.format("%06d", new Random().nextInt(1000000)));
        server.collection("ask2_codes").add(code);
        return app(new JSONArray());
    }

    /**
     * Stores the question (its first picture is the list's thumbnail; a follow-up of question pid when pid is not 0), waiting to be taken on.
     */
    private Object submit(CmsServer.Request request) throws CmsServer.Failure {
        String memberId = member(request);
        if (request.get("title").trim().isEmpty() || request.get("content").trim().isEmpty()) {
            throw new CmsServer.Failure("请填写问题的标题和内容");
        }
        if (request.getInt("office_id", 0) == 0 || request.getInt("typeid", 0) == 0) {
            throw new CmsServer.Failure("请选择部门和问题类型");
        }
        if (request.get("uname").isEmpty() || request.get("mobile").isEmpty()) {
            throw new CmsServer.Failure("请填写姓名和电话");
        }
        if ("1".equals(settings(server).getString("mobile_audit"))
                && server.find("ask2_codes", "mobile", request.get("mobile")).stream().noneMatch(code -> code.getString("code").equals(request.get("vcode")))) {
            throw new CmsServer.Failure("验证码不正确");
        }
        int pid = request.getInt("pid", 0);
        if (pid != 0 && !memberId.equals(question(String.valueOf(pid)).getString("memberid"))) {
            throw new CmsServer.Failure("只能追问自己的问题");
        }
        int id = 0;
        for (Object item : server.collection("ask_questions")) {
            id = Math.max(id, ((JSONObject) item).getIntValue("id"));
        }
        String now = LocalDateTime.now().format(TIME);
        JSONObject question = new JSONObject();
        question.put("id", String.valueOf(id + 1));
        question.put("dept_id", request.getInt("office_id", 0));
        question.put("dept_name", request.get("office_name"));
        question.put("area", request.get("office_area"));
        question.put("memberid", memberId);
        question.put("title", request.get("title").trim());
        question.put("content", request.get("content").trim());
        question.put("typeid", request.getInt("typeid", 0));
        question.put("uname", request.get("uname"));
        question.put("mobile", request.get("mobile"));
        question.put("secede", request.getInt("secede", 1));
        JSONArray images = new JSONArray();
        for (String src : request.get("src").split(",")) {
            if (!src.isEmpty()) {
                images.add(src);
            }
        }
        question.put("images", images);
        question.put("attachments", images.isEmpty() ? "" : images.getString(0));
        question.put("cstatus", 1);
        question.put("appraise", 0);
        question.put("created_at", now);
        question.put("updated_at", now);
        if (pid != 0) {
            question.put("pid", String.valueOf(pid));
            // The followed-up question waits again to be taken on, with its follow-up.
            JSONObject followedUp = question(String.valueOf(pid));
            followedUp.put("cstatus", 1);
            followedUp.put("updated_at", now);
        }
        server.collection("ask_questions").add(question);
        return app(new JSONArray());
    }
}
