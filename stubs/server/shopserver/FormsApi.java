// Stand-in for the shop server's pages and forms (the real API can't be had here): the shop's own HTML
// pages (a banner link in those the seed gives one), and the products guide. Computed from seed.json and the request.
package shopserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class FormsApi {
    /** An own page of the shop: its HTML, and the page its banner link opens (a landing_main banner). */
    record StaticPage(String page, String title, String html, String bannerPage) {}
    /** A section of the products guide and its page. */
    record GuideEntry(String id, String name, String html) {}

    /** A bag to build: its own product choice (the main bag) and its categories, each with the products it marks active. */
    record Bag(int id, String name, BagCategory mainBag, List<BagCategory> categories) {}
    record BagCategory(int id, String name, String description, List<Long> products, List<Long> active) {}

    private final ShopServer server;
    /** The feedback received, by the number given (from 3001 on), and the app notes e-mailed, in order. */
    private final Map<Integer, JsonObject> feedback = new ConcurrentHashMap<>();
    private final List<String> appNotes = new CopyOnWriteArrayList<>();
    private final ShopServer.Seed seed;

    FormsApi(ShopServer server) {
        this.server = server;
        this.seed = server.seed;
        server.endpoints.put("/mobile/api/get_static_pages.php", this::staticPage);
        server.endpoints.put("/mobile/api/get_guide_catalog.php", this::guideCatalog);
        server.endpoints.put("/mobile/api/get_bags.php", this::bags);
        server.endpoints.put("/mobile/api/add_feedback.php", this::addFeedback);
        server.endpoints.put("/mobile/api/send_opinion_email.php", this::appNotes);
        seed.bags().forEach(b -> server.imageColors.put("bag" + b.id(), java.awt.Color.getHSBColor(b.id() / 30f, 0.35f, 0.95f)));
    }

    /**
     * GET get_bags.php (bag_id, 0 for the first; version): TallavioResponse, every bag with the count and sum of its
     * active products, and the one asked for with its main bag and categories; a category's active products come
     * first (shown), the others after (hidden), each with its old-API product. The main bag's choices are all flagged
     * active: the app reads that flag there as a radio choice (one bag at a time), the first of them chosen.
     */
    private Object bags(ShopServer.Request r) {
        int id = Integer.parseInt(r.param("bag_id", "0"));
        Bag bag = seed.bags().stream().filter(b -> b.id() == id).findFirst().orElse(seed.bags().get(0));
        List<Map<String, Object>> list = seed.bags().stream().map(b -> {
            List<ShopServer.Product> active = java.util.stream.Stream.concat(java.util.stream.Stream.of(b.mainBag()), b.categories().stream())
                    .flatMap(c -> c.active().stream()).map(server::product).toList();
            return ShopServer.obj("bag_id", b.id(), "bag_name", b.name(), "img", ShopServer.img(r, "bag" + b.id()),
                    "selected", b == bag ? 1 : 0, "all_tovars_sum", active.stream().mapToInt(ShopServer.Product::price).sum(),
                    "all_tovars_num", active.size());
        }).toList();
        List<Map<String, Object>> cats = bag.categories().stream().map(c -> {
            Map<String, Object> cat = bagProducts(r, c, false);
            cat.putAll(ShopServer.obj("bag_category_id", c.id(), "bag_category_name", c.name(), "bag_category_description", c.description()));
            return cat;
        }).toList();
        return ShopServer.obj("bagsList", list, "bagInfo", ShopServer.obj("cats", cats, "main_bag", bagProducts(r, bag.mainBag(), true)));
    }

    private Map<String, Object> bagProducts(ShopServer.Request r, BagCategory c, boolean mainBag) {
        java.util.function.Function<Long, Object> item = id -> ShopServer.obj("tovar_min_info", ((Map<?, ?>) server.productApi.product(
                new ShopServer.Request("GET", r.path(), Map.of("prod_id", String.valueOf(id)), r.host()))).get("product"),
                "tovar_img", ShopServer.img(r, "p" + id), "show_tovar_as_active", mainBag || c.active().contains(id) ? 1 : 0);
        return ShopServer.obj("show_tovars_array", c.products().stream().filter(c.active()::contains).map(item).toList(),
                "hidden_tovars_array", c.products().stream().filter(id -> !c.active().contains(id)).map(item).toList());
    }

    /**
     * POST get_static_pages.php (page, city_code, reg_code, version), or GET with page: the page's HTML as
     * text. A shop page ends with its banner link: the site's address with mapi_parameters, the URL-encoded
     * Base64 of the banner's JSON, as the app's banner-intercepting web client reads it. guide-N is the
     * guide section N.
     */
    private Object staticPage(ShopServer.Request r) {
        String name = r.param("page", "");
        for (GuideEntry g : seed.guide()) if (name.equals("guide-" + g.id())) return new ShopServer.Text(g.html());
        StaticPage page = page(name);
        StringBuilder html = new StringBuilder(page.html());
        if (page.bannerPage() != null) {
            StaticPage target = page(page.bannerPage());
            String banner = ShopServer.GSON.toJson(ShopServer.obj("type", "landing_main", "parameters", ShopServer.obj(
                    "landing_page_name", target.title(), "landing_url_description", target.page())));
            String encoded = URLEncoder.encode(Base64.getEncoder().encodeToString(banner.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            html.append("<p><a href=\"http://").append(r.host()).append("/banner?mapi_parameters=").append(encoded)
                    .append("\">").append(target.title()).append("</a></p>");
        }
        return new ShopServer.Text(html.toString());
    }

    /** The title of the shop's own page [name]. */
    String title(String name) { return page(name).title(); }

    private StaticPage page(String name) {
        return seed.staticPages().stream().filter(p -> p.page().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No page " + name));
    }

    /** The feedback received under [number], as the app sent it; null when there is none. */
    public JsonObject feedback(int number) { return feedback.get(number); }

    /** How many feedback forms were received. */
    public int feedbackCount() { return feedback.size(); }

    /** The app notes e-mailed so far. */
    public List<String> appNotes() { return List.copyOf(appNotes); }

    /**
     * POST add_feedback.php (feedback_data: the form's fields as JSON, version): the number the feedback is kept
     * under; a form of an unknown type (feed_type_id) is refused with the old API's errors.
     */
    private Object addFeedback(ShopServer.Request r) {
        JsonObject form = JsonParser.parseString(r.param("feedback_data", "{}")).getAsJsonObject();
        String type = form.has("feed_type_id") ? form.get("feed_type_id").getAsString() : "";
        if (!seed.feedbackTypes().containsKey(type))
            return ShopServer.obj("errors", List.of(ShopServer.obj("error_id", 1, "error_text", "Неизвестная тема обращения")));
        int number = 3001 + feedback.size();
        form.addProperty("user", server.user(r).isGuest() ? "" : server.user(r).seed.email());
        feedback.put(number, form);
        return number;
    }

    /** POST send_opinion_email.php (email_body: HTML): {"result": "success"}, or "error" for a body without an e-mail. */
    private Object appNotes(ShopServer.Request r) {
        String body = r.param("email_body", "");
        if (!body.matches("(?s).*Email: [^<\\s]+@[^<\\s]+<br>.*")) return ShopServer.obj("result", "error");
        appNotes.add(body);
        return ShopServer.obj("result", "success");
    }

    /** POST get_guide_catalog.php: WelveVoCatalogResponse, the guide's sections, each with its page's address. */
    private Object guideCatalog(ShopServer.Request r) {
        List<Map<String, Object>> items = seed.guide().stream().map(g -> ShopServer.obj("id", g.id(), "name", g.name(),
                "url", "http://" + r.host() + "/mobile/api/get_static_pages.php?page=guide-" + g.id())).toList();
        return ShopServer.obj("data", items);
    }
}
