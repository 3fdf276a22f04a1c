/*
 * Stand-in shop server, area "home": what the start path and the home tab ask for. System init
 * (data "system": a test closes the site with isSiteEnabled false), the splash picture, the
 * limited coupon badge and the marketing campaigns running today, the articles, the home menus of
 * a gender and the modules of a menu (their goods taken from the "goods" catalogue), the caller's
 * bag (data "carts", by user id) and the pictures themselves: /img/<name>.png is a solid colour
 * PNG picked from the name, sized by a "_<w>x<h>" ending of the name (else 96 x 96).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class HomeEndpoints {

    /** Keys whose values are picture names in the data files and picture URLs in the answers. */
    private static final Set<String> PICTURES = Set.of("source", "path", "pathClicked", "image",
            "imageUrl", "imagePath", "iconImagePath");
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)$");
    private static final int LARGEST = 1200;

    private HomeEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("home.json");
        server.on("/system/init", request -> pictures(server, server.data.getAsJsonObject("system")));
        server.on("/ad/splashImage", request -> splashImage(server));
        server.on("/limitedMarketing/getCoupon", request -> limitedCoupon(server));
        server.onPrefix("/article/content/", request -> article(server, request));
        server.on("/navigation/list/menu", request -> menus(server, request));
        server.onPrefix("/navigation/menu/", request -> modules(server, request));
        server.on("/marketing/indexMessageAndButton", request -> marketing(server, request));
        server.on("/member/cart/list", request -> cart(server, request));
        server.onPrefix("/img/", request -> png(request.path.substring("/img/".length()).replace(".png", "")));
    }

    private static JsonObject splashImage(ShopServer server) {
        JsonObject result = new JsonObject();
        JsonObject ad = running(server.array("splashAds"));
        if (ad != null) {
            result.addProperty("image", TabEndpoints.image(server, ad.get("image").getAsString()));
        }
        return result;
    }

    private static JsonObject limitedCoupon(ShopServer server) {
        JsonObject coupon = running(server.array("limitedCoupons"));
        JsonObject result = new JsonObject();
        if (coupon != null) {
            result.add("couponId", coupon.get("couponId"));
            result.add("imageUrl", coupon.get("imageUrl"));
            result.add("width", coupon.get("width"));
            result.add("height", coupon.get("height"));
        }
        return pictures(server, result);
    }

    /** The one of several dated items running today that started last, or null. */
    private static JsonObject running(JsonArray items) {
        String today = LocalDate.now().toString();
        JsonObject found = null;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String start = item.get("start").getAsString();
            if (start.compareTo(today) <= 0 && item.get("end").getAsString().compareTo(today) >= 0
                    && (found == null || start.compareTo(found.get("start").getAsString()) > 0)) {
                found = item;
            }
        }
        return found;
    }

    private static JsonObject article(ShopServer server, ShopServer.Request request) {
        String id = request.path.substring("/article/content/".length());
        for (JsonElement element : server.array("articles")) {
            JsonObject article = element.getAsJsonObject();
            if (article.get("id").getAsString().equals(id)) {
                JsonObject result = new JsonObject();
                result.add("title", article.get("title"));
                result.add("content", article.get("content"));
                return result;
            }
        }
        throw new ShopServer.Fail("文章不存在");
    }

    /** The home tabs of one gender (0 women, 1 men), in their order. */
    private static JsonObject menus(ShopServer server, ShopServer.Request request) {
        int gender = request.intParam("gender", 1);
        JsonArray menus = new JsonArray();
        for (JsonElement element : server.array("homeMenus")) {
            JsonObject menu = element.getAsJsonObject();
            if (menu.get("gender").getAsInt() == gender) {
                JsonObject item = menu.deepCopy();
                item.remove("gender");
                menus.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("menus", menus);
        return result;
    }

    /** The modules of one home tab, with the goods each one names filled in from the catalogue. */
    private static JsonObject modules(ShopServer server, ShopServer.Request request) {
        int menuId = Integer.parseInt(request.path.substring("/navigation/menu/".length()));
        if (server.byId("homeMenus", menuId) == null) {
            throw new ShopServer.Fail("栏目不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : server.array("homeModules")) {
            JsonObject module = element.getAsJsonObject();
            if (module.get("menuId").getAsInt() == menuId) {
                JsonObject item = module.deepCopy();
                item.remove("menuId");
                if (item.has("goods")) {
                    item.add("goodsList", goodsList(server, item.remove("goods").getAsJsonArray()));
                }
                list.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", pictures(server, list));
        return result;
    }

    private static JsonArray goodsList(ShopServer server, JsonArray ids) {
        JsonArray goodsList = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject goods = server.byId("goods", id.getAsInt());
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "image", "price", "marketPrice"}) {
                item.add(key, goods.get(key));
            }
            goodsList.add(item);
        }
        return goodsList;
    }

    /**
     * The campaigns of a page (position "index", "order") running today: the popup messages the
     * caller has not been shown yet (each is shown once per member) and the floating buttons.
     */
    private static JsonObject marketing(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        String position = request.param("position");
        String today = LocalDate.now().toString();
        JsonArray messages = new JsonArray();
        JsonArray buttons = new JsonArray();
        for (JsonElement element : server.array("marketing")) {
            JsonObject campaign = element.getAsJsonObject();
            if (!campaign.get("position").getAsString().equals(position)
                    || campaign.get("start").getAsString().compareTo(today) > 0
                    || campaign.get("end").getAsString().compareTo(today) < 0) {
                continue;
            }
            if (campaign.has("button")) {
                JsonObject button = new JsonObject();
                button.add("iconImagePath", campaign.get("iconImagePath"));
                button.add("button", campaign.get("button"));
                buttons.add(button);
            } else {
                JsonArray shownTo = campaign.getAsJsonArray("shownTo");
                if (!shownTo.contains(new JsonPrimitive(me))) {
                    shownTo.add(me);
                    JsonObject message = new JsonObject();
                    message.add("imagePath", campaign.get("imagePath"));
                    message.add("buttonList", campaign.get("buttonList"));
                    messages.add(message);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("messageList", messages);
        result.add("buttonList", buttons);
        return pictures(server, result);
    }

    /** The caller's bag as kept in data "carts" under the user id; empty for a new member. */
    private static JsonObject cart(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject carts = server.data.getAsJsonObject("carts");
        if (!carts.has(me)) {
            carts.add(me, new JsonArray());
        }
        JsonObject result = new JsonObject();
        result.add("cartList", carts.get(me));
        result.addProperty("isLimitedMarketing", false);
        return result;
    }

    private static <T extends JsonElement> T pictures(ShopServer server, T json) {
        return TabEndpoints.pictures(server, json, PICTURES);
    }

    /** A PNG of one colour, chosen from the name; its size from a "_<w>x<h>" ending, at most 1200. */
    static byte[] png(String name) throws IOException {
        int width = 96;
        int height = 96;
        Matcher size = SIZE.matcher(name);
        if (size.find()) {
            width = Math.max(1, Integer.parseInt(size.group(1)));
            height = Math.max(1, Integer.parseInt(size.group(2)));
            double scale = Math.min(1.0, (double) LARGEST / Math.max(width, height));
            width = Math.max(1, (int) (width * scale));
            height = Math.max(1, (int) (height * scale));
        }
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.4f, 0.85f);
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        stream.writeInt(data.length);
        stream.write(name);
        stream.write(data);
        stream.writeInt((int) crc.getValue());
    }
}
