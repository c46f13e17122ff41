/*
 * Holds all server data in maps keyed by id, filled from the seed JSON in the constructor, and
 * builds the JSON objects that the handlers return. Lookups such as user(int) or pet(int) throw
 * MockServer.Refuse for an unknown id, which the server turns into a failed answer. The view
 * methods compute counts and per-viewer flags on each call, and they keep links relative. A ban in
 * either direction between viewer and author hides moments and comments. next() hands out new ids
 * from one counter that starts at 1000. The class has no locking of its own, and MockServer holds
 * the store's lock while calling into it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The server's data, all in memory, and the JSON views the app's models read. Field names of the
 * views are the Java field names of the app's model classes. Links are kept relative ("/uploads/..",
 * "/static/..", "#/.."); MockServer prefixes them with the address the app called.
 */
final class Store {
    static final int PER_PAGE = 10;

    static final class User {
        int id;
        String mobile, name, avatar, birthday, city, desc, slogan, qqOpenid, wechatOpenid, nimAccid, nimToken;
        Integer gender;
        int isKol, isExpert, wifiType = 1, points, kolStatus;
        long created = System.currentTimeMillis();
        final Set<Integer> following = new LinkedHashSet<>();
        final Set<Integer> bans = new LinkedHashSet<>();
        final Set<String> checkins = new LinkedHashSet<>();
        final List<Integer> friendTags = new ArrayList<>();
    }

    static final class Pet {
        int id, masterId, gender = 1, isSterilization, type, weight;
        Integer kindId;
        String name, avatar, birthday;
        final List<Integer> impressions = new ArrayList<>();
        final Set<Integer> family = new LinkedHashSet<>();
        final Map<Integer, String> healthsDone = new HashMap<>();
        int birthdayMomentYear;
    }

    static final class Moment {
        int id, userId, type = 1, shares;
        Integer eventId;
        JsonArray body = new JsonArray(), assets = new JsonArray();
        JsonObject address;
        final List<Integer> pets = new ArrayList<>(), hashtags = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
        long created = System.currentTimeMillis();
    }

    /** A comment on a moment, an article ("feed") or a party ("event"). */
    static final class Comment {
        int id, userId, topId, replyUserId, targetId;
        String target;
        JsonArray content;
        Integer stickerId;
        final Set<Integer> likes = new LinkedHashSet<>();
        long created = System.currentTimeMillis();
    }

    static final class Topic {
        int id, official, views, creatorId;
        String title, desc, avatar;
        JsonArray banners = new JsonArray();
        final Set<Integer> favs = new LinkedHashSet<>();
    }

    /** Article ("feed") or party ("event") from the seed, with what users add to it. */
    static final class Item {
        int id, shares, views;
        JsonObject seed;
        final Set<Integer> likes = new LinkedHashSet<>(), favs = new LinkedHashSet<>();
        final List<Integer> applicants = new ArrayList<>();
    }

    /** Message types as MsgNumberResponse counts them: 1 system, 2 like, 3 comment, 4 fans, 5 @, 6 party. */
    static final class Message {
        int id, to, from, type, systemType, targetId;
        String target, title, text, link;
        Integer commentId, invitationId;
        JsonArray content;
        boolean read;
        long created = System.currentTimeMillis();
    }

    static final class Invitation {
        int id, creatorId, inviteeId, petId, status;
    }

    static final class Upload {
        int id, type, width, height;
        String path;
        byte[] data;
    }

    final JsonObject seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Integer, Pet> pets = new LinkedHashMap<>();
    final Map<Integer, Moment> moments = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Item> articles = new LinkedHashMap<>();
    final Map<Integer, Item> events = new LinkedHashMap<>();
    final List<Message> messages = new ArrayList<>();
    final Map<Integer, Invitation> invitations = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<JsonObject> impressions;
    final List<JsonObject> points = new ArrayList<>();
    final Set<String> reports = new LinkedHashSet<>();
    private int nextId = 1000;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonObject s : J.objects(J.arr(seed, "users"))) {
            User u = new User();
            u.id = J.integer(s, "id");
            u.mobile = J.str(s, "mobile");
            u.name = J.str(s, "name");
            u.avatar = J.str(s, "avatar");
            u.gender = J.integer(s, "gender");
            u.city = J.str(s, "city");
            u.birthday = J.str(s, "birthday");
            u.desc = J.str(s, "desc");
            u.slogan = J.str(s, "slogan");
            u.isKol = J.integer(s, "is_kol") == null ? 0 : J.integer(s, "is_kol");
            u.isExpert = J.integer(s, "is_expert") == null ? 0 : J.integer(s, "is_expert");
            users.put(u.id, u);
        }
        for (JsonObject s : J.objects(J.arr(seed, "hashtags"))) {
            Topic t = new Topic();
            t.id = J.integer(s, "id");
            t.title = J.str(s, "title");
            t.desc = J.str(s, "desc");
            t.avatar = J.str(s, "avatar");
            t.official = J.integer(s, "is_official") == null ? 0 : J.integer(s, "is_official");
            t.views = J.integer(s, "view_count") == null ? 0 : J.integer(s, "view_count");
            t.banners = J.arr(s, "banners");
            topics.put(t.id, t);
        }
        for (JsonObject s : J.objects(J.arr(seed, "feeds"))) {
            Item a = new Item();
            a.id = J.integer(s, "id");
            a.seed = s;
            articles.put(a.id, a);
        }
        for (JsonObject s : J.objects(J.arr(seed, "events"))) {
            Item e = new Item();
            e.id = J.integer(s, "id");
            e.seed = s;
            e.views = J.integer(s, "view_count") == null ? 0 : J.integer(s, "view_count");
            e.applicants.addAll(J.ints(s, "applicants"));
            events.put(e.id, e);
        }
        impressions = new ArrayList<>(J.objects(J.arr(seed, "impressions")));
        // party moments (moment_type 2): posted by the backend for a party, never by the app
        for (JsonObject s : J.objects(J.arr(seed, "moments"))) {
            Moment m = new Moment();
            m.id = J.integer(s, "id");
            m.userId = J.integer(s, "user_id");
            m.type = J.integer(s, "type");
            m.eventId = J.integer(s, "event_id");
            m.body = J.arr(s, "body");
            m.address = s.getAsJsonObject("address");
            m.hashtags.addAll(J.ints(s, "hashtags"));
            moments.put(m.id, m);
        }
    }

    int next() {
        return nextId++;
    }

    // ---------------------------------------------------------------- lookups

    User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User find(Predicate<User> p) {
        for (User u : users.values()) {
            if (p.test(u)) return u;
        }
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) throw new MockServer.Refuse("用户不存在");
        return u;
    }

    Pet pet(int id) {
        Pet p = pets.get(id);
        if (p == null) throw new MockServer.Refuse("宠物不存在");
        return p;
    }

    Moment moment(int id) {
        Moment m = moments.get(id);
        if (m == null) throw new MockServer.Refuse("动态不存在或已删除");
        return m;
    }

    Item article(int id) {
        Item a = articles.get(id);
        if (a == null) throw new MockServer.Refuse("文章不存在");
        return a;
    }

    Item event(int id) {
        Item e = events.get(id);
        if (e == null) throw new MockServer.Refuse("活动不存在");
        return e;
    }

    Topic topic(int id) {
        Topic t = topics.get(id);
        if (t == null) throw new MockServer.Refuse("话题不存在");
        return t;
    }

    Topic topicByTitle(String title) {
        for (Topic t : topics.values()) {
            if (t.title.equals(title)) return t;
        }
        return null;
    }

    JsonObject kind(Integer id) {
        for (JsonObject k : J.objects(J.arr(seed, "kinds"))) {
            if (id != null && id.equals(J.integer(k, "id"))) return k;
        }
        return null;
    }

    JsonObject impression(int id) {
        for (JsonObject i : impressions) {
            if (id == J.integer(i, "id")) return i;
        }
        return null;
    }

    /** Either of the two has banned the other. */
    boolean blocked(User a, User b) {
        return a != null && b != null && (a.bans.contains(b.id) || b.bans.contains(a.id));
    }

    boolean visible(Moment m, User viewer) {
        return !blocked(viewer, users.get(m.userId));
    }

    List<User> followers(User u) {
        return users.values().stream().filter(x -> x.following.contains(u.id)).collect(Collectors.toList());
    }

    /** Own pets and the pets whose family the user joined. */
    List<Pet> petsOf(User u) {
        return pets.values().stream().filter(p -> p.masterId == u.id || p.family.contains(u.id))
                .collect(Collectors.toList());
    }

    List<Moment> momentsWhere(User viewer, Predicate<Moment> p) {
        List<Moment> list = moments.values().stream().filter(m -> visible(m, viewer) && p.test(m))
                .collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    List<Topic> joinedTopics(User u) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Moment m : moments.values()) {
            if (m.userId == u.id) ids.addAll(m.hashtags);
        }
        return ids.stream().map(topics::get).filter(t -> t != null).collect(Collectors.toList());
    }

    int likesGiven(User u) {
        int n = 0;
        for (Moment m : moments.values()) n += m.likes.contains(u.id) ? 1 : 0;
        for (Item a : articles.values()) n += a.likes.contains(u.id) ? 1 : 0;
        return n;
    }

    List<Comment> commentsOf(String target, int targetId) {
        return comments.values().stream().filter(c -> c.target.equals(target) && c.targetId == targetId)
                .collect(Collectors.toList());
    }

    byte[] uploadData(String name) {
        Upload u = uploads.get(name);
        return u == null ? null : u.data;
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- dates

    static LocalDate date(String s) {
        if (s == null) return null;
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(s);
        if (!m.find()) return null;
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Age text such as "2岁3个月", "5个月" or "12天"; null for a missing date. */
    static String ageText(String birthday) {
        LocalDate d = date(birthday);
        if (d == null || d.isAfter(LocalDate.now())) return null;
        Period p = Period.between(d, LocalDate.now());
        if (p.getYears() > 0) return p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "个月" : "");
        if (p.getMonths() > 0) return p.getMonths() + "个月";
        return p.getDays() + "天";
    }

    static int years(String birthday) {
        LocalDate d = date(birthday);
        return d == null || d.isAfter(LocalDate.now()) ? 0 : Period.between(d, LocalDate.now()).getYears();
    }

    /** Time as the lists show it: "刚刚", "5分钟前", "3小时前", else the date. */
    static String ago(long time) {
        long s = (System.currentTimeMillis() - time) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return s / 60 + "分钟前";
        if (s < 86400) return s / 3600 + "小时前";
        return day(time);
    }

    static String day(long time) {
        return java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneId.systemDefault()).toLocalDate()
                .format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    // ---------------------------------------------------------------- views

    static <T> JsonObject page(List<T> all, int page, Function<T, Object> view) {
        int from = Math.min(all.size(), (page - 1) * PER_PAGE);
        List<Object> data = new ArrayList<>();
        for (T t : all.subList(from, Math.min(all.size(), from + PER_PAGE))) data.add(view.apply(t));
        return J.o("data", data, "total", all.size(), "per_page", PER_PAGE, "current_page", page,
                "last_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE));
    }

    static JsonObject share(String title, String desc, String icon, String url, Integer id, Integer type) {
        return J.o("title", title, "desc", desc, "icon", icon, "url", url, "id", id, "type", type);
    }

    /** An avatar link; a user or pet without an uploaded one gets a placeholder that the server serves. */
    static String avatar(String link) {
        return link != null ? link : "/static/avatar.png";
    }

    String no(User u) {
        return String.valueOf(10000 + u.id);
    }

    boolean profileDone(User u) {
        return u.avatar != null && u.birthday != null && u.city != null && u.name != null;
    }

    /** UserInfo (also FriendInfo) as the viewer sees it. */
    JsonObject user(User u, User viewer) {
        if (u == null) return null;
        boolean self = viewer != null && viewer.id == u.id;
        int level = 1 + u.points / 50;
        JsonObject o = J.o("id", u.id, "avatar", avatar(u.avatar), "name", u.name, "gender", u.gender, "city", u.city,
                "birthday", u.birthday, "age", ageText(u.birthday), "desc", u.desc, "slogan", u.slogan,
                "no", no(u), "qr_link", "#/user?id=" + u.id,
                "is_following", viewer != null && viewer.following.contains(u.id),
                "is_follower", viewer != null && u.following.contains(viewer.id),
                "followers_count", followers(u).size(), "followings_count", u.following.size(),
                "likes_count", likesGiven(u), "hashtags_count", joinedTopics(u).size(),
                "moments_count", momentsWhere(null, m -> m.userId == u.id).size(), "pets_count", petsOf(u).size(),
                "is_kol", u.isKol, "is_expert", u.isExpert, "bind_qq", u.qqOpenid != null,
                "bind_wechat", u.wechatOpenid != null, "bind_weibo", false, "is_register", false,
                "is_registered", true, "go_register", false, "vip_type", u.isKol == 1 ? "达人" : "普通会员",
                "level", String.valueOf(level), "user_level_name", "LV" + level, "wifi_type", u.wifiType,
                "nim_accid", u.nimAccid, "select", false,
                "share", share(u.name + "的萌圈主页", u.desc, avatar(u.avatar), "#/user?id=" + u.id, u.id, null));
        if (self) {
            J.put(o, "mobile", u.mobile);
            J.put(o, "nim_token", u.nimToken);
            J.put(o, "qq_openid", u.qqOpenid);
            J.put(o, "wechat_openid", u.wechatOpenid);
            J.put(o, "is_login", 1);
        }
        return o;
    }

    JsonObject kindView(JsonObject k) {
        return k == null ? null : J.o("id", J.integer(k, "id"), "name", J.str(k, "name"),
                "avatar", J.str(k, "avatar"), "type", J.integer(k, "type"), "prefix", J.str(k, "prefix"));
    }

    JsonObject pet(Pet p) {
        if (p == null) return null;
        List<JsonObject> imps = p.impressions.stream().map(this::impression).filter(i -> i != null)
                .collect(Collectors.toList());
        String ids = p.impressions.stream().map(String::valueOf).collect(Collectors.joining(","));
        return J.o("id", p.id, "master_id", p.masterId, "name", p.name, "avatar", avatar(p.avatar), "birthday", p.birthday,
                "age", years(p.birthday), "gender", p.gender, "is_sterilization", p.isSterilization, "type", p.type,
                "kind_id", p.kindId == null ? 0 : p.kindId, "kind", kindView(kind(p.kindId)), "impressions", imps,
                "pet_impression_ids", ids, "weight", p.weight, "no", String.valueOf(100000 + p.id),
                "qr_link", "#/pet?id=" + p.id, "url", "#/pet?id=" + p.id,
                "share", share(p.name + "的萌宠主页", ageText(p.birthday), avatar(p.avatar), "#/pet?id=" + p.id, p.id, null));
    }

    JsonObject hashtag(Topic t) {
        return J.o("id", t.id, "title", t.title, "desc", t.desc, "image", t.avatar, "avatar", t.avatar);
    }

    /** TagModel. */
    JsonObject tag(Topic t) {
        long n = moments.values().stream().filter(m -> m.hashtags.contains(t.id)).count();
        return J.o("id", t.id, "title", t.title, "avatar", t.avatar, "desc", t.desc, "view_count", t.views,
                "moments_count", n, "is_official", t.official);
    }

    /** TagDetailResponse. */
    JsonObject tagDetail(Topic t, User viewer) {
        JsonObject o = tag(t);
        J.put(o, "favorites_count", t.favs.size());
        J.put(o, "is_favorite", viewer != null && t.favs.contains(viewer.id));
        J.put(o, "banners", t.banners);
        J.put(o, "share", share("#" + t.title + "#", t.desc, t.avatar, "#/topic?id=" + t.id, t.id, null));
        return o;
    }

    /** MomentsModel.Comment (top level, with its replies) or SubComment. */
    JsonObject comment(Comment c, User viewer) {
        JsonObject o = J.o("id", c.id, "user", user(users.get(c.userId), viewer),
                "reply_user", c.replyUserId == 0 ? null : user(users.get(c.replyUserId), viewer),
                "content", c.content, "created", ago(c.created), "sticker_id", c.stickerId,
                "is_like", viewer != null && c.likes.contains(viewer.id), "likes_count", c.likes.size());
        if (c.topId == 0) {
            List<JsonObject> subs = new ArrayList<>();
            for (Comment s : comments.values()) {
                if (s.topId == c.id && !blocked(viewer, users.get(s.userId))) subs.add(comment(s, viewer));
            }
            J.put(o, "sub_comments", subs);
        }
        return o;
    }

    /** Top-level comments of a target, newest first. */
    List<Comment> topComments(String target, int targetId, User viewer) {
        List<Comment> list = commentsOf(target, targetId).stream()
                .filter(c -> c.topId == 0 && !blocked(viewer, users.get(c.userId))).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    JsonObject moment(Moment m, User viewer) {
        if (m == null) return null;
        User author = users.get(m.userId);
        Pet pet = m.pets.stream().map(pets::get).filter(p -> p != null).findFirst().orElse(null);
        String text = m.body.size() > 0 ? J.str(m.body.get(0).getAsJsonObject(), "text", "title", "name") : null;
        String icon = m.assets.size() > 0 ? J.str(m.assets.get(0).getAsJsonObject(), "thumbnail", "link")
                : avatar(author.avatar);
        List<JsonObject> cs = topComments("moment", m.id, viewer).stream().map(c -> comment(c, viewer))
                .collect(Collectors.toList());
        return J.o("id", m.id, "user", user(author, viewer), "body", m.body, "assets", m.assets,
                "likes_count", m.likes.size(), "comments_count", commentsOf("moment", m.id).size(),
                "shares_count", m.shares, "created", ago(m.created), "date", day(m.created),
                "is_like", viewer != null && m.likes.contains(viewer.id),
                "is_mine", viewer != null && viewer.id == m.userId,
                "is_follow", viewer != null && viewer.following.contains(m.userId), "comments", cs,
                "hashtags", m.hashtags.stream().map(topics::get).filter(t -> t != null).map(this::hashtag)
                        .collect(Collectors.toList()),
                "share", share(author.name + "的宠物圈", text, icon, "#/moment?id=" + m.id, m.id, 0),
                "moment_type", m.type, "address", m.address, "pet", pet(pet),
                "event", m.eventId == null ? null : party(events.get(m.eventId), viewer));
    }

    /** ArticleModel (lists). */
    JsonObject article(Item a, User viewer) {
        JsonObject s = a.seed;
        User author = users.get(J.integer(s, "user_id"));
        List<JsonObject> cs = topComments("feed", a.id, viewer).stream().limit(2).map(c -> comment(c, viewer))
                .collect(Collectors.toList());
        return J.o("id", a.id, "title", J.str(s, "title"), "link", J.str(s, "link"), "user", user(author, viewer),
                "is_follow", viewer != null && author != null && viewer.following.contains(author.id),
                "created", J.str(s, "created"), "body", J.arr(s, "body"), "assets", J.arr(s, "assets"),
                "hashtags", hashtagsOf(s), "promoted_tag", J.str(s, "promoted_tag"), "type", J.str(s, "type"),
                "is_favorite", viewer != null && a.favs.contains(viewer.id),
                "comments_count", commentsOf("feed", a.id).size(), "comments", cs);
    }

    private List<JsonObject> hashtagsOf(JsonObject s) {
        return J.ints(s, "hashtags").stream().map(topics::get).filter(t -> t != null).map(this::hashtag)
                .collect(Collectors.toList());
    }

    /** ArticleDetailModel. */
    JsonObject articleDetail(Item a, User viewer) {
        JsonObject o = article(a, viewer);
        JsonObject s = a.seed;
        for (String k : new String[]{"body", "assets", "link", "type"}) o.remove(k);
        J.put(o, "source", J.str(s, "source"));
        J.put(o, "editor", J.str(s, "editor"));
        J.put(o, "content", J.arr(s, "content"));
        J.put(o, "is_like", viewer != null && a.likes.contains(viewer.id));
        J.put(o, "likes_count", a.likes.size());
        J.put(o, "favorites_count", a.favs.size());
        J.put(o, "shares_count", a.shares);
        J.put(o, "share", share(J.str(s, "title"), J.str(s, "summary"), J.str(s, "cover"),
                "#/article?id=" + a.id, a.id, 1));
        return o;
    }

    /** PartyModel. */
    JsonObject party(Item e, User viewer) {
        JsonObject o = e.seed.deepCopy();
        o.remove("applicants");
        o.remove("official");
        J.put(o, "view_count", e.views);
        J.put(o, "collect_num", e.favs.size());
        J.put(o, "applicant_num", e.applicants.size());
        J.put(o, "comments_count", commentsOf("event", e.id).size());
        J.put(o, "is_favorite", viewer != null && e.favs.contains(viewer.id));
        return o;
    }

    /** MsgLikeModel, MsgCommentsModel, MsgAtModel, MsgFansModel and MsgSysModel share this shape. */
    JsonObject message(Message m, User viewer) {
        JsonObject o = J.o("id", m.id, "type", m.type, "created", ago(m.created), "is_read", m.read);
        if (m.type == 1) {
            J.put(o, "system_type", m.systemType);
            J.put(o, "title", m.title);
            J.put(o, "content", m.text);
            J.put(o, "link", m.link);
            J.put(o, "url", m.link);
            Invitation inv = m.invitationId == null ? null : invitations.get(m.invitationId);
            if (inv != null) {
                J.put(o, "invitation_id", inv.id);
                J.put(o, "invitation", J.o("id", inv.id, "invitee_id", inv.inviteeId, "pet_id", inv.petId,
                        "status", inv.status, "creator_id", inv.creatorId,
                        "invitee", user(users.get(inv.inviteeId), viewer), "creator",
                        user(users.get(inv.creatorId), viewer), "pet", pet(pets.get(inv.petId))));
            }
            return o;
        }
        J.put(o, "user", user(users.get(m.from), viewer));
        J.put(o, "content", m.content);
        J.put(o, "text", m.text);
        J.put(o, "target", m.target);
        J.put(o, "target_id", m.targetId);
        J.put(o, "comment_id", m.commentId);
        if ("moment".equals(m.target)) {
            J.put(o, "moment_id", m.targetId);
            J.put(o, "moment", moment(moments.get(m.targetId), viewer));
        } else if ("feed".equals(m.target) && articles.containsKey(m.targetId)) {
            J.put(o, "feed_id", m.targetId);
            J.put(o, "feed", article(articles.get(m.targetId), viewer));
        } else if ("event".equals(m.target) && events.containsKey(m.targetId)) {
            J.put(o, "event_id", m.targetId);
            J.put(o, "event", party(events.get(m.targetId), viewer));
        }
        return o;
    }

    // ---------------------------------------------------------------- messages

    /** A message from one user to another; none to oneself or across a ban. */
    void notify(int to, int from, int type, String target, int targetId, Integer commentId, JsonArray content) {
        User t = users.get(to);
        User f = users.get(from);
        if (t == null || to == from || blocked(t, f)) return;
        Message m = new Message();
        m.id = next();
        m.to = to;
        m.from = from;
        m.type = type;
        m.target = target;
        m.targetId = targetId;
        m.commentId = commentId;
        m.content = content;
        m.text = plain(content);
        messages.add(m);
    }

    Message system(int to, String title, String text, int systemType, String link, Integer invitationId) {
        Message m = new Message();
        m.id = next();
        m.to = to;
        m.type = 1;
        m.title = title;
        m.text = text;
        m.systemType = systemType;
        m.link = link;
        m.invitationId = invitationId;
        messages.add(m);
        return m;
    }

    /** The text of a CircleContent list, with #topic# and @name marks. */
    static String plain(JsonArray content) {
        if (content == null) return null;
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : content) {
            if (!e.isJsonObject()) continue;
            JsonObject c = e.getAsJsonObject();
            Integer type = J.integer(c, "type");
            if (type != null && type == 2) sb.append('#').append(J.str(c, "title")).append('#');
            else if (type != null && type == 3) sb.append('@').append(J.str(c, "name")).append(' ');
            else if (J.str(c, "text") != null) sb.append(J.str(c, "text"));
        }
        return sb.toString();
    }
}
