/*
 * Stand-in shop server, area "account": logging in, registering and recovering a password with SMS
 * codes, and the member's own screens (profile, addresses, coupons, favourites, messages, third
 * accounts, ratings, problem reports). Members live in data "members" (tabs.json); SMS codes sent
 * are kept in data "smsCodes" by mobile, where a test or the start run reads them. WeChat and QQ
 * accounts bound to members are kept in data "thirdAccounts".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

public final class AccountEndpoints {

    private static final Random RANDOM = new Random();
    /** The slider captcha page (outside the API's base), which HttpUtils.slideUrl points at. */
    public static final String SLIDER_PAGE = "/verification/sms/verification.jhtml";
    /** Where the newest app version is downloaded from (outside the API's base). */
    private static final String APK = "/download/pedro.apk";

    private AccountEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("account.json");
        server.on("/login/submit", request -> login(server, request));
        server.on("/register/indexRegister", request -> indexRegister(server));
        server.on("/sms/verificationImg/isNeedCaptcha", request -> needCaptcha(server));
        server.on(SLIDER_PAGE, request -> sliderPage(server, request));
        server.on("/register/send_authCode/V2", request -> sendCode(server, request, false));
        server.on("/sms/send_authCode/V2", request -> sendCode(server, request, null));
        server.on("/member/profile/send_authCode/V2", request -> sendCode(server, request, false));
        server.on("/register/submit", request -> registerMember(server, request));
        server.on("/member/password/setPassword", request -> setPassword(server, request));
        server.on("/member/password/update", request -> updatePassword(server, request));
        server.on("/member/profile/updateMobile", request -> updateMobile(server, request));
        server.on("/member/setSubscribeStatus", request -> subscribe(server, request));
        server.on("/area/list", request -> areaList(server));
        server.on("/version/latest", request -> versionLatest(server));
        server.on(APK, request -> apk(server));
        server.on("/member/profile/info", request -> profileInfo(server, request));
        server.on("/member/profile/save", request -> profileSave(server, request));
        server.on("/member/receiver/list", request -> receiverList(server, request));
        server.on("/member/receiver/setDefault", request -> receiverDefault(server, request));
        server.on("/member/receiver/delete", request -> delete(server, request, "receivers"));
        server.on("/member/receiver/save", request -> receiverSave(server, request));
        server.on("/member/couponCode/list", request -> couponList(server, request));
        server.on("/member/couponCode/delete", request -> delete(server, request, "coupons"));
        server.on("/member/favorite/list", request -> favoriteList(server, request));
        server.on("/member/message/list", request -> messageList(server, request));
        server.on("/member/message/delete", request -> delete(server, request, "messages"));
        server.on("/member/message/setMessageRead", request -> messageRead(server, request));
        server.onPrefix("/member/message/content/", request -> messageContent(server, request));
        server.on("/member/thirdLogin/memberBindThirdCheck", request -> thirdFlags(server, server.requireUser(request)));
        server.on("/member/thirdLogin/memberBindThird", request -> thirdBind(server, request));
        server.on("/member/thirdLogin/thirdLoginUnBind", request -> thirdUnBind(server, request));
        server.on("/thirdLogin/thirdLoginSubmit", request -> thirdLogin(server, request));
        server.on("/thirdLogin/thirdBindOrRegister", request -> thirdBindOrRegister(server, request));
    }

    /** Logs in by mobile or username with the MD5 of the password; the guest's bag sent along joins the member's. */
    private static JsonObject login(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        String name = body.get("username").getAsString();
        JsonObject member = null;
        for (JsonElement element : server.array("members")) {
            JsonObject m = element.getAsJsonObject();
            if (name.equals(text(m, "mobile")) || name.equals(text(m, "username"))) {
                member = m;
            }
        }
        if (member == null || !body.get("password").getAsString().equals(text(member, "password"))) {
            throw new ShopServer.Fail("账号或密码错误");
        }
        OrderEndpoints.addGuestBag(server, member.get("userId").getAsString(), body);
        return TabEndpoints.logIn(server, member.get("userId").getAsString());
    }

    /** The attributes registering asks for, and the agreement. */
    private static JsonObject indexRegister(ShopServer server) {
        JsonObject result = new JsonObject();
        result.addProperty("registerAgreement", "<p>用户协议</p>");
        result.add("memberAttributes", server.array("memberAttributes"));
        return result;
    }

    private static JsonObject needCaptcha(ShopServer server) {
        JsonObject result = new JsonObject();
        result.add("isNeedCaptcha", server.data.get("captchaRequired"));
        return result;
    }

    /**
     * The slider page for a mobile: sliding to the end hands the page's ticket, kept in data
     * "captchaTickets" by mobile, to the app through window.native.sendCode.
     */
    private static String sliderPage(ShopServer server, ShopServer.Request request) {
        String ticket = String.valueOf(100000 + RANDOM.nextInt(900000));
        server.data.getAsJsonObject("captchaTickets").addProperty(request.param("mobile"), ticket);
        return "<!DOCTYPE html><html><body><input id=\"slider\" type=\"range\" min=\"0\" max=\"100\" value=\"0\""
                + " onchange=\"if (this.value == 100) window.native.sendCode('" + ticket + "')\"></body></html>";
    }

    /**
     * Sends an SMS code (kept in data "smsCodes" by mobile). A mobile that must be new (member
     * false) or known (member true) is checked; when a captcha is required the slider's ticket
     * must come with it.
     */
    private static JsonObject sendCode(ShopServer server, ShopServer.Request request, Boolean member) {
        JsonObject body = request.jsonObject();
        String mobile = text(body, "mobile");
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new ShopServer.Fail("手机号格式不正确");
        }
        if (member != null && member != (byMobile(server, mobile) != null)) {
            throw new ShopServer.Fail(member ? "该手机号未注册" : "该手机号已注册");
        }
        JsonObject tickets = server.data.getAsJsonObject("captchaTickets");
        if (server.data.get("captchaRequired").getAsBoolean()) {
            if (!tickets.has(mobile) || !tickets.get(mobile).getAsString().equals(text(body, "captchaInfo"))) {
                throw new ShopServer.Fail("请先完成滑动验证");
            }
            tickets.remove(mobile);
        }
        server.data.getAsJsonObject("smsCodes").addProperty(mobile, String.valueOf(100000 + RANDOM.nextInt(900000)));
        return new JsonObject();
    }

    /** Checks and uses up the SMS code sent to a mobile. */
    private static void useCode(ShopServer server, String mobile, String code) {
        JsonObject codes = server.data.getAsJsonObject("smsCodes");
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(code)) {
            throw new ShopServer.Fail("验证码错误");
        }
        codes.remove(mobile);
    }

    /** Registers a new member by mobile and SMS code, with the attributes given, and logs them in. */
    private static JsonObject registerMember(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        String mobile = text(body, "mobile");
        if (byMobile(server, mobile) != null) {
            throw new ShopServer.Fail("该手机号已注册");
        }
        useCode(server, mobile, text(body, "code"));
        JsonObject member = newMember(server, mobile, body.get("password"));
        member.add("isSubscribe", body.get("isSubscribe"));
        for (JsonElement element : body.getAsJsonArray("memberAttributes")) {
            JsonObject attribute = element.getAsJsonObject();
            setAttribute(member, text(attribute, "attribute"), attribute.get("value"));
        }
        return TabEndpoints.logIn(server, member.get("userId").getAsString());
    }

    /** Adds a member with a mobile (and its name) and the MD5 of a password, its profile not yet filled. */
    private static JsonObject newMember(ShopServer server, String mobile, JsonElement password) {
        JsonArray members = server.array("members");
        int id = 1001;
        for (JsonElement element : members) {
            id = Math.max(id, element.getAsJsonObject().get("userId").getAsInt() + 1);
        }
        JsonObject member = new JsonObject();
        member.addProperty("userId", String.valueOf(id));
        member.addProperty("memberId", String.valueOf(id + 1000));
        member.addProperty("username", "");
        member.add("password", password);
        member.addProperty("mobile", mobile);
        member.addProperty("name", mobile);
        member.addProperty("usertype", "normal");
        member.addProperty("memberRankName", "普通会员");
        member.addProperty("isValid", false);
        member.addProperty("head", "head_default");
        member.addProperty("vipUp", false);
        member.add("attributes", new JsonObject());
        members.add(member);
        return member;
    }

    /** Which of WeChat and QQ a member has bound (data "thirdAccounts": userId, pluginId, openId). */
    private static JsonObject thirdFlags(ShopServer server, String userId) {
        JsonObject flags = new JsonObject();
        flags.addProperty("weixinFlg", thirdAccount(server, "userId", userId, "weixinLoginPlugin") != null);
        flags.addProperty("qqFlg", thirdAccount(server, "userId", userId, "qqLoginPlugin") != null);
        return flags;
    }

    /** The binding of a plugin whose key (userId or openId) has the given value, or null. */
    private static JsonObject thirdAccount(ShopServer server, String key, String value, String pluginId) {
        for (JsonElement element : server.array("thirdAccounts")) {
            JsonObject account = element.getAsJsonObject();
            if (value.equals(text(account, key)) && pluginId.equals(text(account, "pluginId"))) {
                return account;
            }
        }
        return null;
    }

    /** Binds a WeChat or QQ account (openId) to a member who has none of that kind; one account binds one member. */
    private static void bindThird(ShopServer server, String userId, String pluginId, String openId) {
        if (openId.isEmpty() || thirdAccount(server, "openId", openId, pluginId) != null
                || thirdAccount(server, "userId", userId, pluginId) != null) {
            throw new ShopServer.Fail("该账号已绑定");
        }
        JsonObject account = new JsonObject();
        account.addProperty("userId", userId);
        account.addProperty("pluginId", pluginId);
        account.addProperty("openId", openId);
        server.array("thirdAccounts").add(account);
    }

    private static JsonObject thirdBind(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        bindThird(server, me, text(body, "pluginId"), text(body, "openId"));
        return thirdFlags(server, me);
    }

    private static JsonObject thirdUnBind(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject account = thirdAccount(server, "userId", me, text(request.jsonObject(), "pluginId"));
        if (account == null) {
            throw new ShopServer.Fail("未绑定该账号");
        }
        server.array("thirdAccounts").remove(account);
        return thirdFlags(server, me);
    }

    /** Logs in the member a WeChat or QQ account is bound to (root "login"), else asks to bind or register. */
    private static JsonObject thirdLogin(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        JsonObject account = thirdAccount(server, "openId", text(body, "openId"), text(body, "pluginId"));
        if (account == null) {
            JsonObject result = new JsonObject();
            result.addProperty("root", "bindOrRegister");
            return result;
        }
        JsonObject user = TabEndpoints.logIn(server, account.get("userId").getAsString());
        user.addProperty("root", "login");
        return user;
    }

    /**
     * Binds a WeChat or QQ account to the member of a mobile that got the SMS code, or registers
     * that mobile (with the gender given) as a new member first; then logs the member in.
     */
    private static JsonObject thirdBindOrRegister(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        String mobile = text(body, "mobile");
        if (thirdAccount(server, "openId", text(body, "openId"), text(body, "pluginId")) != null) {
            throw new ShopServer.Fail("该账号已绑定");
        }
        useCode(server, mobile, text(body, "captcha"));
        JsonObject member = byMobile(server, mobile);
        if (member == null) {
            member = newMember(server, mobile, new com.google.gson.JsonPrimitive(""));
            setAttribute(member, "memberAttribute_3", body.get("gender"));
        }
        String userId = member.get("userId").getAsString();
        bindThird(server, userId, text(body, "pluginId"), text(body, "openId"));
        return TabEndpoints.logIn(server, userId);
    }

    /** Sets a member's value of "memberAttribute_<id>"; the name also names the member. */
    static void setAttribute(JsonObject member, String attribute, JsonElement value) {
        String id = attribute.substring(attribute.indexOf('_') + 1);
        if (!member.has("attributes")) {
            member.add("attributes", new JsonObject());
        }
        member.getAsJsonObject("attributes").add(id, value);
        if ("2".equals(id)) {
            member.add("name", value);
        }
    }

    /** A forgotten password, or the first one of a member who has only a mobile, set by SMS code. */
    private static JsonObject setPassword(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        JsonObject member = byMobile(server, text(body, "mobile"));
        if (member == null) {
            throw new ShopServer.Fail("该手机号未注册");
        }
        useCode(server, text(body, "mobile"), text(body, "captcha"));
        member.add("password", body.get("password"));
        member.add("isSubscribe", body.get("isSubscribe"));
        return new JsonObject();
    }

    /** Changes the caller's password, given the current one; the member logs in again. */
    private static JsonObject updatePassword(ShopServer server, ShopServer.Request request) {
        JsonObject member = TabEndpoints.member(server, server.requireUser(request));
        JsonObject body = request.jsonObject();
        if (!text(body, "currentPassword").equals(text(member, "password"))) {
            throw new ShopServer.Fail("原密码错误");
        }
        member.add("password", body.get("password"));
        server.tokens.remove(request.userId);
        return new JsonObject();
    }

    /** Binds the caller to a new mobile that got the SMS code; the member logs in again. */
    private static JsonObject updateMobile(ShopServer server, ShopServer.Request request) {
        JsonObject member = TabEndpoints.member(server, server.requireUser(request));
        JsonObject body = request.jsonObject();
        String mobile = text(body, "mobile");
        if (byMobile(server, mobile) != null) {
            throw new ShopServer.Fail("该手机号已注册");
        }
        useCode(server, mobile, text(body, "captcha"));
        member.addProperty("mobile", mobile);
        server.tokens.remove(request.userId);
        return new JsonObject();
    }

    /** The caller's subscription to news, changed when isSubscribe is sent. */
    private static JsonObject subscribe(ShopServer server, ShopServer.Request request) {
        JsonObject member = TabEndpoints.member(server, server.requireUser(request));
        JsonObject body = request.jsonObject();
        if (body.has("isSubscribe")) {
            member.add("isSubscribe", body.get("isSubscribe"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("isSubscribe", member.has("isSubscribe") && member.get("isSubscribe").getAsBoolean());
        return result;
    }

    /** The newest app version and where to download it. */
    private static JsonObject versionLatest(ShopServer server) {
        JsonObject result = server.data.getAsJsonObject("appVersion").deepCopy();
        result.addProperty("appDirectDownloadAddress", server.rootUrl() + APK);
        return result;
    }

    /** The newest version's package: its bytes name the version. */
    private static byte[] apk(ShopServer server) {
        return ("pedro " + server.data.getAsJsonObject("appVersion").get("versionName").getAsString())
                .getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A member's profile: each attribute with the member's value (an area as its names). */
    private static JsonObject profileInfo(ShopServer server, ShopServer.Request request) {
        server.requireUser(request);
        JsonObject member = TabEndpoints.member(server, request.param("userId"));
        if (member == null) {
            throw new ShopServer.Fail("用户不存在");
        }
        JsonObject values = member.has("attributes") ? member.getAsJsonObject("attributes") : new JsonObject();
        JsonArray attributes = new JsonArray();
        for (JsonElement element : server.array("memberAttributes")) {
            JsonObject attribute = element.getAsJsonObject().deepCopy();
            String id = attribute.get("id").getAsString();
            String type = attribute.get("type").getAsString();
            String value = "mobile".equals(type) ? text(member, "mobile") : "name".equals(type) ? text(member, "name")
                    : "image".equals(type) ? TabEndpoints.image(server, text(member, "head")) : text(values, id);
            if ("area".equals(type)) {
                String[] names = value.isEmpty() ? new String[0] : areaNames(server.array("areas"), Integer.parseInt(value), new String[0]);
                JsonObject area = new JsonObject();
                String[] keys = {"provinceName", "cityName", "areaName"};
                for (int i = 0; i < names.length; i++) {
                    area.addProperty(keys[i], names[i]);
                }
                attribute.add("value", area);
                attribute.addProperty("areaId", value.isEmpty() ? -1 : Integer.parseInt(value));
            } else {
                attribute.addProperty("value", value);
            }
            attributes.add(attribute);
        }
        JsonObject result = new JsonObject();
        result.add("memberAttributes", attributes);
        return result;
    }

    /** Saves the caller's attributes ([{attribute, value}]); the mobile is changed elsewhere only, the avatar (7) is a picture's URL. */
    private static JsonObject profileSave(ShopServer server, ShopServer.Request request) {
        JsonObject member = TabEndpoints.member(server, server.requireUser(request));
        for (JsonElement element : request.json().getAsJsonArray()) {
            JsonObject attribute = element.getAsJsonObject();
            String url = text(attribute, "value");
            if ("memberAttribute_7".equals(text(attribute, "attribute"))) {
                member.addProperty("head", url.substring(url.lastIndexOf('/') + 1).replace(".png", ""));
            } else if (!"memberAttribute_1".equals(text(attribute, "attribute"))) {
                setAttribute(member, text(attribute, "attribute"), attribute.get("value"));
            }
        }
        member.addProperty("isValid", true);
        return new JsonObject();
    }

    /** Provinces, their cities and their districts, as the address wheels show them. */
    private static JsonObject areaList(ShopServer server) {
        JsonObject result = new JsonObject();
        result.add("areaList", server.array("areas"));
        return result;
    }

    private static JsonObject receiverList(ShopServer server, ShopServer.Request request) {
        JsonObject result = new JsonObject();
        result.add("receivers", mine(server, "receivers", server.requireUser(request)));
        return result;
    }

    /** Makes one of the caller's addresses the default, and the others not. */
    private static JsonObject receiverDefault(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        int id = request.jsonObject().get("id").getAsInt();
        JsonArray receivers = mine(server, "receivers", me);
        if (!ids(receivers).contains(id)) {
            throw new ShopServer.Fail("地址不存在");
        }
        for (JsonElement element : receivers) {
            element.getAsJsonObject().addProperty("isDefault", element.getAsJsonObject().get("id").getAsInt() == id ? 1 : 0);
        }
        return new JsonObject();
    }

    /** Adds an address (no id) or changes one of the caller's; the area's names come from its id. */
    private static JsonObject receiverSave(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        JsonObject receiver = null;
        if (body.has("id")) {
            for (JsonElement element : mine(server, "receivers", me)) {
                if (element.getAsJsonObject().get("id").getAsInt() == body.get("id").getAsInt()) {
                    receiver = element.getAsJsonObject();
                }
            }
            if (receiver == null) {
                throw new ShopServer.Fail("地址不存在");
            }
        } else {
            receiver = new JsonObject();
            receiver.addProperty("id", nextId(server.array("receivers")));
            receiver.addProperty("userId", me);
            receiver.addProperty("isDefault", 0);
            server.array("receivers").add(receiver);
        }
        String[] names = areaNames(server.array("areas"), body.get("areaId").getAsInt(), new String[0]);
        if (names == null) {
            throw new ShopServer.Fail("请选择所在地区");
        }
        for (String key : new String[]{"consignee", "phone", "address", "areaId"}) {
            receiver.add(key, body.get(key));
        }
        String[] keys = {"provinceName", "cityName", "areaName"};
        for (int i = 0; i < keys.length; i++) {
            receiver.addProperty(keys[i], i < names.length ? names[i] : "");
        }
        return new JsonObject();
    }

    /** The names from the province down to the area with the given id, or null. */
    private static String[] areaNames(JsonArray areas, int id, String[] above) {
        if (areas == null) {
            return null;
        }
        for (JsonElement element : areas) {
            JsonObject area = element.getAsJsonObject();
            String[] names = java.util.Arrays.copyOf(above, above.length + 1);
            names[above.length] = area.get("name").getAsString();
            if (area.get("id").getAsInt() == id) {
                return names;
            }
            String[] found = areaNames(area.getAsJsonArray("children"), id, names);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** One page of the caller's coupons: unused and valid, used, or expired. */
    private static JsonObject couponList(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        boolean expired = Boolean.parseBoolean(request.param("hasExpired"));
        boolean used = Boolean.parseBoolean(request.param("isUsed"));
        String today = java.time.LocalDate.now().toString();
        JsonArray list = new JsonArray();
        for (JsonElement element : mine(server, "coupons", me)) {
            JsonObject coupon = element.getAsJsonObject();
            boolean isExpired = coupon.get("endDate").getAsString().compareTo(today) < 0;
            boolean isUsed = coupon.get("isUsed").getAsBoolean();
            if (expired ? isExpired && !isUsed : used ? isUsed : !isUsed && !isExpired) {
                list.add(coupon);
            }
        }
        return page(request, list, "couponCodes");
    }

    /** One page of the caller's favourite goods, as the goods grid shows them. */
    private static JsonObject favoriteList(ShopServer server, ShopServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : mine(server, "favorites", server.requireUser(request))) {
            JsonObject favorite = element.getAsJsonObject();
            JsonObject goods = server.byId("goods", favorite.get("goodsId").getAsInt());
            JsonObject item = new JsonObject();
            // The app deletes a favourite by this id, as the product page does: the product's.
            item.add("id", favorite.get("productId"));
            item.add("goodsId", goods.get("id"));
            item.add("name", goods.get("name"));
            item.addProperty("appImage", TabEndpoints.image(server, goods.get("image").getAsString()));
            item.add("price", goods.get("price"));
            item.add("marketPrice", goods.get("marketPrice"));
            list.add(item);
        }
        return page(request, list, "data");
    }

    /** The caller's messages, newest first. */
    private static JsonObject messageList(ShopServer server, ShopServer.Request request) {
        JsonArray all = new JsonArray();
        JsonArray kept = mine(server, "messages", server.requireUser(request));
        for (int i = kept.size() - 1; i >= 0; i--) {
            all.add(kept.get(i));
        }
        JsonObject result = page(request, all, "message");
        result.addProperty("total", all.size());
        return result;
    }

    private static JsonObject messageRead(ShopServer server, ShopServer.Request request) {
        message(server, request, request.jsonObject().get("id").getAsInt()).addProperty("isRead", true);
        return new JsonObject();
    }

    /** A message with its page: title, content and the goods it names. */
    private static JsonObject messageContent(ShopServer server, ShopServer.Request request) {
        int id = Integer.parseInt(request.path.substring(request.path.lastIndexOf('/') + 1));
        JsonObject message = message(server, request, id);
        JsonObject result = new JsonObject();
        result.add("title", message.get("title"));
        result.addProperty("content", "<p>" + message.get("content").getAsString() + "</p>");
        JsonArray goods = new JsonArray();
        if (message.has("goodsIds")) {
            for (JsonElement goodsId : message.getAsJsonArray("goodsIds")) {
                JsonObject g = server.byId("goods", goodsId.getAsInt());
                JsonObject item = new JsonObject();
                item.add("id", g.get("id"));
                item.add("name", g.get("name"));
                item.addProperty("image", TabEndpoints.image(server, g.get("image").getAsString()));
                item.add("price", g.get("price"));
                item.add("marketPrice", g.get("marketPrice"));
                goods.add(item);
            }
        }
        result.add("goodsList", goods);
        return result;
    }

    private static JsonObject message(ShopServer server, ShopServer.Request request, int id) {
        for (JsonElement element : mine(server, "messages", server.requireUser(request))) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        throw new ShopServer.Fail("消息不存在");
    }

    /** Deletes the caller's items of a list by "ids" (or "id"): one id, or several joined by commas. */
    private static JsonObject delete(ShopServer server, ShopServer.Request request, String list) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (String id : text(body, body.has("ids") ? "ids" : "id").replaceAll("[\\[\\]\\s]", "").split(",")) {
            ids.add(Integer.parseInt(id));
        }
        JsonArray items = server.array(list);
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (me.equals(text(item, "userId")) && ids.contains(item.get("id").getAsInt())) {
                items.remove(i);
            }
        }
        return new JsonObject();
    }

    /** The items of a list that belong to a member. */
    private static JsonArray mine(ShopServer server, String list, String userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement element : server.array(list)) {
            if (userId.equals(text(element.getAsJsonObject(), "userId"))) {
                mine.add(element);
            }
        }
        return mine;
    }

    private static java.util.Set<Integer> ids(JsonArray items) {
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (JsonElement element : items) {
            ids.add(element.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    private static int nextId(JsonArray items) {
        int id = 0;
        for (int one : ids(items)) {
            id = Math.max(id, one);
        }
        return id + 1;
    }

    /** One page (pageNumber from 1, pageSize) of a list, under the given key. */
    private static JsonObject page(ShopServer.Request request, JsonArray all, String key) {
        int size = request.intParam("pageSize", 20);
        int number = Math.max(request.intParam("pageNumber", 1), 1);
        JsonArray list = new JsonArray();
        for (int i = (number - 1) * size; i < all.size() && i < number * size; i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageNumber", number);
        result.addProperty("totalPages", Math.max(1, (all.size() + size - 1) / size));
        result.add(key, list);
        return result;
    }

    public static JsonObject byMobile(ShopServer server, String mobile) {
        for (JsonElement element : server.array("members")) {
            if (mobile.equals(text(element.getAsJsonObject(), "mobile"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
