/*
 * Stand-in shop server, area "order": the bag, orders, payment and returns. Bags are kept in data
 * "carts" by user id as lines {id, productId, quantity}; the products and their stock are those of
 * the goods catalogue, as the product page shows them (ProductEndpoints). An order is computed from what was sent: the goods' prices times quantities,
 * less a coupon of the caller ("满299减50" takes 50 off from 299, "9折" takes 10 %, any other
 * its label), plus the shipping method's fee unless the goods reach its freeFrom. Creating an
 * order takes the stock and the coupon and empties those bag lines; it stays unpaid (status 8)
 * until a payment notify says otherwise. A pre-sale order is first paid its deposit; it then
 * waits (18) for its balance, to be paid within a window of BALANCE_DAYS from the deposit.
 * Statuses: 0 return requested, 3 return approved (send it back), 8 unpaid, 10 paid, 11 shipped,
 * 12 received, 13 completed, 15 cancelled, 18 deposit paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the bag, order, payment and return routes over the in-memory shop data, reading the
 * caller through requireUser on most routes and refusing bad input with ShopServer.Fail messages.
 * An order is rebuilt by pending on each call from the bag lines or the sent skus, with its coupon
 * and amounts; calculate returns that result without keeping it. create also checks the receiver,
 * payment and shipping, takes the stock, marks the coupon used, drops the bag lines and stores the
 * order. Later status changes go through move, which refuses an order that is not in the expected
 * status. Products are never stored: sku builds one on each call from the goods and the digits of
 * the product id.
 */
public final class OrderEndpoints {

    private static final Pattern THRESHOLD = Pattern.compile("满(\\d+)减(\\d+)");
    private static final Pattern RATE = Pattern.compile("(\\d+(?:\\.\\d+)?)折");
    private static final Map<Integer, String> STATUS = Map.of(0, "退货审核中", 3, "退货已同意", 8, "待支付",
            10, "待发货", 11, "已发货", 12, "已签收", 13, "已完成", 15, "已取消", 18, "已付定金", 5, "售后处理中");
    private static final long BALANCE_DAYS = 7;
    private static int next = 1;

    private OrderEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("order.json");
        server.on("/member/cart/add", r -> cartAdd(server, r));
        server.on("/member/cart/list", r -> cartList(server, server.requireUser(r)));
        server.on("/cart/list", r -> guestCart(server, r));
        server.on("/member/cart/edit", r -> cartEdit(server, r));
        server.on("/member/cart/reBuy", r -> reBuy(server, r));
        server.on("/member/favorite/batchAdd", r -> favorites(server, r));
        server.on("/member/order/check", r -> check(server, r));
        server.on("/member/order/generate", r -> generate(server, r, cartItems(server, r, r.jsonObject()), "general"));
        server.on("/member/order/preSale/generate", r -> preSaleGenerate(server, r));
        server.on("/member/order/calculateAmount", r -> calculate(server, r, r.jsonObject()));
        server.on("/member/order/preSale/calculateAmount", r -> calculate(server, r, r.jsonObject()));
        server.on("/member/order/create", r -> create(server, r));
        server.on("/member/order/preSale/create", r -> create(server, r));
        server.on("/member/couponCode/exchange", r -> exchange(server, r));
        server.on("/payment/alipay/request", r -> payRequest(server, r, false));
        server.on("/payment/weChatPay/request", r -> payRequest(server, r, true));
        server.on("/payment/alipay/notify", r -> paid(server, r, r.jsonObject().get("sn").getAsString()));
        server.on("/payment/weChatPay/notify", r -> paid(server, r, r.jsonObject().get("paySn").getAsString()));
        server.on("/member/order/list", r -> orderList(server, r));
        server.on("/member/order/detail", r -> detail(server, order(server, r, r.param("sn"))));
        server.on("/member/order/cancel", r -> cancel(server, order(server, r, r.jsonObject().get("sn").getAsString())));
        server.on("/member/order/confirmReceiveGoods", r -> move(order(server, r, r.jsonObject().get("sn").getAsString()), 11, 12));
        server.on("/member/order/delete", r -> delete(server, order(server, r, r.jsonObject().get("sn").getAsString())));
        server.on("/member/refundRequest/validate", r -> move(order(server, r, r.param("sn")), 12, 12));
        server.on("/member/refundRequest/create", r -> refundCreate(server, r));
        server.on("/member/refundRequest/detail", r -> refundDetail(server, r));
        server.on("/member/refundRequest/cancel", r -> refundCancel(server, r));
        server.on("/system/address", r -> server.data.get("returnAddress"));
        server.on("/member/refundRequest/updateShip", r -> updateShip(server, r));
    }

    /** Puts goods into a member's bag (the bag of a guest is sent along at log-in). */
    public static void addToBag(ShopServer server, String userId, int productId, int quantity) {
        JsonObject sku = sku(server, productId);
        JsonArray bag = bag(server, userId);
        for (JsonElement element : bag) {
            JsonObject line = element.getAsJsonObject();
            if (line.get("productId").getAsInt() == productId) {
                quantity += line.get("quantity").getAsInt();
                checkStock(sku, quantity);
                line.addProperty("quantity", quantity);
                return;
            }
        }
        checkStock(sku, quantity);
        JsonObject line = new JsonObject();
        line.addProperty("id", next++);
        line.addProperty("productId", productId);
        line.addProperty("quantity", quantity);
        bag.add(line);
    }

    public static JsonArray bag(ShopServer server, String userId) {
        JsonObject carts = server.data.getAsJsonObject("carts");
        if (!carts.has(userId)) {
            carts.add(userId, new JsonArray());
        }
        return carts.getAsJsonArray(userId);
    }

    private static Object cartAdd(ShopServer server, ShopServer.Request request) {
        addToBag(server, server.requireUser(request), request.jsonObject().get("productId").getAsInt(), 1);
        return null;
    }

    private static JsonObject cartList(ShopServer server, String userId) {
        JsonArray lines = new JsonArray();
        for (JsonElement line : bag(server, userId)) {
            lines.add(cartLine(server, line.getAsJsonObject()));
        }
        return cart(lines);
    }

    /** A guest's bag, as the app keeps it: productIds and quantities in the same order. */
    private static JsonObject guestCart(ShopServer server, ShopServer.Request request) {
        JsonArray lines = new JsonArray();
        for (JsonElement line : guestLines(request.param("productIds"), request.param("quantities"))) {
            lines.add(cartLine(server, line.getAsJsonObject()));
        }
        return cart(lines);
    }

    /** The lines {id, productId, quantity} of a guest's bag, from its comma lists of product ids and quantities. */
    private static JsonArray guestLines(String ids, String quantities) {
        JsonArray lines = new JsonArray();
        if (ids != null && !ids.isEmpty()) {
            String[] counts = quantities.split(",");
            String[] productIds = ids.split(",");
            for (int i = 0; i < productIds.length; i++) {
                JsonObject line = new JsonObject();
                line.addProperty("id", Integer.parseInt(productIds[i]));
                line.addProperty("productId", Integer.parseInt(productIds[i]));
                line.addProperty("quantity", Integer.parseInt(counts[i]));
                lines.add(line);
            }
        }
        return lines;
    }

    /** At log-in, the bag the guest kept (productIds, quantities of the body) joins the member's; a line beyond its stock stays out. */
    public static void addGuestBag(ShopServer server, String userId, JsonObject body) {
        String ids = body.has("productIds") ? body.get("productIds").getAsString() : null;
        for (JsonElement line : guestLines(ids, ids == null ? null : body.get("quantities").getAsString())) {
            try {
                addToBag(server, userId, line.getAsJsonObject().get("productId").getAsInt(), line.getAsJsonObject().get("quantity").getAsInt());
            } catch (ShopServer.Fail tooMany) {
                // the stock left can't hold this line
            }
        }
    }

    private static JsonObject cart(JsonArray lines) {
        JsonObject result = new JsonObject();
        result.add("cartList", lines);
        result.addProperty("isLimitedMarketing", false);
        result.addProperty("title", "新品推荐");
        result.addProperty("url", "goods/list/101");
        return result;
    }

    private static JsonObject cartLine(ShopServer server, JsonObject line) {
        JsonObject sku = sku(server, line.get("productId").getAsInt());
        JsonObject goods = server.byId("goods", sku.get("goodsId").getAsInt());
        JsonObject out = new JsonObject();
        out.add("id", line.get("id"));
        out.add("goodsId", goods.get("id"));
        out.add("productId", sku.get("productId"));
        out.addProperty("goodsSn", "G" + goods.get("id").getAsInt());
        out.add("name", goods.get("name"));
        out.addProperty("thumbnail", TabEndpoints.image(server, goods.get("image").getAsString()));
        out.add("specification", specification(sku));
        out.add("price", goods.get("price"));
        out.add("marketPrice", goods.get("marketPrice"));
        out.add("quantity", line.get("quantity"));
        out.add("stock", sku.get("stock"));
        out.addProperty("isCouldBuy", true);
        return out;
    }

    /** deleteIds "3,4" removes lines; editMap "3:2;4:1" sets their quantities. */
    private static Object cartEdit(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        JsonArray bag = bag(server, server.requireUser(request));
        for (String id : body.get("deleteIds").getAsString().split(",")) {
            bag.remove(line(bag, id));
        }
        for (String pair : body.get("editMap").getAsString().split(";")) {
            if (!pair.isEmpty()) {
                String[] idQuantity = pair.split(":");
                JsonObject line = line(bag, idQuantity[0]);
                if (line != null) {
                    line.addProperty("quantity", Math.max(1, Integer.parseInt(idQuantity[1])));
                }
            }
        }
        return null;
    }

    /** A cart line's or order item's specification, as the app reads it: colour, then size. */
    private static JsonArray specification(JsonObject sku) {
        JsonArray spec = new JsonArray();
        spec.add(sku.get("color"));
        spec.add(sku.get("size"));
        return spec;
    }

    private static JsonObject line(JsonArray bag, String id) {
        for (JsonElement element : bag) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object favorites(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        for (String id : request.jsonObject().get("ids").getAsString().split(",")) {
            server.array("favorites").add(ProductEndpoints.favoriteOf(server, me, Integer.parseInt(id)));
        }
        return null;
    }

    /** ids "3:2;4:1": each line's quantity must be in stock. */
    private static Object check(ShopServer server, ShopServer.Request request) {
        JsonArray bag = bag(server, server.requireUser(request));
        for (String pair : request.jsonObject().get("ids").getAsString().split(";")) {
            String[] idQuantity = pair.split(":");
            JsonObject line = line(bag, idQuantity[0]);
            if (line == null) {
                throw new ShopServer.Fail("商品已不在购物袋中");
            }
            checkStock(sku(server, line.get("productId").getAsInt()), Integer.parseInt(idQuantity[1]));
        }
        return null;
    }

    private static void checkStock(JsonObject sku, int quantity) {
        if (quantity > sku.get("stock").getAsInt()) {
            throw new ShopServer.Fail(sku.get("sn").getAsString() + " 库存不足");
        }
    }

    /** The items {productId, quantity} of an order: bag lines by ids, or the skus sent for a direct buy. */
    private static JsonArray cartItems(ShopServer server, ShopServer.Request request, JsonObject body) {
        JsonArray items = new JsonArray();
        if (body.has("preSaleProductList")) {
            for (JsonElement element : body.getAsJsonArray("preSaleProductList")) {
                items.add(item(skuBySn(server, element.getAsJsonObject().get("sku").getAsString()),
                        element.getAsJsonObject().get("quantity").getAsInt()));
            }
            return items;
        }
        JsonArray bag = bag(server, server.requireUser(request));
        for (String id : body.get("ids").getAsString().split(",")) {
            JsonObject line = line(bag, id);
            if (line == null) {
                throw new ShopServer.Fail("商品已不在购物袋中");
            }
            items.add(item(sku(server, line.get("productId").getAsInt()), line.get("quantity").getAsInt()));
        }
        return items;
    }

    private static JsonObject item(JsonObject sku, int quantity) {
        checkStock(sku, quantity);
        JsonObject item = new JsonObject();
        item.add("productId", sku.get("productId"));
        item.addProperty("quantity", quantity);
        return item;
    }

    private static JsonObject preSaleGenerate(ShopServer server, ShopServer.Request request) {
        JsonObject body = new JsonObject();
        body.add("preSaleProductList", request.json());
        JsonObject first = request.json().getAsJsonArray().get(0).getAsJsonObject();
        String type = first.get("type").getAsString();
        if ("preSale".equals(type) && !skuBySn(server, first.get("sku").getAsString()).has("preSale")) {
            throw new ShopServer.Fail("该商品不支持预售");
        }
        return generate(server, request, cartItems(server, request, body), type);
    }

    /** The OrderObject the order screen starts from: goods, methods, the caller's coupons, default receiver. */
    private static JsonObject generate(ShopServer server, ShopServer.Request request, JsonArray items, String type) {
        String me = server.requireUser(request);
        JsonObject order = new JsonObject();
        order.addProperty("userId", me);
        order.addProperty("type", type);
        order.add("items", items);
        JsonObject receiver = null;
        for (JsonElement element : server.array("receivers")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(me)
                    && element.getAsJsonObject().get("isDefault").getAsInt() == 1) {
                receiver = element.getAsJsonObject();
            }
        }
        order.addProperty("receiverId", receiver == null ? 0 : receiver.get("id").getAsInt());
        amounts(server, order, null, 0);
        JsonObject result = detail(server, order);
        result.addProperty("cartToken", me + "-" + items.size());
        JsonArray coupons = new JsonArray();
        for (JsonElement element : server.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (usable(coupon, me)) {
                coupons.add(coupon);
            }
        }
        result.add("couponCodes", coupons);
        return result;
    }

    private static boolean usable(JsonObject coupon, String userId) {
        return coupon.get("userId").getAsString().equals(userId) && !coupon.get("isUsed").getAsBoolean()
                && coupon.get("endDate").getAsString().compareTo(LocalDate.now().toString()) >= 0;
    }

    /** The amounts of an order from its items, coupon and shipping; a deposit order pays the deposit. */
    public static void amounts(ShopServer server, JsonObject order, JsonObject coupon, int shippingId) {
        double goods = 0;
        double deposit = 0;
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject sku = sku(server, item.get("productId").getAsInt());
            double price = server.byId("goods", sku.get("goodsId").getAsInt()).get("price").getAsDouble();
            item.addProperty("price", price);
            goods += price * item.get("quantity").getAsInt();
            if (sku.has("preSale")) {
                deposit += Math.round(price * sku.get("preSale").getAsDouble()) * item.get("quantity").getAsInt();
            }
        }
        double discount = coupon == null ? 0 : discount(coupon, goods);
        JsonObject shipping = server.byId("shippingMethods", shippingId);
        double freight = shipping == null || goods - discount >= shipping.get("freeFrom").getAsDouble() ? 0
                : shipping.get("fee").getAsDouble();
        boolean pre = "preSale".equals(order.get("type").getAsString());
        order.addProperty("goodsAmount", goods);
        order.addProperty("couponCode", coupon == null ? "" : coupon.get("code").getAsString());
        order.addProperty("couponName", coupon == null ? "" : coupon.get("name").getAsString());
        order.addProperty("couponDiscount", discount);
        order.addProperty("depositDiscount", pre ? goods - deposit : 0);
        order.addProperty("freight", freight);
        order.addProperty("amount", pre ? deposit : goods - discount + freight);
        order.addProperty("shippingMethodId", shippingId);
    }

    /** What a coupon takes off goods worth the given amount; a coupon whose threshold isn't reached is refused. */
    public static double discount(JsonObject coupon, double goods) {
        String name = coupon.get("name").getAsString();
        Matcher threshold = THRESHOLD.matcher(name);
        Matcher rate = RATE.matcher(name);
        if (threshold.find()) {
            if (goods < Double.parseDouble(threshold.group(1))) {
                throw new ShopServer.Fail(name + "：未达到使用金额");
            }
            return Double.parseDouble(threshold.group(2));
        }
        if (rate.find()) {
            return Math.round(goods * (10 - Double.parseDouble(rate.group(1)))) / 10.0;
        }
        return Math.min(goods, Double.parseDouble(coupon.get("label").getAsString()));
    }

    private static JsonObject coupon(ShopServer server, String me, String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (JsonElement element : server.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (coupon.get("code").getAsString().equalsIgnoreCase(code)) {
                if (!usable(coupon, me)) {
                    throw new ShopServer.Fail("优惠券不可用");
                }
                return coupon;
            }
        }
        throw new ShopServer.Fail("优惠券不存在");
    }

    /** An order being confirmed, from the body that calculateAmount and create share. */
    private static JsonObject pending(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        String me = server.requireUser(request);
        JsonObject order = new JsonObject();
        order.addProperty("userId", me);
        order.addProperty("type", body.has("type") ? body.get("type").getAsString() : "general");
        order.add("items", cartItems(server, request, body));
        order.addProperty("cartIds", body.has("ids") ? body.get("ids").getAsString() : "");
        order.addProperty("receiverId", intOf(body, "receiverId"));
        order.addProperty("paymentMethodId", intOf(body, "paymentMethodId"));
        amounts(server, order, coupon(server, me, body.get("code").getAsString()), intOf(body, "shippingMethodId"));
        String sn = body.has("sn") ? body.get("sn").getAsString() : "";
        order.addProperty("sn", sn.isEmpty() ? "O" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (1000 + next++) : sn);
        return order;
    }

    private static int intOf(JsonObject body, String key) {
        String value = body.has(key) ? body.get(key).getAsString() : "";
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static JsonObject calculate(ShopServer server, ShopServer.Request request, JsonObject body) {
        return detail(server, pending(server, request)).getAsJsonObject("order");
    }

    private static JsonObject create(ShopServer server, ShopServer.Request request) {
        JsonObject order = pending(server, request);
        if (server.byId("receivers", order.get("receiverId").getAsInt()) == null) {
            throw new ShopServer.Fail("请选择收货地址");
        }
        JsonObject payment = server.byId("paymentMethods", order.get("paymentMethodId").getAsInt());
        if (payment == null || server.byId("shippingMethods", order.get("shippingMethodId").getAsInt()) == null) {
            throw new ShopServer.Fail("请选择支付和配送方式");
        }
        for (JsonElement element : order.getAsJsonArray("items")) {
            changeStock(server, element.getAsJsonObject().get("productId").getAsInt(), -element.getAsJsonObject().get("quantity").getAsInt());
        }
        String code = order.get("couponCode").getAsString();
        if (!code.isEmpty()) {
            coupon(server, order.get("userId").getAsString(), code).addProperty("isUsed", true);
        }
        JsonArray bag = bag(server, order.get("userId").getAsString());
        for (String id : order.remove("cartIds").getAsString().split(",")) {
            bag.remove(line(bag, id));
        }
        order.addProperty("status", payment.get("paymentPluginId").getAsString().isEmpty() ? 10 : 8);
        order.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        server.array("orders").add(order);
        JsonObject result = new JsonObject();
        result.add("sn", order.get("sn"));
        return result;
    }

    /** couponExchange: the code must be the caller's, usable, and reach its threshold for the goods sent. */
    private static Object exchange(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        JsonObject coupon = coupon(server, server.requireUser(request), body.get("couponCode").getAsString());
        double goods = 0;
        for (JsonElement element : body.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            JsonObject sku = skuBySn(server, product.get("sku").getAsString());
            goods += server.byId("goods", sku.get("goodsId").getAsInt()).get("price").getAsDouble()
                    * product.get("quantity").getAsInt();
        }
        discount(coupon, goods);
        JsonObject result = new JsonObject();
        result.add("code", coupon.get("code"));
        result.add("name", coupon.get("code"));
        return result;
    }

    /** The parameters a payment SDK would be handed; only an unpaid order of the caller can be paid. */
    private static JsonObject payRequest(ShopServer server, ShopServer.Request request, boolean weChat) {
        JsonObject order = order(server, request, request.param("sn"));
        int status = order.get("status").getAsInt();
        if (status != 8 && status != 18) {
            throw new ShopServer.Fail("订单状态不可支付");
        }
        if (status == 18) {
            inPayWindow(order);
        }
        JsonObject result = new JsonObject();
        String amount = String.format("%.2f", order.get("amount").getAsDouble());
        if (weChat) {
            JsonObject params = new JsonObject();
            // Each WeChat Pay field here is only its key joined to the order sn, unlike the real
            // WeChat Pay API, whose prepay id, nonce and sign come from the WeChat service.
            for (String key : new String[]{"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"}) {
                params.addProperty(key, key + "-" + order.get("sn").getAsString());
            }
            result.add("params", params);
            result.add("paySn", order.get("sn"));
        } else {
            // The Alipay order string holds only out_trade_no and total_amount, unlike a real
            // Alipay order string, which also carries the app id, method and a signature.
            result.addProperty("params", "out_trade_no=" + order.get("sn").getAsString() + "&total_amount=" + amount);
        }
        return result;
    }

    private static Object paid(ShopServer server, ShopServer.Request request, String sn) {
        JsonObject order = order(server, request, sn);
        // A notify without resultStatus counts as success, and 8000 is taken as paid just like
        // 9000; in the Alipay SDK, 8000 means the payment is still being processed, not finished.
        String resultStatus = request.jsonObject().has("resultStatus") ? request.jsonObject().get("resultStatus").getAsString() : "9000";
        if (!"9000".equals(resultStatus) && !"8000".equals(resultStatus)) {
            throw new ShopServer.Fail("支付未完成");
        }
        int status = order.get("status").getAsInt();
        if (status == 8 && "preSale".equals(order.get("type").getAsString())) {
            depositPaid(order);
            return null;
        }
        if (status == 18) {
            inPayWindow(order);
        }
        return move(order, status == 18 ? 18 : 8, 10);
    }

    /**
     * A paid deposit leaves the balance to pay: the goods less the coupon and the deposit, plus
     * freight. From then on the order's amount is that balance and its depositDiscount the deposit
     * paid, and the balance may be paid from now for BALANCE_DAYS (epoch milliseconds).
     */
    private static void depositPaid(JsonObject order) {
        double deposit = order.get("amount").getAsDouble();
        order.addProperty("amount", order.get("depositDiscount").getAsDouble()
                - order.get("couponDiscount").getAsDouble() + order.get("freight").getAsDouble());
        order.addProperty("depositDiscount", deposit);
        order.addProperty("status", 18);
        long now = System.currentTimeMillis();
        order.addProperty("couldPayTimeBegin", now);
        order.addProperty("couldPayTimeEnd", now + BALANCE_DAYS * 24 * 3600 * 1000);
    }

    private static void inPayWindow(JsonObject order) {
        long now = System.currentTimeMillis();
        if (now < order.get("couldPayTimeBegin").getAsLong() || now > order.get("couldPayTimeEnd").getAsLong()) {
            throw new ShopServer.Fail("不在尾款支付时间内");
        }
    }

    /** One page of the caller's orders, newest first. */
    private static JsonObject orderList(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonArray mine = new JsonArray();
        JsonArray orders = server.array("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).getAsJsonObject().get("userId").getAsString().equals(me)) {
                mine.add(orders.get(i));
            }
        }
        int size = request.intParam("pageSize", 10);
        int from = (request.intParam("pageNumber", 1) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < mine.size() && i < from + size; i++) {
            JsonObject order = mine.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            int quantity = 0;
            for (JsonElement item : order.getAsJsonArray("items")) {
                quantity += item.getAsJsonObject().get("quantity").getAsInt();
            }
            JsonObject first = sku(server, order.getAsJsonArray("items").get(0).getAsJsonObject().get("productId").getAsInt());
            row.add("sn", order.get("sn"));
            row.addProperty("img", TabEndpoints.image(server, server.byId("goods", first.get("goodsId").getAsInt()).get("image").getAsString()));
            row.add("amount", order.get("amount"));
            row.add("needPayment", order.get("amount"));
            row.addProperty("orderQuantity", quantity);
            row.add("createDate", order.get("createDate"));
            int status = order.get("status").getAsInt();
            row.addProperty("orderStatusNumber", status);
            row.addProperty("orderStatusName", STATUS.get(status));
            row.add("orderType", order.get("type"));
            row.addProperty("cod", order.get("paymentMethodId").getAsInt() == 3 ? "货到付款" : "");
            row.add("couldPayTimeBegin", order.get("couldPayTimeBegin"));
            row.add("couldPayTimeEnd", order.get("couldPayTimeEnd"));
            data.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", mine.size());
        result.add("data", data);
        return result;
    }

    /** A kept order of the caller by sn. */
    private static JsonObject order(ShopServer server, ShopServer.Request request, String sn) {
        String me = server.requireUser(request);
        for (JsonElement element : server.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (order.get("sn").getAsString().equals(sn) && order.get("userId").getAsString().equals(me)) {
                return order;
            }
        }
        throw new ShopServer.Fail("订单不存在");
    }

    /** An order as OrderObject reads it; the chosen payment method comes first. */
    private static JsonObject detail(ShopServer server, JsonObject order) {
        JsonObject out = new JsonObject();
        out.addProperty("sn", order.has("sn") ? order.get("sn").getAsString() : "");
        out.add("type", order.get("type"));
        out.add("orderAmount", order.get("amount"));
        out.add("couponDiscount", order.get("couponDiscount"));
        out.add("couponName", order.has("couponName") ? order.get("couponName") : order.get("couponCode"));
        out.add("depositDiscount", order.has("depositDiscount") ? order.get("depositDiscount") : null);
        out.addProperty("freight", String.format("%.2f", order.get("freight").getAsDouble()));
        JsonObject shipping = server.byId("shippingMethods", order.has("shippingMethodId") ? order.get("shippingMethodId").getAsInt() : 0);
        if (shipping != null) {
            out.add("shippingMethodName", shipping.get("name"));
        }
        out.add("deliveryCorp", order.get("deliveryCorp"));
        out.add("trackingNo", order.get("trackingNo"));
        JsonObject result = new JsonObject();
        result.add("order", out);
        JsonObject receiver = server.byId("receivers", order.get("receiverId").getAsInt());
        if (receiver != null) {
            JsonObject r = new JsonObject();
            for (String key : new String[]{"id", "consignee", "phone", "address"}) {
                r.add(key, receiver.get(key));
            }
            r.addProperty("areaName", receiver.get("provinceName").getAsString() + receiver.get("cityName").getAsString()
                    + receiver.get("areaName").getAsString());
            r.add("zipCode", receiver.get("areaId"));
            result.add("receiver", r);
        }
        JsonArray items = new JsonArray();
        for (JsonElement element : order.getAsJsonArray("items")) {
            JsonObject sku = sku(server, element.getAsJsonObject().get("productId").getAsInt());
            JsonObject goods = server.byId("goods", sku.get("goodsId").getAsInt());
            JsonObject item = new JsonObject();
            item.add("goodsId", goods.get("id"));
            item.addProperty("goodsSn", "G" + goods.get("id").getAsInt());
            item.add("productSn", sku.get("sn"));
            item.add("name", goods.get("name"));
            item.addProperty("thumbnail", TabEndpoints.image(server, goods.get("image").getAsString()));
            item.add("type", order.get("type"));
            item.add("price", element.getAsJsonObject().get("price"));
            item.add("marketPrice", goods.get("marketPrice"));
            item.add("quantity", element.getAsJsonObject().get("quantity"));
            item.add("specification", specification(sku));
            items.add(item);
        }
        result.add("orderItems", items);
        JsonArray payments = new JsonArray();
        int chosen = order.has("paymentMethodId") ? order.get("paymentMethodId").getAsInt() : 0;
        for (JsonElement element : server.array("paymentMethods")) {
            JsonObject payment = element.getAsJsonObject().deepCopy();
            payment.addProperty("logo", TabEndpoints.image(server, payment.get("logo").getAsString()));
            if (payment.get("id").getAsInt() == chosen) {
                payments.add(payment);
            }
        }
        for (JsonElement element : server.array("paymentMethods")) {
            if (element.getAsJsonObject().get("id").getAsInt() != chosen) {
                JsonObject payment = element.getAsJsonObject().deepCopy();
                payment.addProperty("logo", TabEndpoints.image(server, payment.get("logo").getAsString()));
                payments.add(payment);
            }
        }
        result.add("paymentMethods", payments);
        result.add("shippingMethods", server.array("shippingMethods"));
        result.add("couponCodes", new JsonArray());
        return result;
    }

    /** Moves an order from one status to the next; any other status refuses. */
    private static Object move(JsonObject order, int from, int to) {
        if (order.get("status").getAsInt() != from) {
            throw new ShopServer.Fail("订单当前状态（" + STATUS.get(order.get("status").getAsInt()) + "）不能进行此操作");
        }
        order.addProperty("status", to);
        return null;
    }

    /** Cancels an unpaid, paid-but-not-shipped or deposit order: the stock and the coupon come back. */
    private static Object cancel(ShopServer server, JsonObject order) {
        int status = order.get("status").getAsInt();
        move(order, status == 8 || status == 10 || status == 18 ? status : 8, 15);
        for (JsonElement element : order.getAsJsonArray("items")) {
            changeStock(server, element.getAsJsonObject().get("productId").getAsInt(), element.getAsJsonObject().get("quantity").getAsInt());
        }
        String code = order.get("couponCode").getAsString();
        for (JsonElement element : server.array("coupons")) {
            if (!code.isEmpty() && element.getAsJsonObject().get("code").getAsString().equals(code)) {
                element.getAsJsonObject().addProperty("isUsed", false);
            }
        }
        return null;
    }

    /** Only a finished order (completed or cancelled) can be deleted. */
    private static Object delete(ShopServer server, JsonObject order) {
        int status = order.get("status").getAsInt();
        if (status != 13 && status != 15 && status != 7 && status != 14) {
            throw new ShopServer.Fail("订单当前状态（" + STATUS.get(status) + "）不能删除");
        }
        server.array("orders").remove(order);
        return null;
    }

    private static Object reBuy(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        for (JsonElement element : order(server, request, request.jsonObject().get("sn").getAsString()).getAsJsonArray("items")) {
            addToBag(server, me, element.getAsJsonObject().get("productId").getAsInt(), element.getAsJsonObject().get("quantity").getAsInt());
        }
        return null;
    }

    /** Lines [{sn, sku, quantity, type refund|change, reason, changeSku}] of one received order. */
    private static Object refundCreate(ShopServer server, ShopServer.Request request) {
        JsonArray lines = request.json().getAsJsonArray();
        JsonObject order = order(server, request, lines.get(0).getAsJsonObject().get("sn").getAsString());
        for (JsonElement element : lines) {
            JsonObject line = element.getAsJsonObject();
            if (!"refund".equals(line.get("type").getAsString()) && !"change".equals(line.get("type").getAsString())) {
                throw new ShopServer.Fail("请选择退货或换货");
            }
            if ("change".equals(line.get("type").getAsString())) {
                checkStock(skuBySn(server, line.get("changeSku").getAsString()), line.get("quantity").getAsInt());
            }
        }
        move(order, 12, 0);
        JsonObject refund = new JsonObject();
        refund.addProperty("sn", "R" + order.get("sn").getAsString().substring(1));
        refund.add("orderSn", order.get("sn"));
        refund.add("lines", lines);
        server.array("refunds").add(refund);
        return null;
    }

    private static JsonObject refund(ShopServer server, String sn) {
        for (JsonElement element : server.array("refunds")) {
            JsonObject refund = element.getAsJsonObject();
            if (refund.get("sn").getAsString().equals(sn) || refund.get("orderSn").getAsString().equals(sn)) {
                return refund;
            }
        }
        throw new ShopServer.Fail("退货申请不存在");
    }

    /** The request of an order (by the order's sn) as OrderReturnObject reads it. */
    private static JsonObject refundDetail(ShopServer server, ShopServer.Request request) {
        order(server, request, request.param("sn"));
        JsonObject refund = refund(server, request.param("sn"));
        JsonArray items = new JsonArray();
        for (JsonElement element : refund.getAsJsonArray("lines")) {
            JsonObject line = element.getAsJsonObject();
            JsonObject sku = skuBySn(server, line.get("sku").getAsString());
            JsonObject goods = server.byId("goods", sku.get("goodsId").getAsInt());
            JsonObject item = new JsonObject();
            item.add("goodsId", goods.get("id"));
            item.add("productSn", sku.get("sn"));
            item.add("name", goods.get("name"));
            item.addProperty("thumbnail", TabEndpoints.image(server, goods.get("image").getAsString()));
            item.add("price", goods.get("price"));
            item.add("quantity", line.get("quantity"));
            item.add("shippedQuantity", line.get("quantity"));
            item.add("specification", specification(sku));
            item.add("returnType", line.get("type"));
            item.add("reason", line.get("reason"));
            item.addProperty("result", refund.has("result") ? refund.get("result").getAsString() : "");
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("sn", refund.get("sn"));
        result.add("orderSn", refund.get("orderSn"));
        result.add("returnItemsMap", items);
        return result;
    }

    private static Object refundCancel(ShopServer server, ShopServer.Request request) {
        JsonObject refund = refund(server, request.jsonObject().get("sn").getAsString());
        move(order(server, request, refund.get("orderSn").getAsString()), 0, 12);
        server.array("refunds").remove(refund);
        return null;
    }

    /** The parcel sent back for an approved request: the order goes on to after-sales (5). */
    private static Object updateShip(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        JsonObject refund = refund(server, body.get("sn").getAsString());
        move(order(server, request, refund.get("orderSn").getAsString()), 3, 5);
        refund.add("deliveryCorp", body.get("deliveryCorp"));
        refund.add("trackingNo", body.get("trackingNo"));
        return null;
    }

    /**
     * A product (a goods in one colour and size, its id goods id * 100 + colour index * 10 + size
     * index, as the product page shows it) as an order reads it: its stock is the goods' stock of
     * that size in all stores.
     */
    public static JsonObject sku(ShopServer server, int productId) {
        JsonObject goods = ProductEndpoints.product(server, productId);
        if (goods == null) {
            throw new ShopServer.Fail("商品不存在");
        }
        int color = productId % 100 / 10;
        int size = productId % 10;
        JsonObject sku = new JsonObject();
        sku.addProperty("productId", productId);
        sku.add("goodsId", goods.get("id"));
        sku.addProperty("sn", ProductEndpoints.sn(goods, color, size));
        sku.add("color", goods.getAsJsonArray("colors").get(color));
        sku.add("size", goods.getAsJsonArray("sizes").get(size));
        sku.addProperty("stock", ProductEndpoints.stock(goods, size, null));
        if (goods.has("preSale")) {
            sku.add("preSale", goods.get("preSale"));
        }
        return sku;
    }

    /** Takes (a change below 0) or gives back stock of a product: taken from the stores in turn, given back to the first. */
    public static void changeStock(ShopServer server, int productId, int change) {
        JsonObject goods = server.byId("goods", productId / 100);
        for (Map.Entry<String, JsonElement> store : goods.getAsJsonObject("stock").entrySet()) {
            JsonArray sizes = store.getValue().getAsJsonArray();
            int kept = sizes.get(productId % 10).getAsInt();
            int left = Math.max(0, kept + change);
            sizes.set(productId % 10, new JsonPrimitive(left));
            change += kept - left;
            if (change == 0) {
                return;
            }
        }
    }

    private static JsonObject skuBySn(ShopServer server, String sn) {
        for (JsonElement element : server.array("goods")) {
            JsonObject goods = element.getAsJsonObject();
            for (int c = 0; c < goods.getAsJsonArray("colors").size(); c++) {
                for (int s = 0; s < goods.getAsJsonArray("sizes").size(); s++) {
                    if (ProductEndpoints.sn(goods, c, s).equals(sn)) {
                        return sku(server, ProductEndpoints.productId(goods.get("id").getAsInt(), c, s));
                    }
                }
            }
        }
        throw new ShopServer.Fail("商品不存在");
    }
}
