// Stand-in for the shop's account side (the real server and its sign-in service can't be had here): the sign-in
// service's page, which sends a one-time code for a phone (shown on the page itself, there being no SMS here) and,
// for the right code, issues tokens to the seed user of that phone (or registers a new one) and posts them to the
// app's JS bridge; user info, personal data and password, phones, addresses with street suggestions, and children.
// Computed from seed.json and what the app sent, per user (the token's user, else the guest).
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static shopserver.ShopServer.obj;

/**
 * Account state lives in the shared server. server.users maps seed ids to users, server.tokens
 * maps access tokens to users, and every handler finds its caller with server.user(r). This class
 * keeps only the pending sign-in codes and only reads the seed. Ids for a user's addresses, phones
 * and children all come from that user's one nextId counter.
 */
public final class AccountApi {
    /**
     * The account's seed: streets by city name (each "type name", the type as an address abbreviates it: ул, б-р,
     * пр-кт), the seed users' addresses and children, the children limit.
     */
    record AccountSeed(Map<String, List<String>> streets, List<SeedAddress> addresses, List<SeedChild> children,
                       int maxChildren) {}
    /**
     * userId must name a user already in server.users, because the constructor looks each one up
     * and adds to it. house and flat are copied, while building, entrance, floor and entryphone
     * start empty.
     */
    record SeedAddress(long userId, String cityCode, String street, String house, String flat, boolean primary) {}
    /**
     * birthday is a yyyy-MM-dd date. The children list appends a time and offset to it, and a
     * child added through the API must match that shape.
     */
    record SeedChild(long userId, String name, String birthday, String sex) {}

    private static final Gson GSON = new Gson();
    /** A phone's type (phone_type) → its name, as the app's phone dialog offers them. */
    private static final Map<String, String> PHONE_TYPES = Map.of("is_default", "Основной", "dop_default", "Дополнительный",
            "other", "Другой");
    /**
     * This server is shared with the other handlers. Its users and tokens maps hold every account
     * and session that this class reads and changes.
     */
    private final ShopServer server;
    private final ShopServer.Seed seed;
    /** The codes sent to phones (by their digits) and not yet used. */
    private final Map<String, String> codes = new LinkedHashMap<>();

    /**
     * Each endpoint handler gets a Request and returns the object to answer with. /api/v1/users/
     * and /avatar/ are plain HttpServer contexts instead, which set their own status and body
     * through ShopServer.send.
     */
    AccountApi(ShopServer server, ShopServer.Seed seed, Map<String, ShopServer.Endpoint> endpoints, HttpServer http) {
        this.server = server;
        this.seed = seed;
        endpoints.put("/api/v1/raw/user/phone-update/webview", this::signInPage);
        endpoints.put("/api/v1/raw/user/phone-update/code", this::sendCode);
        endpoints.put("/api/v1/raw/user/phone-update/confirm", this::confirmCode);
        endpoints.put("/mobile/api/user_info.php", this::userInfo);
        endpoints.put("/mobile/api/set_user_info.php", this::setUserInfo);
        endpoints.put("/mobile/api/set_user_address.php", this::setUserAddress);
        endpoints.put("/mobile/api/set_user_phone.php", this::setUserPhone);
        endpoints.put("/mobile/api/live_street_search.php", this::streets);
        http.createContext("/api/v1/users/", this::children);
        http.createContext("/avatar/", this::avatar);
        // Seed addresses, then seed children, take ids from the user's nextId in seed order. For
        // example, with nextId at 1, a user with two seed addresses and one child gets addresses
        // "1" and "2" and child 3.
        for (SeedAddress a : seed.account().addresses()) {
            ShopUser u = server.users.get(a.userId());
            u.addresses.add(new ShopUser.Address(String.valueOf(u.nextId++), a.cityCode(), a.street(), a.house(), "",
                    a.flat(), "", "", "", a.primary()));
        }
        for (SeedChild c : seed.account().children()) {
            ShopUser u = server.users.get(c.userId());
            u.children.add(new ShopUser.Child(u.nextId++, c.name(), c.birthday(), c.sex()));
        }
    }

    // ── sign-in service ─────────────────────────────────────────────────────────
    /** GET .../phone-update/webview: the page; its script calls the two endpoints below and then the app's bridge. */
    private Object signInPage(ShopServer.Request r) {
        // The script's paths are relative, so 'code' and 'confirm' resolve beside
        // .../phone-update/webview. The script adds the page's own query string to both, passing
        // on whatever parameters the webview URL carried. A failed confirm shows the first
        // error_text, and a good one hands the whole answer, tokens included, to window.totDevice.
        return new ShopServer.Text("""
                <!DOCTYPE html><html><head><meta charset="utf-8"><title>Вход</title></head><body>
                <p>Вход по номеру телефона</p>
                <input id="phone" type="tel" placeholder="+7(___)_______"> <button onclick="sendCode()">Получить код</button>
                <p id="sent"></p>
                <input id="code" type="text" placeholder="Код"> <button onclick="confirmCode()">Войти</button>
                <p id="error"></p>
                <script>
                const query = location.search;
                function post(path, body) {
                  return fetch(path + query, {method: 'POST', body: new URLSearchParams(body)}).then(r => r.json());
                }
                function sendCode() {
                  post('code', {phone: phone.value}).then(a => sent.textContent = 'Код (SMS здесь нет): ' + a.code);
                }
                function confirmCode() {
                  post('confirm', {phone: phone.value, code: code.value}).then(a => {
                    if (a.errors) { error.textContent = a.errors[0].error_text; return; }
                    window.totDevice.postMessage(JSON.stringify(a), null);
                  });
                }
                </script></body></html>""");
    }

    /** POST .../phone-update/code (phone): a new four-digit code for the phone, answered as {"code"} since no SMS goes. */
    private Object sendCode(ShopServer.Request r) {
        // Only the digits count, so "+7 (900) 123-45-67" becomes 79001234567 and passes. A
        // ten-digit number without the country code gets error 1.
        String phone = digits(r.param("phone", ""));
        if (phone.length() != 11) return error("1", "Неверный номер телефона");
        // nextInt(10000) gives 0 to 9999 and %04d pads it, so 42 is sent as 0042.
        String code = String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
        codes.put(phone, code);
        return obj("code", code);
    }

    /**
     * POST .../phone-update/confirm (phone, code): for the code sent to that phone, tokens for the seed user with the
     * phone (authorization_complete) or for a new user of it (registration_complete); the code is used up.
     */
    private Object confirmCode(ShopServer.Request r) {
        String phone = digits(r.param("phone", ""));
        // A phone with no pending code gives null, which no string equals, so it fails as a wrong
        // code. A wrong code leaves the pending one in place.
        if (!r.param("code", "").equals(codes.get(phone))) return error("2", "Неверный код");
        // The code is removed only after it matched, so each code signs in once.
        codes.remove(phone);
        // Users are matched by the digits of their seed phone, so formatting differences don't
        // matter. If none matches, a new user is registered below.
        ShopUser user = server.users.values().stream().filter(u -> digits(u.seed.phone()).equals(phone)).findFirst().orElse(null);
        String action = "authorization_complete";
        if (user == null) {
            // The new id is one past the largest existing id: users 1, 2 and 7 give 8, and an
            // empty map gives 1.
            long id = server.users.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
            user = new ShopUser(new ShopServer.SeedUser(id, phone, "", "", "", "", "", "+" + phone, 0, 0, 0, List.of()));
            server.users.put(id, user);
            action = "registration_complete";
        }
        // Each confirm adds another token for the user, and earlier tokens stay in server.tokens.
        // The refresh token is stored nowhere, and expires_in is only reported.
        String token = UUID.randomUUID().toString();
        server.tokens.put(token, user);
        return obj("action_type", action, "access_token", token, "refresh_token", UUID.randomUUID().toString(),
                "expires_in", "86400");
    }

    // ── user info and personal data ─────────────────────────────────────────────
    /** POST user_info.php: UserInfoResponse of the signed-in user (profile, orders, cart, favourites); a guest gets error 6. */
    private Object userInfo(ShopServer.Request r) {
        // server.user(r) gives the token's user or else the guest, so each account endpoint checks
        // isGuest first.
        ShopUser user = server.user(r);
        if (user.isGuest()) return notSignedIn();
        // isRegular is yes as soon as one order is delivered.
        long delivered = user.orders.stream().filter(o -> o.delivered).count();
        Map<String, Object> basket = new LinkedHashMap<>();
        // Cart and favourites go out as JSON objects keyed by position. Each key is the map's size
        // before the put, so a two-line cart becomes {"0": ..., "1": ...} in cart order.
        user.cart.forEach(i -> basket.put(String.valueOf(basket.size()), obj("tovar_id", i.productId(), "color_id", i.colorId(),
                "size_id", i.sizeId(), "cnt", i.count(), "add_time", i.addTime())));
        Map<String, Object> favorites = new LinkedHashMap<>();
        user.favorites.forEach(i -> favorites.put(String.valueOf(favorites.size()), obj("tovar_id", i.productId(),
                "color_id", i.colorId(), "size_id", i.sizeId(), "add_time", i.addTime())));
        return obj("first_name", user.firstName, "last_name", user.lastName, "patronymic_name", user.patronymicName,
                "phone", user.seed.phone(), "user_email", user.email, "user_img", photoUrl(user),
                "isRegular", delivered > 0 ? "yes" : "no", "user_orders_cnt", user.orders.size(),
                "user_success_orders_cnt", delivered, "user_basket", basket, "user_favorites", favorites);
    }

    /** The personal_info of get_user_contacts.php. */
    Map<String, Object> personalInfo(ShopUser user) {
        // An unset birthday is sent as null rather than an empty string.
        return obj("user_id", user.seed.id(), "first_name", user.firstName, "last_name", user.lastName,
                "patronymic_name", user.patronymicName, "user_email", user.email,
                "user_birthday", user.birthday.isEmpty() ? null : user.birthday, "user_img", photoUrl(user));
    }

    /**
     * POST set_user_info.php (user_info_data, action): change_info stores the name, e-mail, a first birth date and
     * the photo; change_pass needs the current password (else error 30) and a new one of at least 5 characters.
     */
    private Object setUserInfo(ShopServer.Request r) {
        // Any action other than change_pass, including none, is handled as change_info.
        ShopUser user = server.user(r);
        if (user.isGuest()) return notSignedIn();
        // A missing user_info_data parses as an empty object, so every field reads as empty and
        // change_info answers error 10.
        JsonObject data = GSON.fromJson(r.param("user_info_data", "{}"), JsonObject.class);
        if (r.param("action", "").equals("change_pass")) {
            if (!text(data, "old_pass").equals(user.password)) return error("30", "Неверный старый пароль");
            // The new password needs at least five characters: "abcd" gets error 31 and the old
            // password stays.
            if (text(data, "new_pass").length() < 5) return error("31", "Пароль слишком короткий");
            user.password = text(data, "new_pass");
            return obj("result", "success");
        }
        // Only the first name is required. Last name, patronymic and e-mail are overwritten even
        // when absent, and then become empty.
        if (text(data, "first_name").isEmpty()) return error("10", "Укажите имя");
        user.firstName = text(data, "first_name");
        user.lastName = text(data, "last_name");
        user.patronymicName = text(data, "patronymic_name");
        user.email = text(data, "email");
        // The birth date can be set once; after it is non-empty, later values are ignored.
        if (user.birthday.isEmpty()) user.birthday = text(data, "user_birthday");
        // The MIME decoder skips line breaks and other characters outside the base64 alphabet. An
        // empty or absent photo keeps the current one, so the photo can be replaced here but not
        // removed.
        if (!text(data, "photo").isEmpty()) user.photo = Base64.getMimeDecoder().decode(text(data, "photo"));
        return obj("result", "success");
    }

    private String photoUrl(ShopUser user) {
        // The byte length is part of the URL, so a new photo of another size gets a new address.
        // For example, user 12 with a 34567-byte photo gives baseUrl/avatar/12-34567. avatar()
        // reads only the id before the dash.
        return user.photo == null ? "" : server.baseUrl() + "/avatar/" + user.seed.id() + "-" + user.photo.length;
    }

    /** GET /avatar/{userId}-{size}: the photo the user saved (JPEG as the app sends it, else PNG). */
    private void avatar(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/avatar/".length());
        ShopUser user = server.users.get(Long.parseLong(name.substring(0, name.indexOf('-'))));
        // An unknown user, or one without a photo, gets 404 with an empty body. A name without a
        // dash, or with a non-numeric id, throws in the parsing above instead.
        byte[] photo = user == null ? null : user.photo;
        // Bytes starting FF D8, the JPEG start marker, are sent as image/jpeg; anything else is
        // labelled image/png without a check.
        if (photo == null) ShopServer.send(ex, 404, "text/plain", new byte[0]);
        else ShopServer.send(ex, 200, photo.length > 1 && photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", photo);
        ex.close();
    }

    // ── phones and addresses ────────────────────────────────────────────────────
    List<Map<String, Object>> phones(ShopUser user) {
        // phone_name comes from PHONE_TYPES, and a type it doesn't know gets an empty name.
        return user.phones.stream().map(p -> obj("phone_id", p.id(), "phone_number", p.number(), "phone_type", p.type(),
                "phone_name", PHONE_TYPES.getOrDefault(p.type(), ""))).toList();
    }

    List<Map<String, Object>> addresses(ShopUser user) {
        // The city name is looked up in the seed cities, so a city code that isn't there makes
        // city() throw. user_city_code_1c repeats the same code, and deleted is always "0".
        return user.addresses.stream().map(a -> obj("address_id", a.id(), "user_city_name", city(a.cityCode()).name(),
                "user_city_code", a.cityCode(), "user_city_code_1c", a.cityCode(), "user_address", a.street(),
                "user_house", a.house(), "user_building", a.building(), "user_flat", a.flat(), "user_entrance", a.entrance(),
                "user_floor", a.floor(), "user_entryphone", a.entryphone(), "is_default", a.primary() ? "1" : "0",
                "deleted", "0")).toList();
    }

    /** POST set_user_phone.php (action add|update|delete, phone_data PhoneEntry): the contacts after the change. */
    private Object setUserPhone(ShopServer.Request r) {
        ShopUser user = server.user(r);
        if (user.isGuest()) return notSignedIn();
        JsonObject data = GSON.fromJson(r.param("phone_data", "{}"), JsonObject.class);
        String id = text(data, "phone_id");
        String action = r.param("action", "");
        // Add and update need 11 digits in the number. Delete skips the check, so its phone_data
        // needs only phone_id.
        if (!action.equals("delete") && digits(text(data, "phone_number")).length() != 11) return error("20", "Неверный номер телефона");
        // Add takes a fresh id from nextId, while update and delete keep the phone_id sent.
        ShopUser.Phone phone = new ShopUser.Phone(action.equals("add") ? String.valueOf(user.nextId++) : id,
                text(data, "phone_number"), text(data, "phone_type"));
        // This is -1 when the phone_id isn't in the list, as for an add, which never uses it.
        int at = indexOf(user.phones.stream().map(ShopUser.Phone::id).toList(), id);
        switch (action) {
            case "add" -> user.phones.add(phone);
            case "update" -> user.phones.set(at, phone);
            case "delete" -> user.phones.remove(at);
            // An unknown action is reached only after the number check, so a bad number still
            // answers error 20 first.
            default -> throw new IllegalArgumentException("Unknown action " + action);
        }
        return server.userContacts(r);
    }

    /**
     * POST set_user_address.php (action add|update|delete, address_data UpdateUserAddressEntry): the contacts after
     * the change. The first address, and one saved with user_default_address 1, becomes the primary one.
     */
    private Object setUserAddress(ShopServer.Request r) {
        ShopUser user = server.user(r);
        if (user.isGuest()) return notSignedIn();
        JsonObject d = GSON.fromJson(r.param("address_data", "{}"), JsonObject.class);
        String id = text(d, "address_id");
        String action = r.param("action", "");
        // The index is looked up before the action is known; both delete and update use it.
        int at = indexOf(user.addresses.stream().map(ShopUser.Address::id).toList(), id);
        if (action.equals("delete")) {
            // Deleting the primary address hands the flag to the first one left. For example,
            // deleting primary A from [A, B] leaves [B] with B primary.
            boolean primary = user.addresses.remove(at).primary();
            if (primary && !user.addresses.isEmpty()) user.addresses.set(0, primary(user.addresses.get(0), true));
            return server.userContacts(r);
        }
        // city() is called here only to check the code: an unknown city throws before any address
        // changes.
        city(text(d, "user_city_code"));
        // && binds tighter than ||, so the address is primary when user_default_address is 1 or
        // when the user has no address yet. The first address added is therefore primary.
        boolean primary = d.has("user_default_address") && d.get("user_default_address").getAsInt() == 1 || user.addresses.isEmpty();
        ShopUser.Address address = new ShopUser.Address(action.equals("add") ? String.valueOf(user.nextId++) : id,
                text(d, "user_city_code"), text(d, "user_address"), text(d, "user_house"), text(d, "user_building"),
                text(d, "user_flat"), text(d, "user_entrance"), text(d, "user_floor"), text(d, "user_entryphone"), primary);
        // Every other address loses the flag before the new or updated one goes in, which keeps at
        // most one primary.
        if (primary) user.addresses.replaceAll(a -> primary(a, false));
        switch (action) {
            case "add" -> user.addresses.add(address);
            case "update" -> user.addresses.set(at, address);
            default -> throw new IllegalArgumentException("Unknown action " + action);
        }
        return server.userContacts(r);
    }

    /**
     * Address is a record, so changing the flag means building a copy that keeps every other
     * field.
     */
    private static ShopUser.Address primary(ShopUser.Address a, boolean primary) {
        return new ShopUser.Address(a.id(), a.cityCode(), a.street(), a.house(), a.building(), a.flat(), a.entrance(),
                a.floor(), a.entryphone(), primary);
    }

    /** POST live_street_search.php (city_name, search_text): [SearchStreetItem], the city's seed streets whose name contains the text. */
    private Object streets(ShopServer.Request r) {
        // Each seed street is "type name", split at the first space, and only the name part is
        // searched, ignoring case. So "лен" finds "ул Ленина" as data_type ул and data_value
        // Ленина. An empty search matches every street of the city, and a city name not in the
        // seed gives an empty list.
        String text = r.param("search_text", "").toLowerCase();
        return seed.account().streets().getOrDefault(r.param("city_name", ""), List.of()).stream()
                .map(s -> s.split(" ", 2)).filter(s -> s[1].toLowerCase().contains(text))
                .map(s -> obj("data_type", s[0], "data_value", s[1], "dop_info", r.param("city_name", ""))).toList();
    }

    // ── children ────────────────────────────────────────────────────────────────
    /**
     * /api/v1/users/{userId}/children: GET the list, POST a NewChildPayload (up to the seed's limit); .../settings:
     * GET the limit; .../children/{childId}: PUT a NewChildPayload, DELETE. Only for the token's own user id.
     */
    private void children(HttpExchange ex) throws IOException {
        // Everything runs inside one try, so bad JSON or a non-numeric child id answers 500 with
        // the exception text. The finally block closes the exchange in every case.
        try {
            ShopServer.Request r = ShopServer.parse(ex);
            String body = r.param("json_body", "");  // parse() takes a JSON body in as json_body
            String[] parts = r.path().split("/");  // "", api, v1, users, {userId}, children, [settings | {childId}]
            Object answer;
            int status = 200;
            // Reading and changing the user's children and nextId happen while holding the
            // server's monitor, so two requests here don't interleave on them.
            synchronized (server) {
                ShopUser user = server.user(r);
                // The path's user id must be the token's own: user 5 asking for
                // /api/v1/users/6/children gets 401. A guest, or a path that stops at the user id,
                // gets 401 too.
                if (user.isGuest() || parts.length < 6 || !parts[4].equals(String.valueOf(user.seed.id()))) {
                    answer = obj("success", false);
                    status = 401;
                } else if (parts.length == 7 && parts[6].equals("settings")) {
                    answer = obj("success", true, "data", obj("max_children_limit", seed.account().maxChildren()));
                } else if (parts.length == 6 && r.method().equals("GET")) {
                    // Birthdays go out as midnight at a fixed +03:00 offset, so 2015-04-01 becomes
                    // 2015-04-01T00:00:00+03:00.
                    answer = obj("success", true, "data", obj("children", user.children.stream().map(c -> obj("id", c.id(),
                            "name", c.name(), "birthday", c.birthday() + "T00:00:00+03:00", "sex", c.sex())).toList()));
                } else {
                    // This branch is reached by POST, PUT and DELETE, and also by GET on a single
                    // child, which ends in 405 below. An empty body reads as an empty object, so a
                    // POST or PUT without one is invalid.
                    JsonObject d = body.isEmpty() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
                    // A new child takes the current nextId without consuming it. nextId moves on
                    // only once the add succeeds, so a rejected POST uses up no id.
                    long id = parts.length == 7 ? Long.parseLong(parts[6]) : user.nextId;
                    int at = indexOf(user.children.stream().map(c -> String.valueOf(c.id())).toList(), String.valueOf(id));
                    ShopUser.Child child = new ShopUser.Child(id, text(d, "name"), text(d, "birthday"), text(d, "sex"));
                    // valid checks only the shape of the date, so 2020-13-45 passes, while a blank
                    // name fails.
                    boolean valid = !child.name().isBlank() && child.birthday().matches("\\d{4}-\\d{2}-\\d{2}");
                    switch (r.method()) {
                        case "POST" -> {
                            // With maxChildren 3, a fourth child gets 400 even when valid.
                            if (valid && user.children.size() < seed.account().maxChildren()) { user.children.add(child); user.nextId++; }
                            else status = 400;
                        }
                        // An unknown child id gets 404 before the body is judged, and a known one
                        // with an invalid body gets 400.
                        case "PUT" -> { if (valid && at >= 0) user.children.set(at, child); else status = at < 0 ? 404 : 400; }
                        // DELETE ignores the body.
                        case "DELETE" -> { if (at >= 0) user.children.remove(at); else status = 404; }
                        default -> status = 405;
                    }
                    // success is true exactly when the status stayed 200.
                    answer = obj("success", status == 200);
                }
            }
            ShopServer.send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            ShopServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    // ── helpers ─────────────────────────────────────────────────────────────────
    private CheckoutApi.City city(String code) {
        return seed.cities().stream().filter(c -> c.code().equals(code)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No city " + code));
    }

    private static int indexOf(List<String> ids, String id) { return ids.indexOf(id); }

    private static String digits(String s) { return s.replaceAll("[^0-9]", ""); }

    /**
     * Absent or JSON-null fields read as empty, and numbers and booleans come back as their text,
     * so 5 reads as "5".
     */
    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /**
     * Errors share one shape, {"errors": [{"error_id", "error_text"}]}, which the sign-in page
     * reads as errors[0].error_text.
     */
    private static Object error(String id, String text) {
        return obj("errors", List.of(obj("error_id", id, "error_text", text)));
    }

    private static Object notSignedIn() { return error("6", "Пользователь не авторизован"); }
}
