/*
 * Part of the stand-in CMS server (see CmsServer.java): the official accounts' home. Its data are
 * the seed collections platform_accounts (the accounts and their heat), platform_news (their news,
 * each naming its account by accountid), platform_slides, platform_areas and platform_cycles (the
 * popularity cycles, the current one last); and the accounts' questions, platform_faqs (each naming
 * its account and the member who asked it, whether the asker made it public, its pictures). An
 * answer is a comment on the question's topic in the comment service (DetailCalls, topic source id
 * the faqid) whose metadata says "answer" or whose member owns the account (the member's
 * accountId); metadata may also hold its pictures and whether the answer is public. The
 * question's other comments are its comments.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class PlatformCalls {

    static void register(CmsServer server) {
        server.call("platform/home", request -> home(server, request));
        server.call("platform/slide", request -> list(server, request, "platform_slides", "lists"));
        server.call("platform/area", request -> list(server, request, "platform_areas", "list"));
        server.call("platform/hot", request -> hot(server, request));
        server.call("oa/faq/list", request -> faqList(server, request));
        server.call("oa/faq/detail", request -> faqDetail(server, request));
        server.call("oa/faq/delete", request -> faqDelete(server, request));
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
        List<JSONObject> picks = new ArrayList<>();
        for (Object account : server.collection("platform_accounts")) {
            if (((JSONObject) account).getIntValue("pick") > 0) {
                picks.add((JSONObject) account);
            }
        }
        picks.sort(Comparator.comparingInt(account -> account.getIntValue("pick")));
        List<JSONObject> recommend = new ArrayList<>();
        for (JSONObject account : picks) {
            recommend.add(Platform2Calls.detail(server, account, request));
        }
        answer.put("recommend", recommend);
        List<JSONObject> faq = new ArrayList<>();
        for (Object question : server.collection("platform_faqs")) {
            JSONObject row = faqRow(server, (JSONObject) question, request);
            if ("1".equals(row.getString("status")) && row.getIntValue("isPublic") == 1) {
                faq.add(row);
            }
        }
        answer.put("faq", faq.subList(0, Math.min(3, faq.size())));
        return answer;
    }

    /**
     * A page of questions, newest first: to the account (accountid), asked by the member (askid;
     * "-1" or none: by anyone), only the public ones (flag "1"), and of the state (type 0: all, 1:
     * answered, and the unanswered ones to the requesting member's own account, 2: unanswered).
     * With an account its details come as "account".
     */
    private static Object faqList(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String accountid = request.get("accountid");
        String askid = "-1".equals(request.get("askid")) ? "" : request.get("askid");
        List<JSONObject> own = server.find("members", "memberid", request.get("memberid"));
        String ownAccount = own.isEmpty() ? "" : own.get(0).getString("accountId");
        int type = request.getInt("type", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : server.collection("platform_faqs")) {
            JSONObject question = (JSONObject) item;
            JSONObject row = faqRow(server, question, request);
            boolean answered = "1".equals(row.getString("status"));
            if ((accountid.isEmpty() || accountid.equals(question.getString("accountid")))
                    && (askid.isEmpty() || askid.equals(question.getString("memberid")))
                    && (!"1".equals(request.get("flag")) || row.getIntValue("isPublic") == 1)
                    && (type == 0 || type == 1 && (answered || question.getString("accountid").equals(ownAccount)) || type == 2 && !answered)) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getString("createdStr")).reversed());
        JSONObject answer = CmsServer.page(rows, request, "data");
        if (!accountid.isEmpty()) {
            answer.put("account", Platform2Calls.detail(server, question(server, "accountid", accountid, "platform_accounts"), request));
        }
        return answer;
    }

    private static JSONObject question(CmsServer server, String key, String value, String collection) throws CmsServer.Failure {
        List<JSONObject> found = server.find(collection, key, value);
        if (found.isEmpty()) {
            throw new CmsServer.Failure("没有找到" + value);
        }
        return found.get(0);
    }

    /**
     * The question once for each of its answers, each row with that answer (once without one
     * while it is unanswered), the newest answer first.
     */
    private static Object faqDetail(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject question = question(server, "faqid", request.get("faqid"), "platform_faqs");
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> answers = answers(server, question);
        for (int i = answers.size() - 1; i >= 0; i--) {
            rows.add(withAnswer(faqRow(server, question, request), answers.get(i), request));
        }
        if (rows.isEmpty()) {
            rows.add(faqRow(server, question, request));
        }
        return CmsServer.page(rows, request, "data");
    }

    /**
     * The member takes back a question of theirs that has no answer; answers data 1.
     */
    private static Object faqDelete(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject question = question(server, "faqid", request.get("faqid"), "platform_faqs");
        if (!question.getString("memberid").equals(request.get("memberid"))) {
            throw new CmsServer.Failure("只能删除自己的提问");
        }
        if (!answers(server, question).isEmpty()) {
            throw new CmsServer.Failure("已回答的提问不能删除");
        }
        server.collection("platform_faqs").remove(question);
        JSONObject answer = new JSONObject();
        answer.put("data", 1);
        return answer;
    }

    /**
     * The answers among the comments on the question's topic, oldest first.
     */
    private static List<JSONObject> answers(CmsServer server, JSONObject question) {
        List<JSONObject> answers = new ArrayList<>();
        for (JSONObject comment : comments(server, question)) {
            List<JSONObject> members = server.find("members", "memberid", comment.getString("memberid"));
            if (metadata(comment).getIntValue("answer") == 1
                    || !members.isEmpty() && question.getString("accountid").equals(members.get(0).getString("accountId"))) {
                answers.add(comment);
            }
        }
        return answers;
    }

    private static JSONObject metadata(JSONObject comment) {
        return comment.containsKey("metadata") ? JSON.parseObject(comment.getString("metadata")) : new JSONObject();
    }

    private static List<JSONObject> comments(CmsServer server, JSONObject question) {
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject topic : server.find("detail_topics", "topic_source_id", question.getString("faqid"))) {
            comments.addAll(server.find("detail_comments", "topic_id", topic.getString("topic_id")));
        }
        return comments;
    }

    /**
     * A question as the lists show it: its account, its asker, its pictures, its newest answer
     * (status "1") and the count of its other comments. A public question is public until an
     * answer that is not public comes.
     */
    private static JSONObject faqRow(CmsServer server, JSONObject question, CmsServer.Request request) {
        JSONObject account = server.find("platform_accounts", "accountid", question.getString("accountid")).get(0);
        List<JSONObject> askers = server.find("members", "memberid", question.getString("memberid"));
        JSONObject row = new JSONObject();
        row.put("faqid", question.getString("faqid"));
        row.put("accountId", account.getString("accountid"));
        row.put("account_name", account.getString("account_name"));
        row.put("avatar", request.url(account.getString("avatar")));
        row.put("type", account.getString("type"));
        row.put("is_verify", account.getString("is_verify"));
        row.put("memberId", question.getString("memberid"));
        row.put("nickname", askers.isEmpty() ? "" : askers.get(0).getString("nickname"));
        row.put("memberAvatar", askers.isEmpty() ? "" : request.url(askers.get(0).getString("avatar")));
        row.put("question", question.getString("question"));
        row.put("question_thumbs", CmsServer.copy(question.getJSONArray("question_thumbs"), request));
        row.put("createdStr", question.getString("created"));
        row.put("isPublic", question.getIntValue("is_public"));
        List<JSONObject> answers = answers(server, question);
        row.put("status", answers.isEmpty() ? "0" : "1");
        row.put("hasAnswer", !answers.isEmpty());
        row.put("syscomments", comments(server, question).size() - answers.size());
        return answers.isEmpty() ? row : withAnswer(row, answers.get(answers.size() - 1), request);
    }

    private static JSONObject withAnswer(JSONObject row, JSONObject comment, CmsServer.Request request) {
        JSONObject metadata = metadata(comment);
        row.put("answer", comment.getString("content"));
        row.put("answertimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(comment.getLongValue("create_time") * 1000)));
        JSONArray thumbs = new JSONArray();
        for (Object image : metadata.containsKey("images") ? metadata.getJSONArray("images") : new JSONArray()) {
            thumbs.add(request.url(((JSONObject) image).getString("url")));
        }
        row.put("answer_thumbs", thumbs);
        row.put("isPublic", row.getIntValue("isPublic") == 1 && (!metadata.containsKey("is_public") || metadata.getIntValue("is_public") == 1) ? 1 : 0);
        return row;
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
