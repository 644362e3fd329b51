// Stand-in for the app's learning server, which can't be had here: the in-memory state, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

final class Store {
    // ---- seeded data ----
    JsonObject serverInfo = new JsonObject();
    JsonObject clientSupport = new JsonObject();
    JsonObject passwordPolicy = new JsonObject();
    Long introCourseId;
    long defaultSkinId;
    final List<Category> categories = new ArrayList<>();
    final Map<Long, Skin> skins = new LinkedHashMap<>();
    final Map<Long, Media> media = new LinkedHashMap<>();
    final Map<Long, Avatar> avatars = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Course> courses = new LinkedHashMap<>();
    final Map<Long, Lesson> lessons = new LinkedHashMap<>();
    final Map<Long, Card> cards = new LinkedHashMap<>();
    final Map<String, Voucher> vouchers = new LinkedHashMap<>();

    // ---- state built while the app plays ----
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Long, Match> matches = new LinkedHashMap<>();
    final Map<Long, Move> moves = new LinkedHashMap<>();
    final Map<Long, Invitation> invitations = new LinkedHashMap<>();
    final List<JsonObject> userFeedback = new ArrayList<>();
    final Random random = new Random();
    private long lastId = 100000;

    long newId() {
        return ++lastId;
    }

    // ---- model ----

    static final class Seed {
        JsonObject serverInfo;
        JsonObject clientSupport;
        JsonObject passwordPolicy;
        Long introCourseId;
        long defaultSkinId;
        List<Category> categories = new ArrayList<>();
        List<Skin> skins = new ArrayList<>();
        List<Media> multimedia = new ArrayList<>();
        List<Avatar> avatars = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Course> courses = new ArrayList<>();
        List<Voucher> vouchers = new ArrayList<>();
        List<Match> matches = new ArrayList<>();
        List<Invitation> invitations = new ArrayList<>();
    }

    static final class Category {
        long categoryId;
        long organizationId;
        String name = "";
    }

    static final class Skin {
        long id;
        String name = "";
        String description = "";
        String path = "";
        long lastEdit;
        JsonObject colors;
        /** image name (splashPortrait, cockpitPortrait, launchPortrait) to multimedia id */
        Map<String, Long> images = new LinkedHashMap<>();
    }

    static final class Media {
        long id;
        /** none for a video its service holds (extension YOUTUBE or VIMEO, basename the service's video id) */
        String file;
        String mimeType = "image/png";
        String mediaType = "PICTURE";
        String basename = "";
        String extension = "png";
        String altText = "";
        long organizationId = 1;
        Long ownerId;
        transient byte[] data;
    }

    static final class Avatar {
        long avatarId;
        String name = "";
        String file;
        String mimeType = "image/png";
        int width;
        int height;
    }

    static final class User {
        long id;
        String username;
        String email = "";
        String password;
        String firstName = "";
        String lastName = "";
        String nickname;
        String auxData;
        boolean enableMatch = true;
        Long avatarId;
        List<Long> subscribed = new ArrayList<>();
        transient String passwordHash;
        transient String socialProvider;
        /** course id to subscription time (ms) */
        transient Map<Long, Long> subscriptions = new LinkedHashMap<>();
        transient Map<Long, CardState> cardStates = new HashMap<>();
        transient Map<Long, TestState> tests = new HashMap<>();
        transient Map<Long, Integer> courseIterations = new HashMap<>();
        transient Set<Long> repeating = new HashSet<>();
        transient List<String> deviceTokens = new ArrayList<>();
        transient byte[] picture;
        transient String pictureMime;
        transient String pictureName;

        String displayName() {
            if (nickname != null && !nickname.isEmpty()) {
                return nickname;
            }
            String full = (firstName + " " + lastName).trim();
            return full.isEmpty() ? username : full;
        }

        /** The name of the own profile: the login name for a password account (the app takes any other as a social login). */
        String ownDisplayName() {
            return socialProvider == null ? username : displayName();
        }
    }

    static final class Course {
        long id;
        String title = "";
        String description = "";
        String introduction = "";
        String language = "en";
        String productIdentifier;
        Long categoryId;
        long groupId;
        int organizationId = 1;
        double price;
        Long skinId;
        Long introMultimediaId;
        long lastEdit;
        boolean searchEnabled = true;
        boolean indexEnabled = true;
        boolean feedbackEnabled = true;
        boolean createCardEnabled = true;
        boolean repeatable = true;
        boolean skipCardEnabled = true;
        boolean learnable = true;
        boolean matchable = true;
        Boolean fixedLessonOrder;
        List<Lesson> lessons = new ArrayList<>();
    }

    static final class Lesson {
        long id;
        transient long courseId;
        String title = "";
        String description = "";
        String introduction = "";
        String strategy = "5timesrecall";
        int priority;
        long timeLimit;
        double threshold;
        int numberOfRepeats;
        long lastEdit;
        Long introMultimediaId;
        List<Card> cards = new ArrayList<>();

        boolean isTest() {
            return "test".equalsIgnoreCase(strategy);
        }

        boolean isLeitner() {
            return recalls() > 1;
        }

        /** Recalls needed for a finished card: 5, 3 or 2 for the Leitner strategies, else 1. */
        int recalls() {
            switch (strategy.toLowerCase()) {
                case "5timesrecall": return 5;
                case "3timesrecall": return 3;
                case "2timesrecall": return 2;
                default: return 1;
            }
        }
    }

    static final class Card {
        long id;
        transient long lessonId;
        transient long courseId;
        String type = "INFO";
        String title = "";
        String question = "";
        String questionContext;
        String answerContext;
        String releaseStatus = "SHARED";
        Long ownerId;
        int priority;
        long lastEdit;
        List<Answer> answers = new ArrayList<>();
        List<MediaRef> multimedia = new ArrayList<>();
    }

    static final class Answer {
        long id;
        String value = "";
        boolean correct;
    }

    static final class MediaRef {
        long id;
        String location = "QUESTION";

        MediaRef() {
        }

        MediaRef(long id, String location) {
            this.id = id;
            this.location = location;
        }
    }

    static final class Voucher {
        String code;
        long courseId;
        Long usedBy;
        long usedAt;
    }

    static final class Session {
        final String key;
        final long userId;
        final long expires;

        Session(String key, long userId, long expires) {
            this.key = key;
            this.userId = userId;
            this.expires = expires;
        }
    }

    static final class CardState {
        int status;
        boolean shown;
        long lastLearned;
    }

    static final class TestState {
        Long startedAt;
        final Map<Long, Boolean> answers = new LinkedHashMap<>();
        final List<TestAttempt> attempts = new ArrayList<>();

        TestAttempt last() {
            return attempts.isEmpty() ? null : attempts.get(attempts.size() - 1);
        }
    }

    static final class TestAttempt {
        long begin;
        long end;
        String result;
        double completion;
        double correctness;
    }

    static final class Match {
        long id;
        long user1;
        Long user2;
        long courseId;
        int numRounds = 3;
        int cardsPerRound = 5;
        int maxAnswerTime = 30;
        long created;
        long lastEdit;
        String opponentType;
        /** INITIALIZED, RUNNING or DENIED as set; FINISHED is worked out from the moves */
        String state = "INITIALIZED";
        final List<Long> moveIds = new ArrayList<>();
    }

    static final class Move {
        long id;
        long matchId;
        long cardId;
        int position;
        Boolean user1Correct;
        Boolean user2Correct;
    }

    static final class Invitation {
        long id;
        long matchId;
        String uid;
        long expirationDate;
    }

    // ---- loading ----

    static Store load() {
        String configured = System.getProperty("stub.seed");
        Path seedFile = Paths.get(configured != null ? configured : "stubs/server/seed.json");
        try {
            String json;
            Path dir;
            if (Files.isRegularFile(seedFile)) {
                json = Files.readString(seedFile);
                dir = seedFile.toAbsolutePath().getParent();
            } else {
                json = new String(resource("seed.json"), StandardCharsets.UTF_8);
                dir = null;
            }
            Store store = new Store();
            store.fill(new Gson().fromJson(json, Seed.class), dir);
            return store;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read seed " + seedFile.toAbsolutePath(), e);
        }
    }

    private static byte[] resource(String name) throws IOException {
        for (String candidate : new String[]{"/stubs/server/" + name, "/stubserver/" + name, "/" + name}) {
            try (InputStream in = Store.class.getResourceAsStream(candidate)) {
                if (in != null) {
                    return in.readAllBytes();
                }
            }
        }
        throw new IOException("not found: " + name + " (set -Dstub.seed=<path to seed.json>)");
    }

    private static byte[] file(Path dir, String name) throws IOException {
        return dir != null ? Files.readAllBytes(dir.resolve(name)) : resource(name);
    }

    private void fill(Seed seed, Path dir) throws IOException {
        serverInfo = seed.serverInfo != null ? seed.serverInfo : new JsonObject();
        clientSupport = seed.clientSupport != null ? seed.clientSupport : new JsonObject();
        passwordPolicy = seed.passwordPolicy != null ? seed.passwordPolicy : new JsonObject();
        introCourseId = seed.introCourseId;
        defaultSkinId = seed.defaultSkinId;
        categories.addAll(seed.categories);
        seed.skins.forEach(s -> skins.put(s.id, s));
        Map<String, byte[]> files = new HashMap<>();
        for (Media m : seed.multimedia) {
            if (m.file != null && !files.containsKey(m.file)) {
                files.put(m.file, file(dir, m.file));
            }
            m.data = files.get(m.file);
            media.put(m.id, m);
        }
        for (Avatar a : seed.avatars) {
            if (!files.containsKey(a.file)) {
                files.put(a.file, file(dir, a.file));
            }
            avatars.put(a.avatarId, a);
        }
        avatarData = files;
        for (Course c : seed.courses) {
            courses.put(c.id, c);
            for (Lesson l : c.lessons) {
                l.courseId = c.id;
                l.lastEdit = l.lastEdit != 0 ? l.lastEdit : c.lastEdit;
                lessons.put(l.id, l);
                for (Card card : l.cards) {
                    card.lessonId = l.id;
                    card.courseId = c.id;
                    card.lastEdit = card.lastEdit != 0 ? card.lastEdit : l.lastEdit;
                    cards.put(card.id, card);
                }
            }
        }
        for (Card card : cards.values()) {
            for (Answer a : card.answers) {
                if (a.id == 0) {
                    a.id = newId();
                }
            }
        }
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            u.passwordHash = sha1Hex(u.password == null ? "" : u.password);
            u.password = null;
            for (Long courseId : u.subscribed) {
                u.subscriptions.put(courseId, now);
            }
            users.put(u.id, u);
        }
        seed.vouchers.forEach(v -> vouchers.put(v.code, v));
        seed.matches.forEach(m -> matches.put(m.id, m));
        seed.invitations.forEach(i -> invitations.put(i.id, i));
    }

    private Map<String, byte[]> avatarData = new HashMap<>();

    byte[] avatarBytes(Avatar a) {
        return avatarData.get(a.file);
    }

    // ---- lookups ----

    User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw StubServer.ApiError.notFound("No user " + id);
        }
        return u;
    }

    User userByName(String nameOrEmail) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(nameOrEmail) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(nameOrEmail))) {
                return u;
            }
        }
        return null;
    }

    Course course(long id) {
        Course c = courses.get(id);
        if (c == null) {
            throw StubServer.ApiError.notFound("No course " + id);
        }
        return c;
    }

    Lesson lesson(long id) {
        Lesson l = lessons.get(id);
        if (l == null) {
            throw StubServer.ApiError.notFound("No lesson " + id);
        }
        return l;
    }

    Card card(long id) {
        Card c = cards.get(id);
        if (c == null) {
            throw StubServer.ApiError.notFound("No card " + id);
        }
        return c;
    }

    /** The lesson's cards the user may see: shared ones and the user's own private ones. */
    List<Card> visibleCards(Lesson l, User u) {
        return l.cards.stream().filter(c -> visible(c, u)).collect(Collectors.toList());
    }

    boolean visible(Card c, User u) {
        return !"PRIVATE".equalsIgnoreCase(c.releaseStatus) || (u != null && c.ownerId != null && c.ownerId == u.id);
    }

    void requireSubscribed(User u, long courseId) {
        if (!u.subscriptions.containsKey(courseId)) {
            throw StubServer.ApiError.notSubscribed(courseId);
        }
    }

    CardState state(User u, long cardId) {
        return u.cardStates.computeIfAbsent(cardId, id -> new CardState());
    }

    TestState test(User u, long lessonId) {
        return u.tests.computeIfAbsent(lessonId, id -> new TestState());
    }

    // ---- sessions ----

    /**
     * Issues a token in the app's five-field form accountIndex:userId:authentication:authorization:jwt;
     * the last field is the session key.
     */
    String issueToken(User u, long expires) {
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(key, new Session(key, u.id, expires));
        String login = u.username.replaceAll("[^A-Za-z0-9@._-]", "");
        return "0:" + u.id + ":" + login + ":user:" + key;
    }

    /** The user of a token as the app sends it (its first four fields URL-encoded), or null. */
    User userForToken(String header) {
        if (header == null || header.isEmpty()) {
            return null;
        }
        String[] parts = header.split(":", -1);
        if (parts.length != 5) {
            return null;
        }
        Session s = sessions.get(parts[4]);
        if (s == null || s.expires < System.currentTimeMillis()) {
            return null;
        }
        String userId = URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        if (!userId.equals(String.valueOf(s.userId))) {
            return null;
        }
        return users.get(s.userId);
    }

    void endSession(String header) {
        if (header != null) {
            String[] parts = header.split(":", -1);
            sessions.remove(parts[parts.length - 1]);
        }
    }

    static String sha1Hex(String value) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
