/*
 * Stand-in shop server, area "product": goods lists (a category or label, a search) with their
 * filters and orders, a goods' detail, favourites, search words and history, recently viewed goods,
 * sharing, restock notices, inner-sale codes, scanned codes and the stores with their stock. The goods come from
 * the "goods" catalogue (home.json): each has colours, sizes and its stock per store, one number per
 * size (the same for each colour), which orders take; a pre-sale goods has the share of its price
 * paid as deposit ("preSale"). A colour and size is one product: its id is goods id * 100 +
 * colour index * 10 + size index, its sn "<goods sn>-<colour number>-<size>". Pictures are named
 * goods_<id>_<colour index>_<n>; kept state: the shared "favorites" list and "searchHistories" by user id,
 * "productNotices", "invitedCodes".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ProductEndpoints {

    private static final int HISTORY_SIZE = 10;

    private ProductEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("product.json");
        server.onPrefix("/goods/list/", request -> goodsList(server, request,
                Integer.parseInt(request.path.substring("/goods/list/".length()))));
        server.on("/search/search", request -> search(server, request));
        server.on("/search/info", request -> searchInfo(server, request));
        server.on("/search/history", request -> browsed(server, request));
        server.onPrefix("/goods/content/", request -> content(server, request));
        server.on("/member/favorite/isFavorite", request -> isFavorite(server, request));
        server.on("/member/favorite/add", request -> favorite(server, request, true));
        server.on("/member/favorite/delete", request -> favorite(server, request, false));
        server.onPrefix("/share/goods/", request -> share(server, request));
        server.on("/member/productNotify/add", request -> notice(server, request, server.requireUser(request)));
        server.on("/productNotify/add", request -> notice(server, request, null));
        server.on("/sms/verify", request -> verify(server, request));
        server.on("/sms/get_invited_code", request -> invitedCode(server, request));
        server.on("/scanner/cardScan", request -> scan(server, request));
        server.on("/store/allCity", request -> allCity(server));
        server.on("/store/searchStore", request -> searchStore(server, request));
        server.on("/store/selectStock", request -> selectStock(server, request));
    }

    /** The goods of a category (or of its children) or of a label, filtered and ordered. */
    private static JsonObject goodsList(ShopServer server, ShopServer.Request request, int categoryId) {
        Set<Integer> categories = new LinkedHashSet<>();
        JsonArray children = new JsonArray();
        boolean label = false;
        for (JsonElement element : server.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            int id = category.get("id").getAsInt();
            if (id == categoryId) {
                label = "label".equals(category.get("kind").getAsString());
                categories.add(id);
                if (category.has("children")) {
                    children = category.getAsJsonArray("children");
                }
            }
            if (category.has("children")) {
                for (JsonElement child : category.getAsJsonArray("children")) {
                    if (child.getAsJsonObject().get("id").getAsInt() == categoryId) {
                        categories.add(categoryId);
                    }
                }
            }
        }
        if (categories.isEmpty()) {
            throw new ShopServer.Fail("分类不存在");
        }
        children.forEach(child -> categories.add(child.getAsJsonObject().get("id").getAsInt()));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : server.array("goods")) {
            JsonObject item = element.getAsJsonObject();
            if (label ? contains(item.getAsJsonArray("labels"), categoryId)
                    : categories.contains(item.get("category").getAsInt())) {
                goods.add(item);
            }
        }
        JsonObject result = page(server, request, goods);
        JsonArray groups = new JsonArray();
        if (children.size() > 0) {
            JsonArray options = new JsonArray();
            for (JsonElement child : children) {
                JsonObject option = new JsonObject();
                option.add("id", child.getAsJsonObject().get("id"));
                option.add("value", child.getAsJsonObject().get("name"));
                options.add(option);
            }
            JsonObject group = new JsonObject();
            group.addProperty("name", "分类");
            group.add("options", options);
            groups.add(group);
        }
        result.add("categoryFilters", groups);
        return result;
    }

    /** The goods whose name or category holds the key words; a member's words go to the history. */
    private static JsonObject search(ShopServer server, ShopServer.Request request) {
        String words = request.param("keyWords") == null ? "" : request.param("keyWords").trim();
        if (request.userId != null && !words.isEmpty()) {
            JsonArray history = kept(server, "searchHistories", request.userId);
            history.remove(new JsonPrimitive(words));
            history.add(words);
            while (history.size() > HISTORY_SIZE) {
                history.remove(0);
            }
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement element : server.array("goods")) {
            JsonObject item = element.getAsJsonObject();
            if (!words.isEmpty() && (item.get("name").getAsString().contains(words)
                    || categoryName(server, item.get("category").getAsInt()).contains(words))) {
                goods.add(item);
            }
        }
        JsonObject result = page(server, request, goods);
        if (goods.isEmpty()) {
            JsonArray maybeLike = new JsonArray();
            for (JsonElement element : server.array("goods")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("sales").getAsInt() >= 300) {
                    maybeLike.add(goodsItem(server, item, 0, request.userId));
                }
            }
            result.add("maybeLike", maybeLike);
        }
        result.add("categoryFilters", new JsonArray());
        return result;
    }

    /**
     * One page of goods, one entry per goods and colour, after the filters (filterStr
     * "颜色:白色,黑色;尺码:M", categoryIdStr "101,102") and in the order asked (orderStr).
     */
    private static JsonObject page(ShopServer server, ShopServer.Request request, List<JsonObject> goods) {
        Map<String, Set<String>> filters = new HashMap<>();
        String filterStr = request.param("filterStr");
        if (filterStr != null && !filterStr.isEmpty()) {
            for (String group : filterStr.split(";")) {
                String[] parts = group.split(":", 2);
                filters.put(parts[0], parts.length < 2 ? Set.of() : new LinkedHashSet<>(Arrays.asList(parts[1].split(","))));
            }
        }
        Set<String> categoryIds = new LinkedHashSet<>();
        if (request.param("categoryIdStr") != null && !request.param("categoryIdStr").isEmpty()) {
            categoryIds.addAll(Arrays.asList(request.param("categoryIdStr").split(",")));
        }
        Set<String> colors = new LinkedHashSet<>();
        Set<String> sizes = new LinkedHashSet<>();
        List<JsonObject> entries = new ArrayList<>();
        List<JsonObject> sources = new ArrayList<>();
        for (JsonObject item : goods) {
            JsonArray itemColors = item.getAsJsonArray("colors");
            itemColors.forEach(color -> colors.add(color.getAsString()));
            item.getAsJsonArray("sizes").forEach(size -> sizes.add(size.getAsString()));
            if (!categoryIds.isEmpty() && !categoryIds.contains(item.get("category").getAsString())) {
                continue;
            }
            if (filters.containsKey("尺码") && !filters.get("尺码").isEmpty()
                    && filters.get("尺码").stream().noneMatch(size -> contains(item.getAsJsonArray("sizes"), size))) {
                continue;
            }
            for (int c = 0; c < itemColors.size(); c++) {
                Set<String> wanted = filters.get("颜色");
                if (wanted == null || wanted.isEmpty() || wanted.contains(itemColors.get(c).getAsString())) {
                    entries.add(goodsItem(server, item, c, request.userId));
                    sources.add(item);
                }
            }
        }
        String order = String.valueOf(request.param("orderStr"));
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            index.add(i);
        }
        Comparator<Integer> comparator = null;
        if ("down".equals(order) || "up".equals(order)) {
            comparator = Comparator.comparingDouble(i -> sources.get(i).get("price").getAsDouble());
            comparator = "down".equals(order) ? comparator.reversed() : comparator;
        } else if ("sales".equals(order)) {
            comparator = Comparator.comparingInt((Integer i) -> sources.get(i).get("sales").getAsInt()).reversed();
        } else if ("date".equals(order)) {
            comparator = Comparator.comparing((Integer i) -> sources.get(i).get("date").getAsString()).reversed();
        }
        if (comparator != null) {
            index.sort(comparator);
        }
        int pageSize = request.intParam("pageSize", 20);
        int pageNumber = request.intParam("pageNumber", 1);
        JsonArray pageGoods = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(entries.size(), pageNumber * pageSize); i++) {
            pageGoods.add(entries.get(index.get(i)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("pageNumber", pageNumber);
        result.addProperty("totalSize", entries.size());
        result.add("goods", pageGoods);
        result.add("allGoods", pageGoods);
        JsonArray attributes = new JsonArray();
        if (!goods.isEmpty()) {
            attributes.add(filter("颜色", colors));
            attributes.add(filter("尺码", sizes));
        }
        result.add("filters", attributes);
        return result;
    }

    private static JsonObject filter(String name, Set<String> values) {
        JsonObject filter = new JsonObject();
        filter.addProperty("name", name);
        JsonArray options = new JsonArray();
        values.forEach(options::add);
        filter.add("options", options);
        return filter;
    }

    /** A goods in one colour as lists show it (PdtListObject.GoodsItem). */
    static JsonObject goodsItem(ShopServer server, JsonObject goods, int colorIndex, String userId) {
        int id = goods.get("id").getAsInt();
        String color = goods.getAsJsonArray("colors").get(colorIndex).getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("productId", productId(id, colorIndex, 0));
        item.add("name", goods.get("name"));
        item.add("price", goods.get("price"));
        item.add("marketPrice", goods.get("marketPrice"));
        item.addProperty("headImage", picture(server, goods, colorIndex, 0));
        item.addProperty("tailImage", picture(server, goods, colorIndex, 1));
        if (goods.has("imageType")) {
            item.add("imageType", goods.get("imageType"));
        }
        item.addProperty("imageSpec", color);
        item.addProperty("imageSpecification", color);
        item.addProperty("color", color);
        item.addProperty("tagsName", tags(server, goods));
        item.addProperty("productCategory", categoryName(server, goods.get("category").getAsInt()));
        item.addProperty("isFavorite", userId != null && contains(favoriteProducts(server, userId), productId(id, colorIndex, 0)));
        return item;
    }

    static int productId(int goodsId, int colorIndex, int sizeIndex) {
        return goodsId * 100 + colorIndex * 10 + sizeIndex;
    }

    /** The sn of a goods in one colour and size. */
    static String sn(JsonObject goods, int colorIndex, int sizeIndex) {
        return goods.get("sn").getAsString() + "-" + (colorIndex + 1) + "-" + goods.getAsJsonArray("sizes").get(sizeIndex).getAsString();
    }

    private static String picture(ShopServer server, JsonObject goods, int colorIndex, int n) {
        if (colorIndex == 0 && n == 0) {
            return TabEndpoints.image(server, goods.get("image").getAsString());
        }
        return TabEndpoints.image(server, "goods_" + goods.get("id").getAsInt() + "_" + colorIndex + "_" + n + "_600x800");
    }

    private static String tags(ShopServer server, JsonObject goods) {
        List<String> names = new ArrayList<>();
        for (JsonElement label : goods.getAsJsonArray("labels")) {
            names.add(server.byId("categories", label.getAsInt()).get("name").getAsString());
        }
        return String.join(",", names);
    }

    static String categoryName(ShopServer server, int id) {
        for (JsonElement element : server.array("categories")) {
            JsonObject category = element.getAsJsonObject();
            if (category.has("children")) {
                for (JsonElement child : category.getAsJsonArray("children")) {
                    if (child.getAsJsonObject().get("id").getAsInt() == id) {
                        return child.getAsJsonObject().get("name").getAsString();
                    }
                }
            }
        }
        return "";
    }

    /** The search box's hint, the hot words and the caller's own search words (none for a guest). */
    private static JsonObject searchInfo(ShopServer server, ShopServer.Request request) {
        JsonObject search = server.data.getAsJsonObject("search");
        JsonObject result = new JsonObject();
        result.add("searchPlaceholder", search.get("placeholder"));
        result.add("hotSearches", search.get("hot"));
        JsonArray mine = new JsonArray();
        if (request.userId != null) {
            JsonArray history = kept(server, "searchHistories", request.userId);
            for (int i = history.size() - 1; i >= 0; i--) {
                mine.add(history.get(i));
            }
        }
        result.add("searchHistoryList", mine);
        return result;
    }

    /** The goods of the sent {goodsId, color} list, in its order (HistoryPdtObject). */
    private static JsonArray browsed(ShopServer server, ShopServer.Request request) {
        JsonArray result = new JsonArray();
        for (JsonElement element : request.json().getAsJsonArray()) {
            JsonObject seen = element.getAsJsonObject();
            JsonObject goods = server.byId("goods", seen.get("goodsId").getAsInt());
            if (goods == null) {
                continue;
            }
            JsonObject item = goodsItem(server, goods, colorIndex(goods, seen.has("color") ? seen.get("color").getAsString() : ""), null);
            JsonObject history = new JsonObject();
            for (String key : new String[]{"id", "name", "headImage", "imageSpecification", "price", "marketPrice", "tagsName"}) {
                history.add(key, item.get(key));
            }
            result.add(history);
        }
        return result;
    }

    /** The index of a colour by name; an unknown one is the first. */
    private static int colorIndex(JsonObject goods, String color) {
        JsonArray colors = goods.getAsJsonArray("colors");
        for (int c = 0; c < colors.size(); c++) {
            if (colors.get(c).getAsString().equals(color)) {
                return c;
            }
        }
        return 0;
    }

    /** A goods' detail (ProductObject): its colours with pictures and matches, sizes with stock. */
    private static JsonObject content(ShopServer server, ShopServer.Request request) {
        JsonObject goods = server.byId("goods", Integer.parseInt(request.path.substring("/goods/content/".length())));
        if (goods == null) {
            throw new ShopServer.Fail("商品已下架");
        }
        int id = goods.get("id").getAsInt();
        JsonArray colors = goods.getAsJsonArray("colors");
        JsonArray sizes = goods.getAsJsonArray("sizes");
        String me = request.userId;
        JsonObject result = new JsonObject();
        result.addProperty("goodsId", id);
        result.add("goodsSn", goods.get("sn"));
        result.add("goodsName", goods.get("name"));
        result.addProperty("introduction", goods.get("name").getAsString() + "，" + categoryName(server, goods.get("category").getAsInt()));
        result.addProperty("type", "general");
        result.add("price", goods.get("price"));
        result.add("marketPrice", goods.get("marketPrice"));
        result.addProperty("isPreSale", goods.has("preSale"));
        if (goods.has("preSale")) {
            long deposit = Math.round(goods.get("price").getAsDouble() * goods.get("preSale").getAsDouble());
            result.addProperty("depositPrice", deposit);
            result.addProperty("percent", 1);
            result.addProperty("restPayment", goods.get("price").getAsDouble() - deposit);
        }
        result.addProperty("isShowMore", true);
        result.addProperty("categoryUrl", "goods/list/" + goods.get("category").getAsInt());
        result.addProperty("volumeReferenceImg", TabEndpoints.image(server, "size_reference_" + id + "_600x900"));
        JsonArray defaults = new JsonArray();
        defaults.add(colors.get(colorIndex(goods, String.valueOf(request.param("imageSpec")))));
        result.add("defaultSpecificationValues", defaults);
        JsonArray images = new JsonArray();
        JsonObject products = new JsonObject();
        for (int c = 0; c < colors.size(); c++) {
            JsonObject set = new JsonObject();
            set.add("specification", colors.get(c));
            JsonArray pictures = new JsonArray();
            for (int n = 0; n < 3; n++) {
                JsonObject picture = new JsonObject();
                picture.addProperty("source", picture(server, goods, c, n));
                picture.addProperty("large", picture(server, goods, c, n));
                picture.addProperty("thumbnail", picture(server, goods, c, n));
                pictures.add(picture);
            }
            set.add("productImages", pictures);
            JsonArray recommends = new JsonArray();
            for (JsonElement related : goods.getAsJsonArray("related")) {
                JsonObject match = goodsItem(server, server.byId("goods", related.getAsInt()), 0, me);
                match.remove("tailImage");
                recommends.add(match);
            }
            set.add("recommends", recommends);
            images.add(set);
            JsonArray items = new JsonArray();
            for (int s = 0; s < sizes.size(); s++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", productId(id, c, s));
                item.addProperty("productId", productId(id, c, s));
                item.addProperty("sn", sn(goods, c, s));
                item.add("size", sizes.get(s));
                int stock = stock(goods, s, null);
                item.addProperty("availableStock", stock);
                item.addProperty("label", stock == 0 ? "缺货" : stock <= 2 ? "仅剩" + stock + "件" : "");
                item.addProperty("isFavorite", me != null && contains(favoriteProducts(server, me), productId(id, c, s)));
                items.add(item);
            }
            products.add(colors.get(c).getAsString(), items);
        }
        result.add("goodsImages", images);
        result.add("products", products);
        JsonArray parameters = new JsonArray();
        parameters.add(parameter("货号", goods.get("sn").getAsString()));
        parameters.add(parameter("分类", categoryName(server, goods.get("category").getAsInt())));
        parameters.add(parameter("颜色", join(colors)));
        parameters.add(parameter("尺码", join(sizes)));
        result.add("parameters", parameters);
        return result;
    }

    private static JsonObject parameter(String name, String value) {
        JsonObject parameter = new JsonObject();
        parameter.addProperty(name, value);
        return parameter;
    }

    private static String join(JsonArray values) {
        List<String> list = new ArrayList<>();
        values.forEach(value -> list.add(value.getAsString()));
        return String.join("/", list);
    }

    /** The stock of one size in one store, or in all stores when storeId is null. */
    static int stock(JsonObject goods, int sizeIndex, String storeId) {
        int stock = 0;
        for (Map.Entry<String, JsonElement> store : goods.getAsJsonObject("stock").entrySet()) {
            if (storeId == null || storeId.equals(store.getKey())) {
                stock += store.getValue().getAsJsonArray().get(sizeIndex).getAsInt();
            }
        }
        return stock;
    }

    private static JsonObject isFavorite(ShopServer server, ShopServer.Request request) {
        JsonObject result = new JsonObject();
        result.addProperty("isFavorite", contains(favoriteProducts(server, server.requireUser(request)), request.intParam("id", -1)));
        return result;
    }

    /** Adds ({id}) or removes ({ids}) a product of the caller's favourites. */
    private static JsonObject favorite(ShopServer server, ShopServer.Request request, boolean add) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        int id = body.get(add ? "id" : "ids").getAsInt();
        if (product(server, id) == null) {
            throw new ShopServer.Fail("商品不存在");
        }
        JsonArray favorites = server.array("favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject kept = favorites.get(i).getAsJsonObject();
            if (me.equals(kept.get("userId").getAsString()) && kept.has("productId") && kept.get("productId").getAsInt() == id) {
                favorites.remove(i);
            }
        }
        if (add) {
            favorites.add(favoriteOf(server, me, id));
        }
        return new JsonObject();
    }

    /** A row of the shared "favorites" list: the member's product, shown by its goods. */
    static JsonObject favoriteOf(ShopServer server, String userId, int productId) {
        int next = 1;
        for (JsonElement element : server.array("favorites")) {
            next = Math.max(next, element.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", next);
        favorite.addProperty("userId", userId);
        favorite.addProperty("goodsId", productId / 100);
        favorite.addProperty("productId", productId);
        return favorite;
    }

    /** The product ids a member keeps as favourites. */
    public static JsonArray favoriteProducts(ShopServer server, String userId) {
        JsonArray ids = new JsonArray();
        for (JsonElement element : server.array("favorites")) {
            JsonObject kept = element.getAsJsonObject();
            if (userId.equals(kept.get("userId").getAsString()) && kept.has("productId")) {
                ids.add(kept.get("productId").getAsInt());
            }
        }
        return ids;
    }

    /** The goods of a product id, or null. */
    static JsonObject product(ShopServer server, int productId) {
        JsonObject goods = server.byId("goods", productId / 100);
        if (goods == null || productId % 100 / 10 >= goods.getAsJsonArray("colors").size()
                || productId % 10 >= goods.getAsJsonArray("sizes").size()) {
            return null;
        }
        return goods;
    }

    /** The link and the words a goods is shared with. */
    private static JsonObject share(ShopServer server, ShopServer.Request request) {
        JsonObject goods = server.byId("goods", Integer.parseInt(request.path.substring("/share/goods/".length())));
        if (goods == null) {
            throw new ShopServer.Fail("商品已下架");
        }
        JsonObject result = new JsonObject();
        result.addProperty("url", server.rootUrl() + "/goods/" + goods.get("id").getAsInt());
        result.addProperty("code", "【" + goods.get("name").getAsString() + "】");
        return result;
    }

    /** Keeps a restock notice {mobile, email, productId} for a member (userId) or a guest (null). */
    private static JsonObject notice(ShopServer server, ShopServer.Request request, String userId) {
        JsonObject body = request.jsonObject();
        String mobile = body.has("mobile") ? body.get("mobile").getAsString() : "";
        if (mobile.isEmpty()) {
            throw new ShopServer.Fail("请输入手机号");
        }
        if (!body.has("productId") || product(server, body.get("productId").getAsInt()) == null) {
            throw new ShopServer.Fail("商品不存在");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("userId", userId);
        notice.addProperty("mobile", mobile);
        notice.add("email", body.get("email"));
        notice.add("productId", body.get("productId"));
        server.array("productNotices").add(notice);
        return new JsonObject();
    }

    /** Checks the code of an inner-sale navigation. */
    private static JsonObject verify(ShopServer server, ShopServer.Request request) {
        for (JsonElement element : server.array("innerSales")) {
            JsonObject sale = element.getAsJsonObject();
            if (sale.get("navigationId").getAsInt() == request.intParam("navigationId", -1)) {
                if (sale.get("code").getAsString().equalsIgnoreCase(String.valueOf(request.param("code")).trim())) {
                    return new JsonObject();
                }
                throw new ShopServer.Fail("邀请码错误");
            }
        }
        throw new ShopServer.Fail("内购活动不存在");
    }

    /** Sends the inner-sale codes to a mobile (kept in "invitedCodes"). */
    private static JsonObject invitedCode(ShopServer server, ShopServer.Request request) {
        String mobile = String.valueOf(request.param("mobile"));
        if (!mobile.matches("1\\d{10}")) {
            throw new ShopServer.Fail("手机号格式不正确");
        }
        for (JsonElement element : server.array("innerSales")) {
            JsonObject sent = new JsonObject();
            sent.addProperty("mobile", mobile);
            sent.add("code", element.getAsJsonObject().get("code"));
            server.array("invitedCodes").add(sent);
        }
        return new JsonObject();
    }

    /**
     * The goods and colour of a scanned code: a product sn "<goods sn>-<colour number>-<size>" (a
     * tag) or a goods sn (its first colour).
     */
    private static JsonObject scan(ShopServer server, ShopServer.Request request) {
        String[] parts = String.valueOf(request.param("code")).trim().split("-");
        for (JsonElement element : server.array("goods")) {
            JsonObject goods = element.getAsJsonObject();
            JsonArray colors = goods.getAsJsonArray("colors");
            if (!goods.get("sn").getAsString().equalsIgnoreCase(parts[0])) {
                continue;
            }
            int color = parts.length == 3 && parts[1].matches("\\d+") ? Integer.parseInt(parts[1]) - 1 : 0;
            if (parts.length == 1 || parts.length == 3 && color >= 0 && color < colors.size()
                    && goods.getAsJsonArray("sizes").contains(new JsonPrimitive(parts[2]))) {
                JsonObject result = new JsonObject();
                result.add("id", goods.get("id"));
                result.add("imageSpecification", colors.get(color));
                return result;
            }
        }
        throw new ShopServer.Fail("未找到该商品");
    }

    /** Each city with stores, with its province (CityObject). */
    private static JsonArray allCity(ShopServer server) {
        JsonArray result = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonElement element : server.array("stores")) {
            JsonObject store = element.getAsJsonObject();
            if (seen.add(store.get("cityCode").getAsString())) {
                JsonObject city = new JsonObject();
                city.add("province", store.get("state"));
                city.add("provinceCode", store.get("provinceCode"));
                city.add("city", store.get("city"));
                city.add("cityCode", store.get("cityCode"));
                result.add(city);
            }
        }
        return result;
    }

    /** The stores of a province and city; an empty one means all. */
    private static JsonArray searchStore(ShopServer server, ShopServer.Request request) {
        String state = String.valueOf(request.param("state"));
        String city = String.valueOf(request.param("city"));
        JsonArray result = new JsonArray();
        for (JsonElement element : server.array("stores")) {
            JsonObject store = element.getAsJsonObject();
            if ((state.isEmpty() || "null".equals(state) || store.get("state").getAsString().equals(state))
                    && (city.isEmpty() || "null".equals(city) || store.get("city").getAsString().equals(city))) {
                result.add(store(store, -1));
            }
        }
        return result;
    }

    /**
     * The stores holding a product (sn) in a size, in a city (itemClass 2, its code), a province
     * (itemClass 1) or anywhere (0), with the count they hold (skuFree).
     */
    private static JsonArray selectStock(ShopServer server, ShopServer.Request request) {
        String sn = String.valueOf(request.param("sn"));
        JsonObject goods = null;
        for (JsonElement element : server.array("goods")) {
            if (sn.startsWith(element.getAsJsonObject().get("sn").getAsString() + "-")) {
                goods = element.getAsJsonObject();
            }
        }
        if (goods == null) {
            throw new ShopServer.Fail("商品不存在");
        }
        int size = -1;
        JsonArray sizes = goods.getAsJsonArray("sizes");
        for (int s = 0; s < sizes.size(); s++) {
            if (sizes.get(s).getAsString().equals(request.param("size"))) {
                size = s;
            }
        }
        if (size < 0) {
            throw new ShopServer.Fail("尺码不存在");
        }
        int itemClass = request.intParam("itemClass", 0);
        String code = String.valueOf(request.param("code"));
        JsonArray result = new JsonArray();
        for (JsonElement element : server.array("stores")) {
            JsonObject store = element.getAsJsonObject();
            int free = stock(goods, size, store.get("id").getAsString());
            if (free > 0 && (itemClass == 0 || store.get(itemClass == 1 ? "provinceCode" : "cityCode").getAsString().equals(code))) {
                result.add(store(store, free));
            }
        }
        return result;
    }

    /** A store as the app reads it (StoreObject); skuFree only when a stock is asked. */
    private static JsonObject store(JsonObject store, int free) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "name", "branchDesc", "address", "city", "openTime", "phone", "latitude", "longitude"}) {
            result.add(key, store.get(key));
        }
        if (free >= 0) {
            result.addProperty("skuFree", free);
        }
        return result;
    }

    /** The list kept for a user under one key of the data (favourites, search words). */
    private static JsonArray kept(ShopServer server, String key, String userId) {
        JsonObject all = server.data.getAsJsonObject(key);
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        return all.getAsJsonArray(userId);
    }

    private static boolean contains(JsonArray array, int value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    private static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }
}
