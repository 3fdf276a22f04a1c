/*
 * Stand-in shop server, area "account": logging in, registering and recovering a password with SMS
 * codes, and the member's own screens (profile, addresses, coupons, favourites, messages, third
 * accounts, ratings, problem reports). Members live in data "members" (tabs.json); SMS codes sent
 * are kept in data "smsCodes" by mobile, where a test or the start run reads them.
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
    }

    /** Logs in by mobile or username with the MD5 of the password. */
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
        JsonArray members = server.array("members");
        int id = 1001;
        for (JsonElement element : members) {
            id = Math.max(id, element.getAsJsonObject().get("userId").getAsInt() + 1);
        }
        JsonObject member = new JsonObject();
        member.addProperty("userId", String.valueOf(id));
        member.addProperty("memberId", String.valueOf(id + 1000));
        member.addProperty("username", "");
        member.add("password", body.get("password"));
        member.addProperty("mobile", mobile);
        member.addProperty("name", mobile);
        member.addProperty("usertype", "normal");
        member.addProperty("memberRankName", "普通会员");
        member.addProperty("isValid", false);
        member.addProperty("head", "head_default");
        member.addProperty("vipUp", false);
        member.add("isSubscribe", body.get("isSubscribe"));
        member.add("attributes", new JsonObject());
        members.add(member);
        for (JsonElement element : body.getAsJsonArray("memberAttributes")) {
            JsonObject attribute = element.getAsJsonObject();
            setAttribute(member, text(attribute, "attribute"), attribute.get("value"));
        }
        return TabEndpoints.logIn(server, member.get("userId").getAsString());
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
