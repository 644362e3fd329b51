// Stand-in for the app's learning server, which can't be had here: login, registration, profiles, avatars, pictures.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.Locale;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.CLIENT;
import static stubserver.StubServer.put;

/**
 * Registers the account endpoints on a StubServer and answers them from the Store it is given.
 * Password login checks the SHA-1 hex of the sent password against the stored hash and issues a
 * token that runs out 30 days later. Registration and social registration add users, and the
 * profile, picture and avatar calls read or change user records. Handlers that need a caller read
 * it from r.user, and every change to a profile goes through own, which rejects a path id other
 * than that caller's. Failures are thrown as ApiError values, and successes are returned as Reply
 * objects built from Gson JSON.
 */
final class Accounts {
    private static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000;

    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.on("POST", CLIENT + "/auth/token/password", false, this::passwordLogin);
        s.on("POST", CLIENT + "/auth/token/facebook", false, r -> {
            throw ApiError.unauthorized("Facebook tokens cannot be checked by this server");
        });
        s.on("POST", CLIENT + "/auth/logout", true, this::logout);
        s.on("GET", CLIENT + "/user/register", false, this::registerUser);
        s.on("GET", CLIENT + "/user/registerSocial", false, this::registerSocial);
        s.on("GET", CLIENT + "/authentication/reset", false, this::resetPassword);
        s.on("GET", CLIENT + "/passwords/policy", false, this::passwordPolicy);
        s.on("POST", CLIENT + "/passwords/strength", false, this::passwordStrength);
        s.on("POST", CLIENT + "/devices/registrationToken", true, this::deviceToken);
        s.on("GET", CLIENT + "/userid", true, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.user.id);
            return Reply.json(o);
        });
        s.on("GET", CLIENT + "/users/(\\d+)/profile", true, this::getProfile);
        s.on("PUT", CLIENT + "/users/(\\d+)/profile", true, this::putProfile);
        s.on("GET", CLIENT + "/users/(\\d+)/picture", true, this::getPicture);
        s.on("PUT", CLIENT + "/users/(\\d+)/picture", true, this::putPicture);
        s.on("DELETE", CLIENT + "/users/(\\d+)/picture", true, this::deletePicture);
        s.on("PUT", CLIENT + "/users/(\\d+)/avatar", true, this::putAvatar);
        s.on("GET", CLIENT + "/avatars", true, r -> {
            JsonArray list = new JsonArray();
            store.avatars.values().forEach(a -> list.add(avatarJson(a)));
            return Reply.json(list);
        });
        s.on("GET", CLIENT + "/avatars/(\\d+)", true, r -> Reply.json(avatarJson(avatar(r.pathLong(1)))));
    }

    // ---- session ----

    private Reply passwordLogin(Req r) {
        JsonObject body = r.jsonBody();
        String username = str(body, "username");
        String password = str(body, "password");
        String client = str(body, "client");
        if (client.isEmpty()) {
            client = str(body, "platform");
        }
        Store.User u = store.userByName(username);
        if (u == null || !Store.sha1Hex(password).equals(u.passwordHash)) {
            throw ApiError.unauthorized("Wrong user name or password");
        }
        long expires = System.currentTimeMillis() + TOKEN_LIFETIME;
        JsonObject o = put(new JsonObject(), "client", client.isEmpty() ? "android" : client, "expirationDate", expires,
                "serverName", serverName(r), "token", store.issueToken(u, expires), "isSuccess", true,
                "errorMessage", "");
        return Reply.json(o);
    }

    private Reply logout(Req r) {
        store.endSession(r.token);
        return Reply.noContent();
    }

    private String serverName(Req r) {
        String name = store.serverInfo.has("buildName") ? store.serverInfo.get("buildName").getAsString() : "";
        return name.isEmpty() ? r.base.replaceFirst("^https?://", "") : name;
    }

    // ---- registration ----

    private Reply registerUser(Req r) {
        String userName = r.need("userName").trim();
        String password = r.need("password");
        String email = r.need("eMail").trim();
        if (!email.contains("@")) {
            throw ApiError.bad("Not an e-mail address: " + email);
        }
        requireFree(userName, email);
        Store.User u = newUser(userName, email);
        // The app sends the SHA-1 hex of the password; a plain one is hashed here the same way.
        u.passwordHash = password.matches("[0-9a-fA-F]{40}") ? password.toLowerCase(Locale.ROOT) : Store.sha1Hex(password);
        return Reply.ok(r);
    }

    private Reply registerSocial(Req r) {
        String userName = r.need("userName").trim();
        String email = r.need("eMail").trim();
        String provider = r.need("socialLoginProvider");
        if (!providerEnabled(provider)) {
            throw ApiError.prohibited("Social login provider not enabled: " + provider);
        }
        Store.User u = store.userByName(userName);
        if (u == null) {
            requireFree(userName, email);
            u = newUser(userName, email);
            u.socialProvider = provider;
            u.firstName = r.q("firstName") == null ? "" : r.q("firstName");
            u.lastName = r.q("lastName") == null ? "" : r.q("lastName");
        } else if (!provider.equals(u.socialProvider) || !u.email.equalsIgnoreCase(email)) {
            throw ApiError.conflict("User name already taken: " + userName);
        }
        // Each social registration hands out a fresh password the app then logs in with.
        String password = Long.toHexString(store.random.nextLong()) + Long.toHexString(store.random.nextLong());
        u.passwordHash = Store.sha1Hex(password);
        JsonObject o = new JsonObject();
        o.addProperty("password", password);
        return Reply.json(o);
    }

    private boolean providerEnabled(String provider) {
        JsonElement list = store.serverInfo.get("socialLoginProviders");
        if (list != null && list.isJsonArray()) {
            for (JsonElement p : list.getAsJsonArray()) {
                if (p.isJsonObject() && provider.equalsIgnoreCase(str(p.getAsJsonObject(), "provider"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void requireFree(String userName, String email) {
        if (userName.isEmpty() || store.userByName(userName) != null || store.userByName(email) != null) {
            throw ApiError.conflict("User name or e-mail already registered: " + userName);
        }
    }

    private Store.User newUser(String userName, String email) {
        Store.User u = new Store.User();
        u.id = store.newId();
        u.username = userName;
        u.email = email;
        u.avatarId = store.avatars.isEmpty() ? null : store.avatars.keySet().iterator().next();
        store.users.put(u.id, u);
        return u;
    }

    private Reply resetPassword(Req r) {
        Store.User u = store.userByName(r.need("userName").trim());
        if (u == null) {
            throw ApiError.notFound("No such user");
        }
        // No mail can be sent from here; the request is only acknowledged for a known user.
        return Reply.ok(r);
    }

    // ---- passwords ----

    private Reply passwordPolicy(Req r) {
        String lang = r.q("lang") == null ? "en" : r.q("lang");
        JsonObject o = put(new JsonObject(), "passwordPolicy", policyName(), "locale", lang, "text", policyText(lang), "message", "");
        return Reply.json(o);
    }

    private Reply passwordStrength(Req r) {
        String password = r.body;
        try {
            JsonElement e = JsonParser.parseString(r.body);
            if (e.isJsonPrimitive()) {
                password = e.getAsString();
            }
        } catch (RuntimeException ignored) {
            // a bare body is taken as it is
        }
        int minLength = store.passwordPolicy.has("minLength") ? store.passwordPolicy.get("minLength").getAsInt() : 8;
        boolean digit = store.passwordPolicy.has("requireDigit") && store.passwordPolicy.get("requireDigit").getAsBoolean();
        boolean letter = store.passwordPolicy.has("requireLetter") && store.passwordPolicy.get("requireLetter").getAsBoolean();
        boolean sufficient = password.length() >= minLength
                && (!digit || password.chars().anyMatch(Character::isDigit))
                && (!letter || password.chars().anyMatch(Character::isLetter));
        JsonObject o = put(new JsonObject(), "passwordPolicy", policyName(), "sufficient", sufficient, "message", "");
        return Reply.json(o);
    }

    private String policyName() {
        return store.passwordPolicy.has("name") ? store.passwordPolicy.get("name").getAsString() : "DEFAULT";
    }

    private String policyText(String lang) {
        JsonObject texts = store.passwordPolicy.has("texts") ? store.passwordPolicy.getAsJsonObject("texts") : new JsonObject();
        String key = lang.length() >= 2 ? lang.substring(0, 2).toLowerCase(Locale.ROOT) : lang;
        if (texts.has(key)) {
            return texts.get(key).getAsString();
        }
        return texts.has("en") ? texts.get("en").getAsString() : "";
    }

    private Reply deviceToken(Req r) {
        String token = str(r.jsonBody(), "token");
        if (token.isEmpty()) {
            throw ApiError.bad("token missing");
        }
        if (!r.user.deviceTokens.contains(token)) {
            r.user.deviceTokens.add(token);
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return Reply.json(o);
    }

    // ---- profiles ----

    private Reply getProfile(Req r) {
        Store.User u = store.user(r.pathLong(1));
        boolean own = u.id == r.user.id && !"public".equals(r.q("projection"));
        return Reply.json(profileJson(u, r, own));
    }

    static JsonObject profileJson(Store.User u, Req r, boolean withPrivate) {
        JsonObject o = put(new JsonObject(), "userId", u.id, "displayName", withPrivate ? u.ownDisplayName() : u.displayName(), "nickname", u.nickname,
                "enableMatch", u.enableMatch);
        if (withPrivate) {
            put(o, "firstName", u.firstName, "lastName", u.lastName, "auxData", u.auxData,
                    "userName", u.username, "eMail", u.email);
        }
        JsonArray links = new JsonArray();
        if (u.avatarId != null) {
            links.add(link("avatar", r.base + CLIENT + "/avatars/" + u.avatarId));
        }
        if (u.picture != null) {
            links.add(link("picture", r.base + CLIENT + "/users/" + u.id + "/picture"));
        }
        o.add("_links", links);
        return o;
    }

    private static JsonObject link(String rel, String href) {
        JsonObject o = new JsonObject();
        o.addProperty("rel", rel);
        o.addProperty("href", href);
        return o;
    }

    private Reply putProfile(Req r) {
        Store.User u = own(r);
        JsonObject body = r.jsonBody();
        if (body.has("firstName") && !body.get("firstName").isJsonNull()) {
            u.firstName = body.get("firstName").getAsString();
        }
        if (body.has("lastName") && !body.get("lastName").isJsonNull()) {
            u.lastName = body.get("lastName").getAsString();
        }
        if (body.has("enableMatch") && !body.get("enableMatch").isJsonNull()) {
            u.enableMatch = body.get("enableMatch").getAsBoolean();
        }
        if (body.has("auxData")) {
            u.auxData = body.get("auxData").isJsonNull() ? null : body.get("auxData").getAsString();
        }
        if (body.has("nickname")) {
            String nickname = body.get("nickname").isJsonNull() ? null : body.get("nickname").getAsString();
            for (Store.User other : store.users.values()) {
                if (other != u && nickname != null && !nickname.isEmpty() && nickname.equalsIgnoreCase(other.nickname)) {
                    throw ApiError.conflict("Nickname already taken: " + nickname);
                }
            }
            u.nickname = nickname;
        }
        return Reply.json(profileJson(u, r, true));
    }

    private Store.User own(Req r) {
        Store.User u = store.user(r.pathLong(1));
        if (u.id != r.user.id) {
            throw ApiError.prohibited("Only the own profile can be changed");
        }
        return u;
    }

    private Reply getPicture(Req r) {
        Store.User u = store.user(r.pathLong(1));
        if (u.picture == null) {
            throw ApiError.notFound("No picture for user " + u.id);
        }
        return Reply.bytes(u.pictureMime, u.picture);
    }

    private Reply putPicture(Req r) {
        Store.User u = own(r);
        JsonObject body = r.jsonBody();
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(str(body, "data"));
        } catch (IllegalArgumentException e) {
            throw ApiError.bad("data is not Base64");
        }
        if (data.length == 0) {
            throw ApiError.bad("data missing");
        }
        String mime = str(body, "mimeType");
        u.picture = data;
        u.pictureMime = mime.startsWith("image/") ? mime : "image/jpeg";
        u.pictureName = str(body, "origFileName");
        return Reply.json(profileJson(u, r, true));
    }

    private Reply deletePicture(Req r) {
        Store.User u = own(r);
        u.picture = null;
        u.pictureMime = null;
        u.pictureName = null;
        return Reply.noContent();
    }

    private Reply putAvatar(Req r) {
        Store.User u = own(r);
        JsonObject body = r.jsonBody();
        if (!body.has("avatarId")) {
            throw ApiError.bad("avatarId missing");
        }
        u.avatarId = avatar(body.get("avatarId").getAsLong()).avatarId;
        return Reply.json(profileJson(u, r, true));
    }

    private Store.Avatar avatar(long id) {
        Store.Avatar a = store.avatars.get(id);
        if (a == null) {
            throw ApiError.notFound("No avatar " + id);
        }
        return a;
    }

    private JsonObject avatarJson(Store.Avatar a) {
        JsonObject o = put(new JsonObject(), "avatarId", a.avatarId, "name", a.name, "fileName", a.file, "mimeType", a.mimeType,
                "height", a.height, "width", a.width,
                "data", Base64.getEncoder().encodeToString(store.avatarBytes(a)));
        return o;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
