/*
 * Stand-in shop server, area "navigation": the screens that home links and menus open. The image
 * and atlas lists of the home "img" modules and of their own "img" items, whose urls the app
 * opens as atlases (data "navigationItems" by listId; an atlas's "linkUrl" pictures link to
 * goods), the hot-list classification pages, the discovery topics with their ads, goods and
 * recent topics, the paged ad positions, the old root menu, the article lists (the "list" of data
 * "articles"), the marketing popup's coupon share links, the limited-time coupon claim and the
 * member messages a push notification opens. Goods are taken from the "goods" catalogue; picture
 * names become the server's picture URLs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Set;

public final class NavigationEndpoints {

    /** Keys whose values are picture names in navigation.json and picture URLs in the answers. */
    private static final Set<String> PICTURES = Set.of("source", "imageUrl", "path", "image", "thumbnail");

    private NavigationEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("navigation.json");
        server.onPrefix("/navigation/list/", request -> navigationList(server, request));
        server.on("/menu/hotlist", request -> hotList(server, request));
        server.onPrefix("/ad/topic/", request -> topic(server, request));
        server.onPrefix("/ad/position/", request -> adPosition(server, request));
        server.on("/menu/root", request -> server.array("rootMenus"));
        server.onPrefix("/article/list/", request -> articleList(server, request));
        server.on("/marketing/generateCouponUrl", request -> couponUrl(server, request));
        server.on("/member/couponCode/getCoupon", request -> claimLimitedCoupon(server, request));
    }

    private static int lastNumber(ShopServer.Request request) {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!id.matches("\\d+")) {
            throw new ShopServer.Fail("参数错误");
        }
        return Integer.parseInt(id);
    }

    /** The items of one image/atlas list, in their order. */
    private static JsonArray navigationList(ShopServer server, ShopServer.Request request) {
        int listId = lastNumber(request);
        JsonArray list = new JsonArray();
        for (JsonElement element : server.array("navigationItems")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("listId").getAsInt() == listId) {
                JsonObject copy = item.deepCopy();
                copy.remove("listId");
                list.add(copy);
            }
        }
        if (list.size() == 0) {
            throw new ShopServer.Fail("图集不存在");
        }
        return pictures(server, list);
    }

    private static JsonObject hotList(ShopServer server, ShopServer.Request request) {
        JsonObject hot = server.byId("hotLists", request.intParam("id", 0));
        if (hot == null) {
            throw new ShopServer.Fail("分类不存在");
        }
        return pictures(server, hot);
    }

    /** A discovery topic: one page of its ads, the goods each shows, and links to other topics. */
    private static JsonObject topic(ShopServer server, ShopServer.Request request) {
        JsonObject topic = server.byId("topics", lastNumber(request));
        if (topic == null) {
            throw new ShopServer.Fail("专题不存在");
        }
        JsonArray ads = new JsonArray();
        for (JsonElement element : page(topic.getAsJsonArray("ads"), request)) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            if (ad.has("goods")) {
                ad.add("goods", goods(server, ad.getAsJsonArray("goods"), true));
            }
            ads.add(ad);
        }
        JsonArray recent = new JsonArray();
        for (JsonElement id : topic.getAsJsonArray("recent")) {
            JsonObject other = server.byId("topics", id.getAsInt());
            JsonObject link = new JsonObject();
            link.add("image", other.get("image"));
            link.addProperty("url", "ad/topic/" + other.get("id").getAsInt());
            recent.add(link);
        }
        JsonObject result = new JsonObject();
        result.add("title", topic.get("title"));
        result.add("adList", ads);
        result.add("recentTopic", recent);
        return pictures(server, result);
    }

    /** One page of an ad position, with the total the app stops loading at. */
    private static JsonObject adPosition(ShopServer server, ShopServer.Request request) {
        JsonObject position = server.byId("adPositions", lastNumber(request));
        if (position == null) {
            throw new ShopServer.Fail("广告位不存在");
        }
        JsonArray all = position.getAsJsonArray("ads");
        JsonArray ads = new JsonArray();
        for (JsonElement element : page(all, request)) {
            JsonObject ad = element.getAsJsonObject().deepCopy();
            ad.add("goods", goods(server, ad.getAsJsonArray("goods"), false));
            ads.add(ad);
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", all.size());
        result.add("adList", ads);
        return pictures(server, result);
    }

    /** The page asked for by pageNumber (from 1; 0 is read as the first) and pageSize. */
    private static JsonArray page(JsonArray all, ShopServer.Request request) {
        int size = Math.max(request.intParam("pageSize", 20), 1);
        int from = (Math.max(request.intParam("pageNumber", 1), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** Goods of the catalogue by id, as a discovery topic (full) or an ad (id and picture) shows them. */
    private static JsonArray goods(ShopServer server, JsonArray ids, boolean full) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject goods = server.byId("goods", id.getAsInt());
            JsonObject item = new JsonObject();
            item.add("id", goods.get("id"));
            item.add("thumbnail", goods.get("image"));
            if (full) {
                item.add("name", goods.get("name"));
                item.add("price", goods.get("price"));
                item.add("marketPrice", goods.get("marketPrice"));
            }
            list.add(item);
        }
        return list;
    }

    /** The titles of one article list by article id. */
    private static JsonObject articleList(ShopServer server, ShopServer.Request request) {
        int list = lastNumber(request);
        JsonObject result = new JsonObject();
        for (JsonElement element : server.array("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (article.has("list") && article.get("list").getAsInt() == list) {
                result.add(article.get("id").getAsString(), article.get("title"));
            }
        }
        return result;
    }

    /**
     * The share link of a coupon that a running marketing popup offers: kept in data
     * "couponShares" with the member who shares it.
     */
    private static JsonObject couponUrl(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        String value = request.param("couponValue");
        String today = LocalDate.now().toString();
        boolean offered = false;
        for (JsonElement element : server.array("marketing")) {
            JsonObject campaign = element.getAsJsonObject();
            if (campaign.has("buttonList") && campaign.get("start").getAsString().compareTo(today) <= 0
                    && campaign.get("end").getAsString().compareTo(today) >= 0) {
                for (JsonElement button : campaign.getAsJsonArray("buttonList")) {
                    offered |= "coupon".equals(button.getAsJsonObject().get("type").getAsString())
                            && button.getAsJsonObject().get("value").getAsString().equals(value);
                }
            }
        }
        if (!offered) {
            throw new ShopServer.Fail("优惠活动已结束");
        }
        String url = server.rootUrl() + "/coupon/" + value + "?from=" + me;
        JsonObject share = new JsonObject();
        share.addProperty("userId", me);
        share.addProperty("couponValue", value);
        share.addProperty("couponUrl", url);
        server.array("couponShares").add(share);
        JsonObject result = new JsonObject();
        result.addProperty("couponUrl", url);
        return result;
    }

    /**
     * Claims the limited-time coupon running today into the caller's coupons, once per member.
     * The app shows the answer's message on success, so success comes as a Status "true" with it.
     */
    private static Object claimLimitedCoupon(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        String couponId = request.param("couponId");
        String today = LocalDate.now().toString();
        JsonObject limited = null;
        for (JsonElement element : server.array("limitedCoupons")) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("couponId").getAsString().equals(couponId) && item.get("start").getAsString().compareTo(today) <= 0
                    && item.get("end").getAsString().compareTo(today) >= 0) {
                limited = item;
            }
        }
        if (limited == null) {
            throw new ShopServer.Fail("优惠券已过期");
        }
        JsonArray coupons = server.array("coupons");
        int id = 0;
        for (JsonElement element : coupons) {
            JsonObject coupon = element.getAsJsonObject();
            if (me.equals(coupon.get("userId").getAsString()) && couponId.equals(coupon.get("code").getAsString())) {
                throw new ShopServer.Fail("您已领取过该优惠券");
            }
            id = Math.max(id, coupon.get("id").getAsInt());
        }
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", id + 1);
        coupon.addProperty("userId", me);
        coupon.addProperty("code", couponId);
        coupon.add("name", limited.get("name"));
        coupon.add("label", limited.get("label"));
        coupon.addProperty("type", "cash");
        coupon.addProperty("beginDate", today);
        coupon.addProperty("endDate", LocalDate.now().plusDays(limited.get("days").getAsInt()).toString());
        coupon.add("introduction", limited.get("name"));
        coupon.addProperty("platform", "全平台");
        coupon.addProperty("isUsed", false);
        coupons.add(coupon);
        throw new ShopServer.Fail("true", "200", "领取成功");
    }

    private static <T extends JsonElement> T pictures(ShopServer server, T json) {
        return TabEndpoints.pictures(server, json, PICTURES);
    }
}
