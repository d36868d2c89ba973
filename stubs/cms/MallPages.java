/*
 * The stand-in server's points mall: the mall's web pages, which the mall server (not rebuilt)
 * would serve at /cum-usr/points/, in their plainest form, from the seed's mall_goods. The mall
 * page lists the goods (rootid, when given, picks a product mall's goods); a goods page
 * (goods_id) shows one item, and its exchange button hands the app an order for it through the
 * page's jsBridge.toPlay, where billing answers. Both pages' back button calls jsBridge.goBack.
 */
package cms;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

class MallPages {

    static void serve(CmsServer server, HttpExchange exchange) throws IOException {
        CmsServer.Request request = new CmsServer.Request(exchange);
        String path = exchange.getRequestURI().getPath();
        StringBuilder body = new StringBuilder("<button onclick=\"jsBridge.goBack()\">返回</button>");
        int status = 200;
        if (path.endsWith("/mall")) {
            for (Object item : server.collection("mall_goods")) {
                JSONObject goods = (JSONObject) item;
                if (request.get("rootid").equals(Objects.toString(goods.getString("rootid"), ""))) {
                    body.append("<p><a href=\"goods?goods_id=").append(goods.getString("goods_id"))
                            .append("&access_token=").append(request.get("access_token")).append("\">")
                            .append(goods.getString("name")).append("</a> ").append(goods.getIntValue("integral")).append("积分</p>");
                }
            }
        } else {
            List<JSONObject> found = server.find("mall_goods", "goods_id", request.get("goods_id"));
            if (!path.endsWith("/goods") || found.isEmpty()) {
                status = 404;
                body.append("<p>没有这件商品</p>");
            } else {
                JSONObject goods = found.get(0);
                JSONObject order = new JSONObject();
                order.put("channelCode", "ALIPAY_APP");
                order.put("orderStr", "goods_id=" + goods.getString("goods_id") + "&integral=" + goods.getIntValue("integral"));
                JSONObject play = new JSONObject();
                play.put("code", 200);
                play.put("data", order);
                body.append("<h3>").append(goods.getString("name")).append("</h3><p>")
                        .append(goods.getIntValue("integral")).append("积分，剩余").append(goods.getIntValue("inventory"))
                        .append("件</p><button onclick='jsBridge.toPlay(").append(JSONObject.toJSONString(play.toJSONString()))
                        .append(")'>兑换</button>");
            }
        }
        CmsServer.send(exchange, status, "text/html; charset=utf-8",
                ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
