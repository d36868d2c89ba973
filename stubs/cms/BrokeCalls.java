/*
 * The stand-in CMS server's broke (citizen report) calls: the reports' settings, the channels and
 * the paged report lists, answered from the seed data's broke_setting (one entry), broke_menu and
 * broke_reports (newest first).
 */
package cms;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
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
