/*
 * The stand-in CMS server's calls of the political official accounts (see CmsServer): the
 * questions put to the accounts. Seeded from poa_consults (each with its account, accountid and
 * accountname; flash 1: recommended, shown in the slides).
 */
package cms;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class PoaCalls {

    static void register(CmsServer server) {
        server.call("poa/consult/list", request -> consultList(server, request));
    }

    /**
     * One page of the questions put to the accounts, newest first, as rows under "data", with the
     * recommended ones under "flash".
     */
    private static Object consultList(CmsServer server, CmsServer.Request request) {
        List<JSONObject> rows = new ArrayList<>();
        List<JSONObject> flash = new ArrayList<>();
        for (Object question : server.collection("poa_consults")) {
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
}
