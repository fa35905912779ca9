// Stands in for the obratix screens' servers: the notice service, pay order creation (for a
// session of AccountApi) and the cashier page. State in memory. An order stays unpaid; only a
// test's own call to markPaid marks it paid.
package standin;

import java.awt.Color;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;

public class ObratixApi {

    /** A notice an operator published for a game. */
    public static class PublishedNotice {
        public final int type;
        public final String content;
        public final int closeMode;

        PublishedNotice(int type, String content, int closeMode) {
            this.type = type;
            this.content = content;
            this.closeMode = closeMode;
        }
    }

    /** A created pay order. */
    public static class Order {
        public String orderNo;
        public String outTradeNo;
        public String uid;
        public String subject;
        public int totalFee;
        public volatile boolean paid;
    }

    private final StubServer server;
    private final Map<String, PublishedNotice> notices = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Order> byOutTradeNo = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(10000);
    /** Highest amount (in fen) one order may have; a larger one is refused with -410. */
    public volatile int singleOrderLimit = 50000;

    public ObratixApi(StubServer server) {
        this.server = server;
        server.on("/obratix/notice", this::notice);
        server.on("/obratix/notice/image", this::noticeImage);
        server.on("/obratix/pay/order", this::createOrder);
        server.on("/obratix/pay/cashier", this::cashier);
    }

    /** Publishes a notice for the game appId: type 1 text, 2 image; close mode 1 lets players go on. */
    public void publishNotice(String appId, int type, String content, int closeMode) {
        notices.put(appId, new PublishedNotice(type, content, closeMode));
    }

    public Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /** The only way an order becomes paid: a test's own call. */
    public void markPaid(String orderNo) {
        orders.get(orderNo).paid = true;
    }

    private void notice(StubServer.Call call) throws IOException {
        String appId = call.param("app_id");
        if (appId == null || appId.isEmpty()) {
            call.json(answer(400, "缺少 app_id"));
            return;
        }
        PublishedNotice notice = notices.get(appId);
        Map<String, Object> body = answer(0, "ok");
        if (notice == null) {
            body.put("state", 0);
            body.put("close_mode", 1);
        } else {
            body.put("state", 1);
            body.put("type", notice.type);
            body.put("close_mode", notice.closeMode);
            body.put("content", notice.type == 1 ? notice.content : "");
            body.put("image_url", notice.type == 2 ? server.url() + "/obratix/notice/image?app_id=" + appId : "");
        }
        call.json(body);
    }

    /** A picture for the game's image notice, coloured from its text. */
    private void noticeImage(StubServer.Call call) throws IOException {
        PublishedNotice notice = notices.get(String.valueOf(call.param("app_id")));
        if (notice == null) {
            call.json(404, answer(404, "no notice"));
            return;
        }
        call.png(64, 32, new Color(notice.content.hashCode() | 0x404040).getRGB());
    }

    private void createOrder(StubServer.Call call) throws IOException {
        int fee;
        try {
            fee = Integer.parseInt(String.valueOf(call.param("total_fee")));
        } catch (NumberFormatException e) {
            fee = 0;
        }
        String outTradeNo = call.param("out_trade_no");
        AccountApi.Session session = server.area(AccountApi.class).session(call.param("access_token"));
        if (session == null || !session.account.uid.equals(call.param("uid"))) {
            call.json(answer(-5, "登录已失效，请重新登录"));
            return;
        }
        if (fee <= 0 || outTradeNo == null || outTradeNo.isEmpty()) {
            call.json(answer(1001, "订单参数错误"));
            return;
        }
        if (fee > singleOrderLimit) {
            call.json(answer(-410, "单笔充值金额不能超过" + singleOrderLimit / 100 + "元"));
            return;
        }
        Order order = new Order();
        order.outTradeNo = outTradeNo;
        if (byOutTradeNo.putIfAbsent(outTradeNo, order) != null) {
            call.json(answer(200000, "订单号重复，需要核对订单"));
            return;
        }
        order.orderNo = "OBX" + nextOrder.incrementAndGet();
        order.uid = call.param("uid");
        order.subject = call.param("subject");
        order.totalFee = fee;
        orders.put(order.orderNo, order);
        Map<String, Object> body = answer(0, "ok");
        body.put("order_no", order.orderNo);
        body.put("cashier_url", server.url() + "/obratix/pay/cashier?order_no=" + order.orderNo);
        body.put("support_pay", "alipay");
        body.put("pay_config", "{\"methods\":[\"alipay\"]}");
        body.put("pay_info", order.orderNo + ":" + fee);
        call.json(body);
    }

    /**
     * The cashier page. Its close button hands the pay screen the order's state through the
     * page's JS bridge; the JSON is also in the script element "result".
     */
    private void cashier(StubServer.Call call) throws IOException {
        Order order = orders.get(String.valueOf(call.param("order_no")));
        if (order == null) {
            call.send(404, "text/html; charset=utf-8", "<html><body>订单不存在</body></html>");
            return;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", "1");
        result.put("status", order.paid ? "1" : "0");
        result.put("result", order.paid ? 0 : -1);
        if (!order.paid) {
            result.put("error_code", 2002);
            result.put("error_msg", "支付未完成");
        }
        result.put("order_no", order.orderNo);
        result.put("out_trade_no", order.outTradeNo);
        String json = new Gson().toJson(result);
        String html = "<html><head><meta charset=\"utf-8\"><script id=\"result\" type=\"application/json\">" + json
                + "</script></head><body><h3>" + order.subject + "</h3><p>" + order.totalFee / 100.0 + " 元</p>"
                + "<p>" + (order.paid ? "已支付" : "未支付") + "</p>"
                + "<button onclick=\"JSBridge.finishWithJson(document.getElementById('result').textContent)\">完成</button>"
                + "</body></html>";
        call.send(200, "text/html; charset=utf-8", html);
    }

    private static Map<String, Object> answer(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return body;
    }
}
