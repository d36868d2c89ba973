/*
 * The stand-in CMS server's broke (citizen report) calls: the reports' settings, the channels, the
 * paged report lists, a report's detail, the blacklist, filing a report and binding a member's
 * mobile, answered from the seed data's broke_setting (one entry), broke_menu, broke_reports
 * (newest first) and broke_blacklist (member ids).
 */
package cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class BrokeCalls {
    /**
     * The review states in which everyone sees a report: published, being dealt with, answered.
     */
    private static final List<String> PUBLISHED = Arrays.asList("2", "3", "4");

    static void register(CmsServer server) {
        server.call("broke/setting", request -> CmsServer.copy(server.collection("broke_setting").get(0), request));
        server.call("broke/brand", request -> {
            JSONObject menu = new JSONObject();
            menu.put("list", CmsServer.copy(server.collection("broke_menu"), request));
            return menu;
        });
        server.call("broke/list", request -> list(server, request));
        server.call("broke/detail", request -> detail(server, request));
        server.call("broke/blacklist", request -> {
            JSONObject state = new JSONObject();
            state.put("is_in_blacklist", server.collection("broke_blacklist").contains(request.get("memberid")));
            return state;
        });
        server.call("broke/publish", request -> publish(server, request));
        server.call("member/mobile", request -> {
            List<JSONObject> members = server.find("members", "memberid", request.get("memberid"));
            if (members.isEmpty() || !request.get("mobile").matches("1\\d{10}")) {
                throw new CmsServer.Failure(members.isEmpty() ? "没有这个会员" : "手机号码不正确");
            }
            members.get(0).put("mobile", request.get("mobile"));
            JSONObject info = members.get(0).clone();
            info.remove("password");
            JSONObject answer = new JSONObject();
            answer.put("info", info);
            return answer;
        });
    }

    /**
     * A report whole, its read counted: the author (the member's nickname), the place, its blocks
     * (type "1" text, "2" picture, "3" audio, "4" video; the seed's, else its text and pictures),
     * the official reply, and the channel's other published reports as related items (app 210).
     */
    private static Object detail(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> found = server.find("broke_reports", "reportid", request.get("reportid"));
        if (found.isEmpty()) {
            throw new CmsServer.Failure("没有这条报料");
        }
        JSONObject report = found.get(0);
        report.put("pv", report.getIntValue("pv") + 1);
        JSONObject detail = (JSONObject) CmsServer.copy(report, request);
        List<JSONObject> members = server.find("members", "memberid", report.getString("memberid"));
        detail.put("author", members.isEmpty() ? "" : members.get(0).getString("nickname"));
        detail.put("location", report.getString("address"));
        // The detail shows its time as it comes; the lists get seconds.
        detail.put("published", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(report.getLongValue("published") * 1000)));
        if (!detail.containsKey("datainfo")) {
            JSONArray blocks = new JSONArray();
            if (report.containsKey("content")) {
                blocks.add(new JSONObject().fluentPut("type", "1").fluentPut("text", report.getString("content")));
            }
            for (Object media : detail.getJSONObject("datas").getJSONArray("media")) {
                blocks.add(new JSONObject().fluentPut("type", "2").fluentPut("url", ((JSONObject) media).getString("url")));
            }
            detail.put("datainfo", blocks);
        }
        JSONArray related = new JSONArray();
        for (Object item : server.collection("broke_reports")) {
            JSONObject other = (JSONObject) item;
            if (other != report && PUBLISHED.contains(other.getString("status")) && other.getString("brand_id").equals(report.getString("brand_id")) && related.size() < 3) {
                related.add(new JSONObject().fluentPut("contentid", other.getString("reportid")).fluentPut("title", other.getString("title"))
                        .fluentPut("appid", 210).fluentPut("published", other.getString("published")));
            }
        }
        detail.put("joininfo", related);
        return detail;
    }

    /**
     * Files the member's report in its channel. The stand-in has no review desk, so a report is
     * published as it is filed. Its blocks are its text and the uploaded files that datainfo names
     * (pictures by url, audio and video by vid), served back from /files/.
     */
    private static Object publish(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> members = server.find("members", "memberid", request.get("memberid"));
        if (members.isEmpty()) {
            throw new CmsServer.Failure("请先登录");
        }
        List<JSONObject> brands = server.find("broke_menu", "id", request.get("classify_id"));
        if (request.get("title").trim().isEmpty() || brands.isEmpty()) {
            throw new CmsServer.Failure("标题和栏目不能为空");
        }
        JSONArray blocks = new JSONArray();
        JSONArray pictures = new JSONArray();
        blocks.add(new JSONObject().fluentPut("type", "1").fluentPut("text", request.get("content")));
        JSONArray files = request.get("datainfo").isEmpty() ? new JSONArray() : JSON.parseArray(request.get("datainfo"));
        for (Object item : files) {
            JSONObject file = (JSONObject) item;
            if ("image".equals(file.getString("type"))) {
                String url = file.getJSONObject("data").getString("url");
                blocks.add(new JSONObject().fluentPut("type", "2").fluentPut("url", url));
                pictures.add(new JSONObject().fluentPut("type", "image").fluentPut("url", url));
                continue;
            }
            List<JSONObject> stored = server.find("files", "vid", file.getString("data"));
            if (stored.isEmpty()) {
                throw new CmsServer.Failure("没有这个文件");
            }
            String url = stored.get(0).getString("url");
            blocks.add("audio".equals(file.getString("type"))
                    ? new JSONObject().fluentPut("type", "3").fluentPut("data", new JSONObject().fluentPut("audio", url).fluentPut("playtime", "0"))
                    : new JSONObject().fluentPut("type", "4").fluentPut("data", new JSONObject().fluentPut("video", url).fluentPut("transcode", "1")
                    .fluentPut("thumb", new JSONObject().fluentPut("url", url))));
        }
        JSONArray reports = server.collection("broke_reports");
        int reportid = 0;
        for (Object item : reports) {
            reportid = Math.max(reportid, ((JSONObject) item).getIntValue("reportid"));
        }
        JSONObject report = new JSONObject();
        report.put("reportid", String.valueOf(reportid + 1));
        report.put("title", request.get("title"));
        report.put("content", request.get("content"));
        report.put("brand_id", brands.get(0).getString("id"));
        report.put("brand", brands.get(0).getString("name"));
        report.put("memberid", request.get("memberid"));
        report.put("status", "2");
        report.put("published", String.valueOf(System.currentTimeMillis() / 1000));
        report.put("address", request.get("address"));
        report.put("lng", request.get("lng"));
        report.put("lat", request.get("lat"));
        report.put("enable_anonymity", request.get("enable_anonymity"));
        report.put("pv", 0);
        report.put("comments", 0);
        report.put("digg", 0);
        report.put("datas", new JSONObject().fluentPut("media", pictures));
        report.put("datainfo", blocks);
        reports.add(0, report);
        JSONObject publish = new JSONObject();
        publish.put("publish", new JSONObject().fluentPut("reportid", report.getString("reportid")));
        return publish;
    }

    /**
     * A page of the channel's reports (scid -1: all channels): the published ones, or with mine=1
     * the member's own in every state.
     */
    private static Object list(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        boolean mine = "1".equals(request.get("mine"));
        if (mine && request.get("memberid").isEmpty()) {
            throw new CmsServer.Failure("请先登录");
        }
        String scid = request.get("scid");
        List<Object> reports = new ArrayList<>();
        for (Object item : server.collection("broke_reports")) {
            JSONObject report = (JSONObject) item;
            boolean shown = mine ? request.get("memberid").equals(report.getString("memberid")) : PUBLISHED.contains(report.getString("status"));
            if (shown && ("-1".equals(scid) || scid.equals(report.getString("brand_id")))) {
                reports.add(CmsServer.copy(report, request));
            }
        }
        return CmsServer.page(reports, request, "list");
    }
}
