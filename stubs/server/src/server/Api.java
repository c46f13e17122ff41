package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import server.MockServer.Ctx;
import server.MockServer.Handler;
import server.MockServer.Refuse;
import server.Store.Comment;
import server.Store.Invitation;
import server.Store.Item;
import server.Store.Message;
import server.Store.Moment;
import server.Store.Pet;
import server.Store.Topic;
import server.Store.Upload;
import server.Store.User;

/**
 * The endpoints of the app's HttpApi, each doing its work on the Store. "auth" routes need a valid
 * token (else HTTP 401); the others also serve guests, with public or empty data.
 */
final class Api {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int CHECKIN_POINTS = 5;

    private final Store s;
    private final MockServer server;

    Api(Store store, MockServer server) {
        this.s = store;
        this.server = server;
    }

    private void get(String path, boolean auth, Handler h) {
        server.route("GET", path, auth, h);
    }

    private void post(String path, boolean auth, Handler h) {
        server.route("POST", path, auth, h);
    }

    private void put(String path, boolean auth, Handler h) {
        server.route("PUT", path, auth, h);
    }

    private void delete(String path, boolean auth, Handler h) {
        server.route("DELETE", path, auth, h);
    }

    private static Refuse refuse(String msg) {
        return new Refuse(msg);
    }

    void register() {
        account();
        articles();
        personal();
        pets();
        parties();
        topics();
        moments();
        messages();
        friends();
    }

    // ---------------------------------------------------------------- login, profile, binding, bans

    private void account() {
        post("api/send/code", false, c -> {
            String mobile = mobile(J.str(c.body, "mobile"));
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.codes.put(mobile, code);
            MockServer.codeSent(mobile, code);
            return null;
        });
        post("api/login", false, c -> {
            String mobile = mobile(J.str(c.body, "mobile"));
            String code = J.str(c.body, "code");
            if (code == null || code.trim().isEmpty()) throw refuse("请输入验证码");
            String sent = s.codes.get(mobile);
            if (sent == null) throw refuse("请先获取验证码");
            if (!sent.equals(code.trim())) throw refuse("验证码错误");
            s.codes.remove(mobile);
            User u = s.find(x -> mobile.equals(x.mobile));
            String wx = J.str(c.body, "wechat_openid");
            String qq = J.str(c.body, "qq_openid");
            User wxUser = wx == null ? null : s.find(x -> wx.equals(x.wechatOpenid));
            User qqUser = qq == null ? null : s.find(x -> qq.equals(x.qqOpenid));
            if (wxUser != null && wxUser != u) throw refuse("该微信已绑定其他账号");
            if (qqUser != null && qqUser != u) throw refuse("该QQ已绑定其他账号");
            if (u == null) u = newUser(mobile);
            if (wx != null) u.wechatOpenid = wx;
            if (qq != null) u.qqOpenid = qq;
            return login(u);
        });
        post("api/auth/qq", false, c -> thirdParty(J.str(c.body, "openid"), false));
        post("api/auth/wechat", false, c -> thirdParty(wechatOpenid(c), true));
        post("api/bind/qq", true, c -> bind(c, J.str(c.body, "openid"), false));
        post("api/bind/wechat", true, c -> bind(c, wechatOpenid(c), true));
        get("api/profile", true, c -> s.user(c.me(), c.me()));
        put("api/profile", true, c -> updateProfile(c.me(), c.body));
        post("api/user/thirdparty/unbind", true, c -> {
            User me = c.me();
            String type = J.str(c.body, "type");
            if ("wechat".equals(type)) {
                if (me.wechatOpenid == null) throw refuse("尚未绑定微信");
                me.wechatOpenid = null;
            } else if ("qq".equals(type)) {
                if (me.qqOpenid == null) throw refuse("尚未绑定QQ");
                me.qqOpenid = null;
            } else {
                throw refuse("不支持的解绑类型");
            }
            return null;
        });
        post("api/ban/user", true, c -> {
            User me = c.me();
            User other = s.user(userId(c.body));
            if (other == me) throw refuse("不能拉黑自己");
            me.bans.add(other.id);
            me.following.remove(other.id);
            other.following.remove(me.id);
            return null;
        });
        post("api/unban/user", true, c -> {
            if (!c.me().bans.remove(userId(c.body))) throw refuse("该用户不在黑名单中");
            return null;
        });
        get("api/bans", true, c -> c.me().bans.stream().map(id -> s.user(s.users.get(id), c.me()))
                .collect(Collectors.toList()));
        get("api/regions", false, c -> {
            String parent = c.q("parent_code");
            return J.objects(J.arr(s.seed, "regions")).stream()
                    .filter(r -> parent == null ? J.str(r, "parent_code") == null : parent.equals(J.str(r, "parent_code")))
                    .collect(Collectors.toList());
        });
        post("api/age", false, c -> {
            LocalDate d = Store.date(J.str(c.body, "date", "birthday"));
            if (d == null) throw refuse("日期格式错误");
            if (d.isAfter(LocalDate.now())) throw refuse("生日不能晚于今天");
            return Store.ageText(d.toString());
        });
        post("api/follow/{id}", true, c -> {
            User me = c.me();
            User other = s.user(c.id());
            if (other == me) throw refuse("不能关注自己");
            if (s.blocked(me, other)) throw refuse("你们之间存在拉黑关系，无法关注");
            if (me.following.add(other.id)) s.notify(other.id, me.id, 4, "user", me.id, null, null);
            return null;
        });
        post("api/unfollow/{id}", true, c -> {
            c.me().following.remove(s.user(c.id()).id);
            return null;
        });
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.trim().matches("1\\d{10}")) throw refuse("请输入正确的手机号");
        return mobile.trim();
    }

    private User newUser(String mobile) {
        User u = new User();
        u.id = s.next();
        u.mobile = mobile;
        u.name = "萌友" + (10000 + u.id);
        s.users.put(u.id, u);
        s.system(u.id, "欢迎来到萌圈", "快去添加你的宝贝，记录它的每一天吧！", 1, "#/regulations", null);
        return u;
    }

    private JsonObject login(User u) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        s.tokens.put(token, u.id);
        return loginResponse(token, u);
    }

    private JsonObject loginResponse(String token, User u) {
        return J.o("token", token, "user", s.user(u, u), "pets_complete", !s.petsOf(u).isEmpty(),
                "user_complete", s.profileDone(u));
    }

    /** The stand-in for WeChat's code exchange: the same code always names the same account. */
    private static String wechatOpenid(Ctx c) {
        // WeChat's authorisation code is single-use and differs at each sign-in, while the openid
        // it exchanges for stays the same for one user of one app; here the openid is built from
        // the code itself, so a fresh code always gives a different openid and the same code
        // always gives the same one.
        String code = J.str(c.body, "wechat_code", "code");
        if (code == null || code.trim().isEmpty()) throw refuse("微信授权失败");
        return "wx_" + code.trim();
    }

    /** A linked account logs in; an unknown one comes back with is_register true and its openid. */
    private JsonObject thirdParty(String openid, boolean wechat) {
        if (openid == null || openid.trim().isEmpty()) throw refuse(wechat ? "微信授权失败" : "QQ授权失败");
        User u = s.find(x -> openid.equals(wechat ? x.wechatOpenid : x.qqOpenid));
        if (u != null) return login(u);
        return J.o("user", J.o("is_register", true, wechat ? "wechat_openid" : "qq_openid", openid),
                "pets_complete", false, "user_complete", false);
    }

    private JsonObject bind(Ctx c, String openid, boolean wechat) {
        User me = c.me();
        if (openid == null || openid.trim().isEmpty()) throw refuse(wechat ? "微信授权失败" : "QQ授权失败");
        User other = s.find(x -> openid.equals(wechat ? x.wechatOpenid : x.qqOpenid));
        if (other != null && other != me) throw refuse(wechat ? "该微信已绑定其他账号" : "该QQ已绑定其他账号");
        if (wechat) me.wechatOpenid = openid;
        else me.qqOpenid = openid;
        return loginResponse(c.token, me);
    }

    private JsonObject updateProfile(User me, JsonObject b) {
        String name = J.str(b, "name");
        if (name != null) {
            String n = name.trim();
            if (n.length() < 2 || n.length() > 20) throw refuse("昵称需为2-20个字");
            User other = s.find(x -> n.equals(x.name));
            if (other != null && other != me) throw refuse("该昵称已被使用");
        }
        String desc = J.str(b, "desc");
        if (desc != null && desc.length() > 30) throw refuse("签名不能超过30个字");
        Integer gender = J.integer(b, "gender");
        if (gender != null && gender != 1 && gender != 2) throw refuse("性别无效");
        Integer wifi = J.integer(b, "wifi_type");
        if (wifi != null && (wifi < 1 || wifi > 3)) throw refuse("视频自动播放设置无效");
        String birthday = J.str(b, "birthday");
        if (birthday != null && Store.date(birthday) != null && Store.date(birthday).isAfter(LocalDate.now())) {
            throw refuse("生日不能晚于今天");
        }
        if (name != null) me.name = name.trim();
        if (desc != null) me.desc = desc;
        if (gender != null) me.gender = gender;
        if (wifi != null) me.wifiType = wifi;
        if (birthday != null) me.birthday = birthday;
        if (J.str(b, "avatar") != null) me.avatar = J.str(b, "avatar");
        if (J.str(b, "city") != null) me.city = J.str(b, "city");
        if (J.str(b, "slogan") != null) me.slogan = J.str(b, "slogan");
        return s.user(me, me);
    }

    private static int userId(JsonObject b) {
        Integer id = J.integer(b, "user_id", "userId", "id");
        if (id == null) throw refuse("参数错误");
        return id;
    }

    // ---------------------------------------------------------------- articles (feeds), banners

    private void articles() {
        get("api/feeds", false, c -> Store.page(new ArrayList<>(s.articles.values()), c.page(),
                a -> s.article(a, c.user)));
        get("api/feeds/{id}", false, c -> s.articleDetail(s.article(c.id()), c.user));
        get("api/banners", false, c -> J.arr(s.seed, "banners"));
        post("api/feeds/{id}/like", true, c -> {
            Item a = s.article(c.id());
            if (a.likes.add(c.me().id)) {
                s.notify(J.integer(a.seed, "user_id"), c.me().id, 2, "feed", a.id, null, null);
            }
            return s.articleDetail(a, c.me());
        });
        post("api/feeds/{id}/unlike", true, c -> {
            Item a = s.article(c.id());
            a.likes.remove(c.me().id);
            return s.articleDetail(a, c.me());
        });
        post("api/feeds/{id}/favorite", true, c -> {
            Item a = s.article(c.id());
            a.favs.add(c.me().id);
            return s.articleDetail(a, c.me());
        });
        post("api/feeds/{id}/unfavorite", true, c -> {
            Item a = s.article(c.id());
            a.favs.remove(c.me().id);
            return s.articleDetail(a, c.me());
        });
        get("api/my/favorites", true, c -> {
            boolean events = "event".equals(c.q("type"));
            List<Item> list = (events ? s.events : s.articles).values().stream()
                    .filter(i -> i.favs.contains(c.me().id)).collect(Collectors.toList());
            return Store.page(list, c.page(), i -> events ? s.party(i, c.me()) : s.article(i, c.me()));
        });
        get("api/feeds/{id}/comments", false, c -> Store.page(s.topComments("feed", s.article(c.id()).id, c.user),
                c.page(), x -> s.comment(x, c.user)));
        post("api/feeds/{id}/comments", true, c -> {
            Item a = s.article(c.id());
            return s.comment(comment(c, "feed", a.id, J.integer(a.seed, "user_id")), c.me());
        });
        post("api/feeds/{id}/share", false, c -> {
            s.article(c.id()).shares++;
            return null;
        });
        post("api/feeds/{id}/report", true, c -> report(c, "feed:" + s.article(c.id()).id));
        get("api/feed/search", false, c -> {
            String q = c.q("q");
            List<Item> list = s.articles.values().stream().filter(a -> q != null && J.str(a.seed, "title").contains(q))
                    .collect(Collectors.toList());
            return Store.page(list, c.page(), a -> s.article(a, c.user));
        });
        get("api/others/{id}/likes", false, c -> {
            User u = s.user(c.id());
            if ("feed".equals(c.q("type"))) {
                List<Item> list = s.articles.values().stream().filter(a -> a.likes.contains(u.id))
                        .collect(Collectors.toList());
                return Store.page(list, c.page(), a -> s.article(a, c.user));
            }
            return Store.page(s.momentsWhere(c.user, m -> m.likes.contains(u.id)), c.page(), m -> s.moment(m, c.user));
        });
    }

    // ---------------------------------------------------------------- members, points, KOL, invite, newbie

    private void personal() {
        get("api/personal/index", true, c -> {
            User me = c.me();
            int level = 1 + me.points / 50;
            return J.o("user", s.user(me, me), "points", me.points, "level", level, "level_name", "LV" + level,
                    "next_level_points", level * 50, "is_checkin", me.checkins.contains(LocalDate.now().toString()),
                    "checkin_days", checkinDays(me), "checkin_points", CHECKIN_POINTS);
        });
        post("api/personal/checkin", true, c -> {
            User me = c.me();
            String today = LocalDate.now().toString();
            if (me.checkins.contains(today)) throw refuse("今天已经签到过了");
            me.checkins.add(today);
            addPoints(me, CHECKIN_POINTS, "每日签到");
            return J.o("points", CHECKIN_POINTS, "total_points", me.points, "checkin_days", checkinDays(me));
        });
        get("api/personal/ranks", false, c -> {
            List<User> list = new ArrayList<>(s.users.values());
            list.sort(Comparator.comparingInt((User u) -> -u.points).thenComparingInt(u -> u.id));
            List<JsonObject> ranks = new ArrayList<>();
            for (int i = 0; i < Math.min(20, list.size()); i++) {
                ranks.add(J.o("rank", i + 1, "points", list.get(i).points, "user", s.user(list.get(i), c.user)));
            }
            return ranks;
        });
        get("api/personal/history", true, c -> {
            List<JsonObject> list = s.points.stream().filter(p -> J.integer(p, "user_id") == c.me().id)
                    .collect(Collectors.toList());
            Collections.reverse(list);
            return Store.page(list, c.page(), p -> p);
        });
        get("api/personal/kol", true, c -> J.o("is_kol", c.me().isKol, "status", c.me().kolStatus,
                "status_text", c.me().isKol == 1 ? "已入驻" : c.me().kolStatus == 1 ? "审核中" : "未申请",
                "followers_count", s.followers(c.me()).size(),
                "moments_count", s.momentsWhere(null, m -> m.userId == c.me().id).size()));
        post("api/personal/apply", true, c -> {
            User me = c.me();
            if (me.isKol == 1) throw refuse("你已经是达人了");
            if (me.kolStatus == 1) throw refuse("申请审核中，请耐心等待");
            me.kolStatus = 1;
            s.system(me.id, "达人入驻申请已提交", "我们会尽快审核你的申请。", 0, null, null);
            return null;
        });
        get("api/personal/newbie", false, c -> {
            User me = c.user;
            if (me == null) return J.o("is_newbie", false);
            List<JsonObject> tasks = new ArrayList<>();
            tasks.add(J.o("key", "pet_form", "title", "添加宝贝", "done", !s.petsOf(me).isEmpty()));
            tasks.add(J.o("key", "user_profile_form", "title", "完善主人信息", "done", s.profileDone(me)));
            tasks.add(J.o("key", "moment_form", "title", "发布第一条动态",
                    "done", s.moments.values().stream().anyMatch(m -> m.userId == me.id)));
            tasks.add(J.o("key", "friend_search", "title", "关注一位宠友", "done", !me.following.isEmpty()));
            boolean newbie = System.currentTimeMillis() - me.created < 7L * 86400000
                    && tasks.stream().anyMatch(t -> !J.bool(t, "done"));
            return J.o("is_newbie", newbie, "tasks", tasks);
        });
        get("api/my/invite", true, c -> J.o("code", s.no(c.me()), "link", "#/invite?code=" + s.no(c.me())));
        get("api/my/invite/share", true, c -> Store.share("邀请你加入萌圈", c.me().name + "邀请你一起记录宠物的每一天",
                Store.avatar(c.me().avatar), "#/invite?code=" + s.no(c.me()), c.me().id, null));
    }

    private void addPoints(User u, int points, String title) {
        u.points += points;
        s.points.add(J.o("id", s.next(), "user_id", u.id, "points", points, "title", title,
                "created", Store.day(System.currentTimeMillis())));
    }

    private static int checkinDays(User u) {
        int n = 0;
        LocalDate d = LocalDate.now();
        if (!u.checkins.contains(d.toString())) d = d.minusDays(1);
        while (u.checkins.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    // ---------------------------------------------------------------- pets, kinds, impressions, family

    private void pets() {
        get("api/kinds", false, c -> {
            TreeMap<String, List<JsonObject>> groups = new TreeMap<>();
            for (JsonObject k : kinds(c)) {
                groups.computeIfAbsent(J.str(k, "prefix"), p -> new ArrayList<>()).add(s.kindView(k));
            }
            return groups.entrySet().stream().map(e -> J.o("prefix", e.getKey(), "data", e.getValue()))
                    .collect(Collectors.toList());
        });
        get("api/kinds/hot", false, c -> kinds(c).stream().filter(k -> J.bool(k, "hot")).map(s::kindView)
                .collect(Collectors.toList()));
        get("api/kinds/search", false, c -> {
            String q = c.q("q");
            List<JsonObject> list = J.objects(J.arr(s.seed, "kinds")).stream()
                    .filter(k -> q != null && J.str(k, "name").contains(q)).collect(Collectors.toList());
            return Store.page(list, c.page(), s::kindView);
        });
        get("api/impressions", false, c -> s.impressions);
        post("api/impressions", true, c -> {
            String tag = J.str(c.body, "tag", "name", "title");
            if (tag == null || tag.trim().isEmpty()) throw refuse("请输入印象标签");
            if (tag.trim().length() > 10) throw refuse("印象标签不能超过10个字");
            for (JsonObject i : s.impressions) {
                if (tag.trim().equals(J.str(i, "name"))) return i;
            }
            JsonObject i = J.o("id", s.next(), "name", tag.trim(), "title", tag.trim());
            s.impressions.add(i);
            return i;
        });
        post("api/pets", true, c -> {
            Pet p = new Pet();
            p.masterId = c.me().id;
            applyPet(p, c.body);
            p.id = s.next();
            if (p.type == 0) p.type = 3;
            s.pets.put(p.id, p);
            return s.pet(p);
        });
        get("api/pets/{id}", false, c -> s.pet(s.pet(c.id())));
        put("api/pets/{id}", true, c -> {
            Pet p = own(c, c.id());
            applyPet(p, c.body);
            return s.pet(p);
        });
        delete("api/pets/{id}", true, c -> {
            Pet p = own(c, c.id());
            s.pets.remove(p.id);
            for (Moment m : s.moments.values()) m.pets.remove((Integer) p.id);
            return null;
        });
        get("api/pets/{id}/moments", false, c -> {
            Pet p = s.pet(c.id());
            return Store.page(s.momentsWhere(c.user, m -> m.pets.contains(p.id)), c.page(), m -> s.moment(m, c.user));
        });
        get("api/pets/{id}/tips", false, c -> {
            Pet p = s.pet(c.id());
            for (JsonObject t : J.objects(J.arr(s.seed, "tips"))) {
                if (J.integer(t, "type") == p.type) {
                    JsonObject o = t.deepCopy();
                    o.add("articles", J.el(J.ints(t, "articles").stream().filter(s.articles::containsKey)
                            .map(id -> s.article(s.articles.get(id), c.user)).collect(Collectors.toList())));
                    return o;
                }
            }
            return null;
        });
        get("api/pets/{id}/healths", false, c -> Store.page(healths(s.pet(c.id())), c.page(), h -> h));
        put("api/pets/{petId}/healths/{id}", true, c -> {
            Pet p = s.pet(c.id("petId"));
            if (p.masterId != c.me().id && !p.family.contains(c.me().id)) throw refuse("无权修改该宠物");
            int id = c.id();
            if (healths(p).stream().noneMatch(h -> J.integer(h, "id") == id)) throw refuse("健康记录不存在");
            String date = J.str(c.body, "date");
            p.healthsDone.put(id, date != null ? date : LocalDate.now().toString());
            return null;
        });
        get("api/pets/{id}/impressions", false, c -> s.pet(s.pet(c.id())).get("impressions"));
        put("api/pets/{id}/impressions", true, c -> {
            Pet p = own(c, c.id());
            p.impressions.clear();
            p.impressions.addAll(impressionIds(J.ints(c.body, "pet_impression_ids", "pet_impressions")));
            return null;
        });
        get("api/pets/{id}/friends", false, c -> s.pet(c.id()).family.stream().map(s.users::get)
                .map(u -> s.user(u, c.user)).collect(Collectors.toList()));
        delete("api/pets/{id}/friends/{userId}", true, c -> {
            Pet p = s.pet(c.id());
            int uid = c.id("userId");
            if (p.masterId != c.me().id && uid != c.me().id) throw refuse("只有宠物的主人可以移除家人");
            if (!p.family.remove(uid)) throw refuse("该用户不是宠物的家人");
            return null;
        });
        get("api/my/pets", true, c -> s.petsOf(c.me()).stream().map(s::pet).collect(Collectors.toList()));
        get("api/others/{id}/pets", false, c -> {
            int uid = s.user(c.id()).id;
            return s.pets.values().stream().filter(p -> p.masterId == uid).map(s::pet).collect(Collectors.toList());
        });
        get("api/pet/birthday", false, c -> c.user == null ? new ArrayList<>() : birthdays(c.user));
        post("api/invitation/send", true, c -> {
            Pet p = own(c, J.integer(c.body, "pet_id") == null ? 0 : J.integer(c.body, "pet_id"));
            List<Integer> ids = J.ints(c.body, "user_ids");
            if (ids.isEmpty()) throw refuse("请选择要邀请的好友");
            for (int uid : ids) {
                User u = s.user(uid);
                if (u.id == p.masterId || p.family.contains(u.id) || s.blocked(u, c.me())) continue;
                boolean pending = s.invitations.values().stream()
                        .anyMatch(i -> i.petId == p.id && i.inviteeId == u.id && i.status == 0);
                if (pending) continue;
                Invitation inv = new Invitation();
                inv.id = s.next();
                inv.creatorId = c.me().id;
                inv.inviteeId = u.id;
                inv.petId = p.id;
                s.invitations.put(inv.id, inv);
                s.system(u.id, "家人邀请", c.me().name + "邀请你成为" + p.name + "的家人", 2, null, inv.id);
            }
            return null;
        });
        post("api/invitations/{id}/agree", true, c -> {
            Invitation inv = s.invitations.get(c.id());
            if (inv == null || inv.inviteeId != c.me().id) throw refuse("邀请不存在");
            if (inv.status != 0) throw refuse("该邀请已处理过了");
            Pet p = s.pet(inv.petId);
            Integer status = J.integer(c.body, "status");
            inv.status = status == null ? 1 : status;
            if (inv.status == 1) {
                p.family.add(c.me().id);
                s.system(inv.creatorId, "邀请已接受", c.me().name + "已成为" + p.name + "的家人", 0, null, null);
            }
            return null;
        });
    }

    private List<JsonObject> kinds(Ctx c) {
        Integer type = J.integer(J.o("t", c.q("type")), "t");
        return J.objects(J.arr(s.seed, "kinds")).stream().filter(k -> type == null || type.equals(J.integer(k, "type")))
                .collect(Collectors.toList());
    }

    private Pet own(Ctx c, int id) {
        Pet p = s.pet(id);
        if (p.masterId != c.me().id) throw refuse("只有宠物的主人可以操作");
        return p;
    }

    private List<Integer> impressionIds(List<Integer> ids) {
        return ids.stream().distinct().filter(id -> s.impression(id) != null).collect(Collectors.toList());
    }

    /** Fields of AddPetRequest or of a whole PetModel. */
    private void applyPet(Pet p, JsonObject b) {
        String name = J.str(b, "name");
        if (name != null || p.name == null) {
            if (name == null || name.trim().isEmpty()) throw refuse("请输入宝贝姓名");
            if (name.trim().length() > 12) throw refuse("宝贝姓名不能超过12个字");
        }
        Integer kindId = J.integer(b, "kind_id");
        if (kindId == null && b.has("kind") && b.get("kind").isJsonObject()) {
            kindId = J.integer(b.getAsJsonObject("kind"), "id");
        }
        if (kindId != null && kindId != 0 && s.kind(kindId) == null) throw refuse("品种不存在");
        String birthday = J.str(b, "birthday");
        if (birthday != null && Store.date(birthday) != null && Store.date(birthday).isAfter(LocalDate.now())) {
            throw refuse("生日不能晚于今天");
        }
        if (name != null) p.name = name.trim();
        if (kindId != null && kindId != 0) {
            p.kindId = kindId;
            p.type = J.integer(s.kind(kindId), "type");
        }
        Integer type = J.integer(b, "type");
        if (type != null && type >= 1 && type <= 3) p.type = type;
        if (birthday != null) p.birthday = birthday;
        if (J.str(b, "avatar") != null) p.avatar = J.str(b, "avatar");
        if (J.integer(b, "gender") != null) p.gender = J.integer(b, "gender");
        if (J.integer(b, "is_sterilization") != null) p.isSterilization = J.integer(b, "is_sterilization");
        if (J.integer(b, "weight") != null) p.weight = J.integer(b, "weight");
        if (b.has("pet_impressions")) {
            p.impressions.clear();
            p.impressions.addAll(impressionIds(J.ints(b, "pet_impressions")));
        }
    }

    /** PetHealthModel rows: the seed's care plan for the pet's type, with the pet's done marks. */
    private List<JsonObject> healths(Pet p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject h : J.objects(J.arr(s.seed, "healths"))) {
            if (J.integer(h, "type") != p.type) continue;
            int id = J.integer(h, "id");
            String done = p.healthsDone.get(id);
            list.add(J.o("id", id, "pet_id", p.id, "title", J.str(h, "title"), "desc", J.str(h, "desc"),
                    "status", done == null ? 0 : 1, "date", done));
        }
        return list;
    }

    /**
     * PetBirthModel for each of the user's pets born on this day (one year old or more). The first
     * call of the day posts the birthday moment that the reminder opens.
     */
    private List<JsonObject> birthdays(User me) {
        List<JsonObject> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Pet p : s.petsOf(me)) {
            LocalDate b = Store.date(p.birthday);
            int age = Store.years(p.birthday);
            if (b == null || age < 1 || b.getMonthValue() != today.getMonthValue()
                    || b.getDayOfMonth() != today.getDayOfMonth()) {
                continue;
            }
            String text = "今天是" + p.name + "的" + age + "岁生日，快去送上祝福吧！";
            Moment m = s.moments.values().stream().filter(x -> x.type == 3 && x.pets.contains(p.id)
                    && Store.day(x.created).equals(today.toString())).findFirst().orElse(null);
            if (m == null) {
                m = new Moment();
                m.id = s.next();
                m.userId = p.masterId;
                m.type = 3;
                m.pets.add(p.id);
                m.body.add(J.o("type", 1, "text", text));
                s.moments.put(m.id, m);
            }
            list.add(J.o("id", p.id, "avatar", Store.avatar(p.avatar), "text", text, "moment_id", m.id));
        }
        return list;
    }

    // ---------------------------------------------------------------- parties (events)

    private void parties() {
        get("api/officialevents", false, c -> s.events.values().stream().filter(e -> J.bool(e.seed, "official"))
                .map(e -> J.o("id", e.id, "title", J.str(e.seed, "title"))).collect(Collectors.toList()));
        get("api/officialevents/{id}", false, c -> {
            Item e = s.event(c.id());
            e.views++;
            return s.party(e, c.user);
        });
        get("api/officialevents/{id}/moments", false, c -> Store.page(eventMoments(c, false), c.page(),
                m -> s.moment(m, c.user)));
        get("api/officialevents/{id}/videos", false, c -> Store.page(eventMoments(c, true), c.page(),
                m -> s.moment(m, c.user)));
        get("api/events", false, c -> Store.page(new ArrayList<>(s.events.values()), c.page(),
                e -> s.party(e, c.user)));
        get("api/event/search", false, c -> {
            String q = c.q("q");
            List<Item> list = s.events.values().stream().filter(e -> q != null && J.str(e.seed, "title").contains(q))
                    .collect(Collectors.toList());
            return Store.page(list, c.page(), e -> s.party(e, c.user));
        });
        post("api/events/{id}/favorite", true, c -> {
            Item e = s.event(c.id());
            e.favs.add(c.me().id);
            return s.party(e, c.me());
        });
        post("api/events/{id}/unfavorite", true, c -> {
            Item e = s.event(c.id());
            e.favs.remove(c.me().id);
            return s.party(e, c.me());
        });
        get("api/events/{id}/comments", false, c -> Store.page(s.topComments("event", s.event(c.id()).id, c.user),
                c.page(), x -> s.comment(x, c.user)));
        post("api/events/{id}/comments", true, c -> {
            Item e = s.event(c.id());
            return s.comment(comment(c, "event", e.id, J.integer(e.seed, "user_id")), c.me());
        });
        get("api/events/{id}/applicants", false, c -> Store.page(s.event(c.id()).applicants.stream()
                .map(s.users::get).filter(u -> u != null).collect(Collectors.toList()), c.page(), u -> s.user(u, c.user)));
    }

    /** The moments of a party are those under its topic; its videos are those with a video. */
    private List<Moment> eventMoments(Ctx c, boolean videos) {
        Integer tag = J.integer(s.event(c.id()).seed, "hashtag_id");
        return s.momentsWhere(c.user, m -> tag != null && m.hashtags.contains(tag) && (!videos || hasVideo(m)));
    }

    private static boolean hasVideo(Moment m) {
        for (JsonElement a : m.assets) {
            if (Integer.valueOf(2).equals(J.integer(a.getAsJsonObject(), "type"))) return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- topics (hashtags)

    private void topics() {
        get("api/hashtags", false, c -> {
            List<Topic> list = new ArrayList<>(s.topics.values());
            list.sort(Comparator.comparingInt((Topic t) -> -t.official).thenComparingInt(t -> -t.views));
            return Store.page(list, c.page(), s::tag);
        });
        post("api/hashtags", true, c -> s.tag(topicNamed(J.str(c.body, "title"), c.me())));
        get("api/hashtags/{id}", false, c -> {
            Topic t = s.topic(c.id());
            t.views++;
            return s.tagDetail(t, c.user);
        });
        post("api/hashtags/{id}/favorite", true, c -> {
            Topic t = s.topic(c.id());
            t.favs.add(c.me().id);
            return s.tagDetail(t, c.me());
        });
        post("api/hashtags/{id}/unfavorite", true, c -> {
            Topic t = s.topic(c.id());
            t.favs.remove(c.me().id);
            return s.tagDetail(t, c.me());
        });
        get("api/hashtags/{id}/moments", false, c -> {
            Topic t = s.topic(c.id());
            return Store.page(s.momentsWhere(c.user, m -> m.hashtags.contains(t.id)), c.page(), m -> s.moment(m, c.user));
        });
        get("api/hashtag/search", false, c -> {
            String q = c.q("q");
            List<Topic> list = s.topics.values().stream().filter(t -> q != null && t.title.contains(q))
                    .collect(Collectors.toList());
            return Store.page(list, c.page(), s::tag);
        });
        get("api/others/{id}/hashtags", false, c -> {
            String q = c.q("q");
            List<Topic> list = s.joinedTopics(s.user(c.id())).stream().filter(t -> q == null || t.title.contains(q))
                    .collect(Collectors.toList());
            return Store.page(list, c.page(), s::tag);
        });
    }

    /** The topic with this title, created by the user when new. */
    private Topic topicNamed(String title, User creator) {
        String t = title == null ? "" : title.replace("#", "").trim();
        if (t.isEmpty()) throw refuse("请输入话题名称");
        if (t.length() > 20) throw refuse("话题名称不能超过20个字");
        Topic topic = s.topicByTitle(t);
        if (topic == null) {
            topic = new Topic();
            topic.id = s.next();
            topic.title = t;
            topic.creatorId = creator.id;
            topic.desc = "";
            s.topics.put(topic.id, topic);
        }
        return topic;
    }

    // ---------------------------------------------------------------- moments, comments, uploads

    private void moments() {
        get("api/moments", false, c -> {
            User me = c.user;
            List<Moment> list = me == null ? new ArrayList<>()
                    : s.momentsWhere(me, m -> m.userId == me.id || me.following.contains(m.userId));
            return Store.page(list, c.page(), m -> s.moment(m, me));
        });
        get("api/moment/recommend", false, c -> Store.page(s.momentsWhere(c.user, m -> true), c.page(),
                m -> s.moment(m, c.user)));
        get("api/moment/search", false, c -> {
            String q = c.q("q");
            List<Moment> list = s.momentsWhere(c.user, m -> q != null && (Store.plain(m.body).contains(q)
                    || s.users.get(m.userId).name.contains(q)));
            return Store.page(list, c.page(), m -> s.moment(m, c.user));
        });
        get("api/moment/nearby", false, c -> Store.page(nearby(c), c.page(), m -> s.moment(m, c.user)));
        get("api/moment/nearby/avatars", false, c -> {
            Set<Integer> ids = new LinkedHashSet<>();
            for (Moment m : nearby(c)) ids.add(m.userId);
            return ids.stream().limit(6).map(s.users::get)
                    .map(u -> J.o("id", u.id, "avatar", Store.avatar(u.avatar), "name", u.name)).collect(Collectors.toList());
        });
        get("api/moments/{id}", false, c -> {
            Moment m = s.moment(c.id());
            if (!s.visible(m, c.user)) throw refuse("动态不存在或已删除");
            return s.moment(m, c.user);
        });
        post("api/moments", true, c -> publish(c));
        delete("api/moments/{id}", true, c -> {
            Moment m = s.moment(c.id());
            if (m.userId != c.me().id) throw refuse("只能删除自己的动态");
            s.moments.remove(m.id);
            s.comments.values().removeIf(x -> x.target.equals("moment") && x.targetId == m.id);
            s.messages.removeIf(x -> "moment".equals(x.target) && x.targetId == m.id);
            return null;
        });
        post("api/moments/{id}/like", true, c -> {
            Moment m = s.moment(c.id());
            if (s.blocked(c.me(), s.users.get(m.userId))) throw refuse("动态不存在或已删除");
            if (m.likes.add(c.me().id)) s.notify(m.userId, c.me().id, 2, "moment", m.id, null, null);
            return s.moment(m, c.me());
        });
        post("api/moments/{id}/unlike", true, c -> {
            Moment m = s.moment(c.id());
            m.likes.remove(c.me().id);
            return s.moment(m, c.me());
        });
        post("api/moments/{id}/comments", true, c -> {
            Moment m = s.moment(c.id());
            return s.comment(comment(c, "moment", m.id, m.userId), c.me());
        });
        post("api/moments/{id}/share", false, c -> {
            s.moment(c.id()).shares++;
            return null;
        });
        post("api/moments/{id}/report", true, c -> report(c, "moment:" + s.moment(c.id()).id));
        post("api/comments/{id}/like", true, c -> likeComment(c, true));
        post("api/comments/{id}/unlike", true, c -> likeComment(c, false));
        post("api/comments/{id}/report", true, c -> report(c, "comment:" + comment(c.id()).id));
        delete("api/comments/{id}", true, c -> {
            Comment x = comment(c.id());
            int owner = "moment".equals(x.target) && s.moments.containsKey(x.targetId)
                    ? s.moments.get(x.targetId).userId : -1;
            if (x.userId != c.me().id && owner != c.me().id) throw refuse("只能删除自己的评论");
            s.comments.values().removeIf(y -> y.id == x.id || y.topId == x.id);
            s.messages.removeIf(m -> m.commentId != null && !s.comments.containsKey(m.commentId));
            return null;
        });
        post("api/upload/post", true, this::upload);
    }

    private List<Moment> nearby(Ctx c) {
        String city = c.q("city");
        return s.momentsWhere(c.user, m -> {
            String mc = m.address == null ? null : J.str(m.address, "city");
            return mc != null && (city == null || mc.contains(city) || city.contains(mc));
        });
    }

    private JsonObject publish(Ctx c) {
        User me = c.me();
        Moment m = new Moment();
        for (JsonObject a : J.objects(J.arr(c.body, "assets"))) {
            String link = J.str(a, "link");
            if (link == null || link.isEmpty()) continue;
            Integer type = J.integer(a, "type");
            Integer duration = J.integer(a, "duration");
            m.assets.add(J.o("id", J.integer(a, "id") == null ? 0 : J.integer(a, "id"), "type", type == null ? 1 : type,
                    "link", link, "thumbnail", J.str(a, "thumbnail") == null ? link : J.str(a, "thumbnail"),
                    "duration", duration == null ? 0 : duration, "width", J.num(a, "width"), "height", J.num(a, "height")));
        }
        JsonArray body = J.arr(c.body, "body");
        if (Store.plain(body).replaceAll("[#@\\s]", "").isEmpty() && m.assets.size() == 0) throw refuse("请输入内容");
        if (m.assets.size() > 9) throw refuse("最多只能上传9个图片或视频");
        for (int pid : J.ints(c.body, "pets")) {
            Pet p = s.pet(pid);
            if (p.masterId != me.id && !p.family.contains(me.id)) throw refuse("只能选择自己的宠物");
            m.pets.add(p.id);
        }
        JsonObject address = c.body.has("address") && c.body.get("address").isJsonObject()
                ? c.body.getAsJsonObject("address") : null;
        if (address != null && J.str(address, "city") != null) m.address = address;
        List<Integer> mentions = new ArrayList<>();
        m.body = content(body, me, mentions, m.hashtags);
        m.id = s.next();
        m.userId = me.id;
        s.moments.put(m.id, m);
        for (int uid : mentions) s.notify(uid, me.id, 5, "moment", m.id, null, m.body);
        return s.moment(m, me);
    }

    /**
     * Checks a CircleContent list and links it: a #topic# gets its topic's id (created when new), an
     * @name the id of the user of that name.
     */
    private JsonArray content(JsonArray in, User me, List<Integer> mentions, List<Integer> tags) {
        for (JsonObject x : J.objects(in)) {
            String title = J.str(x, "title");
            if (Integer.valueOf(2).equals(J.integer(x, "type")) && title != null && title.trim().length() > 20) {
                throw refuse("话题名称不能超过20个字");
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject x : J.objects(in)) {
            Integer type = J.integer(x, "type");
            if (type != null && type == 2) {
                if (J.str(x, "title") == null || J.str(x, "title").trim().isEmpty()) continue;
                Topic t = topicNamed(J.str(x, "title"), me);
                if (!tags.contains(t.id)) tags.add(t.id);
                out.add(J.o("type", 2, "title", t.title, "id", t.id));
            } else if (type != null && type == 3) {
                String name = J.str(x, "name");
                if (name == null || name.trim().isEmpty()) continue;
                User u = s.find(v -> name.trim().equals(v.name));
                if (u != null && !mentions.contains(u.id)) mentions.add(u.id);
                out.add(J.o("type", 3, "name", name.trim(), "id", u == null ? null : u.id));
            } else if (J.str(x, "text") != null && !J.str(x, "text").isEmpty()) {
                out.add(J.o("type", 1, "text", J.str(x, "text")));
            }
        }
        return out;
    }

    /** Posts a comment (or a reply, with parent_id) on a moment, article or party. */
    private Comment comment(Ctx c, String target, int targetId, Integer ownerId) {
        User me = c.me();
        int owner = ownerId == null ? 0 : ownerId;
        if (s.blocked(me, s.users.get(owner))) throw refuse("对方已将你拉黑，无法评论");
        JsonArray raw = J.arr(c.body, "content");
        Integer sticker = J.integer(c.body, "sticker_id");
        String text = Store.plain(raw);
        if (text.replaceAll("[#@\\s]", "").isEmpty() && sticker == null) throw refuse("请输入评论内容");
        if (text.length() > 100) throw refuse("评论不能超过100个字");
        Integer parentId = J.integer(c.body, "parent_id");
        if (parentId != null && parentId == 0) parentId = null;
        Comment parent = parentId == null ? null : s.comments.get(parentId);
        if (parentId != null && (parent == null || !parent.target.equals(target) || parent.targetId != targetId)) {
            throw refuse("回复的评论不存在");
        }
        List<Integer> mentions = new ArrayList<>();
        JsonArray content = content(raw, me, mentions, new ArrayList<>());
        Comment x = new Comment();
        x.id = s.next();
        x.userId = me.id;
        x.target = target;
        x.targetId = targetId;
        x.content = content;
        x.stickerId = sticker;
        if (parent != null) {
            x.topId = parent.topId == 0 ? parent.id : parent.topId;
            x.replyUserId = parent.userId;
        }
        s.comments.put(x.id, x);
        s.notify(owner, me.id, 3, target, targetId, x.id, content);
        if (x.replyUserId != 0 && x.replyUserId != owner) s.notify(x.replyUserId, me.id, 3, target, targetId, x.id, content);
        for (int uid : mentions) s.notify(uid, me.id, 5, target, targetId, x.id, content);
        return x;
    }

    private Comment comment(int id) {
        Comment x = s.comments.get(id);
        if (x == null) throw refuse("评论不存在或已删除");
        return x;
    }

    /** DoCommentLikeResponse. */
    private JsonObject likeComment(Ctx c, boolean like) {
        Comment x = comment(c.id());
        if (like && x.likes.add(c.me().id)) s.notify(x.userId, c.me().id, 2, x.target, x.targetId, x.id, x.content);
        if (!like) x.likes.remove(c.me().id);
        return J.o("id", x.id, "is_like", x.likes.contains(c.me().id), "likes_count", x.likes.size());
    }

    private Object report(Ctx c, String what) {
        Integer type = J.integer(c.body, "type");
        if (type == null) throw refuse("请选择举报原因");
        if (!s.reports.add(c.me().id + ">" + what)) throw refuse("你已经举报过了，我们会尽快处理");
        return null;
    }

    /** UploadFileResponse: the file is kept and served at its link. */
    private JsonObject upload(Ctx c) throws Exception {
        MockServer.Part part = MockServer.part(c, "file");
        if (part == null) throw refuse("请选择要上传的文件");
        if (part.data.length == 0) throw refuse("上传的文件为空");
        String name = part.filename.toLowerCase();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = "";
        Upload u = new Upload();
        u.id = s.next();
        u.data = part.data;
        u.type = ext.matches("\\.(mp4|mov|3gp|avi|mkv|webm|m4v)") ? 2 : 1;
        u.path = "/uploads/" + u.id + ext;
        if (u.type == 1) {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(u.data));
            if (img != null) {
                u.width = img.getWidth();
                u.height = img.getHeight();
            }
        }
        s.uploads.put(u.id + ext, u);
        return J.o("id", u.id, "type", u.type, "link", u.path, "thumbnail", u.path, "duration", 0,
                "width", u.width, "height", u.height);
    }

    // ---------------------------------------------------------------- message centre, IM

    private void messages() {
        get("api/message/counts", true, c -> {
            int[] counts = new int[7];
            for (Message m : s.messages) {
                if (m.to == c.me().id && !m.read) counts[m.type]++;
            }
            List<JsonObject> types = new ArrayList<>();
            int total = 0;
            for (int t = 1; t <= 6; t++) {
                types.add(J.o("type", t, "total", counts[t]));
                total += counts[t];
            }
            return J.o("total", total, "types", types);
        });
        messageList("api/message/system", 1);
        messageList("api/message/likes", 2);
        messageList("api/message/comments", 3);
        messageList("api/message/followers", 4);
        messageList("api/message/ats", 5);
        get("api/nim/info", true, c -> {
            if (c.me().nimToken == null) throw refuse("尚未开通私信");
            return J.o("accid", c.me().nimAccid, "token", c.me().nimToken);
        });
        post("api/nim/account", true, c -> {
            User me = c.me();
            if (me.nimToken == null) {
                me.nimAccid = "mq" + me.id;
                me.nimToken = Long.toHexString(RANDOM.nextLong());
            }
            return J.o("accid", me.nimAccid, "token", me.nimToken);
        });
        get("api/nim/user/{accid}", false, c -> {
            String accid = c.params.get("accid");
            User u = s.find(x -> accid.equals(x.nimAccid));
            if (u == null) throw refuse("用户不存在");
            return s.user(u, c.user);
        });
    }

    /** A paged list of the user's messages of one type, newest first; reading marks them read. */
    private void messageList(String path, int type) {
        get(path, true, c -> {
            List<Message> list = s.messages.stream().filter(m -> m.to == c.me().id && m.type == type)
                    .collect(Collectors.toList());
            Collections.reverse(list);
            JsonObject page = Store.page(list, c.page(), m -> s.message(m, c.me()));
            list.forEach(m -> m.read = true);
            return page;
        });
    }

    // ---------------------------------------------------------------- users, follows, friends

    private void friends() {
        get("api/others/{id}/home", false, c -> s.user(s.user(c.id()), c.user));
        get("api/others/{id}/moments", false, c -> {
            User u = s.user(c.id());
            return Store.page(s.momentsWhere(c.user, m -> m.userId == u.id), c.page(), m -> s.moment(m, c.user));
        });
        get("api/others/{id}/followers", false, c -> {
            List<User> list = s.followers(s.user(c.id()));
            Collections.reverse(list);
            return Store.page(list, c.page(), u -> s.user(u, c.user));
        });
        get("api/others/{id}/followings", false, c -> {
            List<User> list = s.user(c.id()).following.stream().map(s.users::get).collect(Collectors.toList());
            Collections.reverse(list);
            return Store.page(list, c.page(), u -> s.user(u, c.user));
        });
        get("api/user/search", false, c -> {
            String q = c.q("q");
            List<User> list = s.users.values().stream()
                    .filter(u -> q != null && u.name.contains(q) && !s.blocked(u, c.user)).collect(Collectors.toList());
            return Store.page(list, c.page(), u -> s.user(u, c.user));
        });
        get("api/friends/search", true, c -> {
            List<User> list = mutual(c);
            return c.query.containsKey("page") ? Store.page(list, c.page(), u -> s.user(u, c.me()))
                    : list.stream().map(u -> s.user(u, c.me())).collect(Collectors.toList());
        });
        get("api/friends/settings", false, c -> J.arr(s.seed, "friend_tags"));
        get("api/friends/tags", true, c -> J.objects(J.arr(s.seed, "friend_tags")).stream()
                .filter(t -> c.me().friendTags.contains(J.integer(t, "id"))).collect(Collectors.toList()));
        put("api/friends/tags", true, c -> {
            List<Integer> ids = friendTags(c.body);
            c.me().friendTags.clear();
            c.me().friendTags.addAll(ids);
            return null;
        });
        post("api/friends/find", true, c -> {
            User me = c.me();
            List<Integer> tags = friendTags(c.body);
            List<User> list = s.users.values().stream().filter(u -> u != me && !s.blocked(u, me)
                    && !me.following.contains(u.id)
                    && (tags.isEmpty() || u.friendTags.stream().anyMatch(tags::contains))).collect(Collectors.toList());
            return Store.page(list, c.page(), u -> s.user(u, me));
        });
    }

    /** Users who follow the user back, optionally matching ?q=. */
    private List<User> mutual(Ctx c) {
        String q = c.q("q");
        return c.me().following.stream().map(s.users::get)
                .filter(u -> u.following.contains(c.me().id) && (q == null || u.name.contains(q)))
                .collect(Collectors.toList());
    }

    private List<Integer> friendTags(JsonObject b) {
        List<Integer> known = J.ints(J.o("t", J.arr(s.seed, "friend_tags")), "t");
        return J.ints(b, "tag_ids", "tags", "ids").stream().distinct().filter(known::contains)
                .collect(Collectors.toList());
    }
}
