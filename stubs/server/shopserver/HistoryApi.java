// Stand-in shop server: the short product records of the view history (get_tovars_min_info.php), from the seed.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import static shopserver.ShopServer.obj;

final class HistoryApi {
    private final ShopServer server;

    HistoryApi(ShopServer server) {
        this.server = server;
        server.endpoints.put("/mobile/api/get_tovars_min_info.php", this::products);
    }

    /**
     * POST get_tovars_min_info.php (tovars_data: "[id,id,…]"): {"id": ProductInList} of the seed's products among
     * the ids (unknown ids left out), titled by brand and name, each at its first variant's price and picture.
     */
    private Object products(ShopServer.Request r) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (JsonElement el : JsonParser.parseString(r.param("tovars_data", "[]")).getAsJsonArray()) {
            ShopServer.Product p = server.seed.products().stream().filter(x -> x.id() == el.getAsLong()).findFirst().orElse(null);
            if (p == null) continue;
            ProductApi.Variant v = server.productApi.variants(p).get(0);
            String picture = server.productApi.picture(r, p, v);
            map.put(String.valueOf(p.id()), obj("id", p.id(), "vendor", server.brand(p.brand()).name(), "model", p.name(), "price", v.price(),
                    "original_price", v.oldPrice(), "cat_name", server.category(p.category()).name(),
                    "picture", picture, "picture_catalog", picture));
        }
        return map;
    }
}
