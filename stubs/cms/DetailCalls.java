/*
 * The stand-in CMS server's calls for an article's bottom bar and its comments (see CmsServer):
 * the comment service the Changyan stand-in (stubs/com/sohu/cyan) talks to, kept in the seed
 * data's detail_topics (one comment thread per article, by the article's id) and detail_comments
 * (a reply has the reply_id of the comment it answers and the root_id of its thread's first
 * comment; a comment may carry metadata, such as an official account's answer to a question); a
 * member's comments; supporting a comment; liking an article, kept in detail_diggs; and a news
 * item's detail: the item of its contentid in the stream (stream_news, stream_slides), in the
 * menus' own lists (local, media, individualization, personal pages), or a consult question
 * (consult_questions, poa_consults).
 */
package cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class DetailCalls {
    /** How many of a topic's most supported comments come as its hot comments. */
    private static final int HOTS = 3;

    static void register(CmsServer server) {
        server.call("comment/topic", request -> topic(server, request));
        server.call("comment/submit", request -> submit(server, request));
        server.call("comment/support", request -> support(server, request));
        server.call("content/digg", request -> digg(server, request));
        server.call("content/detail", request -> detail(server, request));
        server.call("comment/mine", request -> mine(server, request));
    }

    /**
     * The article's topic: its id, its count of comments (replies included), one page of its
     * first comments, newest first, each with its thread's replies under "comments", and, on the
     * first page, the most supported comments that have support under "hots".
     */
    private static Object topic(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        long topicId = topicId(server, request.get("topic_source_id"));
        List<JSONObject> all = server.find("detail_comments", "topic_id", String.valueOf(topicId));
        List<JSONObject> first = new ArrayList<>();
        for (JSONObject comment : all) {
            if (comment.getLongValue("reply_id") == 0) {
                first.add(withReplies(comment, all, request));
            }
        }
        first.sort(Comparator.comparingLong((JSONObject comment) -> comment.getLongValue("comment_id")).reversed());
        JSONObject answer = new JSONObject();
        answer.put("topic_id", topicId);
        answer.put("cmt_sum", all.size());
        answer.put("comments", CmsServer.page(first, request, "comments").get("comments"));
        List<JSONObject> hots = new ArrayList<>();
        if (request.getInt("page", 1) == 1) {
            for (JSONObject comment : all) {
                if (comment.getIntValue("support_count") > 0) {
                    hots.add(withReplies(comment, all, request));
                }
            }
            hots.sort(Comparator.comparingInt((JSONObject comment) -> comment.getIntValue("support_count")).reversed());
        }
        answer.put("hots", hots.subList(0, Math.min(HOTS, hots.size())));
        return answer;
    }

    private static JSONObject withReplies(JSONObject comment, List<JSONObject> all, CmsServer.Request request) {
        JSONObject copy = (JSONObject) CmsServer.copy(comment, request);
        JSONArray replies = new JSONArray();
        for (JSONObject reply : all) {
            if (reply.getLongValue("reply_id") != 0 && reply.getLongValue("root_id") == comment.getLongValue("comment_id")) {
                replies.add(CmsServer.copy(reply, request));
            }
        }
        copy.put("comments", replies);
        copy.put("reply_count", replies.size());
        return copy;
    }

    /**
     * The id of the article's topic; a topic is made for an article on first use.
     */
    private static long topicId(CmsServer server, String sourceId) throws CmsServer.Failure {
        if (sourceId.isEmpty() || "null".equals(sourceId)) {
            throw new CmsServer.Failure("没有文章");
        }
        List<JSONObject> topics = server.find("detail_topics", "topic_source_id", sourceId);
        if (!topics.isEmpty()) {
            return topics.get(0).getLongValue("topic_id");
        }
        JSONObject topic = new JSONObject();
        topic.put("topic_id", server.collection("detail_topics").size() + 1);
        topic.put("topic_source_id", sourceId);
        server.collection("detail_topics").add(topic);
        return topic.getLongValue("topic_id");
    }

    /**
     * Stores a member's comment on the article's topic (a reply when reply_id names a comment);
     * answers its id.
     */
    private static Object submit(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> members = server.find("members", "memberid", request.get("memberid"));
        if (members.isEmpty()) {
            throw new CmsServer.Failure("没有这个会员");
        }
        if (request.get("content").trim().isEmpty()) {
            throw new CmsServer.Failure("评论内容不能为空");
        }
        JSONArray comments = server.collection("detail_comments");
        JSONObject comment = new JSONObject();
        comment.put("comment_id", comments.size() + 1);
        comment.put("topic_id", topicId(server, request.get("topic_source_id")));
        long replyId = request.getInt("reply_id", 0);
        if (replyId != 0) {
            List<JSONObject> replied = server.find("detail_comments", "comment_id", String.valueOf(replyId));
            if (replied.isEmpty()) {
                throw new CmsServer.Failure("没有这条评论");
            }
            long rootId = replied.get(0).getLongValue("root_id");
            comment.put("root_id", rootId == 0 ? replyId : rootId);
        }
        comment.put("reply_id", replyId);
        comment.put("content", request.get("content"));
        if (!request.get("metadata").isEmpty()) {
            comment.put("metadata", request.get("metadata"));
        }
        comment.put("create_time", System.currentTimeMillis() / 1000);
        comment.put("support_count", 0);
        comment.put("memberid", members.get(0).getString("memberid"));
        JSONObject passport = new JSONObject();
        passport.put("nickname", members.get(0).getString("nickname"));
        passport.put("img_url", members.get(0).getString("avatar"));
        comment.put("passport", passport);
        comments.add(comment);
        return comment.getLongValue("comment_id");
    }

    /**
     * One more support for the comment; answers its count.
     */
    private static Object support(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        List<JSONObject> comments = server.find("detail_comments", "comment_id", request.get("comment_id"));
        if (comments.isEmpty()) {
            throw new CmsServer.Failure("没有这条评论");
        }
        JSONObject comment = comments.get(0);
        comment.put("support_count", comment.getIntValue("support_count") + 1);
        return comment.getIntValue("support_count");
    }

    /**
     * A like of the article; answers its count of likes.
     */
    private static Object digg(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (request.get("contentid").isEmpty()) {
            throw new CmsServer.Failure("没有文章");
        }
        JSONObject digg = new JSONObject();
        digg.put("contentid", request.get("contentid"));
        digg.put("siteid", request.get("siteid"));
        digg.put("memberid", request.get("memberid"));
        server.collection("detail_diggs").add(digg);
        return server.find("detail_diggs", "contentid", request.get("contentid")).size();
    }

    /**
     * The detail of the stream's item (a row or a slide) of the contentid: its fields, the
     * server's root as the base of its text's links, and its page as the share URL.
     */
    private static Object detail(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        JSONObject item = streamItem(server, request.get("contentid"));
        if (item == null) {
            throw new CmsServer.Failure("没有这篇文章");
        }
        JSONObject detail = (JSONObject) CmsServer.copy(item, request);
        // What only the detail carries (a video's "upload" type and address, its text) stands in
        // the item's "detail".
        JSONObject only = (JSONObject) detail.remove("detail");
        if (only != null) {
            detail.putAll(only);
        }
        detail.put("resource_url", request.url("/"));
        detail.putIfAbsent("share_url", detail.getString("url"));
        return detail;
    }

    private static JSONObject streamItem(CmsServer server, String contentid) {
        // The menus' own lists (local, media, individualization, personal pages) hold their
        // items directly or under a part's "lists".
        for (String collection : new String[]{"stream_news", "stream_slides", "menus_lbs_news", "menus_media",
                "menus_individuation", "menus_personal", "consult_questions", "poa_consults"}) {
            for (Object entry : server.collection(collection)) {
                JSONArray lists = ((JSONObject) entry).getJSONArray("lists");
                for (Object item : lists != null ? lists : Collections.singletonList(entry)) {
                    if (contentid.equals(((JSONObject) item).getString("contentid"))) {
                        return (JSONObject) item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * One page of the member's comments, newest first, under "comments", each with the stream's
     * item its topic belongs to (comment_content_info, shown as its link), and the member's count
     * of comments as total_number.
     */
    private static Object mine(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (server.find("members", "memberid", request.get("memberid")).isEmpty()) {
            throw new CmsServer.Failure("没有这个会员");
        }
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : server.find("detail_comments", "memberid", request.get("memberid"))) {
            JSONObject copy = (JSONObject) CmsServer.copy(comment, request);
            for (JSONObject topic : server.find("detail_topics", "topic_id", comment.getString("topic_id"))) {
                JSONObject item = streamItem(server, topic.getString("topic_source_id"));
                if (item != null) {
                    JSONObject article = (JSONObject) CmsServer.copy(item, request);
                    article.put("isVisible", true);
                    copy.put("comment_content_info", article);
                }
            }
            comments.add(copy);
        }
        comments.sort(Comparator.comparingLong((JSONObject comment) -> comment.getLongValue("comment_id")).reversed());
        JSONObject answer = new JSONObject();
        answer.put("total_number", comments.size());
        answer.put("comments", CmsServer.page(comments, request, "comments").get("comments"));
        return answer;
    }
}
