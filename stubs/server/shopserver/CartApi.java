// Stand-in shop server: cart, favourites, moving the cart into the last order, the accepted-order page, the
// balance history and gift certificate activation, computed from the seed and the per-user state (ShopUser).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.img;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.str;

final class CartApi {
    /** Balance history rows per page. */
    static final int HISTORY_PAGE = 5;

    private final ShopServer server;
    private final Gson gson = new Gson();
    /** Gift certificate codes already activated, by anyone. */
    private final Set<String> usedCodes = new HashSet<>();

    CartApi(ShopServer server) { this.server = server; }

    void register() {
        Map<String, ShopServer.Endpoint> e = server.endpoints;
        e.put("/mobile/api/get_cart.php", this::cart);
        e.put("/mobile/api/set_tovar_to_basket.php", this::cartAction);
        e.put("/mobile/api/basket_sync.php", this::cartSync);
        e.put("/mobile/api/set_tovar_to_favorites.php", this::favoritesAction);
        e.put("/mobile/api/favorites_sync.php", this::favoritesSync);
        e.put("/mobile/api/get_favorites.php", this::favorites);
        e.put("/mobile/api/get_typ_info.php", this::acceptedOrder);
        e.put("/mobile/api/activate_gift_certificate.php", this::activateCertificate);
        e.put("/api/v1/ordering/move-cart-to-last-order", this::moveCartToLastOrder);
        e.put("/api/v1/user/billing-history", this::billingHistory);
    }

    // ── products as the cart and favourites show them (the product page's variants) ──
    private List<ProductApi.Variant> variants(ShopServer.Product p) { return server.productApi.variants(p); }

    private ProductApi.Variant variant(ShopServer.Product p, long colorId, long sizeId) { return server.productApi.variant(p, colorId, sizeId); }

    private static int discountPercent(int price, int oldPrice) {
        return oldPrice > price ? Math.round((oldPrice - price) * 100f / oldPrice) : 0;
    }

    private ShopServer.Product product(long id) {
        return server.seed.products().stream().filter(x -> x.id() == id).findFirst().orElse(null);
    }

    // ── cart ────────────────────────────────────────────────────────────────────
    /**
     * POST get_cart.php (city_code, reg_code, products: [{count, product_id, color_id, size_id, complex_id,
     * defective_id}], promotional_code): the enveloped Cart priced at the seed's prices. A promo code the seed
     * knows takes its percent off the products of its category; the user's open order is offered for adding, with
     * its sum after adding. The cart screen's request (which names the city; the app's refresh after each cart
     * change doesn't, and sends no code) carries the code the user applied: kept for moving the cart into an order.
     */
    private Object cart(ShopServer.Request r) {
        List<Map<String, Object>> products = new ArrayList<>();
        List<ShopUser.Item> lines = new ArrayList<>();
        int count = 0;
        double amount = 0;
        String code = r.param("promotional_code", "").trim();
        if (!r.param("city_code", "").isEmpty()) server.user(r).promoCode = code;
        ShopServer.PromoCode promo = server.seed.promoCodes().stream().filter(p -> p.code().equalsIgnoreCase(code)).findFirst().orElse(null);
        for (JsonElement el : JsonParser.parseString(r.param("products", "[]")).getAsJsonArray()) {
            JsonObject line = el.getAsJsonObject();
            ShopServer.Product p = product(line.get("product_id").getAsLong());
            if (p == null) continue;
            int n = line.get("count").getAsInt();
            long colorId = line.get("color_id").getAsLong(), sizeId = line.get("size_id").getAsLong();
            ListsApi.CutPrice cut = server.cutPrice(num(line, "defective_id"));
            ShopUser.Item item = new ShopUser.Item(p.id(), colorId, sizeId, n, 0, cut == null ? 0 : cut.id());
            count += n;
            amount += server.price(item) * n;
            lines.add(item);
            products.add(productInCart(r, p, n, colorId, sizeId, cut));
        }
        double discount = server.discount(code, lines);
        Map<String, Object> promoCode;
        if (code.isEmpty()) promoCode = obj("code", "", "status", "unknown", "message", "");
        else if (promo == null) promoCode = obj("code", code, "status", "error", "message", "Промокод «" + code + "» не найден");
        else if (discount == 0) promoCode = obj("code", code, "status", "error", "message", "Промокод «" + promo.code() + "» не действует на товары корзины");
        else promoCode = obj("code", promo.code(), "status", "success", "message", "Скидка " + promo.percent() + "% по промокоду «" + promo.code() + "»");
        Map<String, Object> cart = obj("amount_count", count, "amount", amount, "amount_discount", discount,
                "amount_with_discount", amount - discount, "promocode", promoCode, "products", products);
        ShopUser.Order open = openOrder(server.user(r));
        if (open != null && !products.isEmpty()) cart.put("last_order_for_adding", obj("order_id", str(open.id),
                "full_order_id", "№" + open.id, "delivery_date", open.deliveryDate, "amount", server.amount(open) + (int) (amount - discount)));
        return obj("data", cart);
    }

    /**
     * A cart line: priced at its variant (a cut-price copy at its own price), with the product's (named) colours and each
     * colour's sizes to choose from; a variant out of stock is off in that size (or colour), and the stock caps the count.
     */
    private Map<String, Object> productInCart(ShopServer.Request r, ShopServer.Product p, int count, long colorId, long sizeId,
                                              ListsApi.CutPrice cut) {
        List<ProductApi.Variant> all = variants(p);
        ProductApi.Variant line = variant(p, colorId, sizeId);
        int price = cut != null ? cut.price() : line.price(), oldPrice = cut != null ? line.price() : line.oldPrice();
        Map<Long, Object> colors = new LinkedHashMap<>();
        Map<String, List<Object>> sizeLists = new LinkedHashMap<>();
        for (ProductApi.Variant v : all) {
            if (!v.color().isEmpty()) colors.putIfAbsent(v.colorId(), obj("id", v.colorId(), "name", v.color(), "picture", server.productApi.picture(r, p, v),
                    "price", v.price(), "old_price", v.oldPrice(), "percent_discount", discountPercent(v.price(), v.oldPrice())));
            // a colour's sizes: a list of objects with every value a string (as the app's SizesAdapter reads them)
            if (v.sizeId() != 0) sizeLists.computeIfAbsent(str(v.colorId()), c -> new ArrayList<>()).add(obj("id", str(v.sizeId()),
                    "color_id", str(v.colorId()), "size", v.size(), "price", str(v.price()), "old_price", str(v.oldPrice()),
                    "percent_discount", str(discountPercent(v.price(), v.oldPrice()))));
        }
        boolean exact = line.colorId() == colorId && line.sizeId() == sizeId;
        String status = !exact || line.stock() > 0 ? "on" : sizeId != 0 ? "size_off" : "color_off";
        ShopServer.Category category = server.category(p.category());
        return obj("id", p.id(), "defective_id", cut != null ? cut.id() : 0, "name", p.name(), "picture", server.productApi.picture(r, p, line),
                "category_id", str(category.id()), "category_name", category.name(), "count", count, "price", price,
                "old_price", oldPrice, "percent_discount", discountPercent(price, oldPrice),
                "color", exact || line.colorId() == colorId ? line.color() : "", "color_id", colorId,
                "size", exact ? line.size() : "", "size_id", sizeId, "complex", "", "complex_id", 0,
                "max_count", line.stock(), "status", status, "gifts", List.of(), "colors", new ArrayList<>(colors.values()), "sizes", sizeLists);
    }

    /** The user's newest order not yet delivered: the one the cart may be added to. */
    private static ShopUser.Order openOrder(ShopUser user) {
        return user.orders.stream().filter(o -> !o.delivered).findFirst().orElse(null);
    }

    private static List<JsonObject> objects(String json) {
        JsonElement el = JsonParser.parseString(json);
        List<JsonObject> list = new ArrayList<>();
        if (el.isJsonArray()) el.getAsJsonArray().forEach(x -> list.add(x.getAsJsonObject()));
        else if (el.isJsonObject() && el.getAsJsonObject().size() > 0) list.add(el.getAsJsonObject());
        return list;
    }

    private static long num(JsonObject o, String name) { return o.has(name) ? o.get(name).getAsLong() : 0; }

    /** The cart's line the app means: same product, and same colour and size where the line has them. */
    private static boolean matches(ShopUser.Item line, long product, long color, long size) {
        if (line.productId() != product) return false;
        if (line.colorId() > 0 && line.colorId() != color) return false;
        return line.colorId() <= 0 || line.sizeId() <= 0 || line.sizeId() == size;
    }

    /**
     * POST set_tovar_to_basket.php (tovar_data: one item or a list {id, defective, color, size, count, color_old, size_old,
     * dateAdded, ...}; action add, remove, update or fullclean): changes the user's cart and answers all of it.
     */
    private Object cartAction(ShopServer.Request r) {
        ShopUser user = server.user(r);
        String action = r.param("action", "");
        for (JsonObject o : objects(r.param("tovar_data", "{}"))) {
            long id = num(o, "id"), color = num(o, "color"), size = num(o, "size");
            switch (action) {
                case "add" -> ShopServer.addToCart(user, new ShopUser.Item(id, color, size, (int) Math.max(1, num(o, "count")), num(o, "dateAdded"),
                        num(o, "defective")));
                case "remove" -> user.cart.removeIf(line -> matches(line, id, color, size));
                case "update" -> {
                    for (int i = 0; i < user.cart.size(); i++) {
                        ShopUser.Item line = user.cart.get(i);
                        if (!matches(line, id, num(o, "color_old"), num(o, "size_old"))) continue;
                        user.cart.set(i, new ShopUser.Item(id, color, size, (int) Math.max(1, num(o, "count")), line.addTime(), line.defectiveId()));
                        break;
                    }
                }
                case "fullclean" -> user.cart.clear();
                default -> throw new IllegalArgumentException("Unknown cart action " + action);
            }
        }
        if (action.equals("fullclean")) user.cart.clear();
        return cartMap(user);
    }

    private static Map<String, Object> cartMap(ShopUser user) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (ShopUser.Item i : user.cart) map.put(i.productId() + "_" + i.colorId() + "_" + i.sizeId(), obj("tovar_id", i.productId(),
                "color_id", i.colorId(), "size_id", i.sizeId(), "defective_id", i.defectiveId(), "komplekt_of", 0, "user_id", 0,
                "cnt", i.count(), "add_time", i.addTime()));
        return map;
    }

    /** POST basket_sync.php (tovars_data: the guest's cart lines): adds them to the signed-in user's cart. */
    private Object cartSync(ShopServer.Request r) {
        ShopUser user = server.user(r);
        for (JsonObject o : objects(r.param("tovars_data", "[]")))
            ShopServer.addToCart(user, new ShopUser.Item(num(o, "id"), num(o, "color"), num(o, "size"), (int) Math.max(1, num(o, "count")), num(o, "dateAdded"),
                    num(o, "defective")));
        return obj("result", "success");
    }

    // ── favourites ──────────────────────────────────────────────────────────────
    /**
     * POST set_tovar_to_favorites.php (tovar_data: {id, color, size} or a list of them; action add, remove,
     * remove_tovars or fullclean): changes the user's favourites and answers all of them.
     */
    private Object favoritesAction(ShopServer.Request r) {
        ShopUser user = server.user(r);
        String action = r.param("action", "");
        if (action.equals("fullclean")) user.favorites.clear();
        for (JsonObject o : objects(r.param("tovar_data", "{}"))) {
            long id = num(o, "id"), color = num(o, "color"), size = num(o, "size");
            switch (action) {
                case "add" -> addFavorite(user, id, color, size);
                case "remove", "remove_tovars" -> user.favorites.removeIf(f -> f.same(id, color, size));
                case "fullclean" -> {}
                default -> throw new IllegalArgumentException("Unknown favourites action " + action);
            }
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (ShopUser.Item f : user.favorites)
            map.put(f.productId() + "_" + f.colorId() + "_" + f.sizeId(), obj("tovar_id", f.productId(), "color_id", f.colorId(), "size_id", f.sizeId()));
        return map;
    }

    private static void addFavorite(ShopUser user, long id, long color, long size) {
        if (user.favorites.stream().noneMatch(f -> f.same(id, color, size)))
            user.favorites.add(new ShopUser.Item(id, color, size, 1, System.currentTimeMillis()));
    }

    /** POST favorites_sync.php (tovars_data: the guest's favourites [{id, color, size}]): adds them to the user's. */
    private Object favoritesSync(ShopServer.Request r) {
        ShopUser user = server.user(r);
        for (JsonObject o : objects(r.param("tovars_data", "[]"))) addFavorite(user, num(o, "id"), num(o, "color"), num(o, "size"));
        return obj("result", "success");
    }

    /**
     * POST get_favorites.php (tovars_data: [{product_id, color_id, size_id, add_date}], filter_data: Base64 of
     * the filter panel's JSON {"prices": "0|0", "category": "10|20", "brand": "1"}): the favourites sent, newest
     * first, narrowed by the filter (any checked value of a group, every group), and the filters of all of them.
     */
    private Object favorites(ShopServer.Request r) {
        List<JsonObject> sent = objects(r.param("tovars_data", "[]"));
        sent.sort(Comparator.comparingLong((JsonObject o) -> num(o, "add_date")).reversed());
        String filterData = r.param("filter_data", "");
        JsonObject filter = filterData.isEmpty() ? new JsonObject()
                : JsonParser.parseString(new String(Base64.getDecoder().decode(filterData), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<String, Set<String>> checked = new LinkedHashMap<>();
        for (String group : List.of("category", "brand"))
            checked.put(group, filter.has(group) ? Set.of(filter.get(group).getAsString().split("\\|")) : Set.of());
        Map<String, Map<String, String>> values = new LinkedHashMap<>();  // group → value → name
        values.put("category", new LinkedHashMap<>());
        values.put("brand", new LinkedHashMap<>());
        List<Object> list = new ArrayList<>();
        for (JsonObject o : sent) {
            long id = num(o, "product_id");
            ShopServer.Product p = product(id);
            if (p == null) continue;
            String category = str(p.category()), brand = str(p.brand());
            values.get("category").put(category, server.category(p.category()).name());
            values.get("brand").put(brand, server.brand(p.brand()).name());
            if (!checked.get("category").isEmpty() && !checked.get("category").contains(category)) continue;
            if (!checked.get("brand").isEmpty() && !checked.get("brand").contains(brand)) continue;
            long colorId = num(o, "color_id"), sizeId = num(o, "size_id");
            ProductApi.Variant v = variant(p, colorId, sizeId);
            list.add(obj("state", "on", "product_id", id, "color_id", colorId, "size_id", sizeId, "complex_id", 0,
                    "category_id", p.category(), "product_name", p.name(), "color_name", v.colorId() == colorId ? v.color() : "",
                    "size_name", v.colorId() == colorId && v.sizeId() == sizeId ? v.size() : "", "complex_name", "",
                    "category_name", server.category(p.category()).name(), "product_picture", server.productApi.picture(r, p, v),
                    "price", v.price(), "discount", discountPercent(v.price(), v.oldPrice()), "old_price", v.oldPrice(), "badges", List.of()));
        }
        Map<String, Object> filters = new LinkedHashMap<>();
        values.forEach((group, names) -> {
            if (!names.isEmpty()) filters.put(group, obj("name", group.equals("category") ? "Категория" : "Бренд", "multiselect", true,
                    "values", names.entrySet().stream().map(n -> obj("name", n.getValue(), "value", n.getKey(),
                            "checked", checked.get(group).contains(n.getKey()), "enabled", true)).toList()));
        });
        return obj("data", obj("count", list.size(), "favorites", list, "filters", filters.isEmpty() ? List.of() : filters));
    }

    // ── the last order ──────────────────────────────────────────────────────────
    /**
     * POST api/v1/ordering/move-cart-to-last-order (data: {last_order_id, city_code, reg_code, items: [{count,
     * color_id, size_id, product_id, defective_id}]}): the items join the user's open order of that id, the order
     * takes the discount of the user's promo code on them, and the user's cart is emptied; {"order_id": id}. Any
     * other order is refused.
     */
    private Object moveCartToLastOrder(ShopServer.Request r) {
        ShopUser user = server.user(r);
        JsonObject data = JsonParser.parseString(r.param("data", "{}")).getAsJsonObject();
        long id = Long.parseLong(data.get("last_order_id").getAsString());
        ShopUser.Order order = openOrder(user);
        if (order == null || order.id != id) throw new IllegalArgumentException("No open order " + id);
        List<ShopUser.Item> moved = new ArrayList<>();
        for (JsonElement el : data.getAsJsonArray("items")) {
            JsonObject o = el.getAsJsonObject();
            ShopUser.Item item = new ShopUser.Item(num(o, "product_id"), num(o, "color_id"), num(o, "size_id"), (int) num(o, "count"), 0,
                    num(o, "defective_id"));
            moved.add(item);
            int at = -1;
            for (int i = 0; i < order.items.size(); i++) if (order.items.get(i).same(item.productId(), item.colorId(), item.sizeId())) at = i;
            if (at < 0) order.items.add(item);
            else order.items.set(at, order.items.get(at).withCount(order.items.get(at).count() + item.count()));
        }
        order.discount += server.discount(user.promoCode, moved);
        user.cart.clear();
        return obj("order_id", order.id);
    }

    /**
     * POST get_typ_info.php (order_id, type: add_product after items were added): {"success", "data": {"typ":
     * AcceptedOrder}} for one of the user's orders.
     */
    private Object acceptedOrder(ShopServer.Request r) {
        long id = Long.parseLong(r.param("order_id", "0"));
        ShopUser.Order o = server.user(r).orders.stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No order " + id));
        int cost = server.amount(o);
        boolean added = r.param("type", "").equals("add_product");
        Map<String, Object> typ = obj("name", "Заказ №" + o.id,
                "order_text", added ? "Товары добавлены в заказ №" + o.id : "Ваш заказ №" + o.id + " принят",
                "payment", o.payment, "order_cost", cost, "delivery_cost", o.deliveryCost,
                "total_cost", cost + o.deliveryCost + o.raiseCost - o.paidFromBalance,
                "delivery_text", o.deliveryName, "delivery_address", o.address, "show_payment_button", !o.delivered);
        if (o.raiseCost > 0) typ.put("raise_cost", o.raiseCost);
        if (!o.deliveryDate.isEmpty()) typ.put("delivery_date", o.deliveryDate);
        return obj("success", true, "data", obj("typ", typ));
    }

    // ── balance ─────────────────────────────────────────────────────────────────
    /**
     * GET api/v1/user/billing-history (page, from 1): PaginatedData of {"list": rows}, HISTORY_PAGE rows a page,
     * newest first; colours bare hex. A guest has none (success false).
     */
    private Object billingHistory(ShopServer.Request r) {
        ShopUser user = server.user(r);
        int page = Integer.parseInt(r.param("page", "1"));
        List<ShopUser.BillingEntry> all = user.history;
        int pages = (all.size() + HISTORY_PAGE - 1) / HISTORY_PAGE;
        List<ShopUser.BillingEntry> rows = all.subList(Math.min(all.size(), (page - 1) * HISTORY_PAGE), Math.min(all.size(), page * HISTORY_PAGE));
        Map<String, Object> meta = obj("pagination", obj("current_page", page, "total_pages", pages, "per_page", HISTORY_PAGE,
                "count", rows.size(), "total_count", all.size()));
        if (user.isGuest()) return obj("success", false, "meta", meta);
        return obj("success", true, "meta", meta, "data", obj("list", rows.stream().map(b -> obj("id", b.id(), "date", b.date(),
                "type", b.type(), "amount", b.amount(), "description", b.description(),
                "amount_label_color", b.type().equals("add") ? "388E3C" : "E53935", "amount_label_font_is_bold", true,
                "description_label_color", "333333", "description_label_font_is_bold", false)).toList()));
    }

    /**
     * POST activate_gift_certificate.php (code): a code the seed knows and nobody activated yet goes onto the
     * user's certificate balance (and into the history); the answer is the user's contacts with the balance
     * and {"data": {status, message}}.
     */
    private Object activateCertificate(ShopServer.Request r) {
        ShopUser user = server.user(r);
        if (user.isGuest()) return obj("data", obj("status", "error", "message", "Войдите, чтобы активировать сертификат"));
        String code = r.param("code", "").trim();
        ShopServer.GiftCode gift = server.seed.activationCodes().stream().filter(g -> g.code().equalsIgnoreCase(code)).findFirst().orElse(null);
        String status = "error", message;
        if (gift == null) message = "Сертификат «" + code + "» не найден";
        else if (usedCodes.contains(gift.code())) message = "Сертификат «" + gift.code() + "» уже активирован";
        else {
            usedCodes.add(gift.code());
            String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
            user.certificate += gift.amount();
            user.certificates.add(0, new ShopUser.Certificate(str(user.certificates.size() + 1), gift.code(), gift.amount(), today));
            user.history.add(0, new ShopUser.BillingEntry(user.history.size() + 1, today, "add", gift.amount(),
                    "Активирован сертификат " + gift.code()));
            status = "success";
            message = "Сертификат на " + gift.amount() + " ₽ активирован";
        }
        Map<String, Object> answer = server.contacts(user);
        answer.put("data", obj("status", status, "message", message));
        return answer;
    }
}
