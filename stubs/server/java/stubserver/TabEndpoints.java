/*
 * Stand-in shop server, area "tabs": what MainActivity's category, community and account tabs ask
 * for when they open. The category tree by gender, the community menus and their post lists (likes,
 * follows and comment counts counted from the kept lists for the caller), and the members' unread
 * counts. Members are kept in data "members"; logIn issues a member's token.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class TabEndpoints {

    /** Posts per page of a community list, as CommunityListFragment pages them. */
    private static final int PAGE_SIZE = 20;
    /** Newest comments sent with a post in a list, shown under it. */
    private static final int COMMENT_PREVIEW = 2;
    private static final String POST_LIST = "/community/post/list/v3/";

    private TabEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("tabs.json");
        server.on("/menu/rootByGender", request -> rootByGender(server, request));
        server.on("/community/category/menu/v2", request -> server.array("communityMenus"));
        server.onPrefix(POST_LIST, request -> postList(server, request));
        server.on("/community/message/unread", request -> communityUnread(server, request));
        server.on("/community/message/getUnread", request -> communityUnread(server, request));
        server.on("/member/message/getUnreadMessageCount", request -> unreadCount(server, request));
    }

    /**
     * Logs a member in: issues a token and returns the UserObject the app stores (for the login
     * endpoints, and for tests that start logged in through MyApplication.setUser).
     */
    public static JsonObject logIn(ShopServer server, String userId) {
        JsonObject member = member(server, userId);
        if (member == null) {
            throw new ShopServer.Fail("用户不存在");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(userId, token);
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("token", token);
        for (String key : new String[]{"username", "mobile", "name", "usertype", "memberRankName", "isValid"}) {
            user.add(key, member.get(key));
        }
        return user;
    }

    /** A member of data "members" by user id, or null. */
    public static JsonObject member(ShopServer server, String userId) {
        return find(server.array("members"), "userId", userId);
    }

    /** A member as posts and comments show their author (UserInfoObject). */
    public static JsonObject userInfo(ShopServer server, String userId) {
        JsonObject member = member(server, userId);
        JsonObject info = new JsonObject();
        info.addProperty("id", userId);
        info.add("memberId", member.get("memberId"));
        info.add("userName", member.get("name"));
        info.addProperty("headUrl", image(server, member.get("head").getAsString()));
        return info;
    }

    /** The URL of a picture served by the server itself under /img/. */
    public static String image(ShopServer server, String name) {
        return server.rootUrl() + "/img/" + name + ".png";
    }

    /** A copy of an answer with the picture names under the given keys turned into picture URLs, video paths into the server's URLs. */
    static <T extends JsonElement> T pictures(ShopServer server, T json, Set<String> keys) {
        @SuppressWarnings("unchecked")
        T copy = (T) json.deepCopy();
        resolve(server, copy, keys);
        return copy;
    }

    private static void resolve(ShopServer server, JsonElement json, Set<String> keys) {
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(element -> resolve(server, element, keys));
        } else if (json.isJsonObject()) {
            for (var entry : json.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (keys.contains(entry.getKey()) && value.isJsonPrimitive()) {
                    entry.setValue(new JsonPrimitive(image(server, value.getAsString())));
                } else if ("videoUrl".equals(entry.getKey())) {
                    entry.setValue(new JsonPrimitive(server.rootUrl() + value.getAsString()));
                } else {
                    resolve(server, value, keys);
                }
            }
        }
    }

    /** The labels and the categories (with their children) of one gender; url opens the goods. */
    private static JsonObject rootByGender(ShopServer server, ShopServer.Request request) {
        int gender = request.intParam("gender", -1);
        JsonArray labels = new JsonArray();
        JsonArray categories = new JsonArray();
        for (JsonElement element : server.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.get("gender").getAsInt() != gender) {
                continue;
            }
            JsonObject item = menuItem(category);
            if ("label".equals(category.get("kind").getAsString())) {
                labels.add(item);
            } else {
                JsonArray children = new JsonArray();
                for (JsonElement child : category.getAsJsonArray("children")) {
                    children.add(menuItem(child.getAsJsonObject()));
                }
                item.add("children", children);
                categories.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("label", labels);
        result.add("category", categories);
        return result;
    }

    private static JsonObject menuItem(JsonObject category) {
        JsonObject item = new JsonObject();
        item.addProperty("id", category.get("id").getAsString());
        item.add("name", category.get("name"));
        item.add("color", category.get("color"));
        item.addProperty("url", "goods/list/" + category.get("id").getAsString());
        return item;
    }

    /**
     * One page of a menu's approved posts, newest first. The follow menu holds the posts of the
     * authors the caller follows; a caller who follows nobody gets the most liked posts instead,
     * with isFollowData false.
     */
    private static JsonObject postList(ShopServer server, ShopServer.Request request) {
        String menuId = request.path.substring(POST_LIST.length());
        JsonObject menu = find(server.array("communityMenus"), "id", menuId);
        if (menu == null) {
            throw new ShopServer.Fail("栏目不存在");
        }
        String me = request.userId;
        Set<String> followed = followed(server, me);
        boolean follow = "follow".equals(menu.get("type").getAsString());
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement element : server.array("posts")) {
            JsonObject post = element.getAsJsonObject();
            if (!"approved".equals(post.get("postStatus").getAsString())) {
                continue;
            }
            boolean inMenu = follow ? followed.isEmpty() || followed.contains(post.get("userId").getAsString())
                    : contains(post.getAsJsonArray("menuIds"), menuId);
            if (inMenu) {
                posts.add(post);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparingLong(p -> -p.get("createTime").getAsLong());
        if (follow && followed.isEmpty()) {
            posts.sort(Comparator.<JsonObject>comparingInt(p -> -p.getAsJsonArray("voters").size()).thenComparing(newest));
        } else {
            posts.sort(newest);
        }
        int from = Math.max(request.intParam("pageNumber", 1) - 1, 0) * PAGE_SIZE;
        JsonArray list = new JsonArray();
        for (int i = from; i < posts.size() && i < from + PAGE_SIZE; i++) {
            list.add(post(server, posts.get(i), me, followed));
        }
        JsonObject result = new JsonObject();
        result.addProperty("isFollowData", !followed.isEmpty());
        result.add("list", list);
        return result;
    }

    /** A post as CommunityObject reads it, seen by the given caller (null for a guest). */
    static JsonObject post(ShopServer server, JsonObject post, String me, Set<String> followed) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "type", "tagType", "postStatus", "content", "createTime", "endTime", "width", "height"}) {
            if (post.has(key)) {
                out.add(key, post.get(key));
            }
        }
        String author = post.get("userId").getAsString();
        JsonArray voters = post.getAsJsonArray("voters");
        out.addProperty("scan", post.get("scan").getAsString());
        out.addProperty("votes", voters.size());
        out.addProperty("isVote", me != null && contains(voters, me));
        out.addProperty("isFollowed", followed.contains(author));
        out.add("userInfo", userInfo(server, author));
        JsonArray images = new JsonArray();
        for (JsonElement element : post.getAsJsonArray("images")) {
            JsonObject image = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("imageUrl", image(server, image.get("image").getAsString()));
            item.add("width", image.get("width"));
            item.add("height", image.get("height"));
            item.add("videoUrl", image.get("videoUrl"));
            item.add("labelList", image.get("labelList"));
            for (JsonElement label : image.has("labelList") ? image.getAsJsonArray("labelList") : new JsonArray()) {
                JsonObject goods = server.byId("goods", label.getAsJsonObject().get("goodsId").getAsInt());
                label.getAsJsonObject().add("price", goods.get("price"));
                label.getAsJsonObject().add("marketPrice", goods.get("marketPrice"));
            }
            images.add(item);
        }
        out.add("images", images);
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement element : server.array("comments")) {
            if (element.getAsJsonObject().get("postId").getAsString().equals(post.get("id").getAsString())) {
                comments.add(element.getAsJsonObject());
            }
        }
        comments.sort(Comparator.comparingLong(c -> -c.get("createTime").getAsLong()));
        out.addProperty("commentCount", String.valueOf(comments.size()));
        out.addProperty("showCommentCount", COMMENT_PREVIEW);
        JsonArray preview = new JsonArray();
        for (JsonObject comment : comments.subList(0, Math.min(COMMENT_PREVIEW, comments.size()))) {
            JsonObject item = new JsonObject();
            item.add("id", comment.get("id"));
            item.add("content", comment.get("content"));
            item.add("createTime", comment.get("createTime"));
            item.addProperty("votes", comment.getAsJsonArray("voters").size());
            item.addProperty("isVote", me != null && contains(comment.getAsJsonArray("voters"), me));
            item.add("userInfo", userInfo(server, comment.get("userId").getAsString()));
            preview.add(item);
        }
        out.add("comments", preview);
        return out;
    }

    /** The caller's unread community messages; a guest has none. */
    private static JsonObject communityUnread(ShopServer server, ShopServer.Request request) {
        JsonObject result = new JsonObject();
        result.addProperty("unread", request.userId == null ? 0 : countUnread(server.array("communityMessages"), request.userId));
        return result;
    }

    /**
     * The account badges: unread member messages, usable coupons, a VIP upgrade not yet seen and
     * whether a newer app version than the caller's (AppVersion header) is out.
     */
    private static JsonObject unreadCount(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        String today = LocalDate.now().toString();
        int coupons = 0;
        for (JsonElement element : server.array("coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            if (me.equals(coupon.get("userId").getAsString()) && !coupon.get("isUsed").getAsBoolean()
                    && coupon.get("endDate").getAsString().compareTo(today) >= 0) {
                coupons++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("messageCount", countUnread(server.array("messages"), me));
        result.addProperty("couponCount", coupons);
        result.addProperty("isVipUp", member(server, me).get("vipUp").getAsBoolean());
        result.addProperty("isAppVersionNew", isOlder(request.headers.get("Appversion"),
                server.data.getAsJsonObject("appVersion").get("versionName").getAsString()));
        return result;
    }

    /** Whether a version name such as "1.0.2" is below another; an unknown one is not. */
    private static boolean isOlder(String version, String latest) {
        if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
            return false;
        }
        String[] mine = version.split("\\.");
        String[] theirs = latest.split("\\.");
        for (int i = 0; i < Math.max(mine.length, theirs.length); i++) {
            int a = i < mine.length ? Integer.parseInt(mine[i]) : 0;
            int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    /** The user ids that the given user follows; none for a guest. */
    static Set<String> followed(ShopServer server, String userId) {
        Set<String> followed = new HashSet<>();
        for (JsonElement element : server.array("follows")) {
            JsonObject follow = element.getAsJsonObject();
            if (follow.get("userId").getAsString().equals(userId)) {
                followed.add(follow.get("memberId").getAsString());
            }
        }
        return followed;
    }

    private static int countUnread(JsonArray messages, String userId) {
        int count = 0;
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            if (userId.equals(message.get("userId").getAsString()) && !message.get("isRead").getAsBoolean()) {
                count++;
            }
        }
        return count;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement element : list) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
