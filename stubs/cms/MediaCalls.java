/*
 * Stand-in CMS server, the media part: the state of an uploaded file. This server keeps a file
 * whole as it arrives and transcodes nothing, so each file it holds is complete.
 */
package cms;

import com.alibaba.fastjson.JSONObject;

class MediaCalls {

    static void register(CmsServer server) {
        server.call("upload/query", request -> state(server, request));
    }

    private static Object state(CmsServer server, CmsServer.Request request) throws CmsServer.Failure {
        if (server.find("files", "id", request.get("id")).isEmpty()) {
            throw new CmsServer.Failure("没有这个文件");
        }
        JSONObject answer = new JSONObject();
        answer.put("state", "complete");
        return answer;
    }
}
