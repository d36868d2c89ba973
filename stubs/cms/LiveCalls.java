/*
 * The stand-in CMS server's calls for a live (see CmsServer): its messages, newest first, liking a
 * message and replying to one. The seed data's live_lives are the lives (their id, and the app key
 * and category their likes are kept under), live_messages their messages (a reply has the rid of
 * the message it answers) and live_diggs the members' likes, one a member and message.
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

class LiveCalls {
    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

    static void register(CmsServer server) {
        server.call("live/messages", request -> messages(server, request));
        server.call("live/digg", request -> digg(server, request));
        server.call("live/reply", request -> reply(server, request));
    }

    private static JSONObject live(CmsServer server, String liveid) throws CmsServer.Failure {
        List<JSONObject> lives = server.find("live_lives", "liveid", liveid);
        if (lives.isEmpty()) {
            throw new CmsServer.Failure("没有这个直播");
        }
        return lives.get(0);
    }

    private static JSONObject message(CmsServer server, String liveid, String id) throws CmsServer.Failure {
        for (JSONObject message : server.find("live_messages", "id", id)) {
            if (liveid.equals(message.getString("liveid"))) {
                return message;
            }
        }
        throw new CmsServer.Failure("没有这条消息");
    }

    private static JSONObject member(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> members = server.find("members", "memberid", request.get("memberid"));
        if (members.isEmpty()) {
            throw new CmsServer.Failure("请先登录");
        }
        return members.get(0);
    }

    /**
     * A message as the app reads it, with the message it answers under "replied".
     */
    private static JSONObject withReplied(CmsServer server, JSONObject message, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject copy = (JSONObject) CmsServer.copy(message, request);
        if (message.containsKey("rid")) {
            copy.put("replied", CmsServer.copy(message(server, message.getString("liveid"), message.getString("rid")), request));
        }
        return copy;
    }

    /**
     * The live's messages, newest first; the first message of each day has that day as "date".
     */
    private static Object messages(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject live = live(server, request.get("liveid"));
        List<JSONObject> messages = new ArrayList<>();
        for (JSONObject message : server.find("live_messages", "liveid", request.get("liveid"))) {
            messages.add(withReplied(server, message, request));
        }
        messages.sort(Comparator.comparingLong((JSONObject message) -> message.getLongValue("published_ts"))
                .thenComparingInt(message -> message.getIntValue("id")).reversed());
        LocalDate previous = null;
        for (JSONObject message : messages) {
            LocalDate day = Instant.ofEpochSecond(message.getLongValue("published_ts")).atZone(ZONE).toLocalDate();
            if (!Objects.equals(day, previous)) {
                message.put("date", day.getMonthValue() + "月" + day.getDayOfMonth() + "日");
            }
            previous = day;
        }
        JSONObject answer = (JSONObject) CmsServer.copy(live, request);
        answer.put("lists", messages);
        return answer;
    }

    /**
     * The member's like of a message, kept once; answers the address the like is reported to.
     */
    private static Object digg(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        String memberid = member(server, request).getString("memberid");
        String liveid = request.get("liveid");
        String id = message(server, liveid, request.get("id")).getString("id");
        for (JSONObject digg : server.find("live_diggs", "memberid", memberid)) {
            if (liveid.equals(digg.getString("liveid")) && id.equals(digg.getString("id"))) {
                throw new CmsServer.Failure("can not digg again");
            }
        }
        JSONObject digg = new JSONObject();
        digg.put("liveid", liveid);
        digg.put("id", id);
        digg.put("memberid", memberid);
        server.collection("live_diggs").add(digg);
        JSONObject answer = new JSONObject();
        answer.put("staturl", request.url("/v2/statistics/content?appid=11&action=live_digg&contentid=" + liveid));
        return answer;
    }

    /**
     * Stores the member's reply to the message rid as a new message of the live; answers it.
     */
    private static Object reply(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject member = member(server, request);
        String liveid = live(server, request.get("liveid")).getString("liveid");
        String rid = message(server, liveid, request.get("rid")).getString("id");
        if (request.get("content").trim().isEmpty()) {
            throw new CmsServer.Failure("评论内容不能为空");
        }
        JSONArray messages = server.collection("live_messages");
        int id = 0;
        for (Object message : messages) {
            id = Math.max(id, ((JSONObject) message).getIntValue("id"));
        }
        JSONObject reply = new JSONObject();
        reply.put("id", id + 1);
        reply.put("liveid", liveid);
        reply.put("rid", rid);
        reply.put("name", member.getString("nickname"));
        reply.put("avatar", member.getString("avatar"));
        reply.put("text", request.get("content"));
        reply.put("mediatype", "text");
        reply.put("published_ts", String.valueOf(System.currentTimeMillis() / 1000));
        messages.add(reply);
        return withReplied(server, reply, request);
    }
}
