// Stand-in for the shop server's checkout side (the real API can't be had here): the cities, the order
// form's data (deliveries and pickup points, delivery days and times, order parameters, carrying up, bonus
// summary), sending an order (it goes into the user's order history), the gift certificate order page and
// purchase, and the bank's online payment page, which answers unpaid unless a test's own call (markPaid)
// says otherwise. Computed from seed.json and what the app sent.
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CheckoutApi {
    /** A city of the seed: code (KLADR), region name and code, the courier delivery cost there, its badge colour. */
    record City(String name, String code, String region, String regionCode, boolean moscowRegion, int deliveryCost,
                String color) {}
    /** The certificate order page: the amount range, the preset amounts and the themes (id → colour). */
    record GiftCertificates(int amountMin, int amountMax, int defaultAmount, List<Integer> presets,
                            String defaultTheme, Map<String, String> themes) {}

    /** A pickup point of a city: where, its price and how many days it takes. */
    record PickupPlace(String id, String cityCode, String name, String address, int price, int days) {}
    /** A payment method; [courier]/[pickup]: offered for that kind of delivery. */
    record Payment(int id, String name, boolean courier, boolean pickup, String description) {}
    /** The order rules: courier delivery from [minCourier], free from [freeFrom]; pickup from [minPickup]. */
    record OrderRules(int minCourier, int minPickup, int freeFrom, int raisePerFloor, int raiseWithElevator) {}

    private static final int COURIER = 1, TRANSPORT = 3, PICKUP = 2;
    private final ShopServer server;
    private final ShopServer.Seed seed;
    private final AtomicLong orderIds = new AtomicLong(2000);
    /** What the payment page is for (order or certificate number) → paid; only markPaid adds to it. */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicLong certificateIds = new AtomicLong(5000);
    /** The orders received, by number, as the app sent them (order_data). */
    private final Map<Long, JsonObject> received = new ConcurrentHashMap<>();

    CheckoutApi(ShopServer server, ShopServer.Seed seed, Map<String, ShopServer.Endpoint> endpoints, Map<String, Color> imageColors) {
        this.server = server;
        this.seed = seed;
        endpoints.put("/mobile/api/courier_deliveries_and_pickup_points.php", this::deliveries);
        endpoints.put("/mobile/api/pickup_points.php", this::pickupPoints);
        endpoints.put("/mobile/api/get_date_time_delivery_info.php", this::deliveryTimes);
        endpoints.put("/mobile/api/parameters_for_creating_an_order.php", this::orderParameters);
        endpoints.put("/mobile/api/raise_cost.php", this::raiseCost);
        endpoints.put("/mobile/api/delivery_price_by_distance.php", this::priceByDistance);
        endpoints.put("/api/v1/ordering/bonus-summary", this::bonusSummary);
        endpoints.put("/mobile/api/add_order.php", this::addOrder);
        endpoints.put("/mobile/api/get_all_cities.php", this::allCities);
        endpoints.put("/mobile/api/online_payment.php", this::onlinePayment);
        endpoints.put("/mobile/api/get_gift_certificate_order_page.php", this::giftCertificatePage);
        endpoints.put("/mobile/api/create_gift_certificate.php", this::createGiftCertificate);
        seed.giftCertificates().themes().forEach((id, color) -> {
            imageColors.put("gc" + id, Color.decode(color));
            imageColors.put("gct" + id, Color.decode(color).darker());
        });
    }

    /** The order of this number as the app sent it (SendOrderRequestDTO); null when none was received. */
    public JsonObject order(long id) { return received.get(id); }

    /** A test's own call: the payment page of this order (or certificate) number answers paid from now on. */
    public void markPaid(String number) { paid.add(number); }

    /** POST get_all_cities.php: enveloped GetAllCitiesResponse, the seed's cities (the first shown first). */
    private Object allCities(ShopServer.Request r) {
        List<City> cities = seed.cities();
        return ShopServer.obj("data", ShopServer.obj("cities", cities.stream().map(c -> ShopServer.obj(
                "city", c.name(), "code", c.code(), "oblast", c.region(), "codei", c.regionCode(),
                "moscow_region", c.moscowRegion() ? 1 : 0, "mobile_show_first", cities.indexOf(c) == 0 ? 1 : 0,
                "is_bold", c.moscowRegion() ? 1 : 0, "show_delivery_content", 1, "delivery_cost", c.deliveryCost(),
                "delivery_icon", ShopServer.img(r, "gc" + seed.giftCertificates().defaultTheme()),
                "delivery_background_color", c.color().substring(1), "sort", cities.indexOf(c))).toList()));
    }

    /**
     * GET online_payment.php (order_id or certificate_id, ...): the bank's page, which sends the browser on to
     * the return address with success=false, or true once markPaid was called for that number.
     */
    private Object onlinePayment(ShopServer.Request r) {
        String number = r.param("order_id", r.param("certificate_id", ""));
        if (number.isEmpty()) throw new IllegalArgumentException("No order_id or certificate_id");
        return new ShopServer.Redirect("http://" + r.host() + "/mobile/api/payment_return.php?success="
                + paid.contains(number) + "&number=" + URLEncoder.encode(number, StandardCharsets.UTF_8));
    }

    /** POST get_gift_certificate_order_page.php: enveloped GiftCertOrderPageResponse from the seed. */
    private Object giftCertificatePage(ShopServer.Request r) {
        GiftCertificates g = seed.giftCertificates();
        return ShopServer.obj("data", ShopServer.obj(
                "amount", ShopServer.obj("amount_max", g.amountMax(), "amount_min", g.amountMin(),
                        "default_amount", g.defaultAmount(), "items", g.presets()),
                "background", ShopServer.obj("default_image_url", ShopServer.img(r, "gc" + g.defaultTheme()),
                        "default_theme_id", g.defaultTheme(), "default_thumbnail_url", ShopServer.img(r, "gct" + g.defaultTheme()),
                        "items", g.themes().keySet().stream().map(id -> ShopServer.obj("id", id,
                                "image_url", ShopServer.img(r, "gc" + id), "thumbnail_url", ShopServer.img(r, "gct" + id))).toList())));
    }

    /**
     * POST create_gift_certificate.php (theme_id, certificate_sum, sending_for_me, sender_*, recipient_*, text,
     * send_time): a known theme, a sum in range and a recipient e-mail give {"data": {id, status "success",
     * payment_url}}; otherwise the old API's errors.
     */
    private Object createGiftCertificate(ShopServer.Request r) {
        GiftCertificates g = seed.giftCertificates();
        int sum = Integer.parseInt(r.param("certificate_sum", "0"));
        String error = !g.themes().containsKey(r.param("theme_id", "")) ? "Неизвестное оформление"
                : sum < g.amountMin() || sum > g.amountMax() ? "Сумма вне пределов " + g.amountMin() + "–" + g.amountMax()
                : r.param("recipient_email", "").isBlank() ? "Не указан e-mail получателя" : null;
        if (error != null) {
            return ShopServer.obj("errors", List.of(ShopServer.obj("error_id", "1", "error_text", error)));
        }
        String id = String.valueOf(certificateIds.incrementAndGet());
        return ShopServer.obj("data", ShopServer.obj("id", id, "status", "success",
                "payment_url", "http://" + r.host() + "/mobile/api/online_payment.php?certificate_id=" + id + "&sum=" + sum));
    }

    // ── checkout ────────────────────────────────────────────────────────────────
    private City city(String code) {
        return seed.cities().stream().filter(c -> c.code().equals(code)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No city " + code));
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d MMMM, EE", new Locale("ru"));
    private static final DateTimeFormatter DOTTED = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /** The first delivery day of a delivery that takes [days] days: today plus them. */
    private static LocalDate firstDay(int days) { return LocalDate.now(ZoneOffset.UTC).plusDays(days); }

    /**
     * A PickupPoint: [kind] COURIER (the city's courier, carrying up offered in the Moscow region), TRANSPORT
     * (a transport company: full name and passport required) or PICKUP; its delivery days from firstDay.
     */
    private Map<String, Object> point(String id, City c, int kind, String name, String address, int price, int days) {
        return ShopServer.obj("not_own_pickup_point", kind == TRANSPORT ? 1 : 0, "show_full_name_fields", kind == TRANSPORT ? 1 : 0,
                "address", address, "address_addition", "", "border_color", "9E9E9E",
                "city_info", ShopServer.obj("city", c.name(), "code", c.code(), "oblast", c.region(), "codei", c.regionCode()),
                "delivery_date", firstDay(days).format(DOTTED), "delivery_date_time_id", kind, "delivery_name", name,
                "delivery_price", price, "delivery_tk_id", kind == TRANSPORT ? 7 : 0, "delivery_type_id", kind,
                "email", "", "expiration_date", "", "id", id, "latitude", "0", "longitude", "0", "map_picture", "", "metro", "",
                "min_order_sum", 0, "name", name, "delivery_tk_days", kind == TRANSPORT ? String.valueOf(days) : "",
                "operator_call_required", kind == PICKUP ? "off" : "unchecked", "original_delivery_price", String.valueOf(price),
                "passport_required", kind == TRANSPORT ? "required" : "off", "phone", "", "pickup_point_id", kind == PICKUP ? id : "-999",
                "picture", "", "raise_available", kind == COURIER && c.moscowRegion() ? 1 : 0, "show_non_contact_delivery", kind == COURIER ? 1 : 0,
                "solid_packing", "", "trip_description", "", "use_map_in_delivery_price", 0, "work_time", kind == PICKUP ? "10:00–21:00" : "",
                "name_background_color", kind == PICKUP ? "E91E63" : "607D8B");
    }

    /** The courier deliveries of a city: the city's courier, and a transport company outside the Moscow region. */
    private List<Map<String, Object>> couriers(City c) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(point("c-" + c.code(), c, COURIER, "Курьер", "", c.deliveryCost(), 1));
        if (!c.moscowRegion()) list.add(point("t-" + c.code(), c, TRANSPORT, "Транспортная компания", "", c.deliveryCost() + 200, 4));
        return list;
    }

    /**
     * The product page's delivery lines for [user]'s city (that of the primary address, else the seed's first city):
     * {"date": "с dd.MM", "cost"} of the city's courier, and of its pickup points (the cheapest, the soonest); none
     * where the city has no pickup point.
     */
    Map<String, Object> productDelivery(ShopUser user, boolean pickup) {
        City c = city(user.addresses.stream().filter(ShopUser.Address::primary).map(ShopUser.Address::cityCode).findFirst()
                .orElse(seed.cities().get(0).code()));
        List<PickupPlace> points = seed.pickupPoints().stream().filter(p -> p.cityCode().equals(c.code())).toList();
        if (pickup && points.isEmpty()) return null;
        int price = pickup ? points.stream().mapToInt(PickupPlace::price).min().getAsInt() : c.deliveryCost();
        int days = pickup ? points.stream().mapToInt(PickupPlace::days).min().getAsInt() : 1;
        return ShopServer.obj("date", "с " + firstDay(days).format(DateTimeFormatter.ofPattern("dd.MM")),
                "cost", price == 0 ? "бесплатно" : price + " ₽");
    }

    /** POST courier_deliveries_and_pickup_points.php (tovar_ids, city_code, reg_code): enveloped CourierDeliveriesAndPickupPoints. */
    private Object deliveries(ShopServer.Request r) {
        City c = city(r.param("city_code", ""));
        return ShopServer.obj("data", ShopServer.obj("courier_delivery_list", couriers(c),
                "min_dates_costs_for_delivery", ShopServer.obj("min_delivery_cost", "от " + c.deliveryCost() + " ₽",
                        "min_delivery_date", firstDay(1).format(DOTTED))));
    }

    /** POST pickup_points.php (city_code): the city's pickup points (PickupPoint list), as the map stand-in reads them. */
    private Object pickupPoints(ShopServer.Request r) {
        City c = city(r.param("city_code", ""));
        return seed.pickupPoints().stream().filter(p -> p.cityCode().equals(c.code()))
                .map(p -> point(p.id(), c, PICKUP, p.name(), p.address(), p.price(), p.days())).toList();
    }

    /** One delivery schedule: three days from the first, each with the morning, day and evening intervals. */
    private Map<String, Object> schedule(int deliveryId, int firstDays) {
        List<Object> days = new ArrayList<>();
        for (int d = 0; d < 3; d++) {
            LocalDate day = firstDay(firstDays + d);
            List<Object> times = new ArrayList<>();
            int[][] slots = {{10, 14}, {14, 18}, {18, 22}};
            for (int i = 0; i < slots.length; i++) {
                times.add(ShopServer.obj("time", day.atTime(slots[i][0], 0).toEpochSecond(ZoneOffset.ofHours(3)), "interval_id", i + 1,
                        "description", String.format("%02d:00–%02d:00", slots[i][0], slots[i][1])));
            }
            days.add(ShopServer.obj("day", day.toString(), "description", day.format(DAY), "times", times));
        }
        return ShopServer.obj("delivery_id", deliveryId, "tk_id", deliveryId == TRANSPORT ? 7 : 0, "days", days);
    }

    /** POST get_date_time_delivery_info.php (items, city_code, reg_code, order_amount): DeliveryIntervalsResponse. */
    private Object deliveryTimes(ShopServer.Request r) {
        City c = city(r.param("city_code", ""));
        List<Object> courier = new ArrayList<>(List.of(schedule(COURIER, 1)));
        if (!c.moscowRegion()) courier.add(schedule(TRANSPORT, 4));
        int pickupDays = seed.pickupPoints().stream().filter(p -> p.cityCode().equals(c.code())).mapToInt(PickupPlace::days).min().orElse(1);
        return ShopServer.obj("data", ShopServer.obj("courier_delivery", courier, "pickup_delivery", List.of(schedule(PICKUP, pickupDays)),
                "support_info", null));
    }

    /**
     * POST parameters_for_creating_an_order.php (tovar_ids: the cart lines, city_code, reg_code): enveloped
     * ParamsForCreationAnOrder, the seed's order rules and payment methods, and the cart's weight (0.5 kg a piece).
     */
    private Object orderParameters(ShopServer.Request r) {
        City c = city(r.param("city_code", ""));
        OrderRules rules = seed.orderRules();
        int pieces = 0;
        for (var el : JsonParser.parseString(r.param("tovar_ids", "[]")).getAsJsonArray()) pieces += el.getAsJsonObject().get("count").getAsInt();
        return ShopServer.obj("data", ShopServer.obj("delivery_cost", c.deliveryCost(), "delivery_cost_from_price", rules.minCourier(),
                "delivery_cost_before_price", rules.freeFrom(), "min_cost_for_pickup", rules.minPickup(),
                "min_cost_for_courier_delivery", rules.minCourier(), "use_own_pickup_points", 1, "use_map_for_delivery", 0,
                "total_weight", pieces * 0.5, "city_center_latitude", 0.0, "city_center_longitude", 0.0,
                "courier_payment_methods", payments(true), "self_delivery_payment_methods", payments(false),
                "city_delivery_km_info", ShopServer.obj("km_inside_distance", "10", "text_inside_area", "в пределах города",
                        "text_outside_area", "км от города"),
                "form_for_region", c.moscowRegion() ? 0 : 1));
    }

    private List<Object> payments(boolean courier) {
        return seed.payments().stream().filter(p -> courier ? p.courier() : p.pickup()).map(p -> (Object) ShopServer.obj("id", p.id(),
                "name", p.name(), "min_order_cost", 0, "max_order_cost", null, "show_for_non_own_companies", true,
                "description", p.description(), "widget_url", null)).toList();
    }

    /**
     * POST raise_cost.php (products: the cart lines, floor, city_code, reg_code): enveloped RaiseInfo, per floor
     * from the seed's rules, and the cart's weight (0.5 kg a piece).
     */
    private Object raiseCost(ShopServer.Request r) {
        int floor = Integer.parseInt(r.param("floor", "1"));
        OrderRules rules = seed.orderRules();
        int pieces = 0;
        for (var el : JsonParser.parseString(r.param("products", "[]")).getAsJsonArray()) pieces += el.getAsJsonObject().get("count").getAsInt();
        return ShopServer.obj("data", ShopServer.obj("raise_cost_with_elevator", rules.raiseWithElevator(),
                "raise_cost_without_elevator", rules.raisePerFloor() * Math.max(floor - 1, 0), "total_weight", pieces * 0.5,
                "raise_info_html", "<p>Подъём на " + floor + " этаж</p>"));
    }

    /** POST delivery_price_by_distance.php (city_code, order_sum, street, house): {cost, km, is_msk, is_spb}, 0 km inside the city. */
    private Object priceByDistance(ShopServer.Request r) {
        City c = city(r.param("city_code", ""));
        return ShopServer.obj("cost", 0, "km", 0.0, "is_msk", c.regionCode().startsWith("77") ? 1 : 0, "is_spb", c.regionCode().startsWith("78") ? 1 : 0);
    }

    /**
     * GET api/v1/ordering/bonus-summary (basket_price, delivery_price, lifting_price): the signed-in user's
     * bonuses and certificate money ({amount, max_paid: as much as the order costs, points_info}); none for a guest.
     */
    private Object bonusSummary(ShopServer.Request r) {
        ShopUser user = server.user(r);
        if (user.isGuest()) return ShopServer.obj("success", true, "data", null);
        int amount = (int) (user.bonus + user.certificate);
        int total = Integer.parseInt(r.param("basket_price", "0")) + Integer.parseInt(r.param("delivery_price", "0"))
                + Integer.parseInt(r.param("lifting_price", "0"));
        return ShopServer.obj("success", true, "data", ShopServer.obj("amount", amount, "max_paid", Math.min(amount, total),
                "points_info", "Бонусами и сертификатом можно оплатить заказ целиком"));
    }

    /**
     * POST add_order.php (order_data: SendOrderRequestDTO as JSON): the order of the items sent (the cart), less its
     * promo code's discount and with its carrying up, goes first into the user's orders, the user's cart is emptied,
     * {"order_id"}. Refused with the old API's errors without a name, an 11-digit phone, an e-mail or items.
     */
    private Object addOrder(ShopServer.Request r) {
        JsonObject o = JsonParser.parseString(r.param("order_data", "{}")).getAsJsonObject();
        List<ShopUser.Item> items = new ArrayList<>();
        for (var el : o.getAsJsonArray("items")) {
            JsonObject i = el.getAsJsonObject();
            server.product(i.get("product_id").getAsLong());
            items.add(new ShopUser.Item(i.get("product_id").getAsLong(), i.get("color_id").getAsLong(), i.get("size_id").getAsLong(),
                    i.get("quantity").getAsInt(), 0, i.get("defective_id").getAsLong()));
        }
        String error = items.isEmpty() ? "Корзина пуста" : o.get("first_name").getAsString().isBlank() ? "Не указано имя"
                : o.get("phone").getAsString().replaceAll("\\D", "").length() != 11 ? "Неверный телефон"
                : !o.get("email").getAsString().contains("@") ? "Неверный e-mail" : null;
        if (error != null) return ShopServer.obj("errors", List.of(ShopServer.obj("error_id", "1", "error_text", error)));
        ShopUser user = server.user(r);
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        ShopUser.Order order = new ShopUser.Order(orderIds.incrementAndGet(), today.getYear(), today.format(DOTTED), false, items);
        int type = o.get("delivery_type_id").getAsInt();
        String pointId = o.get("pickup_point_id").getAsString();
        order.deliveryName = type == PICKUP ? "Самовывоз" : type == TRANSPORT ? "Транспортная компания" : "Курьером";
        order.address = type == PICKUP ? seed.pickupPoints().stream().filter(p -> p.id().equals(pointId)).map(PickupPlace::address)
                .findFirst().orElse("") : o.get("city_name").getAsString() + ", " + prettyAddress(o.get("address").getAsString());
        int paymentId = o.get("payment_type_id").getAsInt();
        order.payment = seed.payments().stream().filter(p -> p.id() == paymentId).map(Payment::name).findFirst().orElse("");
        order.deliveryCost = o.get("delivery_sum").getAsInt();
        order.raiseCost = o.get("raise_sum_val").getAsInt();
        order.discount = server.discount(o.get("promocode").getAsString(), items);
        // what the order pays from the user's bonuses, then certificate money (as much as the user has)
        order.paidFromBalance = (int) Math.min(o.get("cart_balance").getAsInt(), user.bonus + user.certificate);
        double fromBonus = Math.min(order.paidFromBalance, user.bonus);
        user.bonus -= fromBonus;
        user.certificate -= order.paidFromBalance - fromBonus;
        if (o.has("delivery_time") && !o.get("delivery_time").isJsonNull()) {
            order.deliveryDate = java.time.Instant.ofEpochSecond(o.get("delivery_time").getAsLong()).atOffset(ZoneOffset.ofHours(3))
                    .toLocalDate().format(DOTTED);
        }
        user.orders.add(0, order);
        user.cart.clear();
        received.put(order.id, o);
        return ShopServer.obj("order_id", order.id);
    }

    /** The app's address "street|house|flat|building|entrance|entryphone|floor" as the history shows it. */
    private static String prettyAddress(String address) {
        String[] f = (address + "|||||||").split("\\|", -1);
        StringBuilder b = new StringBuilder(f[0]);
        if (!f[1].isBlank()) b.append(", д. ").append(f[1]);
        if (!f[3].isBlank()) b.append(", корп. ").append(f[3]);
        if (!f[2].isBlank()) b.append(", кв. ").append(f[2]);
        return b.toString();
    }
}
