// Stand-in for the shop's API server, for tests and the start command: the real API can't be had here.
// It serves the endpoints the app calls, computed from seed.json and from what the app sent before
// (state kept in memory). Old API under /mobile/api/, images under /img/<key>.png.
package shopserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Start with {@code ShopServer.start(0)} (any free port on 127.0.0.1), read {@code baseUrl()}, end with {@code stop()}. */
public final class ShopServer {
    static { System.setProperty("java.awt.headless", "true"); }

    // ── Seed data (seed.json, snake_case keys) ──────────────────────────────────
    record Seed(Common common, LastVersion lastVersion, HomeButton homeButton, List<Brand> brands,
                List<Category> categories, List<Product> products, List<Banner> banners,
                List<Section> sections, List<Story> stories, List<SeedUser> users,
                List<CheckoutApi.City> cities, CheckoutApi.GiftCertificates giftCertificates,
                List<PromoCode> promoCodes, List<GiftCode> activationCodes,
                List<ProductApi.Detail> productDetails, List<ProductApi.Review> reviews,
                List<FormsApi.StaticPage> staticPages, List<FormsApi.GuideEntry> guide, List<FormsApi.Bag> bags,
                Map<String, String> feedbackTypes,
                List<ListsApi.Landing> landings, List<ListsApi.CutPrice> cutPrices,
                AccountApi.AccountSeed account, List<ProductApi.Question> questions,
                List<CheckoutApi.PickupPlace> pickupPoints, List<CheckoutApi.Payment> payments, CheckoutApi.OrderRules orderRules,
                List<SeedOrder> orders) {}
    record Common(String viewDiscountColor, String androidYandexMapKey) {}
    record LastVersion(int iosVersion, int androidVersion) {}
    record HomeButton(String bagsName, int brand) {}
    record Brand(int id, String name) {}
    /** parentId 0: a top category; otherwise the id of the top category it sits under. */
    record Category(int id, String name, int parentId) {}
    record Product(long id, String name, int brand, int category, int price, int oldPrice, String color,
                   boolean hot, boolean isNew) {}
    /** place: top, medium, medium_bottom, promocode or promo; target: what the type opens (an id, a query). */
    record Banner(int id, String place, String type, String target, String title, String discountPercent, String dateEnd) {}
    record Section(String type, String name, Map<String, String> parameters) {}
    record Story(String id, String name, List<Slide> slides) {}
    record Slide(String text, String type, String target, float duration) {}
    /** A shop user who can sign in, with the balance the account starts with. */
    record SeedUser(long id, String login, String password, String firstName, String lastName, String patronymicName,
                    String email, String phone, double bonus, double bonusAwaiting, double certificate,
                    List<BillingSeed> history) {}
    /** A row of a user's balance history, newest first in the seed; type add or subtract. */
    record BillingSeed(String date, String type, int amount, String description) {}
    /**
     * An order every seed user (and the guest) starts with, newest first in the seed: its products (one of each, in
     * its first colour and size), how it is delivered (by name, at what cost, where) and paid.
     */
    record SeedOrder(long id, String date, boolean delivered, String deliveryDate, List<Long> products, String delivery,
                     int deliveryCost, String address, String payment) {}
    /** A promo code: percent off the cart's products of a category (and its sub-categories), 0 for all. */
    record PromoCode(String code, int percent, int category) {}
    /** A gift certificate code that can be activated once, for its amount in roubles. */
    record GiftCode(String code, int amount) {}

    /** One request: query parameters and form fields together, and the host the client asked for. */
    record Request(String method, String path, Map<String, String> params, String host) {
        String param(String name, String fallback) { return params.getOrDefault(name, fallback); }
    }

    interface Endpoint { Object answer(Request request); }

    /** An answer that sends the client on to another address (HTTP 302). */
    record Redirect(String location) {}

    /** An answer sent as it is, as HTML text. */
    record Text(String body) {}

    private static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "shop-server");
        t.setDaemon(true);
        return t;
    });
    final Seed seed;
    final ProductApi productApi;
    final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    /** Image key (p101, c10, b1, s1, s1-2, sec-shop) → its colour; only these keys are served. */
    final Map<String, Color> imageColors = new LinkedHashMap<>();
    private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();
    public final PushApi push = new PushApi();
    /** Per-user state: the seed's users by id, the one shared guest, and the tokens sign-in issued. */
    final Map<Long, ShopUser> users = new LinkedHashMap<>();
    final ShopUser guest;
    final Map<String, ShopUser> tokens = new ConcurrentHashMap<>();
    /** The checkout side (cities, certificates, the payment page). */
    public final CheckoutApi checkout;
    /** The product lists, their filters and the live search. */
    final ListsApi lists;
    /** The pages, guide, bags and feedback side. */
    public final FormsApi forms;
    /** The account side (sign-in, personal data, contacts, children). */
    final AccountApi account;

    private ShopServer(HttpServer http, Seed seed) {
        this.http = http;
        this.seed = seed;
        endpoints.put("/mobile/api/get_common_parameters.php", this::commonParameters);
        endpoints.put("/mobile/api/get_last_version.php", this::lastVersion);
        endpoints.put("/mobile/api/get_main_page.php", this::mainPage);
        endpoints.put("/mobile/api/get_main_catalog.php", this::mainCatalog);
        endpoints.put("/mobile/api/old_api.php", this::oldApi);
        endpoints.put("/mobile/api/orders_history.php", this::ordersHistory);
        endpoints.put("/mobile/api/order_history.php", this::orderHistory);
        endpoints.put("/mobile/api/order_repeat.php", this::orderRepeat);
        endpoints.put("/mobile/api/get_firm_list.php", this::firmList);
        endpoints.put("/mobile/api/get_sale_banners.php", this::saleBanners);
        endpoints.put("/api/v1/user/push-token", push::register);
        endpoints.put("/mobile/api/get_user_contacts.php", this::userContacts);
        productApi = new ProductApi(this);
        guest = newUser(null);
        seed.users().forEach(u -> users.put(u.id(), newUser(u)));
        checkout = new CheckoutApi(this, seed, endpoints, imageColors);
        account = new AccountApi(this, seed, endpoints, http);
        new CartApi(this).register();
        new HistoryApi(this);
        forms = new FormsApi(this);
        lists = new ListsApi(this);
        lists.register();
        seed.products().forEach(p -> imageColors.put("p" + p.id(), Color.decode(p.color())));
        seed.categories().forEach(c -> imageColors.put("c" + c.id(), hashColor("c" + c.id())));
        seed.banners().forEach(b -> imageColors.put("b" + b.id(), hashColor("b" + b.id())));
        seed.sections().forEach(s -> imageColors.put("sec-" + s.type(), hashColor(s.type())));
        for (Story s : seed.stories()) {
            imageColors.put("s" + s.id(), hashColor("s" + s.id()));
            for (int i = 1; i <= s.slides().size(); i++) imageColors.put("s" + s.id() + "-" + i, hashColor(s.id() + i));
        }
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static ShopServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ShopServer server = new ShopServer(http, loadSeed());
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs by hand: {@code java shopserver.ShopServer [port]} (default 8080); -Dshop.seed=path picks the seed file. */
    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }

    /** Seed from -Dshop.seed, else seed.json on the class path, else stubs/server/seed.json above the working dir. */
    static Seed loadSeed() throws IOException {
        String prop = System.getProperty("shop.seed");
        if (prop != null) return readSeed(Files.newInputStream(Path.of(prop)));
        InputStream res = ShopServer.class.getResourceAsStream("/seed.json");
        if (res != null) return readSeed(res);
        for (Path dir = Path.of("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path file = dir.resolve("stubs/server/seed.json");
            if (Files.exists(file)) return readSeed(Files.newInputStream(file));
        }
        throw new IOException("seed.json not found (set -Dshop.seed)");
    }

    private static Seed readSeed(InputStream in) throws IOException {
        try (in) {
            return SEED_GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Seed.class);
        }
    }

    // ── HTTP plumbing ───────────────────────────────────────────────────────────
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Endpoint endpoint = endpoints.getOrDefault(path, endpoints.get(path.replaceAll("/\\d+(?=/|$)", "/{id}")));
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                image(ex, path.substring(5, path.length() - 4));
            } else if (path.startsWith("/images/magaz/im")) {  // a product's picture in the live search
                image(ex, "p" + path.replaceAll("\\D", ""));
            } else if (endpoint == null) {
                send(ex, 404, JSON, errors(404, "Unknown method " + path));
            } else {
                Request request = parse(ex);
                Object answer;
                synchronized (this) { answer = endpoint.answer(request); }  // user state changes one request at a time
                if (answer instanceof Redirect redirect) ex.getResponseHeaders().set("Location", redirect.location());
                if (answer instanceof Redirect) send(ex, 302, "text/html", new byte[0]);
                else if (answer instanceof Text text) send(ex, 200, "text/html; charset=utf-8", text.body().getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, JSON, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, JSON, errors(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    static Request parse(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        addForm(params, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(params, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        if (type != null && type.startsWith("application/json")) {
            params.put("json_body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return new Request(ex.getRequestMethod(), ex.getRequestURI().getPath(), params, host);
    }

    private static void addForm(Map<String, String> into, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** The old API's error list: {"errors": [{"error_id": "N", "error_text": "..."}]}. */
    private static byte[] errors(int id, String text) {
        Object list = List.of(obj("error_id", String.valueOf(id), "error_text", text));
        return GSON.toJson(obj("errors", list)).getBytes(StandardCharsets.UTF_8);
    }

    /** A solid PNG, wide for banners, square otherwise; drawn once per key. */
    private void image(HttpExchange ex, String key) throws IOException {
        Color color = imageColors.get(key);
        if (color == null) {
            send(ex, 404, JSON, errors(404, "No image " + key));
            return;
        }
        byte[] png = pngs.computeIfAbsent(key, k -> {
            BufferedImage img = new BufferedImage(k.startsWith("b") ? 720 : 300, k.startsWith("b") ? 360 : 300, BufferedImage.TYPE_INT_RGB);
            var g = img.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
        send(ex, 200, "image/png", png);
    }

    /** A hue from the key's hash spread by the golden ratio, so that keys differing in one character differ in colour. */
    private static Color hashColor(String key) {
        return Color.getHSBColor((float) (key.hashCode() * 0.6180339887498949 % 1), 0.35f, 0.95f);
    }

    /** An ordered JSON object from name, value pairs. */
    static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    static String img(Request r, String key) { return "http://" + r.host() + "/img/" + key + ".png"; }

    /** The [n]th all-digit segment of the request's path, as {id} in api/v1/products/{id}/... */
    static long pathId(Request r, int n) {
        return Long.parseLong(java.util.Arrays.stream(r.path().split("/")).filter(x -> x.matches("\\d+")).toList().get(n));
    }

    // ── Endpoints ───────────────────────────────────────────────────────────────
    /** GET get_common_parameters.php, enveloped ProductCommonParameters. */
    private Object commonParameters(Request r) {
        return obj("data", obj("view_discount_color", seed.common().viewDiscountColor(),
                "android_yandex_map_key", seed.common().androidYandexMapKey()));
    }

    /** GET get_last_version.php, enveloped LastVersionInfo. */
    private Object lastVersion(Request r) {
        return obj("data", obj("ios_version", seed.lastVersion().iosVersion(),
                "android_version", seed.lastVersion().androidVersion()));
    }

    /** POST get_main_page.php (bag_available, version): HomePageResponse {"data": {...}}. */
    private Object mainPage(Request r) {
        Map<String, Object> data = obj(
                "banners", banners(r, "top"),
                "medium_banners", banners(r, "medium"),
                "medium_banners_bottom", banners(r, "medium_bottom"),
                "promocode_banners", banners(r, "promocode"),
                "button", homeButton(r.param("bag_available", "0").equals("1")),
                "categories", seed.categories().stream().filter(c -> c.parentId() == 0).map(c -> obj("id", str(c.id()), "name", c.name(),
                        "image", img(r, "c" + c.id()), "category_id", str(c.id()), "category_name", c.name(),
                        "category_type", "1")).toList(),
                "products", seed.products().stream().filter(Product::hot).map(p -> productCard(r, p)).toList(),
                "new_goods", seed.products().stream().filter(Product::isNew).map(p -> productCard(r, p)).toList(),
                "sections", seed.sections().stream().map(s -> obj("type", s.type(), "image", img(r, "sec-" + s.type()),
                        "name", s.name(), "parameters", s.parameters())).toList(),
                "stories", seed.stories().stream().map(s -> story(r, s)).toList());
        banners(r, "promo").stream().findFirst().ifPresent(promo -> data.put("promo", promo));
        return obj("data", data);
    }

    private List<Map<String, Object>> banners(Request r, String place) {
        return seed.banners().stream().filter(b -> b.place().equals(place)).map(b -> obj("id", str(b.id()),
                "image", img(r, "b" + b.id()), "type", b.type(), "parameters", targetParameters(b.type(), b.target(), b.title()),
                "date_end", b.dateEnd(), "discount_text", b.title(), "discount_percent", b.discountPercent())).toList();
    }

    /** The second home button: the bags section where the app offers it, else the seeded brand. */
    private Object homeButton(boolean bagsAvailable) {
        if (bagsAvailable) return obj("type", "bags", "name", seed.homeButton().bagsName(), "parameters", obj());
        Brand brand = brand(seed.homeButton().brand());
        return obj("type", "brand", "name", brand.name(), "parameters", targetParameters("brand", str(brand.id()), brand.name()));
    }

    private Map<String, Object> story(Request r, Story s) {
        List<Object> slides = new ArrayList<>();
        for (int i = 1; i <= s.slides().size(); i++) {
            Slide sl = s.slides().get(i - 1);
            slides.add(obj("id", s.id() + "-" + i, "text", sl.text(), "image", img(r, "s" + s.id() + "-" + i),
                    "duration", sl.duration(), "priority", i, "type", sl.type(),
                    "parameters", targetParameters(sl.type(), sl.target(), sl.text())));
        }
        return obj("id", s.id(), "name", s.name(), "image", img(r, "s" + s.id()), "slides", slides);
    }

    /** A product as the home strips carry it: BannerParameters, every value a string. */
    private Map<String, Object> productCard(Request r, Product p) {
        int discount = p.oldPrice() > p.price() ? Math.round((p.oldPrice() - p.price()) * 100f / p.oldPrice()) : 0;
        return obj("id", str(p.id()), "product_id", str(p.id()), "name", p.name(), "image", img(r, "p" + p.id()),
                "price", str(p.price()), "old_price", str(p.oldPrice()), "discount", str(discount),
                "brand_name", brand(p.brand()).name());
    }

    /** BannerParameters for what a banner or story slide of this type opens (see StoryAnalytics.kt). */
    private Map<String, Object> targetParameters(String type, String target, String title) {
        return switch (type) {
            case "sheet_goods" -> obj("category_id", target, "category_name", category(Integer.parseInt(target)).name(), "category_type", "1");
            case "brand" -> obj("brand_id", target, "brand_name", brand(Integer.parseInt(target)).name());
            case "product" -> obj("product_id", target);
            case "search" -> obj("search_query", target);
            case "landing_tovars" -> obj("landing_page_id", target, "landing_url_description", title);
            case "landing_main" -> obj("landing_page_name", title, "landing_url_description", target);
            case "web_url" -> obj("url", target);
            default -> throw new IllegalArgumentException("Unknown banner type " + type);
        };
    }

    Brand brand(int id) { return seed.brands().stream().filter(b -> b.id() == id).findFirst().orElseThrow(); }

    /** GET get_main_catalog.php (version): CatalogCategoriesResponse {"data": {"list": [top categories]}}. */
    private Object mainCatalog(Request r) {
        List<Object> list = new ArrayList<>(seed.categories().stream().filter(c -> c.parentId() == 0).map(c -> obj(
                "type", "category", "image", img(r, "c" + c.id()), "name", c.name(), "name_text_color", "333333",
                "parameters", obj("category_id", str(c.id())))).toList());
        list.addAll(lists.catalogEntries(r));
        return obj("data", obj("list", list));
    }

    /**
     * GET old_api.php?action=categories (dop: catalog id; sub_cat: a top category): without sub_cat the top
     * categories [{id, parent_id, priority, name}], with it that category's children [{id, name, count,
     * parent_id, priority}], count being the seed products in the child.
     */
    private Object oldApi(Request r) {
        if (r.param("action", "").equals("product")) return productApi.product(r);
        if (!r.param("action", "").equals("categories")) throw new IllegalArgumentException("Unknown action " + r.param("action", ""));
        String sub = r.param("sub_cat", null);
        List<Category> list = seed.categories().stream()
                .filter(c -> c.parentId() == (sub == null ? 0 : Integer.parseInt(sub))).toList();
        return list.stream().map(c -> sub == null
                ? obj("id", c.id(), "parent_id", c.parentId(), "priority", list.indexOf(c), "name", c.name())
                : obj("id", str(c.id()), "name", c.name(), "count", seed.products().stream().filter(p -> p.category() == c.id()).count(),
                        "parent_id", c.parentId(), "priority", list.indexOf(c))).toList();
    }

    /**
     * A user as the stand-in first knows them: with the seed's orders, a delivered one paid (repeatable), one not
     * delivered still waiting for online payment. The guest too, so that the history can be tried without signing in.
     */
    private ShopUser newUser(SeedUser seedUser) {
        ShopUser user = new ShopUser(seedUser);
        for (SeedOrder s : seed.orders()) {
            ShopUser.Order order = new ShopUser.Order(s.id(), Integer.parseInt(s.date().substring(6)), s.date(), s.delivered(),
                    s.products().stream().map(this::firstVariant).toList());
            if (!order.delivered) order.deliveryDate = s.deliveryDate();
            order.deliveryName = s.delivery();
            order.deliveryCost = s.deliveryCost();
            order.address = s.address();
            order.payment = s.payment();
            user.orders.add(order);
        }
        return user;
    }

    /** One of the product in its first colour and size (the product page's variants). */
    ShopUser.Item firstVariant(long productId) {
        ProductApi.Variant v = productApi.variants(product(productId)).get(0);
        return new ShopUser.Item(productId, v.colorId(), v.sizeId(), 1, 0);
    }

    /** The user of a request: the one its access_token was issued to by sign-in, otherwise the guest. */
    ShopUser user(Request r) {
        return tokens.getOrDefault(r.param("access_token", ""), guest);
    }

    Product product(long id) {
        return seed.products().stream().filter(p -> p.id() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No product " + id));
    }

    /** A line's price as the cart prices it: its colour and size's (the product page's variant), a cut-price copy's own. */
    int price(ShopUser.Item i) {
        ListsApi.CutPrice cut = cutPrice(i.defectiveId());
        return cut != null ? cut.price() : productApi.variant(product(i.productId()), i.colorId(), i.sizeId()).price();
    }

    /** The seed's cut-price copy of this id; null for none (0: not a copy). */
    ListsApi.CutPrice cutPrice(long id) {
        return seed.cutPrices().stream().filter(c -> c.id() == id).findFirst().orElse(null);
    }

    /** An order's products' sum as the cart priced them: each line at its variant's price, less the promo discount. */
    int amount(ShopUser.Order o) {
        return o.items.stream().mapToInt(i -> price(i) * i.count()).sum() - o.discount;
    }

    /**
     * What the promo code [code] (any case) takes off [items]: its percent of those of its category, rounded; 0 for
     * a code the seed doesn't know.
     */
    int discount(String code, List<ShopUser.Item> items) {
        PromoCode promo = seed.promoCodes().stream().filter(p -> p.code().equalsIgnoreCase(code.trim())).findFirst().orElse(null);
        if (promo == null) return 0;
        double base = items.stream().filter(i -> inCategory(product(i.productId()).category(), promo.category()))
                .mapToInt(i -> price(i) * i.count()).sum();
        return (int) Math.round(base * promo.percent() / 100.0);
    }

    /** Whether [category] is [promoCategory] or sits under it (0 stands for every category). */
    private boolean inCategory(int category, int promoCategory) {
        return promoCategory == 0 || category == promoCategory || category(category).parentId() == promoCategory;
    }

    private ShopUser.Order order(Request r) {
        long id = Long.parseLong(r.param("order_id", "0"));
        int year = Integer.parseInt(r.param("year", "0"));
        return user(r).orders.stream().filter(o -> o.id == id && o.year == year).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No order " + id + "/" + year));
    }

    /** POST orders_history.php (version): {"data": [OrderHistoryItem]}, the user's orders; colours bare hex as the app reads them. */
    private Object ordersHistory(Request r) {
        return obj("data", user(r).orders.stream().map(o -> obj("order_id", o.id, "order_name", "№" + o.id,
                "button_action", o.delivered ? "repeat" : "online_payment",
                "button_title", o.delivered ? "Повторить" : "Оплатить онлайн",
                "button_background_color", o.delivered ? "FFFFFF" : "E91E63", "button_title_color", o.delivered ? "E91E63" : "FFFFFF",
                "date", o.date, "delivery_cost", (double) o.deliveryCost, "delivery_name", o.deliveryName, "delivery_time", o.delivered ? "0" : o.deliveryDate,
                "track_number", o.delivered ? "TRK" + o.id : "", "track_link", o.delivered ? "http://" + r.host() + "/track/" + o.id : "",
                "credit_info", obj("periods", List.of()), "is_credit", 0, "is_tf", "0", "paid", o.delivered ? "1" : "0",
                "pay_in_addition", List.of(), "payment_status_color", o.delivered ? "388E3C" : "F57C00",
                "payment_status_name", o.delivered ? "Оплачен" : "Ожидает оплаты",
                "products", o.items.stream().map(i -> obj("color", "", "complex", "0", "count", str(i.count()), "id", i.productId(),
                        "image", img(r, "p" + i.productId()), "name", product(i.productId()).name(),
                        "price", (double) price(i), "size", "")).toList(),
                "products_amount", (double) amount(o), "products_count", o.items.size(), "show_button", "1",
                "show_delivery_info", "1", "status_color", o.delivered ? "388E3C" : "F57C00", "status_id", o.delivered ? 5 : 1,
                "status_name", o.delivered ? "Доставлен" : "Принят", "total_amount", str(amount(o) + o.deliveryCost + o.raiseCost),
                "raise_sum_val", str(o.raiseCost),
                "use_new_webview", "1", "year", o.year)).toList());
    }

    /** POST order_history.php (order_id, year, is_tf_zakaz, version): one OrderHistoryEntryInfo, not enveloped. */
    private Object orderHistory(Request r) {
        ShopUser.Order o = order(r);
        Map<String, Object> goods = new LinkedHashMap<>();
        o.items.forEach(i -> goods.put(str(i.productId()), obj("tovar_id", i.productId(), "img", img(r, "p" + i.productId()),
                "name", product(i.productId()).name(), "sum", price(i) * i.count(), "count", i.count())));
        return obj("order_id", o.id, "order_status_id", o.delivered ? 5 : 1,
                "zakaz_payment_status", o.delivered ? "paid" : "ready_to_pay", "payment_button_text", "Оплатить онлайн",
                "order_cost", amount(o), "total_price", amount(o) + o.deliveryCost + o.raiseCost, "order_delivery_sum", o.deliveryCost,
                "delivery_name", o.deliveryName, "status_name", o.delivered ? "Доставлен" : "Принят", "order_date", o.date,
                "show_delivery_info", "1", "isMoscowRegion", "1", "tovars", goods, "is_credit", 0, "credit_info", obj("periods", List.of()));
    }

    /** POST order_repeat.php (order_id, year, is_tf_zakaz): the order's items go into the user's cart; {"data": {"order_id": id}}. */
    private Object orderRepeat(Request r) {
        ShopUser.Order o = order(r);
        ShopUser user = user(r);
        long now = System.currentTimeMillis() / 1000;
        for (ShopUser.Item item : o.items) addToCart(user, new ShopUser.Item(item.productId(), item.colorId(), item.sizeId(), item.count(), now));
        return obj("data", obj("order_id", o.id));
    }

    /** Adds to the user's cart, to the count of a line already there for the same product, colour and size. */
    static void addToCart(ShopUser user, ShopUser.Item item) {
        for (int i = 0; i < user.cart.size(); i++) {
            ShopUser.Item line = user.cart.get(i);
            if (line.same(item.productId(), item.colorId(), item.sizeId())) {
                user.cart.set(i, line.withCount(line.count() + item.count()));
                return;
            }
        }
        user.cart.add(item);
    }

    /**
     * POST get_user_contacts.php (version): UserContactsResponse for a signed-in user (personal info, phones,
     * balance, activated certificates); a guest gets the old API's error 6 (not signed in).
     */
    Object userContacts(Request r) {
        ShopUser user = user(r);
        if (user.isGuest()) return obj("errors", List.of(obj("error_id", "6", "error_text", "Пользователь не авторизован")));
        return contacts(user);
    }

    Map<String, Object> contacts(ShopUser user) {
        SeedUser u = user.seed;
        double available = user.certificate + user.bonus;
        return obj("personal_info", account.personalInfo(user),
                "auth_phone", u.phone(), "addresses", account.addresses(user), "phones", account.phones(user),
                "balance", obj("bonus", user.bonus, "bonus_awaiting", user.bonusAwaiting, "certificate", user.certificate,
                        "available", available, "description", ""),
                "gift_certificates", user.certificates.stream().map(c -> obj("id", c.id(), "code", c.code(),
                        "amount", c.amount(), "activation_date", c.activationDate())).toList());
    }

    /** POST get_firm_list.php: enveloped AllBrandsResponse, every seed brand with its count of seed products. */
    private Object firmList(Request r) {
        return obj("data", obj("brands", seed.brands().stream().map(b -> obj("brand_id", str(b.id()), "name", b.name(),
                "count", seed.products().stream().filter(p -> p.brand() == b.id()).count())).toList()));
    }

    /**
     * POST get_sale_banners.php (version): SaleBannersResponse {"data": {"banners", "categories"}}, the banners
     * that carry a discount, and the categories their sheet_goods banners open (by which the app filters them).
     */
    private Object saleBanners(Request r) {
        List<Banner> sale = seed.banners().stream().filter(b -> b.discountPercent() != null && !b.discountPercent().isEmpty()).toList();
        List<Integer> categoryIds = sale.stream().filter(b -> b.type().equals("sheet_goods"))
                .map(b -> Integer.parseInt(b.target())).distinct().toList();
        return obj("data", obj(
                "banners", sale.stream().map(b -> obj("id", str(b.id()), "image", img(r, "b" + b.id()), "type", b.type(),
                        "parameters", targetParameters(b.type(), b.target(), b.title()), "date_end", b.dateEnd(),
                        "discount_text", b.title(), "discount_percent", b.discountPercent())).toList(),
                "categories", categoryIds.stream().map(id -> obj("id", id, "name", category(id).name())).toList()));
    }

    Category category(int id) { return seed.categories().stream().filter(c -> c.id() == id).findFirst().orElseThrow(); }

    static String str(long n) { return String.valueOf(n); }
}
