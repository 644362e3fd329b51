// Stand-in for the app's learning server, which can't be had here: Knowledge Match (matches, moves, status, invitations, opponents, rankings).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.Store.Match;
import stubserver.Store.Move;
import stubserver.Store.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Req;

import static stubserver.StubServer.CLIENT;
import static stubserver.StubServer.put;

final class Matches {
    private static final String[] OPPONENT_TYPES = {"RANDOM", "INVITE", "SELECTED"};
    private static final long INVITATION_LIFETIME = 7L * 24 * 60 * 60 * 1000;

    private final Store store;

    Matches(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        s.on("POST", CLIENT + "/matches", true, this::create);
        s.on("GET", CLIENT + "/matches", true, this::list);
        s.on("GET", CLIENT + "/matchids", true, this::ids);
        s.on("GET", CLIENT + "/matches/(\\d+)", true, this::get);
        s.on("POST", CLIENT + "/matches/(\\d+)", true, this::acceptInvitation);
        s.on("GET", CLIENT + "/matches/(\\d+)/invitation", true, this::invitationOfMatch);
        s.on("GET", CLIENT + "/matches/(\\d+)/status", true, r -> Reply.json(statusJson(participantMatch(r))));
        s.on("PUT", CLIENT + "/matches/(\\d+)/status", true, this::setStatus);
        s.on("GET", CLIENT + "/matches/(\\d+)/moves", true, this::moves);
        s.on("PUT", CLIENT + "/moves/(\\d+)", true, this::submitMove);
        s.on("GET", CLIENT + "/invitations/(\\d+)", true, this::invitation);
        s.on("GET", CLIENT + "/users/(\\d+)/rankings", true, this::rankings);
        s.on("GET", CLIENT + "/users/(\\d+)/opponents", true, this::opponents);
    }

    // ---- matches ----

    private Reply create(Req r) {
        JsonObject b = r.jsonBody();
        if (!b.has("courseId")) {
            throw ApiError.bad("courseId missing");
        }
        Store.Course course = store.course(b.get("courseId").getAsLong());
        if (!course.matchable) {
            throw ApiError.prohibited("Course " + course.id + " is not enabled for Knowledge Match");
        }
        store.requireSubscribed(r.user, course.id);
        if (b.has("user1Id") && b.get("user1Id").getAsLong() != r.user.id) {
            throw ApiError.prohibited("A match can only be started for oneself");
        }
        String type = opponentType(b.get("opponentType"));
        Long user2 = null;
        if (type.equals("SELECTED")) {
            if (!b.has("user2Id") || b.get("user2Id").isJsonNull()) {
                throw ApiError.bad("user2Id missing for a selected opponent");
            }
            User opponent = store.user(b.get("user2Id").getAsLong());
            if (opponent.id == r.user.id || !opponent.enableMatch) {
                throw ApiError.prohibited("User " + opponent.id + " cannot be challenged");
            }
            user2 = opponent.id;
        } else if (type.equals("RANDOM")) {
            user2 = randomOpponent(r.user, course.id);
        }
        List<Store.Card> pool = matchCards(course);
        Match m = new Match();
        m.id = store.newId();
        m.user1 = r.user.id;
        m.user2 = user2;
        m.courseId = course.id;
        m.opponentType = type;
        m.created = System.currentTimeMillis();
        m.lastEdit = m.created;
        Collections.shuffle(pool, store.random);
        int count = m.numRounds * m.cardsPerRound;
        for (int i = 0; i < count; i++) {
            Move move = new Move();
            move.id = store.newId();
            move.matchId = m.id;
            move.cardId = pool.get(i % pool.size()).id;
            move.position = i + 1;
            store.moves.put(move.id, move);
            m.moveIds.add(move.id);
        }
        store.matches.put(m.id, m);
        if (type.equals("INVITE")) {
            Store.Invitation inv = new Store.Invitation();
            inv.id = store.newId();
            inv.matchId = m.id;
            inv.uid = Long.toHexString(store.random.nextLong() & Long.MAX_VALUE);
            inv.expirationDate = m.created + INVITATION_LIFETIME;
            store.invitations.put(inv.id, inv);
        }
        return Reply.json(matchJson(m));
    }

    private static String opponentType(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "RANDOM";
        }
        String value = e.getAsString().trim().toUpperCase();
        if (value.matches("\\d+")) {
            int ordinal = Integer.parseInt(value);
            if (ordinal < OPPONENT_TYPES.length) {
                return OPPONENT_TYPES[ordinal];
            }
        }
        for (String type : OPPONENT_TYPES) {
            if (type.equals(value)) {
                return type;
            }
        }
        throw ApiError.bad("Unknown opponentType " + value);
    }

    /** Someone else open to matches, preferably subscribed to the course. */
    private long randomOpponent(User me, long courseId) {
        List<User> subscribed = new ArrayList<>();
        List<User> others = new ArrayList<>();
        for (User u : store.users.values()) {
            if (u.id != me.id && u.enableMatch) {
                (u.subscriptions.containsKey(courseId) ? subscribed : others).add(u);
            }
        }
        List<User> pool = subscribed.isEmpty() ? others : subscribed;
        if (pool.isEmpty()) {
            throw ApiError.app(ApiError.UNSPECIFIED, "NO_OPPONENT", "No opponent available");
        }
        return pool.get(store.random.nextInt(pool.size())).id;
    }

    /** Shared multiple-choice cards of the course, else any shared card with answers. */
    private List<Store.Card> matchCards(Store.Course course) {
        List<Store.Card> choice = new ArrayList<>();
        List<Store.Card> answered = new ArrayList<>();
        for (Store.Lesson l : course.lessons) {
            for (Store.Card c : store.visibleCards(l, null)) {
                if (c.type.equals("MCSS") || c.type.equals("MCMS")) {
                    choice.add(c);
                } else if (c.answers.size() > 1) {
                    answered.add(c);
                }
            }
        }
        List<Store.Card> pool = choice.isEmpty() ? answered : choice;
        if (pool.isEmpty()) {
            throw ApiError.app(ApiError.UNSPECIFIED, "NO_CARDS", "Course " + course.id + " has no cards to play");
        }
        return pool;
    }

    private Reply list(Req r) {
        requireSelf(r.optLong("userId", r.user.id), r.user);
        long createdAfter = r.optLong("createdAfter", 0);
        JsonArray list = new JsonArray();
        for (Match m : store.matches.values()) {
            if (plays(m, r.user) && m.created > createdAfter) {
                list.add(matchJson(m));
            }
        }
        return Reply.json(list);
    }

    private Reply ids(Req r) {
        requireSelf(r.optLong("userId", r.user.id), r.user);
        long editedAfter = r.optLong("editedAfter", 0);
        JsonArray ids = new JsonArray();
        for (Match m : store.matches.values()) {
            if (plays(m, r.user) && m.lastEdit > editedAfter) {
                ids.add(m.id);
            }
        }
        JsonObject o = new JsonObject();
        o.add("matchIds", ids);
        return Reply.json(o);
    }

    private Reply get(Req r) {
        Match m = match(r.pathLong(1));
        if (!plays(m, r.user)) {
            String invitationId = r.q("invitationId");
            Store.Invitation inv = invitationId == null ? null : store.invitations.get(Req.toLong(invitationId, "invitationId"));
            if (inv == null || inv.matchId != m.id || !inv.uid.equals(r.q("invitationUid"))) {
                throw ApiError.prohibited("Not a player of match " + m.id);
            }
        }
        return Reply.json(matchJson(m));
    }

    private Reply acceptInvitation(Req r) {
        Match m = match(r.pathLong(1));
        requireSelf(r.needLong("user2Id"), r.user);
        Store.Invitation inv = invitationOf(m);
        if (inv == null || !inv.uid.equals(r.q("uid"))) {
            throw ApiError.prohibited("Invitation not valid for match " + m.id);
        }
        if (inv.expirationDate < System.currentTimeMillis()) {
            throw ApiError.prohibited("Invitation has expired");
        }
        if (m.user1 == r.user.id || (m.user2 != null && m.user2 != r.user.id)) {
            throw ApiError.conflict("Invitation of match " + m.id + " is already taken");
        }
        m.user2 = r.user.id;
        m.lastEdit = System.currentTimeMillis();
        return Reply.json(matchJson(m));
    }

    private JsonObject matchJson(Match m) {
        JsonObject o = put(new JsonObject(), "matchId", m.id, "user1Id", m.user1, "user2Id", m.user2, "courseId", m.courseId,
                "numRounds", m.numRounds, "numCardsPerRound", m.cardsPerRound, "maxAnswerTime", m.maxAnswerTime,
                "creationDate", m.created, "opponentType", m.opponentType, "lastEdit", m.lastEdit);
        return o;
    }

    // ---- status and moves ----

    private int round(Match m, Move move) {
        return (move.position - 1) / m.cardsPerRound + 1;
    }

    /**
     * Whose turn it is, as {round, player 1|2}: round 1 is played by user 1 then user 2, round 2 by
     * user 2 then user 1, and so on. Null once every move is answered by both.
     */
    private int[] next(Match m) {
        for (int round = 1; round <= m.numRounds; round++) {
            int first = round % 2 == 1 ? 1 : 2;
            for (int player : new int[]{first, 3 - first}) {
                for (long id : m.moveIds) {
                    Move move = store.moves.get(id);
                    if (round(m, move) == round && (player == 1 ? move.user1Correct : move.user2Correct) == null) {
                        return new int[]{round, player};
                    }
                }
            }
        }
        return null;
    }

    private String status(Match m) {
        if (m.state.equals("DENIED")) {
            return "DENIED";
        }
        return next(m) == null ? "FINISHED" : m.state;
    }

    private JsonObject statusJson(Match m) {
        int[] next = next(m);
        String status = status(m);
        JsonObject o = put(new JsonObject(), "matchId", m.id,
                "nextUserId", next == null || status.equals("DENIED") ? null : next[1] == 1 ? Long.valueOf(m.user1) : m.user2,
                "round", next == null ? m.numRounds : next[0], "status", status);
        return o;
    }

    private Reply setStatus(Req r) {
        Match m = participantMatch(r);
        String wanted = Accounts.str(r.jsonBody(), "status").toUpperCase();
        String current = status(m);
        if (wanted.equals(current)) {
            return Reply.json(statusJson(m));
        }
        if (current.equals("FINISHED") || current.equals("DENIED")) {
            throw ApiError.conflict("Match " + m.id + " is already " + current);
        }
        if (wanted.equals("RUNNING")) {
            if (m.user2 == null || m.user2 != r.user.id) {
                throw ApiError.prohibited("Only the challenged player accepts a match");
            }
            m.state = "RUNNING";
        } else if (wanted.equals("DENIED")) {
            m.state = "DENIED";
        } else {
            throw ApiError.bad("status must be RUNNING or DENIED");
        }
        m.lastEdit = System.currentTimeMillis();
        return Reply.json(statusJson(m));
    }

    private Reply moves(Req r) {
        Match m = participantMatch(r);
        long round = r.optLong("round", 0);
        JsonArray list = new JsonArray();
        for (long id : m.moveIds) {
            Move move = store.moves.get(id);
            if (round == 0 || round(m, move) == round) {
                list.add(moveJson(move));
            }
        }
        return Reply.json(list);
    }

    private Reply submitMove(Req r) {
        Move move = store.moves.get(r.pathLong(1));
        if (move == null) {
            throw ApiError.notFound("No move " + r.match.group(1));
        }
        Match m = match(move.matchId);
        if (!plays(m, r.user)) {
            throw ApiError.prohibited("Not a player of match " + m.id);
        }
        int player = m.user1 == r.user.id ? 1 : 2;
        JsonObject b = r.jsonBody();
        String field = player == 1 ? "user1Correct" : "user2Correct";
        if (!b.has(field) || b.get(field).isJsonNull()) {
            throw ApiError.bad(field + " missing");
        }
        boolean correct = b.get(field).getAsBoolean();
        Boolean before = player == 1 ? move.user1Correct : move.user2Correct;
        if (before != null) {
            if (before == correct) {
                return Reply.json(moveJson(move));
            }
            throw ApiError.conflict("Move " + move.id + " is already answered");
        }
        int[] next = next(m);
        if (status(m).equals("DENIED") || next == null || next[1] != player || next[0] != round(m, move)) {
            throw ApiError.conflict("Not your turn in match " + m.id);
        }
        if (player == 1) {
            move.user1Correct = correct;
        } else {
            move.user2Correct = correct;
            if (m.state.equals("INITIALIZED")) {
                m.state = "RUNNING";
            }
        }
        m.lastEdit = System.currentTimeMillis();
        return Reply.json(moveJson(move));
    }

    private JsonObject moveJson(Move move) {
        JsonObject o = put(new JsonObject(), "moveId", move.id, "matchId", move.matchId, "cardId", move.cardId,
                "position", move.position, "user1Correct", move.user1Correct, "user2Correct", move.user2Correct);
        return o;
    }

    // ---- invitations ----

    private Store.Invitation invitationOf(Match m) {
        for (Store.Invitation inv : store.invitations.values()) {
            if (inv.matchId == m.id) {
                return inv;
            }
        }
        return null;
    }

    private Reply invitationOfMatch(Req r) {
        Match m = participantMatch(r);
        Store.Invitation inv = invitationOf(m);
        if (inv == null) {
            throw ApiError.notFound("Match " + m.id + " has no invitation");
        }
        return Reply.json(invitationJson(r, inv, m.user1 == r.user.id));
    }

    private Reply invitation(Req r) {
        Store.Invitation inv = store.invitations.get(r.pathLong(1));
        if (inv == null) {
            throw ApiError.notFound("No invitation " + r.match.group(1));
        }
        boolean owner = match(inv.matchId).user1 == r.user.id && !"public".equals(r.q("projection"));
        return Reply.json(invitationJson(r, inv, owner));
    }

    private JsonObject invitationJson(Req r, Store.Invitation inv, boolean full) {
        JsonObject o = put(new JsonObject(), "invitationId", inv.id, "matchId", inv.matchId, "expirationDate", inv.expirationDate);
        if (full) {
            o.addProperty("uid", inv.uid);
            o.addProperty("linkUrl", r.base + "/KnowledgePulse/invitation?id=" + inv.id + "&uid=" + inv.uid);
        }
        return o;
    }

    // ---- rankings and opponents ----

    /** 10 points per correct answer, 30 more per won and 10 per drawn finished match. */
    private int points(User u) {
        int points = 0;
        for (Match m : store.matches.values()) {
            if (!plays(m, u) || status(m).equals("DENIED")) {
                continue;
            }
            int mine = 0;
            int theirs = 0;
            for (long id : m.moveIds) {
                Move move = store.moves.get(id);
                Boolean a = m.user1 == u.id ? move.user1Correct : move.user2Correct;
                Boolean b = m.user1 == u.id ? move.user2Correct : move.user1Correct;
                mine += Boolean.TRUE.equals(a) ? 1 : 0;
                theirs += Boolean.TRUE.equals(b) ? 1 : 0;
            }
            points += mine * 10;
            if (status(m).equals("FINISHED")) {
                points += mine > theirs ? 30 : mine == theirs ? 10 : 0;
            }
        }
        return points;
    }

    private Reply rankings(Req r) {
        User me = store.user(r.pathLong(1));
        int top = (int) Math.max(0, r.optLong("top", 0));
        int limit = (int) Math.max(1, r.optLong("limit", 10));
        List<User> ranked = new ArrayList<>(store.users.values());
        List<Integer> points = new ArrayList<>();
        ranked.sort(Comparator.comparingInt((User u) -> -points(u)).thenComparingLong(u -> u.id));
        ranked.forEach(u -> points.add(points(u)));
        int mine = ranked.indexOf(me);
        // the top entries, then the entries around the user until the limit is reached
        Set<Integer> pick = new TreeSet<>();
        for (int i = 0; i < Math.min(top, ranked.size()); i++) {
            pick.add(i);
        }
        pick.add(mine);
        int lo = mine;
        int hi = mine;
        while (pick.size() < limit && (lo > 0 || hi < ranked.size() - 1)) {
            if (hi < ranked.size() - 1) {
                pick.add(++hi);
            }
            if (pick.size() < limit && lo > 0) {
                pick.add(--lo);
            }
        }
        JsonArray list = new JsonArray();
        for (int i : pick) {
            int p = points.get(i);
            JsonObject o = put(new JsonObject(), "userId", ranked.get(i).id, "position", i + 1,
                    "rank", 1 + (int) points.stream().filter(other -> other > p).count(), "points", p);
            list.add(o);
        }
        return Reply.json(list);
    }

    private Reply opponents(Req r) {
        requireSelf(r.pathLong(1), r.user);
        long courseId = r.optLong("courseId", 0);
        Set<Long> ids = new LinkedHashSet<>();
        if ("previous".equals(r.q("filter"))) {
            List<Match> played = new ArrayList<>();
            for (Match m : store.matches.values()) {
                if (plays(m, r.user) && m.user2 != null && (courseId == 0 || m.courseId == courseId)) {
                    played.add(m);
                }
            }
            played.sort(Comparator.comparingLong((Match m) -> m.lastEdit).reversed());
            played.forEach(m -> ids.add(m.user1 == r.user.id ? m.user2 : m.user1));
        } else {
            List<User> subscribers = new ArrayList<>();
            for (User u : store.users.values()) {
                if (u.id != r.user.id && u.enableMatch && (courseId == 0 ? !u.subscriptions.isEmpty() : u.subscriptions.containsKey(courseId))) {
                    subscribers.add(u);
                }
            }
            subscribers.sort(Comparator.comparingLong((User u) -> courseId == 0 ? 0 : u.subscriptions.get(courseId)).reversed());
            subscribers.forEach(u -> ids.add(u.id));
        }
        if ("id".equals(r.q("projection"))) {
            JsonArray array = new JsonArray();
            ids.forEach(array::add);
            JsonObject o = new JsonObject();
            o.add("ids", array);
            return Reply.json(o);
        }
        JsonArray profiles = new JsonArray();
        ids.forEach(id -> profiles.add(Accounts.profileJson(store.user(id), r, false)));
        return Reply.json(profiles);
    }

    // ---- helpers ----

    private Match match(long id) {
        Match m = store.matches.get(id);
        if (m == null) {
            throw ApiError.notFound("No match " + id);
        }
        return m;
    }

    private Match participantMatch(Req r) {
        Match m = match(r.pathLong(1));
        if (!plays(m, r.user)) {
            throw ApiError.prohibited("Not a player of match " + m.id);
        }
        return m;
    }

    private static boolean plays(Match m, User u) {
        return m.user1 == u.id || (m.user2 != null && m.user2 == u.id);
    }

    private static void requireSelf(long userId, User u) {
        if (userId != u.id) {
            throw ApiError.prohibited("Only the own data can be read here");
        }
    }
}
