/*
 * Stand-in shop server, area "service": a member's rating of a store's service (the stores of
 * data "stores" with the causes to pick, then the rating kept in "evaluations") and problem reports
 * (their items, then the report kept in "repairs" with the screenshots uploaded before it; a guest
 * may report, as the login screen offers it). Seeded from service.json.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ServiceEndpoints {

    private ServiceEndpoints() {
    }

    static void register(ShopServer server) {
        server.load("service.json");
        server.on("/member/serviceEvaluation/getAllStores", request -> allStores(server, request));
        server.on("/member/serviceEvaluation/save", request -> saveEvaluation(server, request));
        server.on("/file/allItems", request -> server.array("repairItems"));
        server.on("/file/repairInfoUpload", request -> saveRepair(server, request));
    }

    /** The stores to rate (id and name) and the good and bad causes (EvaluateObject). */
    private static JsonObject allStores(ShopServer server, ShopServer.Request request) {
        server.requireUser(request);
        JsonObject result = server.data.getAsJsonObject("evaluationCauses").deepCopy();
        JsonArray stores = new JsonArray();
        for (JsonElement element : server.array("stores")) {
            JsonObject store = new JsonObject();
            store.add("id", element.getAsJsonObject().get("id"));
            store.add("name", element.getAsJsonObject().get("name"));
            stores.add(store);
        }
        result.add("storeInfo", stores);
        return result;
    }

    /** Keeps a rating of a known store, with a cause of its kind or a text (or both). */
    private static JsonObject saveEvaluation(ShopServer server, ShopServer.Request request) {
        String me = server.requireUser(request);
        JsonObject body = request.jsonObject();
        String type = string(body, "serviceType");
        JsonArray causes = server.data.getAsJsonObject("evaluationCauses").getAsJsonArray(type);
        if (causes == null) {
            throw new ShopServer.Fail("请选择评价");
        }
        if (server.byId("stores", Integer.parseInt(string(body, "store"))) == null) {
            throw new ShopServer.Fail("门店不存在");
        }
        String cause = string(body, "serviceMessage");
        if (!cause.isEmpty() && !causes.contains(body.get("serviceMessage"))) {
            throw new ShopServer.Fail("原因不存在");
        }
        if (cause.isEmpty() && string(body, "serviceContent").isEmpty()) {
            throw new ShopServer.Fail("请选择原因");
        }
        body.addProperty("userId", me);
        server.array("evaluations").add(body);
        return null;
    }

    /** Keeps a report of a known item with a description; its images must have been uploaded. */
    private static JsonObject saveRepair(ShopServer server, ShopServer.Request request) {
        JsonObject body = request.jsonObject();
        if (TabEndpoints.find(server.array("repairItems"), "item", string(body, "item")) == null) {
            throw new ShopServer.Fail("请选择问题");
        }
        if (string(body, "description").isEmpty()) {
            throw new ShopServer.Fail("请描述问题");
        }
        if (body.has("images")) {
            for (JsonElement image : body.getAsJsonArray("images")) {
                CommunityEndpoints.uploadName(server, image);
            }
        }
        server.array("repairs").add(body);
        return null;
    }

    private static String string(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
