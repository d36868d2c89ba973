package cms;

import com.alibaba.fastjson.JSONArray;

/**
 * Lets tests change the stand-in server's data for a case (its collections are package-private).
 */
public class ServerData {

    public static JSONArray collection(CmsServer server, String name) {
        return server.collection(name);
    }
}
