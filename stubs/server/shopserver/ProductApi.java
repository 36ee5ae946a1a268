// Stand-in shop server's product page API: the detailed product of the old API with its variants, reviews
// and delivery lines, the new API's additional info (similar, same-brand and bundle products), posting and
// voting on reviews, and a product's questions (paged, sorted, asked, answered, answers liked), computed from
// the seed (products, product_details, reviews, questions) and kept in memory.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static shopserver.ShopServer.obj;

final class ProductApi {
    /**
     * A product's page data beyond the seed's product: variants (one per colour and size), characteristics, bundle;
     * and where the seed has them: gifts, banners (seed banner ids), instructions (static page names), video links,
     * the kit's parts and accessories (product ids).
     */
    record Detail(long id, String ageGroup, String description, Map<String, String> params, List<Long> group,
                  List<Variant> variants, List<Part> gifts, List<Integer> banners, List<String> instructions,
                  List<String> videos, List<Part> kit, List<Long> accessories) {}
    /** A product (in its first colour and size) and how many of it: a gift, or a part of a kit. */
    record Part(long product, int count) {}
    /** One colour and size of a product (size 0: the colour has no sizes), its prices and stock. */
    record Variant(long colorId, String color, String hex, long sizeId, String size, int price, int oldPrice, int stock) {}
    /** A review or a reply to one (parentId), with its votes. */
    record Review(int id, long product, int parentId, String user, String date, int rate, String comment,
                  String positive, String negative, int plus, int minus) {}

    /** A question about a product and its answers, as the seed has them (dates yyyy-MM-dd). */
    record Question(long id, long product, String user, String date, String text, List<SeedAnswer> answers) {}
    record SeedAnswer(long id, String user, String date, String text, int likes) {}

    /** A question as it stands: its answers grow. */
    private record Asked(Question q, List<Reply> answers) {}
    /** An answer as it stands: who liked it. */
    private record Reply(SeedAnswer a, int seedLikes, java.util.Set<ShopUser> likedBy) {
        int likes() { return seedLikes + likedBy.size(); }
    }

    private static final DateTimeFormatter REVIEW_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ShopServer server;
    /** The seed's reviews and those posted since, in the order written. */
    private final List<Review> reviews = new CopyOnWriteArrayList<>();
    /** Each user's vote (+1, -1) on a review, by review id. */
    private final Map<ShopUser, Map<Integer, Integer>> votes = new ConcurrentHashMap<>();
    /** The seed's questions and those asked since, in the order asked. */
    private final List<Asked> questions = new CopyOnWriteArrayList<>();

    ProductApi(ShopServer server) {
        this.server = server;
        reviews.addAll(server.seed.reviews());
        for (Detail d : server.seed.productDetails())
            for (Variant v : d.variants()) server.imageColors.put("p" + d.id() + "-" + v.colorId(), Color.decode(v.hex()));
        server.endpoints.put("/mobile/api/add_comment.php", this::addComment);
        server.endpoints.put("/mobile/api/comment_vote.php", this::vote);
        server.endpoints.put("/api/v1/products/{id}/additional-info", this::additionalInfo);
        server.endpoints.put("/api/v1/questions/sorting", this::questionSorting);
        server.endpoints.put("/api/v1/products/{id}/questions", this::questions);
        server.endpoints.put("/api/v1/products/{id}/questions/{id}/answers", this::answer);
        server.endpoints.put("/api/v1/questions/answers/{id}/like", this::like);
        for (Question q : server.seed.questions())
            questions.add(new Asked(q, new CopyOnWriteArrayList<>(q.answers().stream()
                    .map(a -> new Reply(a, a.likes(), ConcurrentHashMap.newKeySet())).toList())));
    }

    /** The product's variants: the seed's details, else one colour (the product's) without sizes at its price. */
    List<Variant> variants(ShopServer.Product p) {
        Detail d = detail(p.id());
        if (d != null) return d.variants();
        return List.of(new Variant(p.id() * 10 + 1, "", p.color(), 0, "", p.price(), p.oldPrice(), 10));
    }

    /** The variant of [p] in that colour and size, else its first in that colour, else its first. */
    Variant variant(ShopServer.Product p, long colorId, long sizeId) {
        List<Variant> all = variants(p);
        return all.stream().filter(v -> v.colorId() == colorId && v.sizeId() == sizeId).findFirst()
                .or(() -> all.stream().filter(v -> v.colorId() == colorId).findFirst()).orElse(all.get(0));
    }

    private Detail detail(long id) {
        return server.seed.productDetails().stream().filter(d -> d.id() == id).findFirst().orElse(null);
    }

    String picture(ShopServer.Request r, ShopServer.Product p, Variant v) {
        return detail(p.id()) == null ? ShopServer.img(r, "p" + p.id()) : ShopServer.img(r, "p" + p.id() + "-" + v.colorId());
    }

    /**
     * GET old_api.php?action=product (prod_id, dop, ucenka, version): {"product": DetailedProduct}; with ucenka 1, the
     * product's cut-price copy: its price and reason, of the product's first variant only.
     */
    Object product(ShopServer.Request r) {
        ShopServer.Product p = server.product(Long.parseLong(r.param("prod_id", "0")));
        Detail d = detail(p.id());
        ListsApi.CutPrice cut = r.param("ucenka", "0").equals("1") ? server.seed.cutPrices().stream()
                .filter(c -> c.product() == p.id()).findFirst().orElse(null) : null;
        List<Variant> variants = cut == null ? variants(p) : variants(p).subList(0, 1);
        Variant first = variants.get(0);
        Map<Long, Map<String, Object>> colors = new LinkedHashMap<>();
        Map<String, Map<String, Object>> sizes = new LinkedHashMap<>();
        for (Variant v : variants) {
            colors.computeIfAbsent(v.colorId(), id -> obj("id", id, "name", v.color(), "price", v.price(),
                    "original_price", v.oldPrice() > 0 ? v.oldPrice() : v.price(), "card_discount", 0,
                    "picture", picture(r, p, v), "picture_catalog", picture(r, p, v),
                    "color_active", variants.stream().anyMatch(o -> o.colorId() == v.colorId() && o.stock() > 0) ? "1" : "0"));
            if (v.sizeId() != 0) sizes.computeIfAbsent(String.valueOf(v.colorId()), c -> new LinkedHashMap<>())
                    .put(String.valueOf(v.sizeId()), obj("size_id", v.sizeId(), "size_name", v.size(), "size_price", v.price(),
                            "original_price", v.oldPrice(), "size_info", v.stock() > 0 ? "в наличии: " + v.stock() + " шт." : "",
                            "active", v.stock() > 0 ? "1" : "0", "picture_id", v.colorId(), "size_priority", String.valueOf(v.sizeId())));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        Map<Integer, Integer> mine = votes.getOrDefault(server.user(r), Map.of());
        List<Review> own = reviews.stream().filter(x -> x.product() == p.id()).toList();
        for (Review x : own) {
            comments.add(obj("id", x.id(), "parent_id", x.parentId(), "avatar", "", "comment", x.comment(),
                    "current_user_vote", mine.getOrDefault(x.id(), 0), "date", x.date(), "image", "",
                    "negative", x.negative(), "positive", x.positive(), "username", x.user(),
                    "voting_diff", x.plus() - x.minus(), "voting_plus", x.plus(), "voting_minus", x.minus()));
        }
        double rating = own.stream().filter(x -> x.rate() > 0).mapToInt(Review::rate).average().orElse(0);
        Map<String, Object> product = obj(
                "id", p.id(), "brand_id", String.valueOf(p.brand()), "colors", new ArrayList<>(colors.values()), "sizes", sizes,
                "price", first.price(), "original_price", first.oldPrice() > 0 ? first.oldPrice() : first.price(),
                "preferred_picture_id", first.colorId(), "preferred_size_id", first.sizeId(),
                "typePrefix", "", "vendor", server.seed.brands().stream().filter(b -> b.id() == p.brand()).findFirst()
                        .map(ShopServer.Brand::name).orElse(""),
                "model", p.name(), "agegroup", d == null ? "" : d.ageGroup(), "description", d == null ? "" : d.description(),
                "available", variants.stream().anyMatch(v -> v.stock() > 0) ? "true" : "false",
                "picture", picture(r, p, first), "article", "A" + p.id(), "categoryId", String.valueOf(p.category()),
                "params2", d == null ? List.of() : List.of(d.params()),
                "comments", comments, "ratingrate", rating, "url", "http://" + r.host() + "/product/" + p.id(),
                "bonus_points", first.price() / 20,
                "msk_piter_del_dates", server.checkout.productDelivery(server.user(r), false),
                "msk_piter_kazan_pickup_dates", server.checkout.productDelivery(server.user(r), true));
        if (d != null) product.putAll(parts(r, d));
        if (cut != null) product.putAll(obj("price", cut.price(), "original_price", first.price(), "bonus_points", cut.price() / 20,
                "defective_id", cut.id(), "defect_tovar_info", cut.reason(), "origin_tovar_color_id", first.colorId(),
                "origin_tovar_size_id", first.sizeId(), "defective_tovars", List.of(obj("defective_id", cut.id(),
                        "origin_tovar_color_id", first.colorId(), "origin_tovar_size_id", first.sizeId(), "price", cut.price(),
                        "original_price", first.price(), "active", 1))));
        return obj("product", product);
    }

    /** The detail's gifts, banner block, instructions, video links and kit (under each of the product's variants). */
    private Map<String, Object> parts(ShopServer.Request r, Detail d) {
        List<Map<String, Object>> kit = listed(d.kit()).stream().map(k -> {
            ShopUser.Item i = server.firstVariant(k.product());
            return obj("cnt", k.count(), "img_url", ShopServer.img(r, "p" + k.product()), "in_kit_tovar_id", k.product(),
                    "in_kit_picture_id", i.colorId(), "in_kit_size_id", i.sizeId(),
                    "in_kit_tovar_name", server.product(k.product()).name(), "in_kit_tovar_price", server.price(i));
        }).toList();
        Map<String, Map<String, Object>> kits = new LinkedHashMap<>();
        if (!kit.isEmpty()) for (Variant v : d.variants())
            kits.computeIfAbsent(String.valueOf(v.colorId()), c -> new LinkedHashMap<>()).put(String.valueOf(v.sizeId()), kit);
        return obj("gifts", listed(d.gifts()).stream().map(g -> obj("gift_tovar_id", g.product(),
                        "gift_picture_id", server.firstVariant(g.product()).colorId(), "gift_name", server.product(g.product()).name(),
                        "gift_cnt", g.count())).toList(),
                "banner_block", listed(d.banners()).stream().map(id -> obj("img", ShopServer.img(r, "b" + id),
                        "text", server.seed.banners().stream().filter(b -> b.id() == id).findFirst().orElseThrow().title())).toList(),
                "instructions", listed(d.instructions()).stream().map(page -> obj("url", "http://" + r.host()
                        + "/mobile/api/get_static_pages.php?page=" + page, "name", server.forms.title(page))).toList(),
                "video", String.join(",", listed(d.videos())), "kit", kits);
    }

    private static <T> List<T> listed(List<T> list) { return list == null ? List.of() : list; }

    /** A seed product as the new API's Product: id, title, price {actual, old, discount}. */
    private Map<String, Object> newApiProduct(ShopServer.Product p) {
        int discount = p.oldPrice() > p.price() ? Math.round(100f * (p.oldPrice() - p.price()) / p.oldPrice()) : 0;
        return obj("id", p.id(), "title", p.name(), "price", obj("actual", p.price(), "old", p.oldPrice(), "discount", discount));
    }

    /**
     * GET api/v1/products/{id}/additional-info: {"success", "data": ProductAdditionalInfo}: similar (the same top
     * category), additional (the same brand), group (the seed's bundle), accessories (the seed's), no kits.
     */
    Object additionalInfo(ShopServer.Request r) {
        ShopServer.Product p = server.product(ShopServer.pathId(r, 0));
        int top = topCategory(p.category());
        List<ShopServer.Product> all = server.seed.products();
        Detail d = detail(p.id());
        List<Object> similar = all.stream().filter(o -> o.id() != p.id() && topCategory(o.category()) == top).map(o -> (Object) newApiProduct(o)).toList();
        List<Object> brand = all.stream().filter(o -> o.id() != p.id() && o.brand() == p.brand()).map(o -> (Object) newApiProduct(o)).toList();
        List<Object> group = d == null ? List.of() : d.group().stream().map(id -> (Object) newApiProduct(server.product(id))).toList();
        return obj("success", true, "data", obj(
                "similar", obj("name", "Похожие товары", "products", similar),
                "additional", obj("name", "Ещё от бренда", "products", brand),
                "group", obj("name", "Вместе дешевле", "products", group),
                "accessories", obj("name", "Аксессуары", "products", d == null ? List.of()
                        : listed(d.accessories()).stream().map(id -> newApiProduct(server.product(id))).toList()),
                "kit", obj("name", "Комплект", "products", List.of())));
    }

    private int topCategory(int id) {
        return server.seed.categories().stream().filter(c -> c.id() == id).findFirst()
                .map(c -> c.parentId() == 0 ? c.id() : c.parentId()).orElse(id);
    }

    /**
     * POST add_comment.php (comment_data: {tovar_id, rating_value, parent_id, comment_text, comment_text_positive,
     * comment_text_negative, photo}): the review joins the product's list; an empty text is refused.
     */
    Object addComment(ShopServer.Request r) {
        JsonObject c = new Gson().fromJson(r.param("comment_data", "{}"), JsonObject.class);
        String text = c.has("comment_text") ? c.get("comment_text").getAsString().trim() : "";
        if (text.isEmpty()) return obj("errors", List.of(obj("error_id", "1", "error_text", "Пустой отзыв")));
        long product = server.product(c.get("tovar_id").getAsLong()).id();
        ShopServer.SeedUser u = server.user(r).seed;
        reviews.add(new Review(reviews.stream().mapToInt(Review::id).max().orElse(0) + 1, product,
                c.has("parent_id") ? c.get("parent_id").getAsInt() : 0, u == null ? "Гость" : u.firstName(),
                LocalDateTime.now().format(REVIEW_DATE), c.has("rating_value") ? c.get("rating_value").getAsInt() : 0, text,
                c.has("comment_text_positive") ? c.get("comment_text_positive").getAsString() : "",
                c.has("comment_text_negative") ? c.get("comment_text_negative").getAsString() : "", 0, 0));
        return obj();
    }

    /** POST comment_vote.php (comment_id, vote ±1): one vote per user and review; a new vote replaces the old. */
    synchronized Object vote(ShopServer.Request r) {
        int id = Integer.parseInt(r.param("comment_id", "0"));
        int vote = Integer.signum(Integer.parseInt(r.param("vote", "0")));
        Map<Integer, Integer> mine = votes.computeIfAbsent(server.user(r), u -> new ConcurrentHashMap<>());
        int old = mine.getOrDefault(id, 0);
        for (int i = 0; i < reviews.size(); i++) {
            Review x = reviews.get(i);
            if (x.id() != id) continue;
            int plus = x.plus() - (old > 0 ? 1 : 0) + (vote > 0 ? 1 : 0);
            int minus = x.minus() - (old < 0 ? 1 : 0) + (vote < 0 ? 1 : 0);
            reviews.set(i, new Review(x.id(), x.product(), x.parentId(), x.user(), x.date(), x.rate(), x.comment(),
                    x.positive(), x.negative(), plus, minus));
            mine.put(id, vote);
            return obj("result", "ok", "voting_plus", String.valueOf(plus), "voting_minus", String.valueOf(minus));
        }
        throw new IllegalArgumentException("No review " + id);
    }

    // ── questions ────────────────────────────────────────────────────────────

    private static final List<String[]> SORTING = List.of(new String[]{"Сначала новые", "new"},
            new String[]{"Сначала старые", "old"}, new String[]{"С ответами", "answered"});

    /** GET api/v1/questions/sorting: {"success", "data": {"sort": [{name, value}]}}. */
    Object questionSorting(ShopServer.Request r) {
        return obj("success", true, "data", obj("sort", SORTING.stream().map(o -> obj("name", o[0], "value", o[1])).toList()));
    }

    /**
     * GET api/v1/products/{id}/questions (per_page, page, sort: new, old or answered; another value: new):
     * PaginatedData {"success", "meta": {"pagination"}, "data": {"questions"}}. POST (text): asks one.
     */
    Object questions(ShopServer.Request r) {
        long product = server.product(ShopServer.pathId(r, 0)).id();
        if (r.method().equals("POST")) {
            String text = r.param("text", "").trim();
            if (text.isEmpty()) throw new IllegalArgumentException("Empty question");
            long id = questions.stream().mapToLong(a -> a.q().id()).max().orElse(0) + 1;
            questions.add(new Asked(new Question(id, product, name(r), LocalDate.now().toString(), text, List.of()),
                    new CopyOnWriteArrayList<>()));
            return obj("success", true);
        }
        java.util.Comparator<Asked> byDate = java.util.Comparator.comparing((Asked a) -> a.q().date()).thenComparing(a -> a.q().id());
        java.util.Comparator<Asked> order = switch (r.param("sort", "new")) {
            case "old" -> byDate;
            case "answered" -> java.util.Comparator.comparing((Asked a) -> a.answers().size()).reversed().thenComparing(byDate.reversed());
            default -> byDate.reversed();
        };
        List<Asked> all = questions.stream().filter(a -> a.q().product() == product).sorted(order).toList();
        int perPage = Math.max(1, Integer.parseInt(r.param("per_page", "20")));
        int page = Math.max(1, Integer.parseInt(r.param("page", "1")));
        int pages = Math.max(1, (all.size() + perPage - 1) / perPage);
        List<Asked> slice = all.subList(Math.min(all.size(), (page - 1) * perPage), Math.min(all.size(), page * perPage));
        ShopUser user = server.user(r);
        return obj("success", true,
                "meta", obj("pagination", obj("current_page", page, "total_pages", pages, "per_page", perPage,
                        "count", slice.size(), "total_count", all.size())),
                "data", obj("questions", slice.stream().map(a -> {
                    Map<String, Object> q = badge(a.q().user(), a.q().date());
                    q.put("id", a.q().id());
                    q.put("question", a.q().text());
                    q.put("answers", a.answers().stream().map(x -> {
                        Map<String, Object> m = badge(x.a().user(), x.a().date());
                        m.put("id", x.a().id());
                        m.put("answer", x.a().text());
                        m.put("likes_count", x.likes());
                        m.put("is_liked", x.likedBy().contains(user));
                        return m;
                    }).toList());
                    return q;
                }).toList()));
    }

    /** POST api/v1/products/{id}/questions/{questionId}/answers (text): answers the question. */
    Object answer(ShopServer.Request r) {
        long qid = ShopServer.pathId(r, 1);
        Asked asked = questions.stream().filter(a -> a.q().id() == qid && a.q().product() == ShopServer.pathId(r, 0))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("No question " + qid));
        String text = r.param("text", "").trim();
        if (text.isEmpty()) throw new IllegalArgumentException("Empty answer");
        long id = questions.stream().flatMap(a -> a.answers().stream()).mapToLong(x -> x.a().id()).max().orElse(0) + 1;
        asked.answers().add(new Reply(new SeedAnswer(id, name(r), LocalDate.now().toString(), text, 0), 0,
                ConcurrentHashMap.newKeySet()));
        return obj("success", true);
    }

    /** POST api/v1/questions/answers/{id}/like: the user likes the answer, or takes the like back. */
    Object like(ShopServer.Request r) {
        long id = ShopServer.pathId(r, 0);
        Reply reply = questions.stream().flatMap(a -> a.answers().stream()).filter(x -> x.a().id() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No answer " + id));
        ShopUser user = server.user(r);
        if (!reply.likedBy().remove(user)) reply.likedBy().add(user);
        return obj("success", true, "data", obj("likes_count", reply.likes()));
    }

    private String name(ShopServer.Request r) {
        ShopServer.SeedUser u = server.user(r).seed;
        return u == null ? "Гость" : u.firstName();
    }

    /** The author part of a question or answer: name, initials badge, date (dd.MM.yyyy) and timestamp. */
    private static Map<String, Object> badge(String user, String isoDate) {
        LocalDate date = LocalDate.parse(isoDate);
        Color c = Color.getHSBColor((user.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        return obj("user_name", user, "circle_color", String.format("#%06X", c.getRGB() & 0xffffff),
                "circle_text", user.substring(0, 1), "circle_text_color", "#FFFFFF",
                "date", date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                "timestamp", date.atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond());
    }
}
