/*
 * Stand-in shop server, area "community": what the community screens do beyond the feed list
 * (TabEndpoints). Likes, follows, forwards, a post's detail and comments, replies to comments,
 * user profiles with their posts and followers, community messages (made when someone likes,
 * comments, replies or follows, marked read by id or by type), uploads of images and videos
 * (multipart bodies parsed here, served back under /img/upload_<n>.png), new posts and the goods
 * to tag on their images (from the member's orders, bag and favourites, or searched). State is
 * kept in the data lists "posts", "comments", "replies", "follows", "communityMessages" and
 * "uploads" (this one in memory only).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public final class CommunityEndpoints {

    /** Comments per page of a post's detail, as CommunityDetailActivity pages them. */
    private static final int COMMENT_PAGE = 5;
    /** Rows per page of the other lists. */
    private static final int PAGE_SIZE = 20;
    /** Newest replies sent with a comment. */
    private static final int REPLY_PREVIEW = 2;

    private CommunityEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("community.json");
        server.data.add("uploads", new JsonArray());
        server.on("/community/post/vote/v2", request -> vote(server, request));
        server.on("/community/post/commentVote", request -> commentVote(server, request));
        server.on("/community/user/follow", request -> follow(server, request));
        server.onPrefix("/community/user/forward/", request -> forward(server, request));
        server.onPrefix("/community/post/detail/v2/", request -> detail(server, request));
        server.onPrefix("/community/post/getComments/v2/", request -> comments(server, request));
        server.on("/community/post/createComment/v2", request -> createComment(server, request));
        server.onPrefix("/community/post/deleteComment/", request -> deleteComment(server, request));
        server.onPrefix("/community/post/delete/", request -> deletePost(server, request));
        server.on("/community/post/createReply", request -> createReply(server, request));
        server.on("/community/post/getCommentReplies", request -> replies(server, request));
        server.onPrefix("/community/post/deleteReply/", request -> deleteReply(server, request));
        server.on("/community/user/info", request -> userInfo(server, request));
        server.on("/community/post/userPostList", request -> userPosts(server, request));
        server.on("/community/user/getFollowers", request -> followers(server, request));
        server.on("/community/message/menu", request -> messageMenu(server, request));
        server.on("/community/message/list", request -> messages(server, request));
        server.on("/community/message/read", request -> readMessage(server, request));
        server.on("/community/message/readByType", request -> readByType(server, request));
        server.on("/file/upload", request -> upload(server, request, "png"));
        server.on("/file/uploadVideo", request -> upload(server, request, "mp4"));
        server.onPrefix("/img/upload_", request -> uploaded(server, request));
        server.on("/community/post/create", request -> createPost(server, request));
        server.on("/member/community/goodsList", request -> taggable(server, request));
        server.on("/member/community/goodsCategory", request -> goodsCategories(server));
        server.on("/member/community/searchGoods", request -> searchGoods(server, request));
    }

    /**
     * The goods a member can tag, one row per goods and colour: those of their orders, of their
     * bag, or their favourites ("type" order, cart or favorite).
     */
    private static JsonObject taggable(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        List<Integer> productIds = new ArrayList<>();
        String type = String.valueOf(request.param("type"));
        if (type.equals("order")) {
            for (JsonObject order : select(server.array("orders"), o -> o.get("userId").getAsString().equals(me))) {
                order.getAsJsonArray("items").forEach(item -> productIds.add(item.getAsJsonObject().get("productId").getAsInt()));
            }
        } else if (type.equals("cart")) {
            OrderEndpoints.bag(server, me).forEach(line -> productIds.add(line.getAsJsonObject().get("productId").getAsInt()));
        } else if (type.equals("favorite")) {
            for (JsonObject favorite : select(server.array("favorites"), f -> f.get("userId").getAsString().equals(me))) {
                productIds.add(favorite.get("productId").getAsInt());
            }
        } else {
            throw new ShopServer.Fail("商品类型不存在");
        }
        List<JsonObject> goods = new ArrayList<>();
        Set<Integer> seen = new java.util.HashSet<>();
        for (int productId : productIds) {
            if (seen.add(productId / 10)) {
                goods.add(ProductEndpoints.goodsItem(server, server.byId("goods", productId / 100), productId % 100 / 10, me));
            }
        }
        return goodsPage(goods, request);
    }

    /** The shop's categories with their children, women's ("female") and men's ("male"). */
    private static JsonObject goodsCategories(ShopServer server) {
        JsonObject result = new JsonObject();
        result.add("female", new JsonArray());
        result.add("male", new JsonArray());
        for (JsonElement element : server.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            if ("category".equals(category.get("kind").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("name", category.get("name"));
                item.add("color", category.get("color"));
                item.add("children", category.has("children") ? category.get("children") : new JsonArray());
                result.getAsJsonArray(category.get("gender").getAsInt() == 0 ? "female" : "male").add(item);
            }
        }
        return result;
    }

    /** Goods (each colour) whose name or category holds the key words, or of a category or its children. */
    private static JsonObject searchGoods(ShopServer server, ShopServer.Request request) {
        String words = request.param("keywords") == null ? "" : request.param("keywords").trim();
        Set<String> categories = new java.util.HashSet<>(List.of(String.valueOf(request.param("category"))));
        for (JsonElement element : server.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (categories.contains(category.get("id").getAsString()) && category.has("children")) {
                category.getAsJsonArray("children").forEach(child -> categories.add(child.getAsJsonObject().get("id").getAsString()));
            }
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : server.array("goods")) {
            JsonObject item = element.getAsJsonObject();
            int categoryId = item.get("category").getAsInt();
            boolean match = words.isEmpty()
                    ? categories.contains(String.valueOf(categoryId))
                    : item.get("name").getAsString().contains(words) || ProductEndpoints.categoryName(server, categoryId).contains(words);
            for (int c = 0; match && c < item.getAsJsonArray("colors").size(); c++) {
                goods.add(ProductEndpoints.goodsItem(server, item, c, request.userId));
            }
        }
        return goodsPage(goods, request);
    }

    private static JsonObject goodsPage(List<JsonObject> goods, ShopServer.Request request) {
        JsonObject result = new JsonObject();
        result.add("goods", page(goods, request.intParam("pageNumber", 1), request.intParam("pageSize", PAGE_SIZE), item -> item));
        return result;
    }

    /** Likes or unlikes a post for the caller; tells its author of a new like. */
    private static JsonObject vote(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        JsonObject post = post(server, body.get("postId").getAsString());
        boolean vote = body.get("isVote").getAsBoolean();
        if (setMember(post.getAsJsonArray("voters"), me, vote) && vote) {
            message(server, post.get("userId").getAsString(), "vote", me, post, null);
        }
        JsonObject result = new JsonObject();
        result.addProperty("vote", vote);
        return result;
    }

    private static JsonObject commentVote(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        JsonObject comment = find(server, "comments", body.get("commentId").getAsString(), "评论不存在");
        boolean vote = body.get("isVote").getAsBoolean();
        setMember(comment.getAsJsonArray("voters"), me, vote);
        JsonObject result = new JsonObject();
        result.addProperty("vote", vote);
        return result;
    }

    /** Follows or unfollows a user (memberId is the user's id); tells them of a new follower. */
    private static JsonObject follow(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        String other = body.get("memberId").getAsString();
        boolean follow = body.get("isFollow").getAsBoolean();
        if (TabEndpoints.member(server, other) == null) {
            throw new ShopServer.Fail("用户不存在");
        }
        if (other.equals(me)) {
            throw new ShopServer.Fail("不能关注自己");
        }
        JsonArray follows = server.array("follows");
        boolean following = TabEndpoints.followed(server, me).contains(other);
        if (follow && !following) {
            JsonObject item = new JsonObject();
            item.addProperty("userId", me);
            item.addProperty("memberId", other);
            follows.add(item);
            message(server, other, "followers", me, null, null);
        } else if (!follow) {
            removeIf(follows, f -> f.get("userId").getAsString().equals(me) && f.get("memberId").getAsString().equals(other));
        }
        JsonObject result = new JsonObject();
        result.addProperty("memberId", other);
        result.addProperty("isFollow", follow);
        return result;
    }

    /** Counts a share of a post by the caller. */
    private static JsonObject forward(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject post = post(server, request.path.substring("/community/user/forward/".length()));
        if (!post.has("forwarders")) {
            post.add("forwarders", new JsonArray());
        }
        setMember(post.getAsJsonArray("forwarders"), me, true);
        return null;
    }

    /** A post as the detail shows it; one not yet approved only to its author. Each view counts. */
    private static JsonObject detail(ShopServer server, ShopServer.Request request) {
        JsonObject post = post(server, request.path.substring("/community/post/detail/v2/".length()));
        String me = request.userId;
        if (!"approved".equals(post.get("postStatus").getAsString()) && !post.get("userId").getAsString().equals(me)) {
            throw new ShopServer.Fail("帖子不存在");
        }
        post.addProperty("scan", post.get("scan").getAsInt() + 1);
        return TabEndpoints.post(server, post, me, TabEndpoints.followed(server, me));
    }

    /** One page of a post's comments, newest first. */
    private static JsonArray comments(ShopServer server, ShopServer.Request request) {
        String postId = request.path.substring("/community/post/getComments/v2/".length());
        post(server, postId);
        List<JsonObject> list = select(server.array("comments"), c -> c.get("postId").getAsString().equals(postId));
        return page(list, request.intParam("pageNumber", 1), COMMENT_PAGE, c -> comment(server, c, request.userId));
    }

    /** Adds the caller's comment (text or pictures) to a post and tells its author. */
    private static JsonObject createComment(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        JsonObject post = post(server, body.get("postId").getAsString());
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        JsonArray images = body.has("commentImages") ? body.getAsJsonArray("commentImages") : new JsonArray();
        if (content.isEmpty() && images.size() == 0) {
            throw new ShopServer.Fail("请输入评论内容");
        }
        if ("topic".equals(post.get("type").getAsString()) && post.has("endTime")
                && post.get("endTime").getAsLong() <= System.currentTimeMillis()) {
            throw new ShopServer.Fail("话题已结束");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextId(server, "comments"));
        comment.add("postId", post.get("id"));
        comment.addProperty("userId", me);
        comment.addProperty("content", content);
        comment.add("images", images);
        comment.addProperty("createTime", System.currentTimeMillis());
        comment.add("voters", new JsonArray());
        server.array("comments").add(comment);
        message(server, post.get("userId").getAsString(), "comment", me, post, content);
        return comment(server, comment, me);
    }

    private static JsonObject deleteComment(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject comment = find(server, "comments", request.path.substring("/community/post/deleteComment/".length()), "评论不存在");
        if (!comment.get("userId").getAsString().equals(me)) {
            throw new ShopServer.Fail("只能删除自己的评论");
        }
        server.array("comments").remove(comment);
        removeIf(server.array("replies"), r -> r.get("commentId").equals(comment.get("id")));
        return null;
    }

    /** Deletes the caller's own post with its comments. */
    private static JsonObject deletePost(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject post = post(server, request.path.substring("/community/post/delete/".length()));
        if (!post.get("userId").getAsString().equals(me)) {
            throw new ShopServer.Fail("只能删除自己的帖子");
        }
        server.array("posts").remove(post);
        removeIf(server.array("comments"), c -> c.get("postId").equals(post.get("id")));
        return null;
    }

    /**
     * Replies to a comment, or (with reply true and an id) to another reply. A reply to a reply
     * answers the new Reply; a reply to the comment answers the comment with its new reply.
     */
    private static JsonObject createReply(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        JsonObject comment = find(server, "comments", body.get("commentId").getAsString(), "评论不存在");
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        if (content.isEmpty()) {
            throw new ShopServer.Fail("请输入回复内容");
        }
        boolean isReply = body.has("reply") && body.get("reply").getAsBoolean();
        String to = comment.get("userId").getAsString();
        if (isReply && body.has("id")) {
            to = find(server, "replies", body.get("id").getAsString(), "回复不存在").get("userId").getAsString();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", nextId(server, "replies"));
        reply.add("commentId", comment.get("id"));
        reply.addProperty("userId", me);
        reply.addProperty("toUserId", to);
        reply.addProperty("content", content);
        reply.addProperty("createTime", System.currentTimeMillis());
        server.array("replies").add(reply);
        message(server, to, "reply", me, post(server, comment.get("postId").getAsString()), content);
        return isReply ? reply(server, reply) : comment(server, comment, me);
    }

    /** One page of a comment's replies, newest first. */
    private static JsonArray replies(ShopServer server, ShopServer.Request request) {
        String commentId = request.param("commentId");
        List<JsonObject> list = select(server.array("replies"), r -> r.get("commentId").getAsString().equals(commentId));
        return page(list, request.intParam("pageNumber", 1), PAGE_SIZE, r -> reply(server, r));
    }

    private static JsonObject deleteReply(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject reply = find(server, "replies", request.path.substring("/community/post/deleteReply/".length()), "回复不存在");
        if (!reply.get("userId").getAsString().equals(me)) {
            throw new ShopServer.Fail("只能删除自己的回复");
        }
        server.array("replies").remove(reply);
        return null;
    }

    /** A user's profile head (ComUserObject): follow and fan counts, and whether the caller follows. */
    private static JsonObject userInfo(ShopServer server, ShopServer.Request request) {
        String userId = request.param("memberId");
        if (userId == null || userId.isEmpty()) {
            userId = server.requireUser(request);
        }
        if (TabEndpoints.member(server, userId) == null) {
            throw new ShopServer.Fail("用户不存在");
        }
        String id = userId;
        JsonObject result = new JsonObject();
        result.add("userInfo", TabEndpoints.userInfo(server, userId));
        result.addProperty("followCount", TabEndpoints.followed(server, userId).size());
        result.addProperty("fansCount", select(server.array("follows"), f -> f.get("memberId").getAsString().equals(id)).size());
        result.addProperty("isFollow", TabEndpoints.followed(server, request.userId).contains(userId));
        return result;
    }

    /**
     * A user's posts by tab: "all" (own posts also while under review), "select" (picked or
     * topped), "vote" (posts the user liked) and "forward" (posts the user shared).
     */
    private static JsonArray userPosts(ShopServer server, ShopServer.Request request) {
        String userId = request.param("memberId");
        String type = String.valueOf(request.param("type"));
        String me = request.userId;
        boolean mine = userId.equals(me);
        List<JsonObject> list = select(server.array("posts"), p -> {
            boolean approved = "approved".equals(p.get("postStatus").getAsString());
            boolean own = p.get("userId").getAsString().equals(userId);
            switch (type) {
                case "select":
                    return own && approved && p.has("tagType");
                case "vote":
                    return approved && TabEndpoints.contains(p.getAsJsonArray("voters"), userId);
                case "forward":
                    return approved && p.has("forwarders") && TabEndpoints.contains(p.getAsJsonArray("forwarders"), userId);
                default:
                    return own && (approved || mine);
            }
        });
        Set<String> followed = TabEndpoints.followed(server, me);
        return page(list, request.intParam("pageNumber", 1), PAGE_SIZE, p -> TabEndpoints.post(server, p, me, followed));
    }

    /** The users a user follows ("followed") or its fans ("fans"), each with the caller's follow state. */
    private static JsonArray followers(ShopServer server, ShopServer.Request request) {
        String userId = request.param("memberId");
        boolean fans = "fans".equals(request.param("type"));
        Set<String> mine = TabEndpoints.followed(server, request.userId);
        List<String> ids = new ArrayList<>();
        for (JsonElement element : server.array("follows")) {
            JsonObject follow = element.getAsJsonObject();
            if (follow.get(fans ? "memberId" : "userId").getAsString().equals(userId)) {
                ids.add(follow.get(fans ? "userId" : "memberId").getAsString());
            }
        }
        JsonArray result = new JsonArray();
        int from = Math.max(request.intParam("pageNumber", 1) - 1, 0) * PAGE_SIZE;
        for (int i = from; i < ids.size() && i < from + PAGE_SIZE; i++) {
            JsonObject item = new JsonObject();
            item.add("userInfo", TabEndpoints.userInfo(server, ids.get(i)));
            item.addProperty("isFollow", mine.contains(ids.get(i)));
            result.add(item);
        }
        return result;
    }

    /** The message tabs, each with the caller's unread count of its types. */
    private static JsonArray messageMenu(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonArray result = new JsonArray();
        for (JsonElement element : server.array("messageMenus")) {
            JsonObject menu = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("name", menu.get("name"));
            item.add("type", menu.get("type"));
            item.addProperty("count", select(server.array("communityMessages"),
                    m -> isMine(m, me, menu) && !m.get("isRead").getAsBoolean()).size());
            result.add(item);
        }
        return result;
    }

    /** One page of the caller's messages of a tab, newest first. */
    private static JsonArray messages(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject menu = menu(server, request.param("type"));
        Set<String> followed = TabEndpoints.followed(server, me);
        List<JsonObject> list = select(server.array("communityMessages"), m -> isMine(m, me, menu));
        return page(list, request.intParam("pageNumber", 1), PAGE_SIZE, m -> {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "type", "postId", "comment", "reply", "createTime", "isRead"}) {
                item.add(key, m.get(key));
            }
            String from = m.get("fromUserId").getAsString();
            item.add("userInfo", TabEndpoints.userInfo(server, from));
            item.addProperty("isFollow", followed.contains(from));
            JsonObject post = m.has("postId") ? TabEndpoints.find(server.array("posts"), "id", m.get("postId").getAsString()) : null;
            if (post != null && post.getAsJsonArray("images").size() > 0) {
                item.addProperty("path", TabEndpoints.image(server,
                        post.getAsJsonArray("images").get(0).getAsJsonObject().get("image").getAsString()));
            }
            return item;
        });
    }

    private static JsonObject readMessage(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject message = find(server, "communityMessages", request.param("id"), "消息不存在");
        if (!message.get("userId").getAsString().equals(me)) {
            throw new ShopServer.Fail("消息不存在");
        }
        message.addProperty("isRead", true);
        return null;
    }

    private static JsonObject readByType(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject menu = menu(server, request.param("type"));
        for (JsonObject message : select(server.array("communityMessages"), m -> isMine(m, me, menu))) {
            message.addProperty("isRead", true);
        }
        return null;
    }

    /** Keeps the files of a multipart body ("files" parts) and answers their URLs in order (a guest's too, for a problem report). */
    private static JsonArray upload(ShopServer server, ShopServer.Request request, String kind) {
        String contentType = String.valueOf(request.headers.get("Content-type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            throw new ShopServer.Fail("没有上传文件");
        }
        byte[] boundary = ("--" + contentType.substring(at + "boundary=".length()).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = request.raw;
        JsonArray urls = new JsonArray();
        int start = indexOf(raw, boundary, 0);
        while (start >= 0) {
            int next = indexOf(raw, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(raw, start, Math.max(headEnd - start, 0), StandardCharsets.UTF_8);
            if (headEnd > 0 && headEnd < next && head.contains("filename=")) {
                byte[] file = java.util.Arrays.copyOfRange(raw, headEnd + 4, next - 2);
                JsonArray uploads = server.array("uploads");
                String name = "upload_" + (uploads.size() + 1);
                JsonObject item = new JsonObject();
                item.addProperty("name", name);
                item.addProperty("kind", kind);
                item.addProperty("data", java.util.Base64.getEncoder().encodeToString(file));
                uploads.add(item);
                urls.add(TabEndpoints.image(server, name));
            }
            start = next;
        }
        if (urls.size() == 0) {
            throw new ShopServer.Fail("没有上传文件");
        }
        return urls;
    }

    /** An uploaded file as it was sent. */
    private static byte[] uploaded(ShopServer server, ShopServer.Request request) {
        String name = request.path.substring("/img/".length()).replace(".png", "");
        JsonObject upload = TabEndpoints.find(server.array("uploads"), "name", name);
        if (upload == null) {
            throw new ShopServer.Fail("false", "404", "no such file");
        }
        return java.util.Base64.getDecoder().decode(upload.get("data").getAsString());
    }

    /**
     * A new post of the caller from uploaded images (each with its size and product labels) or an
     * uploaded video with its cover; it waits for review ("releasing") before the feed shows it.
     */
    private static JsonObject createPost(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
        if (images.size() == 0) {
            throw new ShopServer.Fail("请选择图片或视频");
        }
        JsonArray kept = new JsonArray();
        for (JsonElement element : images) {
            JsonObject image = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("image", uploadName(server, image.get("imageUrl")));
            item.add("width", image.get("width"));
            item.add("height", image.get("height"));
            if (image.has("videoUrl")) {
                uploadName(server, image.get("videoUrl"));
                item.add("videoUrl", image.get("videoUrl"));
            }
            if (image.has("labelList")) {
                item.add("labelList", image.get("labelList"));
            }
            kept.add(item);
        }
        JsonObject first = kept.get(0).getAsJsonObject();
        JsonObject post = new JsonObject();
        String id = nextId(server, "posts");
        post.addProperty("id", id);
        post.addProperty("type", "post");
        post.addProperty("postStatus", "releasing");
        post.addProperty("userId", me);
        JsonArray menus = new JsonArray();
        menus.add("2");
        post.add("menuIds", menus);
        post.addProperty("content", body.has("content") ? body.get("content").getAsString() : "");
        post.addProperty("createTime", System.currentTimeMillis());
        post.addProperty("scan", 0);
        post.add("width", first.get("width"));
        post.add("height", first.get("height"));
        post.add("images", kept);
        post.add("voters", new JsonArray());
        server.array("posts").add(post);
        JsonObject result = new JsonObject();
        result.addProperty("postId", id);
        return result;
    }

    /** The name of an uploaded file from its URL; a URL that names no upload is refused. */
    static String uploadName(ShopServer server, JsonElement url) {
        String value = url == null || url.isJsonNull() ? "" : url.getAsString();
        String name = value.substring(value.lastIndexOf('/') + 1).replace(".png", "");
        if (TabEndpoints.find(server.array("uploads"), "name", name) == null) {
            throw new ShopServer.Fail("文件未上传");
        }
        return name;
    }

    /** A comment as CommunityObject.Comment reads it, with its newest replies. */
    private static JsonObject comment(ShopServer server, JsonObject comment, String me) {
        JsonObject out = new JsonObject();
        out.add("id", comment.get("id"));
        out.add("content", comment.get("content"));
        out.add("createTime", comment.get("createTime"));
        out.addProperty("votes", comment.getAsJsonArray("voters").size());
        out.addProperty("isVote", me != null && TabEndpoints.contains(comment.getAsJsonArray("voters"), me));
        out.add("userInfo", TabEndpoints.userInfo(server, comment.get("userId").getAsString()));
        out.add("images", comment.has("images") ? comment.get("images") : new JsonArray());
        List<JsonObject> replies = select(server.array("replies"), r -> r.get("commentId").equals(comment.get("id")));
        out.addProperty("replyNum", replies.size());
        JsonArray preview = new JsonArray();
        for (JsonObject reply : replies.subList(0, Math.min(REPLY_PREVIEW, replies.size()))) {
            preview.add(reply(server, reply));
        }
        out.add("replies", preview);
        return out;
    }

    /** A reply as CommunityObject.Reply reads it: replyName names whom it answers. */
    private static JsonObject reply(ShopServer server, JsonObject reply) {
        JsonObject out = new JsonObject();
        out.add("id", reply.get("id"));
        out.add("content", reply.get("content"));
        out.add("createTime", reply.get("createTime"));
        String to = reply.get("toUserId").getAsString();
        JsonObject comment = TabEndpoints.find(server.array("comments"), "id", reply.get("commentId").getAsString());
        out.addProperty("isReply", comment != null && !comment.get("userId").getAsString().equals(to));
        out.add("replyName", TabEndpoints.member(server, to).get("name"));
        out.addProperty("isAuthor", comment != null && comment.get("userId").getAsString().equals(reply.get("userId").getAsString()));
        out.add("userInfo", TabEndpoints.userInfo(server, reply.get("userId").getAsString()));
        return out;
    }

    /** Adds a community message for a user about what another did; none for one's own doings. */
    private static void message(ShopServer server, String to, String type, String from, JsonObject post, String text) {
        if (to.equals(from)) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId(server, "communityMessages"));
        message.addProperty("userId", to);
        message.addProperty("type", type);
        if (post != null) {
            message.add("postId", post.get("id"));
        }
        message.addProperty("fromUserId", from);
        message.addProperty(type.equals("reply") ? "reply" : "comment", text);
        message.addProperty("createTime", System.currentTimeMillis());
        message.addProperty("isRead", false);
        server.array("communityMessages").add(message);
    }

    private static boolean isMine(JsonObject message, String me, JsonObject menu) {
        return message.get("userId").getAsString().equals(me)
                && menu.getAsJsonArray("types").contains(new JsonPrimitive(message.get("type").getAsString()));
    }

    private static JsonObject menu(ShopServer server, String type) {
        JsonObject menu = TabEndpoints.find(server.array("messageMenus"), "type", String.valueOf(type));
        if (menu == null) {
            throw new ShopServer.Fail("消息类型不存在");
        }
        return menu;
    }

    private static JsonObject post(ShopServer server, String id) {
        return find(server, "posts", id, "帖子不存在");
    }

    private static JsonObject find(ShopServer server, String list, String id, String missing) {
        JsonObject object = TabEndpoints.find(server.array(list), "id", id);
        if (object == null) {
            throw new ShopServer.Fail(missing);
        }
        return object;
    }

    /** The items of a list that match, newest first. */
    private static List<JsonObject> select(JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            if (test.test(element.getAsJsonObject())) {
                list.add(element.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparingLong(o -> o.has("createTime") ? -o.get("createTime").getAsLong() : 0));
        return list;
    }

    private static JsonArray page(List<JsonObject> list, int pageNumber, int size, java.util.function.Function<JsonObject, JsonObject> show) {
        JsonArray result = new JsonArray();
        int from = Math.max(pageNumber - 1, 0) * size;
        for (int i = from; i < list.size() && i < from + size; i++) {
            result.add(show.apply(list.get(i)));
        }
        return result;
    }

    /** Adds or removes a user id; whether that changed anything. */
    private static boolean setMember(JsonArray array, String userId, boolean member) {
        boolean present = TabEndpoints.contains(array, userId);
        if (member && !present) {
            array.add(userId);
        } else if (!member && present) {
            array.remove(new JsonPrimitive(userId));
        }
        return member != present;
    }

    private static void removeIf(JsonArray array, Predicate<JsonObject> test) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (test.test(array.get(i).getAsJsonObject())) {
                array.remove(i);
            }
        }
    }

    /** One more than the highest numeric id of a list. */
    private static String nextId(ShopServer server, String list) {
        long max = 0;
        for (JsonElement element : server.array(list)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsLong());
        }
        return String.valueOf(max + 1);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
