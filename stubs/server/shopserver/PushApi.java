// Stand-in server: the push-token endpoint of the shop's new API (WebServiceNew.sendFcmPushToken).
package shopserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the last push token each user sent: by access token, "" for a guest. */
public final class PushApi {
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** POST api/v1/user/push-token (token, is_hms): {"result": "success"}, or an error when no token came. */
    Object register(ShopServer.Request r) {
        String token = r.param("token", "");
        if (token.isEmpty()) return Map.of("result", "error: no token");
        tokens.put(r.param("access_token", ""), token);
        return Map.of("result", "success");
    }

    /** The last token [user] sent, or null. */
    public String token(String user) {
        return tokens.get(user);
    }
}
