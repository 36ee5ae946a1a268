// Stand-in for the shop server's pages and forms (the real API can't be had here): the shop's own HTML
// pages with a banner link in each, and the products guide. Computed from seed.json and the request.
package shopserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class FormsApi {
    /** An own page of the shop: its HTML, and the page its banner link opens (a landing_main banner). */
    record StaticPage(String page, String title, String html, String bannerPage) {}
    /** A section of the products guide and its page. */
    record GuideEntry(String id, String name, String html) {}

    private final ShopServer.Seed seed;

    FormsApi(ShopServer.Seed seed, Map<String, ShopServer.Endpoint> endpoints) {
        this.seed = seed;
        endpoints.put("/mobile/api/get_static_pages.php", this::staticPage);
        endpoints.put("/mobile/api/get_guide_catalog.php", this::guideCatalog);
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

    private StaticPage page(String name) {
        return seed.staticPages().stream().filter(p -> p.page().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No page " + name));
    }

    /** POST get_guide_catalog.php: WelveVoCatalogResponse, the guide's sections, each with its page's address. */
    private Object guideCatalog(ShopServer.Request r) {
        List<Map<String, Object>> items = seed.guide().stream().map(g -> ShopServer.obj("id", g.id(), "name", g.name(),
                "url", "http://" + r.host() + "/mobile/api/get_static_pages.php?page=guide-" + g.id())).toList();
        return ShopServer.obj("data", items);
    }
}
