// Stand-in for the shop server's checkout side (the real API can't be had here): the cities, the gift
// certificate order page and purchase, and the bank's online payment page, which answers unpaid unless a
// test's own call (markPaid) says otherwise. Computed from seed.json and what the app sent.
package shopserver;

import java.awt.Color;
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

    private final ShopServer.Seed seed;
    /** What the payment page is for (order or certificate number) → paid; only markPaid adds to it. */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    private final AtomicLong certificateIds = new AtomicLong(5000);

    CheckoutApi(ShopServer.Seed seed, Map<String, ShopServer.Endpoint> endpoints, Map<String, Color> imageColors) {
        this.seed = seed;
        endpoints.put("/mobile/api/get_all_cities.php", this::allCities);
        endpoints.put("/mobile/api/online_payment.php", this::onlinePayment);
        endpoints.put("/mobile/api/get_gift_certificate_order_page.php", this::giftCertificatePage);
        endpoints.put("/mobile/api/create_gift_certificate.php", this::createGiftCertificate);
        seed.giftCertificates().themes().forEach((id, color) -> {
            imageColors.put("gc" + id, Color.decode(color));
            imageColors.put("gct" + id, Color.decode(color).darker());
        });
    }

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
}
