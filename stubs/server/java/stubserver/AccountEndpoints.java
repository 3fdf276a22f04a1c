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

    private AccountEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("account.json");
        server.on("/login/submit", request -> login(server, request));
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

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }
}
