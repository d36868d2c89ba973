/*
 * The stand-in CMS server's calls of the political accounts (see CmsServer). The political
 * accounts are the official accounts (platform_accounts) that poa_accounts names. The questions
 * put to them in the consult list are poa_consults (each with its account, accountid and
 * accountname; flash 1: recommended, shown in the slides). Their questions and answers are
 * poa_faqs (each naming its account, the member who asked it, its pictures and the account's
 * answers, oldest first); their information is poa_info (each naming a content of the stream by
 * its contentid, its account, its content type and time, and a picture where it has one). The
 * search finds the accounts by name, the public consult questions (as ConsultCalls searches them)
 * and the information by title.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class PoaCalls {

    static void register(CmsServer server) {
        server.call("poa/consult/list", request -> consultList(server, request));
        server.call("poa/faq/list", request -> faqList(server, request));
        server.call("poa/faq/delete", request -> faqDelete(server, request));
        server.call("poa/info/list", request -> CmsServer.page(info(server, request, item -> true), request, "data"));
        server.call("poa/search", request -> search(server, request));
    }

    /**
     * One page of the questions put to the accounts, newest first, as rows under "data", with the
     * recommended ones under "flash": those put to the account accountid (none: to any) and, where
     * mine is given, those the member memberid asked (mine 1) or those the others asked (mine 0).
     */
    private static Object consultList(CmsServer server, CmsServer.Request request) {
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> flash = new ArrayList<>();
        String accountid = request.get("accountid");
        String mine = request.get("mine");
        for (Object question : server.collection("poa_consults")) {
            String asker = ((JSONObject) question).getString("memberid");
            if (!accountid.isEmpty() && !accountid.equals(((JSONObject) question).getString("accountid"))
                    || !mine.isEmpty() && mine.equals("1") != request.get("memberid").equals(asker)) {
                continue;
            }
            JSONObject row = consultRow((JSONObject) question, request);
            rows.add(row);
            if (((JSONObject) question).getIntValue("flash") == 1) {
                flash.add(row);
            }
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getString("created")).reversed());
        JSONObject page = CmsServer.page(rows, request, "data");
        page.put("flash", flash);
        return page;
    }

    /**
     * A question as a list row: its contentid, title, time, asker's icon, the account it was put to
     * (in the row's area) and whether it is answered.
     */
    private static JSONObject consultRow(JSONObject question, CmsServer.Request request) {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"contentid", "title", "created", "icon"}) {
            row.put(key, CmsServer.copy(question.get(key), request));
        }
        row.put("areaname", question.getString("accountname"));
        row.put("status", question.getJSONArray("replies").isEmpty() ? "待回复" : "已回复");
        return row;
    }

    /**
     * A page of questions, newest first: to the account (accountid; 0 or none: to any), asked by
     * the member askid (none: by anyone), of the state (type 0: all, 1: answered, 2: unanswered).
     * With an account its details come as "account".
     */
    private static Object faqList(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        int accountid = request.getInt("accountid", 0);
        String askid = request.get("askid");
        int type = request.getInt("type", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : server.collection("poa_faqs")) {
            JSONObject question = (JSONObject) item;
            boolean answered = !question.getJSONArray("answers").isEmpty();
            if ((accountid == 0 || accountid == question.getIntValue("accountid"))
                    && (askid.isEmpty() || askid.equals(question.getString("memberid")))
                    && (type == 0 || type == 1 && answered || type == 2 && !answered)) {
                rows.add(faqRow(server, question, request));
            }
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getString("createdStr")).reversed());
        JSONObject answer = CmsServer.page(rows, request, "data");
        if (accountid != 0) {
            answer.put("account", Platform2Calls.detail(server, account(server, String.valueOf(accountid)), request));
        }
        return answer;
    }

    /**
     * A political account, as the official account it is.
     */
    private static JSONObject account(CmsServer server, String accountid) throws CmsServer.Failure {
        if (!server.collection("poa_accounts").contains(accountid)) {
            throw new CmsServer.Failure("没有这个政务号");
        }
        return Platform2Calls.one(server, "platform_accounts", "accountid", accountid);
    }

    /**
     * A question as the lists show it: its asker, whether it has pictures, and its answers, the
     * newest first, each with its account's name.
     */
    private static JSONObject faqRow(CmsServer server, JSONObject question, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> askers = server.find("members", "memberid", question.getString("memberid"));
        String accountName = account(server, question.getString("accountid")).getString("account_name");
        JSONObject row = new JSONObject();
        row.put("faqid", question.getIntValue("faqid"));
        row.put("memberId", question.getString("memberid"));
        row.put("nickname", askers.isEmpty() ? "" : askers.get(0).getString("nickname"));
        row.put("memberAvatar", askers.isEmpty() ? "" : request.url(askers.get(0).getString("avatar")));
        row.put("question", question.getString("question"));
        row.put("createdStr", question.getString("created"));
        row.put("hasQuestionThumbs", !question.getJSONArray("question_thumbs").isEmpty());
        JSONArray answers = new JSONArray();
        for (Object item : question.getJSONArray("answers")) {
            JSONObject answer = new JSONObject();
            answer.put("accountName", accountName);
            answer.put("content", ((JSONObject) item).getString("content"));
            answer.put("createdStr", ((JSONObject) item).getString("created"));
            answers.add(0, answer);
        }
        row.put("hasAnswer", !answers.isEmpty());
        row.put("answers", answers);
        return row;
    }

    /**
     * The member takes back a question of theirs that has no answer; answers data 1.
     */
    private static Object faqDelete(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject question = Platform2Calls.one(server, "poa_faqs", "faqid", request.get("faqid"));
        if (!question.getString("memberid").equals(request.get("memberid"))) {
            throw new CmsServer.Failure("只能删除自己的提问");
        }
        if (!question.getJSONArray("answers").isEmpty()) {
            throw new CmsServer.Failure("已回答的提问不能删除");
        }
        server.collection("poa_faqs").remove(question);
        JSONObject answer = new JSONObject();
        answer.put("data", 1);
        return answer;
    }

    /**
     * The information, newest first, of the content type (0 or none: every type) and the account
     * (none: every account) that passes the filter: each its stream content with its account's
     * name, its time and its picture.
     */
    private static List<JSONObject> info(CmsServer server, CmsServer.Request request, Predicate<JSONObject> filter) throws CmsServer.Failure {
        int contentType = request.getInt("content_type", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : server.collection("poa_info")) {
            JSONObject info = (JSONObject) item;
            if ((contentType == 0 || contentType == info.getIntValue("content_type"))
                    && (request.get("accountid").isEmpty() || request.get("accountid").equals(info.getString("accountid")))) {
                JSONObject row = (JSONObject) CmsServer.copy(Platform2Calls.one(server, "stream_news", "contentid", info.getString("contentid")), request);
                row.put("account_name", account(server, info.getString("accountid")).getString("account_name"));
                row.put("created", info.getString("created"));
                row.put("thumb", request.url(info.getString("thumb")));
                if (filter.test(row)) {
                    rows.add(row);
                }
            }
        }
        rows.sort(Comparator.comparing((JSONObject row) -> row.getString("created")).reversed());
        return rows;
    }

    /**
     * A page each of the political accounts whose name holds the keyword (gov), of the public
     * questions that hold it (politics) and of the information whose title holds it.
     */
    private static Object search(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String keyword = request.get("keyword").trim();
        if (keyword.isEmpty()) {
            throw new CmsServer.Failure("请输入关键词");
        }
        List<JSONObject> accounts = new ArrayList<>();
        for (Object accountid : server.collection("poa_accounts")) {
            JSONObject account = account(server, (String) accountid);
            if (account.getString("account_name").contains(keyword)) {
                accounts.add(Platform2Calls.detail(server, account, request));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("gov", CmsServer.page(accounts, request, "data"));
        answer.put("politics", ConsultCalls.search(server, request));
        answer.put("information", CmsServer.page(info(server, request, row -> row.getString("title").contains(keyword)), request, "data"));
        return answer;
    }
}
