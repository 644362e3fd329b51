// Stand-in for the app's learning server, which can't be had here: server info, skins, courses, cards, progress, tests, search, multimedia, vouchers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Store.Card;
import stubserver.Store.Course;
import stubserver.Store.Lesson;
import stubserver.Store.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.CLIENT;
import static stubserver.StubServer.put;
import static stubserver.StubServer.MULTIMEDIA;
import static stubserver.StubServer.VOUCHER;

/**
 * Registers the learning endpoints on a StubServer and serves them from the Store it is given.
 * These cover server info, client support, skins, courses, cards, tests, search, multimedia and
 * voucher cashing. Each user's state sits on the User record: subscriptions with their times, card
 * states, test states, course iterations and repeated courses. subscribe, learn, the test calls,
 * repeatCourse and cashVoucher change that state, while progress and lessonCompletion work out
 * their figures from it on every request. Many handlers pass Reply.of both a JSON builder and an
 * XML builder, but search and several others build JSON only. A test lesson is complete once any
 * of its attempts has passed; any other lesson is measured by the share of its recalls that its
 * visible cards have reached; and a course is complete only when at least one lesson has visible
 * cards and every such lesson is complete.
 */
final class Learning {
    private final Store store;

    Learning(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.on("GET", CLIENT + "/serverInfo", false, this::serverInfo);
        s.on("GET", CLIENT + "/ping", false, Reply::ok);
        s.on("GET", CLIENT + "/meta/clientSupportInfo", false, this::clientSupport);
        s.on("GET", CLIENT + "/skins/(\\d+)", false, this::skin);
        s.on("GET", CLIENT + "/courses/subscribed", true, r -> courseList(r, filter(r.user, true, null)));
        s.on("GET", CLIENT + "/courses/available", true, r -> courseList(r, filter(r.user, false, r.optLong("groupId", 0))));
        s.on("GET", CLIENT + "/courses/new", true, this::newCourses);
        s.on("GET", CLIENT + "/courses/subscribe", true, this::subscribe);
        s.on("GET", CLIENT + "/courses/repeat", true, this::repeatCourse);
        s.on("GET", CLIENT + "/courses/(\\d+)", true, this::course);
        s.on("GET", CLIENT + "/progress/get", true, this::progress);
        s.on("GET", CLIENT + "/cards/list", true, this::cardList);
        s.on("GET", CLIENT + "/cards/get", true, this::card);
        s.on("GET", CLIENT + "/cards/learn", true, this::learn);
        s.on("POST", CLIENT + "/cards/create", true, this::createCard);
        s.on("GET", CLIENT + "/test/start", true, this::startTest);
        s.on("GET", CLIENT + "/test/finish", true, this::finishTest);
        s.on("GET", CLIENT + "/feedback/create", true, this::userFeedback);
        s.on("GET", CLIENT + "/search/course", true, this::searchCourse);
        s.on("GET", CLIENT + "/search/subscribed", true, this::searchSubscribed);
        s.on("GET", CLIENT + "/users/(\\d+)/categories", true, this::categories);
        s.on("GET", CLIENT + "/users/(\\d+)/introcourseid", true, this::introCourse);
        s.on("POST", MULTIMEDIA + "/multimedia", true, this::upload);
        s.on("GET", MULTIMEDIA + "/multimedias", true, this::multimediaLinks);
        s.on("GET", MULTIMEDIA + "/multimedias/(\\d+)", false, this::multimediaContent);
        s.on("POST", VOUCHER + "(/.*)?", false, this::cashVoucher);
    }

    // ---- server ----

    private Reply serverInfo(Req r) {
        JsonObject o = store.serverInfo.deepCopy();
        o.addProperty("serverUrl", r.base);
        o.addProperty("voucherServiceUrl", r.base + VOUCHER + "/");
        Store.Skin skin = store.skins.get(store.defaultSkinId);
        if (skin != null) {
            JsonObject d = put(new JsonObject(), "id", skin.id, "lastEdit", skin.lastEdit, "name", skin.name, "path", skin.path);
            o.add("defaultSkin", d);
        }
        return Reply.json(o);
    }

    private Reply clientSupport(Req r) {
        String version = r.q("clientVersion");
        String lang = r.q("lang") == null ? "en" : r.q("lang");
        String minimum = Accounts.str(store.clientSupport, "minimumVersion");
        String latest = Accounts.str(store.clientSupport, "latestVersion");
        String status;
        if (version == null || version.isEmpty()) {
            status = "UNKNOWN";
        } else if (compareVersions(version, minimum) < 0) {
            status = "NOT_SUPPORTED";
        } else if (compareVersions(version, latest) < 0) {
            status = "STILL_SUPPORTED";
        } else {
            status = "SUPPORTED";
        }
        String text = "";
        JsonElement texts = store.clientSupport.get("texts");
        if (texts != null && texts.getAsJsonObject().has(status)) {
            JsonObject byLang = texts.getAsJsonObject().getAsJsonObject(status);
            String key = lang.length() >= 2 ? lang.substring(0, 2) : lang;
            text = Accounts.str(byLang, byLang.has(key) ? key : "en");
        }
        JsonObject o = new JsonObject();
        o.addProperty("supportStatus", status);
        o.addProperty("knownNewerVersion", version != null && compareVersions(version, latest) < 0);
        o.add("graceBeg", null);
        o.add("graceEnd", null);
        put(o, "text", text, "locale", lang, "message", "");
        return Reply.json(o);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private Reply skin(Req r) {
        Store.Skin skin = store.skins.get(r.pathLong(1));
        if (skin == null) {
            throw ApiError.notFound("No skin " + r.match.group(1));
        }
        JsonObject o = put(new JsonObject(), "id", skin.id, "name", skin.name, "lastModifiedDate", skin.lastEdit);
        if (!"false".equals(r.q("includeColorsLite")) && skin.colors != null) {
            o.add("skinLiteColors", skin.colors);
        }
        if (!"false".equals(r.q("includeImages"))) {
            JsonObject images = new JsonObject();
            skin.images.forEach((name, mediaId) -> images.addProperty(name, mediaUrl(r, mediaId)));
            o.add("images", images);
        }
        return Reply.json(o);
    }

    // ---- courses ----

    private List<Course> filter(User u, boolean subscribedOnly, Long groupId) {
        List<Course> result = new ArrayList<>();
        for (Course c : store.courses.values()) {
            if (subscribedOnly && !u.subscriptions.containsKey(c.id)) {
                continue;
            }
            if (groupId != null && groupId > 0 && c.groupId != 0 && c.groupId != groupId) {
                continue;
            }
            result.add(c);
        }
        return result;
    }

    private Reply courseList(Req r, List<Course> list) {
        return Reply.of(r, () -> {
            JsonArray array = new JsonArray();
            list.forEach(c -> array.add(courseJson(r, c, r.user)));
            JsonObject o = new JsonObject();
            o.add("course", array);
            return o;
        }, () -> {
            Xml x = new Xml().open("courses");
            list.forEach(c -> courseXml(x, r, c, r.user));
            return x.close("courses");
        });
    }

    private Reply newCourses(Req r) {
        long since = r.optLong("timestamp", 0);
        List<Course> list = new ArrayList<>();
        for (Course c : store.courses.values()) {
            Long subscribedAt = r.user.subscriptions.get(c.id);
            if ((subscribedAt != null && subscribedAt >= since) || (subscribedAt == null && c.lastEdit >= since)) {
                list.add(c);
            }
        }
        return courseList(r, list);
    }

    private Reply subscribe(Req r) {
        Course c = store.course(r.needLong("courseId"));
        if (!r.user.subscriptions.containsKey(c.id)) {
            if (c.price > 0) {
                throw ApiError.prohibited("Course " + c.id + " is paid; redeem a voucher to unlock it");
            }
            r.user.subscriptions.put(c.id, System.currentTimeMillis());
        }
        return Reply.ok(r);
    }

    private Reply repeatCourse(Req r) {
        Course c = store.course(r.needLong("courseId"));
        store.requireSubscribed(r.user, c.id);
        if (!c.repeatable) {
            throw ApiError.prohibited("Course " + c.id + " cannot be repeated");
        }
        if (!courseComplete(c, r.user)) {
            throw ApiError.app(ApiError.COURSE_REPEAT_NOT_FINISHED, "COURSE_REPEAT_COURSE_UNFINISHED", "Course " + c.id + " is not finished yet");
        }
        for (Lesson l : c.lessons) {
            l.cards.forEach(card -> r.user.cardStates.remove(card.id));
            r.user.tests.remove(l.id);
        }
        r.user.courseIterations.merge(c.id, 1, Integer::sum);
        r.user.repeating.add(c.id);
        return Reply.ok(r);
    }

    private Reply course(Req r) {
        Course c = store.course(r.pathLong(1));
        if (!"summary".equals(r.q("projection"))) {
            return Reply.json(courseJson(r, c, r.user));
        }
        JsonObject o = new JsonObject();
        o.addProperty("courseId", c.id);
        o.addProperty("title", c.title);
        Store.Skin skin = c.skinId == null ? null : store.skins.get(c.skinId);
        if (skin != null) {
            JsonObject s = put(new JsonObject(), "skinId", skin.id, "name", skin.name, "path", skin.path);
            o.add("skin", s);
        } else {
            o.add("skin", null);
        }
        return Reply.json(o);
    }

    private JsonObject courseJson(Req r, Course c, User u) {
        boolean subscribed = u.subscriptions.containsKey(c.id);
        boolean withMedia = !"false".equals(r.q("includeMultimedia"));
        boolean complete = subscribed && courseComplete(c, u);
        JsonObject o = put(new JsonObject(), "id", c.id, "uid", "course-" + c.id, "organizationId", c.organizationId, "title", c.title,
                "introduction", c.introduction, "language", c.language, "description", c.description,
                "categoryId", c.categoryId, "cardCount", cardCount(c, u), "price", c.price,
                "productIdentifier", c.productIdentifier, "lastEdit", c.lastEdit / 1000);
        if (subscribed) {
            o.addProperty("subscriptionDate", u.subscriptions.get(c.id) / 1000);
        }
        o.addProperty("subscribedUsers", subscribers(c.id));
        Store.Skin skin = c.skinId == null ? null : store.skins.get(c.skinId);
        if (skin != null) {
            JsonObject s = put(new JsonObject(), "id", skin.id, "name", skin.name, "description", skin.description, "path", skin.path,
                    "lastEdit", skin.lastEdit / 1000);
            o.add("skin", s);
        }
        put(o, "completed", complete, "currentlyRepeated", u.repeating.contains(c.id) && !complete,
                "intro", store.introCourseId != null && store.introCourseId == c.id,
                "fixedLessonOrder", c.fixedLessonOrder, "searchEnabled", c.searchEnabled,
                "indexEnabled", c.indexEnabled, "feedbackEnabled", c.feedbackEnabled,
                "createCardEnabled", c.createCardEnabled, "repeatable", c.repeatable,
                "skipCardEnabled", c.skipCardEnabled, "learnable", c.learnable, "matchable", c.matchable);
        JsonArray lessons = new JsonArray();
        for (Lesson l : c.lessons) {
            lessons.add(lessonJson(r, c, l, u, subscribed, withMedia));
        }
        o.add("lessons", lessons);
        o.add("multimedia", withMedia ? mediaArray(r, c.introMultimediaId, c.id, "COURSE", "COURSE_INTRODUCTION") : new JsonArray());
        o.addProperty("lessonCount", c.lessons.size());
        return o;
    }

    private JsonObject lessonJson(Req r, Course c, Lesson l, User u, boolean withProgress, boolean withMedia) {
        JsonObject o = put(new JsonObject(), "id", l.id, "courseId", c.id, "title", l.title, "description", l.description,
                "organizationId", c.organizationId, "lastEdit", l.lastEdit / 1000, "priority", l.priority,
                "strategy", l.strategy, "introduction", l.introduction, "timeLimit", l.timeLimit,
                "threshold", l.threshold, "numberOfCards", store.visibleCards(l, u).size(),
                "numberOfRepeats", l.numberOfRepeats, "numberOfRecalls", l.isTest() ? -1 : l.recalls());
        if (withProgress) {
            o.add("progress", progress(l, u));
        }
        if (withMedia && l.introMultimediaId != null) {
            o.add("multimedia", mediaArray(r, l.introMultimediaId, l.id, "LESSON", "LESSON_INTRODUCTION"));
        }
        return o;
    }

    private void courseXml(Xml x, Req r, Course c, User u) {
        boolean subscribed = u.subscriptions.containsKey(c.id);
        boolean complete = subscribed && courseComplete(c, u);
        x.open("course", "id", c.id, "title", c.title, "language", c.language, "price", c.price,
                "productIdentifier", c.productIdentifier, "cardCount", cardCount(c, u), "lessonCount", c.lessons.size(),
                "completed", complete, "subscriptionDate", subscribed ? iso(u.subscriptions.get(c.id)) : null,
                "feedbackEnabled", c.feedbackEnabled, "indexEnabled", c.indexEnabled, "searchEnabled", c.searchEnabled,
                "createCardEnabled", c.createCardEnabled, "currentlyRepeated", u.repeating.contains(c.id) && !complete,
                "skipCardEnabled", c.skipCardEnabled, "repeatable", c.repeatable);
        x.el("description", c.description).el("introduction", c.introduction)
                .el("matchable", c.matchable).el("learnable", c.learnable)
                .el("categoryId", c.categoryId).el("subscribedUsers", subscribers(c.id));
        if (c.introMultimediaId != null && store.media.containsKey(c.introMultimediaId)) {
            mediaXml(x, store.media.get(c.introMultimediaId), c.id, "COURSE", "COURSE_INTRODUCTION");
        }
        Store.Skin skin = c.skinId == null ? null : store.skins.get(c.skinId);
        if (skin != null) {
            x.open("skin").el("id", skin.id).el("name", skin.name).el("description", skin.description)
                    .el("path", skin.path).el("lastEdit", iso(skin.lastEdit)).close("skin");
        }
        x.open("lessons");
        for (Lesson l : c.lessons) {
            x.open("lesson", "id", l.id, "title", l.title, "strategy", l.strategy, "priority", l.priority,
                    "threshold", l.threshold, "timeLimit", l.timeLimit, "numberOfCards", store.visibleCards(l, u).size(),
                    "numberOfRepeats", l.numberOfRepeats, "lastEdit", iso(l.lastEdit));
            x.el("description", l.description).el("introduction", l.introduction);
            if (l.introMultimediaId != null && store.media.containsKey(l.introMultimediaId)) {
                mediaXml(x, store.media.get(l.introMultimediaId), l.id, "LESSON", "LESSON_INTRODUCTION");
            }
            if (subscribed) {
                x.fields("progress", progress(l, u));
            }
            x.close("lesson");
        }
        x.close("lessons").close("course");
    }

    private int cardCount(Course c, User u) {
        return c.lessons.stream().mapToInt(l -> store.visibleCards(l, u).size()).sum();
    }

    private long subscribers(long courseId) {
        return store.users.values().stream().filter(u -> u.subscriptions.containsKey(courseId)).count();
    }

    // ---- progress ----

    /** A lesson's progress for a user, worked out from the recorded card feedback and tests. */
    JsonObject progress(Lesson l, User u) {
        Course c = store.course(l.courseId);
        List<Card> cards = store.visibleCards(l, u);
        int courseIteration = u.courseIterations.getOrDefault(c.id, 0);
        int[] stage = new int[6];
        int notShown = 0;
        int notLearned = 0;
        int finished = 0;
        String testResult = null;
        double testCompletion = 0;
        int iteration = courseIteration;
        boolean offerTestRepeat = false;
        if (l.isTest()) {
            Store.TestState t = u.tests.get(l.id);
            int answered = t == null ? 0 : (int) cards.stream().filter(card -> t.answers.containsKey(card.id)).count();
            Store.TestAttempt last = t == null ? null : t.last();
            finished = answered;
            notShown = cards.size() - answered;
            notLearned = cards.size() - answered;
            testCompletion = t != null && t.startedAt == null && last != null ? last.completion
                    : (cards.isEmpty() ? 0 : answered / (double) cards.size());
            testResult = last == null ? null : last.result;
            iteration = t == null ? 0 : t.attempts.size();
            offerTestRepeat = last != null && !passed(last) && iteration <= l.numberOfRepeats;
        } else {
            for (Card card : cards) {
                Store.CardState s = u.cardStates.get(card.id);
                int status = s == null ? 0 : s.status;
                notShown += s == null || !s.shown ? 1 : 0;
                if (status <= 0) {
                    notLearned++;
                } else if (status >= l.recalls()) {
                    finished++;
                } else {
                    stage[status]++;
                }
            }
        }
        boolean offerRepeat = c.repeatable && courseComplete(c, u);
        JsonObject o = put(new JsonObject(), "userId", u.id, "courseId", c.id, "lessonId", l.id, "completion", lessonCompletion(l, u),
                "numberOfCardsNotLearnedYet", notLearned, "numberOfCardsNotShownYet", notShown,
                "numberOfFinishedCards", finished, "numberOfTotalCards", cards.size(),
                "numberOfCardsLearned1Time", stage[1], "numberOfCardsLearned2Times", stage[2],
                "numberOfCardsLearned3Times", stage[3], "numberOfCardsLearned4Times", stage[4],
                "currentTestResult", testResult, "testCompletion", testCompletion, "iteration", iteration,
                "courseIteration", courseIteration, "strategy", l.strategy, "offerRepeat", offerRepeat,
                "offerTestRepeat", offerTestRepeat);
        // Kotlin keeps the "is" in the field names of the app's isOfferRepeat and isOfferTestRepeat
        o.addProperty("isOfferRepeat", offerRepeat);
        o.addProperty("isOfferTestRepeat", offerTestRepeat);
        return o;
    }

    /** Leitner lessons weigh each card by its recalls (as the app does), others count finished cards; a test counts once passed. */
    double lessonCompletion(Lesson l, User u) {
        List<Card> cards = store.visibleCards(l, u);
        if (l.isTest()) {
            Store.TestState t = u.tests.get(l.id);
            return t != null && t.attempts.stream().anyMatch(this::passed) ? 1.0 : 0.0;
        }
        if (cards.isEmpty()) {
            return 0;
        }
        int recalls = l.recalls();
        long sum = 0;
        for (Card card : cards) {
            Store.CardState s = u.cardStates.get(card.id);
            sum += Math.min(s == null ? 0 : s.status, recalls);
        }
        return sum / (double) (cards.size() * recalls);
    }

    boolean courseComplete(Course c, User u) {
        boolean any = false;
        for (Lesson l : c.lessons) {
            if (store.visibleCards(l, u).isEmpty()) {
                continue;
            }
            any = true;
            if (lessonCompletion(l, u) < 1.0 - 1e-9) {
                return false;
            }
        }
        return any;
    }

    private boolean passed(Store.TestAttempt a) {
        return a.result.endsWith("PASS");
    }

    private Reply progress(Req r) {
        Lesson l = store.lesson(r.needLong("lessonId"));
        store.requireSubscribed(r.user, l.courseId);
        JsonObject p = progress(l, r.user);
        return Reply.of(r, () -> p, () -> new Xml().fields("lessonProgress", p));
    }

    // ---- cards ----

    private JsonObject cardJson(Req r, Card c, User u) {
        Lesson l = store.lesson(c.lessonId);
        JsonObject o = put(new JsonObject(), "id", c.id, "title", c.title, "question", c.question, "type", c.type,
                "courseId", c.courseId, "lessonId", c.lessonId, "lastEdit", c.lastEdit,
                "releaseStatus", c.releaseStatus, "editable", c.ownerId != null && c.ownerId == u.id);
        JsonArray media = new JsonArray();
        if (!"false".equals(r.q("includeMultimedia"))) {
            for (Store.MediaRef ref : c.multimedia) {
                Store.Media m = store.media.get(ref.id);
                if (m != null) {
                    media.add(mediaJson(r, m, c.id, "CARD", ref.location));
                }
            }
        }
        o.add("multimedia", media);
        Store.CardState s = u.cardStates.get(c.id);
        put(o, "lastLearned", s == null ? 0 : s.lastLearned, "learningStatus", learningStatus(l, c, u),
                "priority", c.priority);
        JsonArray answers = new JsonArray();
        for (int i = 0; i < c.answers.size(); i++) {
            Store.Answer a = c.answers.get(i);
            JsonObject ao = put(new JsonObject(), "id", a.id, "index", i, "correct", a.correct, "value", a.value, "cardId", c.id);
            answers.add(ao);
        }
        o.add("answers", answers);
        o.addProperty("answerContext", c.answerContext);
        o.addProperty("questionContext", c.questionContext);
        return o;
    }

    private void cardXml(Xml x, String element, Card c, User u) {
        Lesson l = store.lesson(c.lessonId);
        x.open(element, "id", c.id, "type", c.type, "title", c.title, "priority", c.priority);
        x.el("question", c.question).el("questionContext", c.questionContext);
        x.open("answers");
        for (Store.Answer a : c.answers) {
            x.open("answer", "correct", a.correct, "id", a.id).text(a.value).close("answer");
        }
        x.close("answers").el("answerContext", c.answerContext);
        for (Store.MediaRef ref : c.multimedia) {
            Store.Media m = store.media.get(ref.id);
            if (m != null) {
                mediaXml(x, m, c.id, "CARD", ref.location);
            }
        }
        x.el("learningStatus", learningStatus(l, c, u)).close(element);
    }

    private int learningStatus(Lesson l, Card c, User u) {
        if (l.isTest()) {
            Store.TestState t = u.tests.get(l.id);
            return t != null && Boolean.TRUE.equals(t.answers.get(c.id)) ? 1 : 0;
        }
        Store.CardState s = u.cardStates.get(c.id);
        return s == null ? 0 : s.status;
    }

    private Reply cardList(Req r) {
        Lesson l = store.lesson(r.needLong("lessonId"));
        store.requireSubscribed(r.user, l.courseId);
        List<Card> cards = store.visibleCards(l, r.user);
        return Reply.of(r, () -> {
            JsonArray array = new JsonArray();
            cards.forEach(c -> array.add(cardJson(r, c, r.user)));
            JsonObject o = new JsonObject();
            o.add("card", array);
            return o;
        }, () -> {
            Xml x = new Xml().open("cardsWithStatus");
            cards.forEach(c -> cardXml(x, "cardWithStatus", c, r.user));
            return x.close("cardsWithStatus");
        });
    }

    private Reply card(Req r) {
        Card c = store.card(r.needLong("cardId"));
        if (!store.visible(c, r.user)) {
            throw ApiError.notFound("No card " + c.id);
        }
        if (!r.user.subscriptions.containsKey(c.courseId) && !inOwnMatch(c.id, r.user)) {
            throw ApiError.notSubscribed(c.courseId);
        }
        return Reply.of(r, () -> cardJson(r, c, r.user), () -> {
            Xml x = new Xml();
            cardXml(x, "card", c, r.user);
            return x;
        });
    }

    private boolean inOwnMatch(long cardId, User u) {
        for (Store.Match m : store.matches.values()) {
            if (m.user1 == u.id || (m.user2 != null && m.user2 == u.id)) {
                for (long moveId : m.moveIds) {
                    if (store.moves.get(moveId).cardId == cardId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Records a learnt card: LEARNED moves it up a Leitner stage (or marks it done), FAILED puts it back. */
    private Reply learn(Req r) {
        Lesson l = store.lesson(r.needLong("lessonId"));
        Card c = store.card(r.needLong("cardId"));
        if (c.lessonId != l.id || !store.visible(c, r.user)) {
            throw ApiError.notFound("No card " + c.id + " in lesson " + l.id);
        }
        store.requireSubscribed(r.user, l.courseId);
        String response = r.need("response").toUpperCase(Locale.ROOT);
        long when = r.optLong("timestamp", System.currentTimeMillis());
        String skip = "NOT_SKIPPED";
        String type;
        int status;
        Store.CardState s = store.state(r.user, c.id);
        if (response.equals("SKIPPED") || response.equals("SKIP")) {
            skip = "SKIPPED";
        } else if (!response.equals("LEARNED") && !response.equals("FAILED")) {
            throw ApiError.bad("response must be LEARNED or FAILED: " + response);
        }
        boolean learned = response.equals("LEARNED");
        if (l.isTest()) {
            type = "TEST";
            if (skip.equals("NOT_SKIPPED")) {
                store.test(r.user, l.id).answers.put(c.id, learned);
            }
            Boolean answer = store.test(r.user, l.id).answers.get(c.id);
            status = Boolean.TRUE.equals(answer) ? 1 : 0;
        } else {
            type = l.isLeitner() ? "LEITNER" : "STRAIGHT_FORWARD";
            if (skip.equals("NOT_SKIPPED")) {
                s.status = learned ? Math.min(s.status + 1, l.recalls()) : (l.isLeitner() ? 0 : s.status);
            }
            status = s.status;
        }
        s.shown = true;
        s.lastLearned = when;
        String cardType = type;
        int learningStatus = status;
        String skipStatus = skip;
        return Reply.of(r, () -> {
            JsonObject o = put(new JsonObject(), "cardId", c.id, "cardType", cardType, "learningStatus", learningStatus,
                    "skipStatus", skipStatus);
            return o;
        }, () -> new Xml().open("cardLearningStatus", "cardId", c.id, "cardType", cardType, "skipStatus", skipStatus)
                .el("learningStatus", learningStatus).close("cardLearningStatus"));
    }

    private Reply createCard(Req r) {
        Lesson l = store.lesson(r.needLong("lessonId"));
        Course course = store.course(l.courseId);
        store.requireSubscribed(r.user, course.id);
        if (!course.createCardEnabled) {
            throw ApiError.prohibited("Creating cards is not enabled for course " + course.id);
        }
        String type = nonNull(r.form("cardtype")).toUpperCase(Locale.ROOT);
        String question = nonNull(r.form("question"));
        if (!type.equals("INFO") && !type.equals("MCSS") && !type.equals("MCMS")) {
            throw ApiError.bad("cardtype must be INFO, MCSS or MCMS");
        }
        if (question.trim().isEmpty()) {
            throw ApiError.bad("question missing");
        }
        Card c = new Card();
        c.id = store.newId();
        c.lessonId = l.id;
        c.courseId = course.id;
        c.type = type;
        c.title = nonNull(r.form("title"));
        c.question = question;
        c.questionContext = emptyToNull(r.form("questionContext"));
        c.answerContext = emptyToNull(r.form("answerContext"));
        c.releaseStatus = "PRIVATE".equalsIgnoreCase(r.form("releaseStatus")) ? "PRIVATE" : "SHARED";
        c.ownerId = r.user.id;
        c.lastEdit = System.currentTimeMillis();
        if (!type.equals("INFO")) {
            int correct = 0;
            for (int i = 1; i <= 5; i++) {
                String text = r.form("answerText" + i);
                if (text != null && !text.trim().isEmpty()) {
                    Store.Answer a = new Store.Answer();
                    a.id = store.newId();
                    a.value = text;
                    a.correct = Boolean.parseBoolean(r.form("isAnswerCorrect" + i));
                    correct += a.correct ? 1 : 0;
                    c.answers.add(a);
                }
            }
            if (c.answers.size() < 2 || correct == 0 || (type.equals("MCSS") && correct != 1)) {
                throw ApiError.bad(type + " needs at least two answers and " + (type.equals("MCSS") ? "exactly one" : "at least one") + " correct answer");
            }
        }
        String[][] images = {{"questionImage", "QUESTION"}, {"questionContextImage", "QUESTION_CONTEXT"},
                {"answerImage", "ANSWER"}, {"answerContextImage", "ANSWER_CONTEXT"}};
        for (String[] image : images) {
            String id = emptyToNull(r.form(image[0]));
            if (id != null) {
                long mediaId = Req.toLong(id, image[0]);
                if (!store.media.containsKey(mediaId)) {
                    throw ApiError.bad("Unknown multimedia " + id);
                }
                c.multimedia.add(new Store.MediaRef(mediaId, image[1]));
            }
        }
        l.cards.add(c);
        store.cards.put(c.id, c);
        course.lastEdit = c.lastEdit;
        JsonObject o = new JsonObject();
        o.addProperty("cardId", c.id);
        return Reply.json(o);
    }

    // ---- tests ----

    private Reply startTest(Req r) {
        Lesson l = store.lesson(r.needLong("lessonId"));
        store.requireSubscribed(r.user, l.courseId);
        Store.TestState t = store.test(r.user, l.id);
        t.startedAt = r.optLong("starttime", System.currentTimeMillis());
        t.answers.clear();
        return Reply.ok(r);
    }

    private Reply finishTest(Req r) {
        Lesson l = store.lesson(r.needLong("lessonId"));
        store.requireSubscribed(r.user, l.courseId);
        String result = r.need("result").toUpperCase(Locale.ROOT);
        if (!List.of("PASS", "FAIL", "TIMEOUT_PASS", "TIMEOUT_FAIL").contains(result)) {
            throw ApiError.bad("result must be PASS, FAIL, TIMEOUT_PASS or TIMEOUT_FAIL");
        }
        Store.TestState t = store.test(r.user, l.id);
        long end = r.optLong("endtime", System.currentTimeMillis());
        List<Card> cards = store.visibleCards(l, r.user);
        long answered = cards.stream().filter(c -> t.answers.containsKey(c.id)).count();
        long correct = cards.stream().filter(c -> Boolean.TRUE.equals(t.answers.get(c.id))).count();
        Store.TestAttempt a = new Store.TestAttempt();
        a.begin = t.startedAt != null ? t.startedAt : end;
        a.end = end;
        a.completion = cards.isEmpty() ? 0 : answered / (double) cards.size();
        a.correctness = cards.isEmpty() ? 0 : correct / (double) cards.size();
        // the server rules on the recorded answers: passed when the correct share reaches the
        // threshold; the time-out comes from the client's report or from the time limit (ms)
        boolean timedOut = result.startsWith("TIMEOUT") || (l.timeLimit > 0 && end - a.begin > l.timeLimit);
        a.result = (timedOut ? "TIMEOUT_" : "") + (a.correctness >= l.threshold - 1e-9 ? "PASS" : "FAIL");
        t.attempts.add(a);
        t.startedAt = null;
        JsonObject o = put(new JsonObject(), "userId", r.user.id, "courseId", l.courseId, "lessonId", l.id, "begin", iso(a.begin),
                "end", iso(a.end), "completion", a.completion, "correctness", a.correctness,
                "iteration", t.attempts.size(), "result", a.result);
        return Reply.of(r, () -> o, () -> new Xml().fields("testProgress", o));
    }

    private Reply userFeedback(Req r) {
        Card c = store.card(r.needLong("cardId"));
        if (!store.course(c.courseId).feedbackEnabled) {
            throw ApiError.prohibited("Feedback is not enabled for course " + c.courseId);
        }
        JsonObject f = new JsonObject();
        long id = store.newId();
        put(f, "id", id, "userId", r.user.id, "cardId", c.id, "category", r.optLong("category", 0),
                "comment", r.q("comment") == null ? "" : r.q("comment"),
                "timestamp", r.optLong("timestamp", System.currentTimeMillis()));
        store.userFeedback.add(f);
        return Reply.of(r, () -> f, () -> new Xml().fields("feedback", f));
    }

    // ---- search, categories, intro course ----

    private Reply searchCourse(Req r) {
        Course c = store.course(r.needLong("courseId"));
        store.requireSubscribed(r.user, c.id);
        if (!c.searchEnabled) {
            throw ApiError.prohibited("Search is not enabled for course " + c.id);
        }
        return search(r, List.of(c));
    }

    private Reply searchSubscribed(Req r) {
        List<Course> list = new ArrayList<>();
        for (Course c : filter(r.user, true, null)) {
            if (c.searchEnabled) {
                list.add(c);
            }
        }
        return search(r, list);
    }

    /** Cards whose text holds every word of q (case-insensitive, markup ignored). Always JSON. */
    private Reply search(Req r, List<Course> courses) {
        String[] words = nonNull(r.q("q")).toLowerCase(Locale.ROOT).trim().split("\\s+");
        JsonArray results = new JsonArray();
        for (Course c : courses) {
            for (Lesson l : c.lessons) {
                for (Card card : store.visibleCards(l, r.user)) {
                    StringBuilder text = new StringBuilder(card.title).append(' ').append(card.question).append(' ')
                            .append(nonNull(card.questionContext)).append(' ').append(nonNull(card.answerContext));
                    card.answers.forEach(a -> text.append(' ').append(a.value));
                    String plain = strip(text.toString()).toLowerCase(Locale.ROOT);
                    boolean hit = words.length > 0 && !words[0].isEmpty();
                    for (String w : words) {
                        hit &= plain.contains(w);
                    }
                    if (hit) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", card.id);
                        String question = strip(card.question);
                        put(o, "title", card.title.isEmpty() ? question : card.title,
                                "description", question.length() > 200 ? question.substring(0, 200) + "…" : question,
                                "courseId", c.id, "lessonId", l.id);
                        results.add(o);
                    }
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        return Reply.json(o);
    }

    private Reply categories(Req r) {
        if (r.pathLong(1) != r.user.id) {
            throw ApiError.prohibited("Categories of another user");
        }
        JsonArray list = new JsonArray();
        for (Store.Category c : store.categories) {
            JsonObject o = put(new JsonObject(), "categoryId", c.categoryId, "organizationId", c.organizationId, "name", c.name);
            list.add(o);
        }
        return Reply.json(list);
    }

    private Reply introCourse(Req r) {
        if (r.pathLong(1) != r.user.id) {
            throw ApiError.prohibited("Intro course of another user");
        }
        if (store.introCourseId == null || !store.courses.containsKey(store.introCourseId)) {
            throw ApiError.notFound("No intro course");
        }
        JsonObject o = new JsonObject();
        o.addProperty("introCourseId", store.introCourseId);
        return Reply.json(o);
    }

    // ---- multimedia ----

    static String mediaUrl(Req r, long mediaId) {
        return r.base + MULTIMEDIA + "/multimedias/" + mediaId;
    }

    private JsonArray mediaArray(Req r, Long mediaId, long contentId, String contentType, String location) {
        JsonArray array = new JsonArray();
        Store.Media m = mediaId == null ? null : store.media.get(mediaId);
        if (m != null) {
            array.add(mediaJson(r, m, contentId, contentType, location));
        }
        return array;
    }

    private JsonObject mediaJson(Req r, Store.Media m, long contentId, String contentType, String location) {
        JsonObject o = put(new JsonObject(), "id", m.id, "organizationId", m.organizationId, "extension", m.extension,
                "basename", m.basename, "link", mediaUrl(r, m.id), "mediaType", m.mediaType);
        JsonObject link = put(new JsonObject(), "multimediaId", m.id, "contentId", contentId, "learningContentType", contentType,
                "multimediaLocation", location);
        JsonArray linkedBy = new JsonArray();
        linkedBy.add(link);
        o.add("linkedBy", linkedBy);
        return o;
    }

    private void mediaXml(Xml x, Store.Media m, long contentId, String contentType, String location) {
        x.open("multimedia").el("id", m.id).el("basename", m.basename).el("extension", m.extension)
                .el("mediaType", m.mediaType).el("organizationId", m.organizationId)
                .open("linkedBy").el("contentId", contentId).el("learningContentType", contentType)
                .el("multimediaLocation", location).close("linkedBy").close("multimedia");
    }

    private Reply upload(Req r) {
        String fileName = nonNull(r.q("fileName"));
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(nonNull(r.form("base64")));
        } catch (IllegalArgumentException e) {
            throw ApiError.bad("base64 is not Base64");
        }
        if (data.length == 0) {
            throw ApiError.bad("base64 missing");
        }
        Store.Media m = new Store.Media();
        m.id = store.newId();
        m.data = data;
        m.ownerId = r.user.id;
        m.altText = nonNull(r.q("altText"));
        boolean png = data.length > 4 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        m.mimeType = png ? "image/png" : "image/jpeg";
        m.extension = png ? "png" : "jpg";
        int dot = fileName.lastIndexOf('.');
        m.basename = dot > 0 ? fileName.substring(0, dot) : fileName;
        m.file = fileName;
        store.media.put(m.id, m);
        JsonObject o = new JsonObject();
        o.addProperty("multimediaId", String.valueOf(m.id));
        return Reply.json(o);
    }

    private Reply multimediaLinks(Req r) {
        boolean withData = "true".equals(r.q("includeBase64"));
        List<Store.Media> found = new ArrayList<>();
        for (String id : r.all("multimediaIds")) {
            Store.Media m = store.media.get(Req.toLong(id, "multimediaIds"));
            if (m != null) {
                found.add(m);
            }
        }
        return Reply.of(r, () -> {
            JsonArray array = new JsonArray();
            for (Store.Media m : found) {
                JsonObject o = new JsonObject();
                o.addProperty("multimediaId", m.id);
                o.addProperty("multimediaLink", mediaUrl(r, m.id));
                if (withData && m.data != null) {
                    o.addProperty("base64", Base64.getEncoder().encodeToString(m.data));
                }
                array.add(o);
            }
            return array;
        }, () -> {
            Xml x = new Xml().open("multimedias");
            for (Store.Media m : found) {
                x.open("multimedia").el("multimediaId", m.id).el("multimediaLink", mediaUrl(r, m.id));
                if (withData && m.data != null) {
                    x.el("base64", Base64.getEncoder().encodeToString(m.data));
                }
                x.close("multimedia");
            }
            return x.close("multimedias");
        });
    }

    private Reply multimediaContent(Req r) {
        Store.Media m = store.media.get(r.pathLong(1));
        if (m == null || m.data == null) {
            throw ApiError.notFound("No multimedia " + r.match.group(1));
        }
        return Reply.bytes(m.mimeType, m.data);
    }

    // ---- vouchers ----

    /**
     * The voucher service (ServerInfo.voucherServiceUrl): a JSON payload naming host, user and
     * code; 204 when the code unlocks its course, else 400 with errorCode and message.
     */
    private Reply cashVoucher(Req r) {
        JsonObject body = r.jsonBody();
        String code = null;
        String userName = null;
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonPrimitive()) {
                continue;
            }
            String key = e.getKey().toLowerCase(Locale.ROOT);
            String value = e.getValue().getAsString();
            if (key.contains("code") || key.contains("voucher")) {
                code = value;
            } else if (key.contains("user")) {
                userName = value;
            }
        }
        if (code == null || userName == null) {
            // field names unknown: fall back to values that are a known code or user
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive()) {
                    String value = v.getAsString();
                    if (code == null && store.vouchers.containsKey(value)) {
                        code = value;
                    } else if (userName == null && store.userByName(value) != null) {
                        userName = value;
                    }
                }
            }
        }
        User u = userName == null ? null : store.userByName(userName);
        if (u == null) {
            throw ApiError.notFound("Unknown user " + userName);
        }
        // the app's voucher field groups the code in blocks of four with spaces
        Store.Voucher v = code == null ? null : store.vouchers.get(code.replaceAll("\\s", ""));
        if (v == null || !store.courses.containsKey(v.courseId)) {
            return voucherError(ApiError.VOUCHER_CODE_INVALID, "Unknown voucher code");
        }
        if (v.usedBy != null) {
            return voucherError(ApiError.VOUCHER_STATE_CASHED, "Voucher code has already been used");
        }
        v.usedBy = u.id;
        v.usedAt = System.currentTimeMillis();
        u.subscriptions.putIfAbsent(v.courseId, v.usedAt);
        return Reply.noContent();
    }

    private static Reply voucherError(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("message", message);
        return Reply.json(o).status(400);
    }

    // ---- helpers ----

    static String iso(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(ms));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static String emptyToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }

    private static String strip(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
    }
}
