// Stand-in shop server: product lists (category, brand, search, catalog, landing, cut-price, special price) with
// their filter facets, sorting and paging, quick filter tags, and the live search suggestions, all computed from
// the seed's products, categories, brands, landings and cut-price copies and from the filters the app sends.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import static shopserver.ShopServer.img;
import static shopserver.ShopServer.obj;

final class ListsApi {
    /** A landing page: the products of its categories (and their sub-categories). */
    record Landing(String id, String title, List<Integer> categories) {}
    /** A cut-price copy of a product, sold cheaper for the [reason]. */
    record CutPrice(long id, long product, int price, String reason) {}

    /** A listed product: a seed product, or its cut-price copy ([cut] set). */
    private record Item(ShopServer.Product p, CutPrice cut) {
        int price() { return cut != null ? cut.price() : p.price(); }
        int oldPrice() { return cut != null ? p.price() : p.oldPrice(); }
    }

    /** The filters of a request: chosen values by facet code, the price range, the sorting. */
    private record Applied(Map<String, Set<String>> values, Integer low, Integer high, String orderField, String orderDirection) {}

    private static final String BRAND = "brand", CATEGORY = "category", MARK = "mark", PRICE = "price";
    /** The sortings offered: name, field, direction; the first is the default. */
    private static final List<String[]> ORDERS = List.of(
            new String[]{"По популярности", "popular", "DESC"}, new String[]{"Сначала дешевле", PRICE, "ASC"},
            new String[]{"Сначала дороже", PRICE, "DESC"}, new String[]{"По названию", "name", "ASC"});

    private final ShopServer server;

    ListsApi(ShopServer server) { this.server = server; }

    void register() {
        Map<String, ShopServer.Endpoint> e = server.endpoints;
        e.put("/api/v1/catalog/products", this::products);
        e.put("/api/v1/catalog/filters", this::filters);
        e.put("/api/v1/catalog/brands/{id}/filter-tags", r -> tags(r, true));
        e.put("/api/v1/catalog/categories/{id}/filter-tags", r -> tags(r, false));
        e.put("/mobile/api/live_search.php", this::liveSearch);
        server.imageColors.put("sp-sales", Color.decode("#E65100"));
        server.imageColors.put("sp-defective", Color.decode("#6D4C41"));
        server.imageColors.put("sp-landing", Color.decode("#1565C0"));
    }

    /**
     * The main catalog's entries after its categories (CatalogRootEntry): the special prices while some product is
     * marked down, the cut-price goods while there are any, and the landings.
     */
    List<Map<String, Object>> catalogEntries(ShopServer.Request r) {
        List<Map<String, Object>> entries = new ArrayList<>();
        if (server.seed.products().stream().anyMatch(p -> p.oldPrice() > p.price()))
            entries.add(obj("type", "sales", "image", img(r, "sp-sales"), "name", "Специальная цена", "name_text_color", "E65100", "parameters", obj()));
        if (!server.seed.cutPrices().isEmpty())
            entries.add(obj("type", "defective", "image", img(r, "sp-defective"), "name", "Уценка", "name_text_color", "6D4C41", "parameters", obj()));
        server.seed.landings().forEach(l -> entries.add(obj("type", "landing", "image", img(r, "sp-landing"), "name", l.title(),
                "name_text_color", "1565C0", "parameters", obj("landing_page_id", l.id(), "landing_url_description", l.title()))));
        return entries;
    }

    // ── what a list holds ───────────────────────────────────────────────────────
    private ShopServer.Category category(int id) {
        return server.seed.categories().stream().filter(c -> c.id() == id).findFirst().orElse(null);
    }

    /** The product sits in [categoryId] or in one of its sub-categories. */
    private boolean inCategory(ShopServer.Product p, int categoryId) {
        ShopServer.Category c = category(p.category());
        return p.category() == categoryId || (c != null && c.parentId() == categoryId);
    }

    private Landing landing(String id) {
        return server.seed.landings().stream().filter(l -> l.id().equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No landing " + id));
    }

    /** Every word of [query] is in the product's name, brand or category. */
    private boolean matches(ShopServer.Product p, String query) {
        ShopServer.Category c = category(p.category());
        String text = (p.name() + " " + server.brand(p.brand()).name() + " " + (c == null ? "" : c.name())).toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+"))
            if (!text.contains(word)) return false;
        return true;
    }

    /** The products of the list that the request's type, object_id and search_query name. */
    private List<Item> scope(ShopServer.Request r) {
        String type = r.param("type", "catalog_subsection");
        String object = r.param("object_id", null);
        if (type.equals("defective")) {
            return server.seed.cutPrices().stream().map(c -> new Item(server.product(c.product()), c)).toList();
        }
        Predicate<ShopServer.Product> keep = switch (type) {
            case "catalog_subsection" -> p -> object == null || inCategory(p, Integer.parseInt(object));
            case "catalog_spec_prices" -> p -> p.oldPrice() > p.price();
            case "landing" -> p -> landing(object).categories().stream().anyMatch(c -> inCategory(p, c));
            case "brand_detail" -> p -> p.brand() == Integer.parseInt(object);
            case "search" -> p -> matches(p, r.param("search_query", ""));
            default -> throw new IllegalArgumentException("Unknown list type " + type);
        };
        return server.seed.products().stream().filter(keep).map(p -> new Item(p, null)).toList();
    }

    private String title(ShopServer.Request r) {
        String object = r.param("object_id", null);
        return switch (r.param("type", "catalog_subsection")) {
            case "catalog_subsection" -> object == null ? "Каталог" : category(Integer.parseInt(object)).name();
            case "catalog_spec_prices" -> "Специальная цена";
            case "defective" -> "Уценка";
            case "landing" -> landing(object).title();
            case "brand_detail" -> server.brand(Integer.parseInt(object)).name();
            default -> "Поиск: " + r.param("search_query", "");
        };
    }

    // ── the filters the app sent ────────────────────────────────────────────────
    /**
     * The body's user_filter (facet codes to chosen values, "><price" to the two ends of the range in either
     * order, order: a field to its direction) and old_filter (facet codes to values, comma-separated).
     */
    private Applied applied(ShopServer.Request r) {
        JsonObject body = JsonParser.parseString(r.param("json_body", "{}")).getAsJsonObject();
        JsonObject user = body.has("user_filter") ? body.getAsJsonObject("user_filter") : new JsonObject();
        Map<String, Set<String>> values = new LinkedHashMap<>();
        Integer low = null, high = null;
        if (user.has("filter")) {
            for (Map.Entry<String, JsonElement> f : user.getAsJsonObject("filter").entrySet()) {
                if (f.getKey().equals("><" + PRICE)) {
                    int a = f.getValue().getAsJsonArray().get(0).getAsInt(), b = f.getValue().getAsJsonArray().get(1).getAsInt();
                    low = Math.min(a, b);
                    high = Math.max(a, b);
                } else if (f.getValue().isJsonArray()) {
                    f.getValue().getAsJsonArray().forEach(v -> values.computeIfAbsent(f.getKey(), k -> new LinkedHashSet<>()).add(v.getAsString()));
                } else if (!f.getValue().getAsString().equals("0")) {
                    values.computeIfAbsent(f.getKey(), k -> new LinkedHashSet<>()).add(f.getValue().getAsString());
                }
            }
        }
        if (body.has("old_filter")) {
            for (Map.Entry<String, JsonElement> f : body.getAsJsonObject("old_filter").entrySet())
                for (String v : f.getValue().getAsString().split(","))
                    values.computeIfAbsent(f.getKey(), k -> new LinkedHashSet<>()).add(v.trim());
        }
        String field = ORDERS.get(0)[1], direction = ORDERS.get(0)[2];
        if (user.has("order") && !user.getAsJsonObject("order").entrySet().isEmpty()) {
            Map.Entry<String, JsonElement> o = user.getAsJsonObject("order").entrySet().iterator().next();
            field = o.getKey();
            direction = o.getValue().getAsString();
        }
        return new Applied(values, low, high, field, direction);
    }

    /** The value an item has for a match or radio facet. */
    private static Set<String> valuesOf(Item i, String code) {
        return switch (code) {
            case BRAND -> Set.of(String.valueOf(i.p().brand()));
            case CATEGORY -> Set.of(String.valueOf(i.p().category()));
            case MARK -> {
                Set<String> marks = new LinkedHashSet<>();
                if (i.p().isNew()) marks.add("new");
                if (i.p().hot()) marks.add("hot");
                yield marks;
            }
            default -> Set.of();
        };
    }

    /** The item passes every applied filter but the one of [except] (null: all of them). */
    private static boolean passes(Item i, Applied a, String except) {
        for (Map.Entry<String, Set<String>> f : a.values().entrySet()) {
            if (f.getKey().equals(except) || f.getValue().isEmpty()) continue;
            if (valuesOf(i, f.getKey()).stream().noneMatch(f.getValue()::contains)) return false;
        }
        if (PRICE.equals(except)) return true;
        return (a.low() == null || i.price() >= a.low()) && (a.high() == null || i.price() <= a.high());
    }

    private static Comparator<Item> sorting(Applied a) {
        Comparator<Item> c = switch (a.orderField()) {
            case PRICE -> Comparator.comparingInt(Item::price);
            case "name" -> Comparator.comparing(i -> i.p().name());
            default -> Comparator.comparing((Item i) -> !i.p().hot()).thenComparing(i -> i.p().id());
        };
        return a.orderField().equals("popular") || a.orderDirection().equals("ASC") ? c : c.reversed();
    }

    private List<Item> filtered(List<Item> scope, Applied a) {
        return scope.stream().filter(i -> passes(i, a, null)).sorted(sorting(a)).toList();
    }

    // ── endpoints ───────────────────────────────────────────────────────────────
    /**
     * POST api/v1/catalog/products (type, object_id, search_query, page, per_page; body AppliedFiltersBody):
     * PaginatedData {success, meta: {pagination, title}, data: {products: [Product]}}, the page of the list
     * filtered and sorted as the body says.
     */
    private Object products(ShopServer.Request r) {
        List<Item> all = filtered(scope(r), applied(r));
        int perPage = Integer.parseInt(r.param("per_page", "20"));
        int page = Integer.parseInt(r.param("page", "1"));
        int pages = Math.max(1, (all.size() + perPage - 1) / perPage);
        List<Item> onPage = all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage));
        return obj("success", true,
                "meta", obj("pagination", obj("current_page", page, "total_pages", pages, "per_page", perPage,
                        "count", onPage.size(), "total_count", all.size()), "title", title(r)),
                "data", obj("products", onPage.stream().map(i -> product(r, i)).toList()));
    }

    /** A product as the lists show it (domain Product): colours as bare hex, the picture in medias. */
    private Map<String, Object> product(ShopServer.Request r, Item i) {
        ShopServer.Product p = i.p();
        int discount = i.oldPrice() > i.price() ? Math.round((i.oldPrice() - i.price()) * 100f / i.oldPrice()) : 0;
        List<String> colors = server.productApi.variants(p).stream().map(ProductApi.Variant::hex).distinct().toList();
        Map<String, Object> product = obj("id", p.id(), "title", i.cut() == null ? p.name() : p.name() + " (" + i.cut().reason() + ")",
                "price", obj("actual", i.price(), "old", i.oldPrice() > i.price() ? i.oldPrice() : 0, "discount", discount),
                "colors", (colors.isEmpty() ? List.of(p.color()) : colors).stream().map(c -> obj("color", c.substring(1))).toList(),
                "medias", obj("image", List.of(obj("path", img(r, "p" + p.id()), "type", "image"))));
        if (i.cut() != null) product.put("defective_id", i.cut().id());
        return product;
    }

    /**
     * POST api/v1/catalog/filters (as the products; body AppliedFiltersBody): {success, data: ServerFiltersRaw}, the
     * facets of the list (price range, brands, categories, novelty/hit) with each value's count among the products
     * that the other filters keep, the chosen values checked, and the sortings with the chosen one checked.
     */
    private Object filters(ShopServer.Request r) {
        List<Item> scope = scope(r);
        Applied a = applied(r);
        Map<String, Object> values = new LinkedHashMap<>();
        List<Object> settings = new ArrayList<>();

        List<Integer> prices = scope.stream().map(Item::price).toList();
        List<Integer> current = scope.stream().filter(i -> passes(i, a, PRICE)).map(Item::price).toList();
        int min = prices.stream().min(Integer::compare).orElse(0), max = prices.stream().max(Integer::compare).orElse(0);
        settings.add(obj("name", "Цена", "table_row", PRICE, "type", "range", "code", PRICE));
        values.put(PRICE, obj("min", min, "max", max,
                "current_min", current.stream().min(Integer::compare).orElse(min), "current_max", current.stream().max(Integer::compare).orElse(max),
                "user_min", a.low() == null ? min : Math.max(min, a.low()), "user_max", a.high() == null ? max : Math.min(max, a.high())));

        facet(settings, values, scope, a, BRAND, "Бренд", "match", id -> server.brand(Integer.parseInt(id)).name());
        facet(settings, values, scope, a, CATEGORY, "Категория", "match", id -> category(Integer.parseInt(id)).name());
        facet(settings, values, scope, a, MARK, "Подборка", "radio", m -> m.equals("new") ? "Новинки" : "Хиты продаж");

        List<Map<String, Object>> order = ORDERS.stream().map(o -> obj("name", o[0], "field", o[1], "direction", o[2],
                "checked", o[1].equals(a.orderField()) && o[2].equals(a.orderDirection()))).toList();
        return obj("success", true, "data", obj("total_count", scope.size(), "filtered_count", filtered(scope, a).size(),
                "settings", settings, "values", values, "order", order));
    }

    private void facet(List<Object> settings, Map<String, Object> values, List<Item> scope, Applied a, String code,
                       String name, String type, Function<String, String> valueName) {
        Set<String> all = new LinkedHashSet<>();
        scope.stream().sorted(Comparator.comparing(i -> i.p().id())).forEach(i -> all.addAll(valuesOf(i, code)));
        if (all.isEmpty()) return;
        Set<String> chosen = a.values().getOrDefault(code, Set.of());
        settings.add(obj("name", name, "table_row", code, "type", type, "code", code));
        values.put(code, all.stream().map(v -> {
            long count = scope.stream().filter(i -> passes(i, a, code) && valuesOf(i, code).contains(v)).count();
            return obj("name", valueName.apply(v), "value", v, "active", count > 0, "checked", chosen.contains(v), "count", count);
        }).toList());
    }

    /**
     * GET api/v1/catalog/brands/{id}/filter-tags and categories/{id}/filter-tags: {success, data: {tags: [FilterTag]}},
     * quick filters for the list: a brand's categories, or a category's brands, then its novelties and hits; each
     * tag's filters a JSON map of facet code to value.
     */
    private Object tags(ShopServer.Request r, boolean ofBrand) {
        int id = Integer.parseInt(r.path().split("/")[5]);
        List<ShopServer.Product> products = server.seed.products().stream()
                .filter(p -> ofBrand ? p.brand() == id : inCategory(p, id)).toList();
        List<Object> tags = new ArrayList<>();
        products.stream().map(p -> ofBrand ? p.category() : p.brand()).distinct().sorted().forEach(v -> tags.add(obj(
                "id", v, "name", ofBrand ? category(v).name() : server.brand(v).name(),
                "filters", "{\"" + (ofBrand ? CATEGORY : BRAND) + "\":\"" + v + "\"}")));
        if (products.stream().anyMatch(ShopServer.Product::isNew)) tags.add(obj("id", 1, "name", "Новинки", "filters", "{\"mark\":\"new\"}"));
        if (products.stream().anyMatch(ShopServer.Product::hot)) tags.add(obj("id", 2, "name", "Хиты продаж", "filters", "{\"mark\":\"hot\"}"));
        return obj("success", true, "data", obj("tags", tags));
    }

    /**
     * POST live_search.php (search_text, version): {"tovars": [{id, fullname}], "firms": [...], "sub_cats": [...]},
     * the products (at most ten), brands and categories whose names hold the text.
     */
    private Object liveSearch(ShopServer.Request r) {
        String text = r.param("search_text", "").trim();
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.isEmpty()) return obj("tovars", List.of(), "firms", List.of(), "sub_cats", List.of());
        return obj("tovars", server.seed.products().stream().filter(p -> matches(p, text)).limit(10)
                        .map(p -> obj("id", String.valueOf(p.id()), "fullname", p.name())).toList(),
                "firms", server.seed.brands().stream().filter(b -> b.name().toLowerCase(Locale.ROOT).contains(lower))
                        .map(b -> obj("id", String.valueOf(b.id()), "fullname", b.name())).toList(),
                "sub_cats", server.seed.categories().stream().filter(c -> c.name().toLowerCase(Locale.ROOT).contains(lower))
                        .map(c -> obj("id", String.valueOf(c.id()), "fullname", c.name())).toList());
    }
}
