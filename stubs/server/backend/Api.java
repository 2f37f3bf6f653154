/*
 * Part of the stand-in for the app's backend (the HTTP API in shared/API.md): the endpoints and
 * the data they keep in memory. BackendServer does the HTTP; every call here runs under its lock.
 */
package backend;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

@SuppressWarnings("unchecked")
class Api {

    // verb ids, as ActionType in the app
    static final int GOOD = 1, WANT = 2, GOOD_LIKE = 3, GOOD_DEFFUSE = 4, GOOD_COMMENT = 5,
            WANT_LIKE = 6, WANT_DEFFUSE = 7, WANT_COMMENT = 8, FRIEND_NEW = 9, FRIEND_NEW_COMMENT = 10;
    static final String[] LABELS = {"", "发布了", "发布了", "赞了", "扩散了", "评论了", "赞了", "扩散了",
            "评论了", "加入了", "跟你打招呼"};
    // object types: 1 good, 2 want, then albums and users (comments/new and comments/list)
    static final int ALBUM_TYPE = 3, USER_TYPE = 4;
    static final long DAY = 86400;

    /**
     * A refused call: answered with status false and this message, under HTTP status code (200 for a
     * business error, 401 bad token, 400 refused login, 404 unknown path).
     */
    static class Fail extends RuntimeException {
        final int code;

        Fail(String message) {
            this(200, message);
        }

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class User {
        String id, mobile, nick = "", avatar = "", company = "", coords = "";
        String cashName = "", cashAccount = "";
        long joined, balance; // balance in cents
        int contactsVer;
        long noticeSeen; // last notice id read through feed/notification/
        Set<String> contacts = new LinkedHashSet<String>(); // mobiles from the phone book
        List<Comment> comments = new ArrayList<Comment>(); // greetings
    }

    static class Comment {
        String userId, content;
        long time;
    }

    static class Good {
        long id, created, price; // price in cents
        String userId, summury = "", coords = "", city = "", cate = "", albumId = "";
        int objectType, status; // status 0 none, 1 traded, 3 deleted by user
        JSONArray pics = new JSONArray();
        JSONObject tags = new JSONObject();
        Set<String> liked = new LinkedHashSet<String>(), diffused = new LinkedHashSet<String>();
        List<Comment> comments = new ArrayList<Comment>();
    }

    static class Album {
        String id, name, nameDesc, desc, detailTitle, smallPic, listName;
        List<Comment> comments = new ArrayList<Comment>();
    }

    /** One thing someone did: a row of the feed (inStream) and/or a notice for its targets. */
    static class Activity {
        long id, time;
        String actor, objectId;
        int verb;
        Comment comment;
        boolean inStream;
        Set<String> targets = new LinkedHashSet<String>();
    }

    static class Order {
        long id, goodId, price, total, created, endDate; // cents
        String orderNo, buyerId, sellerId, bakMsg = "", bakMore = "", expressName, expressNo;
        int status; // 0 offer waiting, -1 refused, then as OrderData.status
        Address address;
        Coupon coupon;
    }

    static class Address {
        long id, created;
        String userId, name, phone, addr, zipcode;
        boolean isDefault;
    }

    static class Coupon {
        long id, price, endDate;
        String userId;
        int status; // 0 usable, 1 used
    }

    final String base;
    final SecureRandom random = new SecureRandom();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> tokens = new HashMap<String, String>(), refreshTokens = new HashMap<String, String>();
    final Map<String, String> loginCodes = new HashMap<String, String>(), cashCodes = new HashMap<String, String>();
    final Map<String, String> lastSms = new HashMap<String, String>();
    final Map<Long, Good> goods = new LinkedHashMap<Long, Good>();
    final List<Activity> activities = new ArrayList<Activity>();
    final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
    final List<Address> addresses = new ArrayList<Address>();
    final List<Coupon> coupons = new ArrayList<Coupon>();
    final List<Album> albums = new ArrayList<Album>();
    final List<String[]> categories = new ArrayList<String[]>(); // title, list_name
    final List<String[]> banners = new ArrayList<String[]>(); // url, image
    final List<String> brands = new ArrayList<String>();
    String latestVersion, intro = "";
    int force, versionCode = 1;
    long userSeq = 10000, goodSeq = 100000, albumSeq, activitySeq, orderSeq, addressSeq, couponSeq;

    Api(String base) {
        this.base = base;
        seed();
    }

    /** What no app screen can create: categories, other users, an album with goods (and so their brands), a banner. */
    private void seed() {
        String[][] cates = {{"手机", "shouji"}, {"摄影数码", "sheyingshuma"}, {"家用电器", "jiayongdianqi"},
                {"服饰", "fushi"}, {"箱包配饰", "xiangbaopeishi"}, {"美容护肤", "meironghufu"},
                {"母婴玩具", "muyingwanju"}, {"家居", "jiaju"}, {"书籍", "shuji"}, {"卡券", "kaquan"},
                {"美食", "meishi"}, {"其他", "qita"}};
        Collections.addAll(categories, cates);
        String[][] people = {{"13800000001", "小王", "闲蛋科技"}, {"13800000002", "小李", "闲蛋科技"},
                {"13800000003", "小张", "星河传媒"}};
        List<User> seeded = new ArrayList<User>();
        for (String[] p : people) {
            User u = register(p[0]);
            u.nick = p[1];
            u.company = p[2];
            u.avatar = base + "/files/avatar_" + u.id + ".png";
            seeded.add(u);
        }
        // 13800000001 has the other two in the phone book, so they are friends of friends
        seeded.get(0).contacts.add(seeded.get(1).mobile);
        seeded.get(0).contacts.add(seeded.get(2).mobile);
        seeded.get(0).contactsVer = 1;

        Album album = new Album();
        album.id = String.valueOf(++albumSeq);
        album.name = "数码好物";
        album.nameDesc = "闲置数码专辑";
        album.desc = "朋友们闲置的相机、耳机和手机";
        album.detailTitle = "专辑介绍";
        album.smallPic = base + "/files/album_" + album.id + ".png";
        album.listName = "sheyingshuma";
        albums.add(album);
        String[][] items = {{"佳能", "九成新", "1200", "佳能 600D 单反，带18-55镜头"},
                {"索尼", "八成新", "600", "索尼头戴式耳机，音质很好"},
                {"尼康", "全新", "2800", "尼康 35mm 定焦镜头，未拆封"}};
        for (int i = 0; i < items.length; i++) {
            Map<String, String> p = new HashMap<String, String>();
            JSONObject tags = new JSONObject();
            tags.put("pinpai", items[i][0]);
            tags.put("chengse", items[i][1]);
            p.put("object_type", "1");
            p.put("tags", tags.toJSONString());
            p.put("cate", album.listName);
            p.put("now_price", items[i][2]);
            p.put("summury", items[i][3]);
            p.put("pics", "[\"" + base + "/files/good_" + (i + 1) + ".png\"]");
            p.put("coords", "31.23,121.47");
            p.put("city_name", "上海");
            p.put("album_id", album.id);
            publish(seeded.get(i), p);
        }
        banners.add(new String[] {base + "/deals/share_album/" + album.id + "/", base + "/files/banner_1.png"});
    }

    // ---------------------------------------------------------------- dispatch

    Map<String, Object> handle(String path, Map<String, String> p, String token) {
        switch (path) {
            case "accounts/pre_signup/": return preSignup(p);
            case "oauth2/token/": return token(p);
            case "api/check_update/": return checkUpdate(p);
            case "api/check_version/": return checkVersion();
            case "deals/category_list/": return categoryList();
        }
        User me = token == null ? null : users.get(tokens.get(token));
        if (me == null) {
            throw new Fail(401, "invalid token");
        }
        String[] s = path.split("/");
        switch (path) {
            case "accounts/me/": return baseInfo(me, me);
            case "accounts/update_profile/": return updateProfile(me, p);
            case "accounts/mayknows/": return mayKnows(me);
            case "accounts/update_contacts/": return updateContacts(me, p);
            case "accounts/circles/my/": return circles(me);
            case "accounts/circles/list/": return circleList(me, p);
            case "accounts/user_goods/my/": return goodEntry(me, mine(me, 1), p);
            case "accounts/wants/my/": return goodEntry(me, mine(me, 2), p);
            case "accounts/likes/my/": return myLikes(me, p);
            case "api/get_user_by_company/": return colleagues(me, p);
            case "api/update_coords/": me.coords = nz(p.get("coords")); return ok();
            case "api/suggest_company/": return suggestions(companies(), null);
            case "feed/stream/": return stream(me, p);
            case "feed/notification/": return notices(me);
            case "feed/hub/": return hub(me);
            case "feed/more_records/": return moreRecords(me, p);
            case "feed/like/": return mark(me, p, true);
            case "feed/diffusion/": return mark(me, p, false);
            case "comments/list/": return commentList(me, p);
            case "comments/new/": return comment(me, p);
            case "deals/goods_list/": return goodsList(me, p);
            case "deals/detail/": return detail(me, p);
            case "deals/album_list/": return albumList(me, p);
            case "deals/pub/": return pub(me, p);
            case "deals/del/": return del(me, p);
            case "pay/buy_goods/": return buyGoods(me, p);
            case "pay/address_list/": return addressList(me);
            case "pay/create_address/": return saveAddress(me, null, p);
            case "pay/update_address/": return saveAddress(me, address(me, p), p);
            case "pay/set_default_addr/": return setDefault(me, p);
            case "pay/del_address/": return delAddress(me, p);
            case "pay/coupon_list/": return couponList(me);
            case "pay/ensure_order/": return ensureOrder(me, p);
            case "pay/do_pay/": return doPay(me, p);
            case "pay/order_info/": return orderInfo(me, p);
            case "pay/order_4_buyer/": return orderList(me, p, true);
            case "pay/order_4_seller/": return orderList(me, p, false);
            case "pay/buyer_cancel/": return cancel(me, p, true);
            case "pay/seller_cancel/": return cancel(me, p, false);
            case "pay/ensure_sent/": return ship(me, p);
            case "pay/ensure_receive/": return receive(me, p);
            case "pay/my_account/": return myAccount(me);
            case "pay/get_cash_account/": return cashAccount(me);
            case "pay/set_cash_account/": return setCashAccount(me, p);
            case "pay/send_validate_cash/": return sendCashCode(me);
            case "pay/take_cash/": return takeCash(me, p);
        }
        if (s.length == 2 && s[0].equals("suggest")) {
            return suggestions(s[1].equals("brand") ? brands : companies(), p.get("key"));
        }
        if (s.length == 3) {
            String id = s[2];
            switch (s[0] + "/" + s[1]) {
                case "accounts/user_baseinfo": return baseInfo(user(id), me);
                case "accounts/user_profile": return profile(me, user(id));
                case "accounts/user_goods": {
                    JSONObject o = ok();
                    o.put("base_info", good(good(id), me, null));
                    return o;
                }
                case "api/get_shared_friends": {
                    JSONObject o = ok();
                    o.put("shared_friends", accounts(page(shared(me, user(id)), p, 20), me));
                    return o;
                }
                case "feed/stream": return userStream(me, user(id), p);
                case "deals/goods_list_4_album": return albumGoods(me, album(id), p);
                case "deals/bid": return bid(me, good(id), p);
                case "deals/complete_order": return completeOrder(me, id, p);
            }
        }
        if (s.length == 4 && path.startsWith("deals/album/get/")) {
            JSONObject o = ok();
            o.put("album", album(album(s[3])));
            return o;
        }
        throw new Fail(404, "no such path: " + path);
    }

    // ---------------------------------------------------------------- accounts and login

    private Map<String, Object> preSignup(Map<String, String> p) {
        String mobile = p.get("username");
        if (mobile == null) {
            throw new Fail("请输入手机号");
        }
        String code = code();
        loginCodes.put(mobile, code);
        sms(mobile, "你的登录验证码是 " + code);
        return ok();
    }

    private Map<String, Object> token(Map<String, String> p) {
        User u;
        if ("refresh_token".equals(p.get("grant_type"))) {
            u = users.get(refreshTokens.get(nz(p.get("refresh_token"))));
        } else {
            String mobile = p.get("username");
            String code = mobile == null ? null : loginCodes.get(mobile);
            u = code != null && code.equals(p.get("password")) ? register(mobile) : null;
        }
        if (u == null) {
            throw new Fail(400, "invalid_grant");
        }
        return issueToken(u);
    }

    JSONObject issueToken(User u) {
        String access = hex(), refresh = hex();
        tokens.put(access, u.id);
        refreshTokens.put(refresh, u.id);
        JSONObject o = ok();
        o.put("access_token", access);
        o.put("refresh_token", refresh);
        o.put("expires_in", 30 * DAY);
        return o;
    }

    /** The user with this mobile, made on first login with a coupon of his own. */
    User register(String mobile) {
        User u = byMobile(mobile);
        if (u != null) {
            return u;
        }
        u = new User();
        u.id = String.valueOf(++userSeq);
        u.mobile = mobile;
        u.joined = now();
        users.put(u.id, u);
        Coupon c = new Coupon();
        c.id = ++couponSeq;
        c.userId = u.id;
        c.price = 1000;
        c.endDate = now() + 30 * DAY;
        coupons.add(c);
        Activity a = activity(u.id, FRIEND_NEW, u.id, null, true);
        for (User x : users.values()) {
            if (x != u && x.contacts.contains(mobile)) {
                a.targets.add(x.id);
            }
        }
        return u;
    }

    private JSONObject baseInfo(User u, User viewer) {
        JSONObject o = ok();
        o.put("base_info", account(u, viewer));
        return o;
    }

    private Map<String, Object> updateProfile(User me, Map<String, String> p) {
        if (p.get("nick_name") != null) me.nick = p.get("nick_name");
        if (p.get("company") != null) me.company = p.get("company");
        if (p.get("avatar") != null) me.avatar = p.get("avatar");
        return baseInfo(me, me);
    }

    private Map<String, Object> profile(User me, User u) {
        JSONObject o = baseInfo(u, me);
        o.put("shared_friends", accounts(shared(me, u), me));
        return o;
    }

    /** Friends of friends and colleagues who are not friends yet. */
    private Map<String, Object> mayKnows(User me) {
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) {
            boolean colleague = !me.company.isEmpty() && me.company.equals(u.company);
            if (u != me && !friends(me, u) && (colleague || !shared(me, u).isEmpty())) {
                list.add(u);
            }
        }
        JSONObject o = ok();
        o.put("users", accounts(list, me));
        o.put("count", list.size());
        return o;
    }

    /** data = [{"phone":"name"},...]; every registered phone becomes a friend. */
    private Map<String, Object> updateContacts(User me, Map<String, String> p) {
        Object data = JSONValue.parse(nz(p.get("data")));
        if (!(data instanceof List)) {
            throw new Fail("通讯录格式错误");
        }
        for (Object entry : (List<Object>) data) {
            if (!(entry instanceof Map)) continue;
            for (Object phone : ((Map<Object, Object>) entry).keySet()) {
                String mobile = String.valueOf(phone).replaceAll("[^0-9]", "");
                if (mobile.length() == 13 && mobile.startsWith("86")) mobile = mobile.substring(2);
                User u = byMobile(mobile);
                if (u != null && u != me && !friends(me, u)) {
                    activity(me.id, FRIEND_NEW, me.id, null, false).targets.add(u.id);
                }
                me.contacts.add(mobile);
            }
        }
        me.contactsVer++;
        return ok();
    }

    private Map<String, Object> circles(User me) {
        JSONArray list = new JSONArray();
        list.add(circle("一度好友", friendsOf(me).size(), "1st_friends"));
        list.add(circle("二度好友", secondOf(me).size(), "2nd_friends"));
        JSONObject o = ok();
        o.put("circles", list);
        return o;
    }

    private JSONObject circle(String name, int count, String key) {
        JSONObject c = new JSONObject();
        c.put("circle_name", name);
        c.put("count", count);
        c.put("relation_key", key);
        return c;
    }

    private Map<String, Object> circleList(User me, Map<String, String> p) {
        List<User> list = "2nd_friends".equals(p.get("relation_key")) ? secondOf(me) : friendsOf(me);
        JSONObject o = ok();
        o.put("objects", accounts(p.get("offset") == null ? list : page(list, p, 20), me));
        return o;
    }

    private Map<String, Object> colleagues(User me, Map<String, String> p) {
        List<User> list = new ArrayList<User>();
        String company = nz(p.get("company"));
        for (User u : users.values()) {
            if (u != me && !company.isEmpty() && company.equals(u.company)) list.add(u);
        }
        JSONObject o = ok();
        o.put("objects", accounts(page(list, p, 20), me));
        return o;
    }

    private Map<String, Object> suggestions(List<String> names, String key) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.size(); i++) {
            if (key == null || names.get(i).toLowerCase().contains(key.toLowerCase())) {
                JSONObject s = new JSONObject();
                s.put("order_id", i + 1);
                s.put("name", names.get(i));
                list.add(s);
            }
        }
        JSONObject o = ok();
        o.put("data", list);
        return o;
    }

    /** Known companies: every company a user gave. */
    private List<String> companies() {
        List<String> list = new ArrayList<String>();
        for (User u : users.values()) {
            if (!u.company.isEmpty() && !list.contains(u.company)) list.add(u.company);
        }
        return list;
    }

    // ---------------------------------------------------------------- feed

    private Map<String, Object> stream(User me, Map<String, String> p) {
        List<Activity> list = streamOf(me);
        List<Activity> part = page(list, p, 10);
        JSONArray banner = new JSONArray();
        for (String[] b : banners) {
            JSONObject m = new JSONObject();
            m.put("url", b[0]);
            m.put("image", b[1]);
            banner.add(m);
        }
        JSONArray album = new JSONArray();
        if (!albums.isEmpty()) album.add(album(albums.get(0)));
        JSONObject o = feeds(part, me);
        o.put("banner", banner);
        o.put("album", album);
        o.put("has_next", offset(p) + part.size() < list.size());
        return o;
    }

    /** The rows a user's home feed holds: what he and his friends did, newest first. */
    private List<Activity> streamOf(User me) {
        return activitiesWhere(a -> a.inStream
                && (friends(me, users.get(a.actor)) || a.verb != FRIEND_NEW && a.actor.equals(me.id)));
    }

    /** What a user published and his joining, newest first; deleted goods are left out. */
    private Map<String, Object> userStream(User me, User u, Map<String, String> p) {
        return feeds(page(activitiesWhere(a -> a.inStream && a.actor.equals(u.id) && (a.verb == FRIEND_NEW
                || (a.verb == GOOD || a.verb == WANT) && goods.get(Long.valueOf(a.objectId)).status != 3)), p, 10), me);
    }

    private List<Activity> noticesOf(User me) {
        return activitiesWhere(a -> a.targets.contains(me.id));
    }

    private Map<String, Object> notices(User me) {
        List<Activity> list = noticesOf(me);
        if (!list.isEmpty()) me.noticeSeen = list.get(0).id;
        return feeds(list, me);
    }

    /** These rows as FeedEntry reads them: feeds and the users they name. */
    private JSONObject feeds(List<Activity> list, User me) {
        JSONObject dict = new JSONObject();
        JSONArray feeds = new JSONArray();
        for (Activity a : list) feeds.add(feed(a, me, dict));
        JSONObject o = ok();
        o.put("feeds", feeds);
        o.put("user_dict", dict);
        return o;
    }

    private Map<String, Object> hub(User me) {
        int count = 0;
        for (Activity a : noticesOf(me)) {
            if (a.id > me.noticeSeen) count++;
        }
        List<Activity> stream = streamOf(me);
        JSONObject o = ok();
        o.put("last_serialization_id", stream.isEmpty() ? "" : String.valueOf(stream.get(0).id));
        o.put("count_notification", count);
        return o;
    }

    /** Who liked or diffused a good. */
    private Map<String, Object> moreRecords(User me, Map<String, String> p) {
        Good g = good(p.get("object_id"));
        List<Activity> list = activitiesWhere(a -> a.objectId.equals(String.valueOf(g.id))
                && (a.verb == GOOD_LIKE || a.verb == GOOD_DEFFUSE || a.verb == WANT_LIKE || a.verb == WANT_DEFFUSE));
        JSONObject dict = new JSONObject();
        JSONArray datas = new JSONArray();
        for (Activity a : page(list, p, 20)) {
            JSONObject d = new JSONObject();
            d.put("object_type", g.objectType);
            d.put("user_id", a.actor);
            d.put("date_created", a.time);
            d.put("action_type", a.verb);
            d.put("object_id", g.id);
            datas.add(d);
            addUser(dict, users.get(a.actor), me);
        }
        JSONObject o = ok();
        o.put("datas", datas);
        o.put("user_dict", dict);
        return o;
    }

    /** A like or a diffusion, once a user; the owner gets a notice. */
    private Map<String, Object> mark(User me, Map<String, String> p, boolean like) {
        Good g = good(p.get("object_id"));
        if (!(like ? g.liked : g.diffused).add(me.id)) {
            throw new Fail(like ? "已经赞过了" : "已经扩散过了");
        }
        int verb = g.objectType == 1 ? (like ? GOOD_LIKE : GOOD_DEFFUSE) : (like ? WANT_LIKE : WANT_DEFFUSE);
        notifyOwner(activity(me.id, verb, String.valueOf(g.id), null, true), g, me);
        return ok();
    }

    private void notifyOwner(Activity a, Good g, User me) {
        if (!g.userId.equals(me.id)) a.targets.add(g.userId);
    }

    private Map<String, Object> commentList(User me, Map<String, String> p) {
        List<Comment> list = new ArrayList<Comment>(commentsOf(p.get("object_id"), p.get("object_type")));
        Collections.reverse(list);
        JSONObject dict = new JSONObject();
        JSONArray comments = new JSONArray();
        for (Comment c : page(list, p, 20)) {
            comments.add(comment(c));
            addUser(dict, users.get(c.userId), me);
        }
        JSONObject o = ok();
        o.put("comments", comments);
        o.put("user_dict", dict);
        return o;
    }

    /** The comments of a good (type 1, 2), an album (3) or the greetings of a user (4). */
    private List<Comment> commentsOf(String id, String type) {
        int t = (int) number(type, 0);
        if (t == 1 || t == 2) return good(id).comments;
        return t == ALBUM_TYPE ? album(id).comments : user(id).comments;
    }

    private Map<String, Object> comment(User me, Map<String, String> p) {
        String id = p.get("object_id"), type = p.get("object_type"), reply = p.get("reply_userid");
        if (p.get("content") == null) {
            throw new Fail("评论内容不能为空");
        }
        Comment c = new Comment();
        c.userId = me.id;
        c.content = p.get("content");
        c.time = now();
        commentsOf(id, type).add(c);
        int t = (int) number(type, 0);
        Activity a = null;
        if (t == 1 || t == 2) {
            Good g = good(id);
            a = activity(me.id, t == 1 ? GOOD_COMMENT : WANT_COMMENT, String.valueOf(g.id), c, true);
            notifyOwner(a, g, me);
        } else if (t != ALBUM_TYPE) {
            a = activity(me.id, FRIEND_NEW_COMMENT, user(id).id, c, false);
            if (!id.equals(me.id)) a.targets.add(id);
        }
        if (a != null && reply != null && users.containsKey(reply) && !reply.equals(me.id)) {
            a.targets.add(reply);
        }
        return ok();
    }

    // ---------------------------------------------------------------- goods and albums

    private Map<String, Object> pub(User me, Map<String, String> p) {
        Good g = publish(me, p);
        JSONObject o = ok();
        o.put("fri_count", friendsOf(me).size());
        o.put("object_entity", good(g, me, null));
        return o;
    }

    /** Stores a good (object_type 1) or a want (2) and puts it in the feed. */
    Good publish(User me, Map<String, String> p) {
        int type = (int) number(p.get("object_type"), 0);
        if (type != 1 && type != 2) {
            throw new Fail("发布类型错误");
        }
        Good g = new Good();
        g.id = ++goodSeq;
        g.userId = me.id;
        g.objectType = type;
        g.created = now();
        g.summury = nz(p.get("summury"));
        g.coords = nz(p.get("coords"));
        g.city = nz(p.get("city_name"));
        if (type == 1) {
            g.cate = nz(p.get("cate"));
            g.albumId = nz(p.get("album_id"));
            g.price = cents(p.get("now_price"));
            Object tags = JSONValue.parse(nz(p.get("tags"))), pics = JSONValue.parse(nz(p.get("pics")));
            if (tags instanceof JSONObject) g.tags = (JSONObject) tags;
            if (pics instanceof JSONArray) g.pics = (JSONArray) pics;
            String brand = (String) g.tags.get("pinpai");
            if (brand != null && !brand.isEmpty() && !brands.contains(brand)) brands.add(brand);
        }
        goods.put(g.id, g);
        activity(me.id, type, String.valueOf(g.id), null, true);
        return g;
    }

    private Map<String, Object> del(User me, Map<String, String> p) {
        Good g = good(p.get("object_id"));
        if (!g.userId.equals(me.id)) {
            throw new Fail("只能删除自己的宝贝");
        }
        g.status = 3;
        JSONObject o = ok();
        o.put("object_entity", good(g, me, null));
        return o;
    }

    private Map<String, Object> goodsList(User me, Map<String, String> p) {
        String listName = nz(p.get("list_name"));
        return goodEntry(me, goodsWhere(g -> g.objectType == 1 && g.status != 3
                && (listName.equals("all") || listName.equals(g.cate))), p);
    }

    private Map<String, Object> albumGoods(User me, Album album, Map<String, String> p) {
        return goodEntry(me, goodsWhere(g -> g.status != 3 && album.id.equals(g.albumId)), p);
    }

    /** A page of these goods as GoodEntry reads them: objects and the users they name. */
    private Map<String, Object> goodEntry(User me, List<Good> list, Map<String, String> p) {
        JSONObject dict = new JSONObject();
        JSONArray objects = new JSONArray();
        for (Good g : page(list, p, 20)) objects.add(good(g, me, dict));
        JSONObject o = ok();
        o.put("objects", objects);
        o.put("user_dict", dict);
        return o;
    }

    private List<Good> goodsWhere(Predicate<Good> filter) {
        List<Good> list = new ArrayList<Good>();
        for (Good g : goods.values()) {
            if (filter.test(g)) list.add(0, g);
        }
        return list;
    }

    /** My goods (1) or wants (2) that are not deleted. */
    private List<Good> mine(User me, int type) {
        return goodsWhere(g -> g.userId.equals(me.id) && g.objectType == type && g.status != 3);
    }

    /** The goods I liked, the latest like first. */
    private Map<String, Object> myLikes(User me, Map<String, String> p) {
        List<Good> list = new ArrayList<Good>();
        for (Activity a : activitiesWhere(x -> (x.verb == GOOD_LIKE || x.verb == WANT_LIKE) && x.actor.equals(me.id))) {
            Good g = goods.get(Long.valueOf(a.objectId));
            if (g.status != 3) list.add(g);
        }
        return goodEntry(me, list, p);
    }

    private Map<String, Object> detail(User me, Map<String, String> p) {
        JSONObject dict = new JSONObject();
        JSONObject o = ok();
        o.put("object_entity", good(good(p.get("object_id")), me, dict));
        o.put("user_dict", dict);
        return o;
    }

    private Map<String, Object> categoryList() {
        JSONArray list = new JSONArray();
        for (String[] c : categories) {
            JSONObject m = new JSONObject();
            m.put("title", c[0]);
            m.put("list_name", c[1]);
            m.put("url", base + "/files/cate_" + c[1] + ".png");
            list.add(m);
        }
        JSONObject o = ok();
        o.put("categorys", list);
        return o;
    }

    private Map<String, Object> albumList(User me, Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (Album a : page(albums, p, 20)) list.add(album(a));
        JSONObject o = ok();
        o.put("albums", list);
        return o;
    }

    private Map<String, Object> buyGoods(User me, Map<String, String> p) {
        JSONObject o = ok();
        o.put("goods", good(good(p.get("goods_id")), me, null));
        return o;
    }

    // ---------------------------------------------------------------- offers and orders

    /** An offer on a good: an order waiting for the seller (status 0). */
    private Map<String, Object> bid(User me, Good g, Map<String, String> p) {
        if (g.objectType != 1 || g.status != 0) {
            throw new Fail(g.status == 1 ? "此商品已被交易" : "此商品不能购买");
        }
        if (g.userId.equals(me.id)) {
            throw new Fail("不能购买自己的宝贝");
        }
        long price = cents(p.get("price"));
        if (price <= 0) {
            throw new Fail("出价有误");
        }
        Order o = new Order();
        o.id = ++orderSeq;
        o.created = now();
        o.orderNo = String.format("XD%d%04d", o.created, o.id);
        o.goodId = g.id;
        o.buyerId = me.id;
        o.sellerId = g.userId;
        o.price = price;
        o.total = price;
        orders.put(o.id, o);
        JSONObject r = ok();
        r.put("order", order(o, me, null));
        return r;
    }

    /** The seller accepts an offer (the order waits for the buyer's address, status 1) or refuses it. */
    private Map<String, Object> completeOrder(User me, String id, Map<String, String> p) {
        Order o = orders.get(number(id, -1));
        if (o == null || !o.sellerId.equals(me.id)) {
            throw new Fail("订单不存在");
        }
        Good g = goods.get(o.goodId);
        JSONObject r = ok();
        boolean done = false;
        if (o.status != 0) {
            r.put("message", "订单已处理");
        } else if ("refuse".equals(p.get("action"))) {
            o.status = -1;
            done = true;
        } else if (g.status != 0) {
            r.put("message", "此商品已被交易");
        } else {
            o.status = 1;
            o.endDate = now() + DAY;
            g.status = 1;
            done = true;
        }
        r.put("order_status", done);
        r.put("order_no", o.orderNo);
        r.put("mobile", users.get(o.sellerId).mobile);
        r.put("buyer_mobile", users.get(o.buyerId).mobile);
        return r;
    }

    private Order order(User me, Map<String, String> p) {
        for (Order o : orders.values()) {
            if (o.orderNo.equals(p.get("order_no")) && (o.buyerId.equals(me.id) || o.sellerId.equals(me.id))) {
                return o;
            }
        }
        throw new Fail("订单不存在");
    }

    private Order order(User me, Map<String, String> p, boolean buyer, int... states) {
        Order o = order(me, p);
        if (!(buyer ? o.buyerId : o.sellerId).equals(me.id)) {
            throw new Fail(buyer ? "只有买家可以这样做" : "只有卖家可以这样做");
        }
        for (int s : states) {
            if (o.status == s) return o;
        }
        throw new Fail("订单状态已改变");
    }

    private JSONObject orderEntry(Order o, User me) {
        JSONObject r = ok();
        r.put("code", 1);
        r.put("order_status", true);
        JSONObject dict = new JSONObject();
        r.put("order", order(o, me, dict));
        r.put("user_dict", dict);
        return r;
    }

    /** The buyer gives the address: the order waits for payment (20). */
    private Map<String, Object> ensureOrder(User me, Map<String, String> p) {
        Order o = order(me, p, true, 1);
        if (p.get("user_name") == null || p.get("user_phone") == null || p.get("user_addr") == null) {
            JSONObject r = orderEntry(o, me);
            r.put("order_status", false);
            r.put("message", "请填写收货地址");
            return r;
        }
        Address a = new Address();
        a.userId = me.id;
        a.name = p.get("user_name");
        a.phone = p.get("user_phone");
        a.addr = p.get("user_addr");
        a.zipcode = nz(p.get("user_zipcode"));
        a.created = now();
        o.address = a;
        o.bakMsg = nz(p.get("bak_msg"));
        o.status = 20;
        o.endDate = now() + DAY;
        return orderEntry(o, me);
    }

    /** Puts a coupon on the order; a coupon covering the whole price pays it (30). */
    private Map<String, Object> doPay(User me, Map<String, String> p) {
        Order o = order(me, p, true, 20);
        Coupon c = null;
        if (p.get("coupon_id") != null) {
            for (Coupon x : coupons) {
                if (String.valueOf(x.id).equals(p.get("coupon_id")) && x.userId.equals(me.id)
                        && (x.status == 0 || x == o.coupon) && x.endDate > now()) {
                    c = x;
                }
            }
            if (c == null) {
                throw new Fail("优惠券不可用");
            }
        }
        if (o.coupon != null) o.coupon.status = 0;
        o.coupon = c;
        o.total = o.price;
        if (c != null) {
            c.status = 1;
            o.total = Math.max(0, o.price - c.price);
        }
        if (o.total == 0) {
            o.status = 30;
        }
        return orderEntry(o, me);
    }

    private Map<String, Object> orderInfo(User me, Map<String, String> p) {
        return orderEntry(order(me, p), me);
    }

    private Map<String, Object> orderList(User me, Map<String, String> p, boolean buyer) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if (o.status >= 1 && (buyer ? o.buyerId : o.sellerId).equals(me.id)) list.add(0, o);
        }
        JSONObject dict = new JSONObject();
        JSONArray dicts = new JSONArray();
        for (Order o : page(list, p, 20)) dicts.add(order(o, me, dict));
        JSONObject r = ok();
        r.put("order_dicts", dicts);
        r.put("user_dict", dict);
        return r;
    }

    /** Before payment: 22 (buyer) or 23 (seller); after it: 31 or 32. The good is for sale again. */
    private Map<String, Object> cancel(User me, Map<String, String> p, boolean buyer) {
        Order o = order(me, p, buyer, 1, 20, 30);
        o.status = o.status == 30 ? (buyer ? 31 : 32) : (buyer ? 22 : 23);
        o.bakMore = nz(p.get("reason"));
        if (o.coupon != null) o.coupon.status = 0;
        Good g = goods.get(o.goodId);
        if (g.status == 1) g.status = 0;
        return code1();
    }

    private Map<String, Object> ship(User me, Map<String, String> p) {
        Order o = order(me, p, false, 30);
        o.expressName = nz(p.get("express"));
        o.expressNo = nz(p.get("express_no"));
        o.status = 40;
        return code1();
    }

    /** The buyer has the good: the order is done (50) and the seller is paid. */
    private Map<String, Object> receive(User me, Map<String, String> p) {
        Order o = order(me, p, true, 40);
        o.status = 50;
        users.get(o.sellerId).balance += o.price;
        return code1();
    }

    // ---------------------------------------------------------------- addresses, coupons, cash

    private List<Address> addressesOf(User me) {
        List<Address> list = new ArrayList<Address>();
        for (Address a : addresses) {
            if (a.userId.equals(me.id)) list.add(a);
        }
        return list;
    }

    private Address address(User me, Map<String, String> p) {
        for (Address a : addressesOf(me)) {
            if (String.valueOf(a.id).equals(p.get("addr_id"))) return a;
        }
        throw new Fail("地址不存在");
    }

    private Map<String, Object> addressList(User me) {
        JSONArray list = new JSONArray();
        for (Address a : addressesOf(me)) list.add(address(a));
        JSONObject o = ok();
        o.put("addr_dicts", list);
        return o;
    }

    private Map<String, Object> saveAddress(User me, Address a, Map<String, String> p) {
        if (a == null) {
            a = new Address();
            a.id = ++addressSeq;
            a.userId = me.id;
            a.created = now();
            a.isDefault = addressesOf(me).isEmpty();
            addresses.add(a);
        }
        a.name = nz(p.get("user_name"));
        a.phone = nz(p.get("user_phone"));
        a.addr = nz(p.get("user_addr"));
        a.zipcode = nz(p.get("user_zipcode"));
        JSONObject o = ok();
        o.put("address_dict", address(a));
        return o;
    }

    private Map<String, Object> setDefault(User me, Map<String, String> p) {
        Address d = address(me, p);
        for (Address a : addressesOf(me)) a.isDefault = a == d;
        return addressList(me);
    }

    private Map<String, Object> delAddress(User me, Map<String, String> p) {
        Address d = address(me, p);
        addresses.remove(d);
        List<Address> left = addressesOf(me);
        if (d.isDefault && !left.isEmpty()) left.get(0).isDefault = true;
        return addressList(me);
    }

    private Map<String, Object> couponList(User me) {
        JSONArray list = new JSONArray();
        for (Coupon c : coupons) {
            if (c.userId.equals(me.id)) list.add(coupon(c));
        }
        JSONObject o = ok();
        o.put("coupon_dicts", list);
        return o;
    }

    private Map<String, Object> myAccount(User me) {
        int count = 0;
        for (Coupon c : coupons) {
            if (c.userId.equals(me.id) && c.status == 0 && c.endDate > now()) count++;
        }
        JSONObject o = ok();
        o.put("balance", amount(me.balance));
        o.put("coupon_count", count);
        for (Address a : addressesOf(me)) {
            if (a.isDefault) o.put("address_dict", address(a));
        }
        return o;
    }

    private Map<String, Object> cashAccount(User me) {
        JSONObject o = code1();
        o.put("cash_name", me.cashName);
        o.put("cash_account", me.cashAccount);
        o.put("balance", amount(me.balance));
        o.put("mobile", me.mobile);
        return o;
    }

    private Map<String, Object> setCashAccount(User me, Map<String, String> p) {
        if (p.get("cash_account") == null || p.get("cash_name") == null) {
            throw new Fail("请填写支付宝账号和姓名");
        }
        me.cashAccount = p.get("cash_account");
        me.cashName = p.get("cash_name");
        return cashAccount(me);
    }

    private Map<String, Object> sendCashCode(User me) {
        String code = code();
        cashCodes.put(me.id, code);
        sms(me.mobile, "你的提现验证码是 " + code);
        return ok();
    }

    /** Pays out the whole balance to the cash account; price is what was paid out. */
    private Map<String, Object> takeCash(User me, Map<String, String> p) {
        String code = cashCodes.get(me.id);
        if (code == null || !code.equals(p.get("v_code"))) {
            throw new Fail("验证码错误");
        }
        if (me.cashAccount.isEmpty()) {
            throw new Fail("请先设置提现账号");
        }
        if (me.balance <= 0) {
            throw new Fail("没有可提现的余额");
        }
        cashCodes.remove(me.id);
        JSONObject o = code1();
        o.put("price", money(me.balance));
        me.balance = 0;
        return o;
    }

    // ---------------------------------------------------------------- app update

    private Map<String, Object> checkUpdate(Map<String, String> p) {
        String local = nz(p.get("local_ver"));
        boolean newer = latestVersion != null && compareVersions(latestVersion, local) > 0;
        JSONObject o = ok();
        o.put("code", newer ? 1 : 0);
        o.put("force", newer ? force : 0);
        o.put("app_url", newer ? packageUrl() : "");
        o.put("new_version", newer ? latestVersion : local);
        o.put("intro", newer ? intro : "");
        return o;
    }

    private Map<String, Object> checkVersion() {
        JSONObject o = ok();
        o.put("url", latestVersion == null ? "" : packageUrl());
        o.put("version", versionCode);
        return o;
    }

    String packageUrl() {
        return base + "/files/xiandan-" + latestVersion + ".apk";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long d = number(i < x.length ? x[i] : "0", 0) - number(i < y.length ? y[i] : "0", 0);
            if (d != 0) return d > 0 ? 1 : -1;
        }
        return 0;
    }

    // ---------------------------------------------------------------- JSON of the entities

    JSONObject account(User u, User viewer) {
        int prestige = 0, wealth = 0;
        for (Order o : orders.values()) {
            if (o.status == 50 && (o.sellerId.equals(u.id) || o.buyerId.equals(u.id))) prestige++;
        }
        for (Good g : goods.values()) {
            if (g.userId.equals(u.id) && g.objectType == 1 && g.status == 0) wealth++;
        }
        JSONObject o = new JSONObject();
        o.put("id", u.id);
        o.put("nick_name", u.nick);
        o.put("avatar", u.avatar);
        o.put("mobile", u.mobile);
        o.put("company", u.company);
        o.put("prestige", prestige);
        o.put("wealth", wealth);
        o.put("relation", friends(viewer, u) ? "好友" : u != viewer && !shared(viewer, u).isEmpty() ? "好友的好友" : "");
        o.put("date_joined", u.joined);
        o.put("contacts_ver", u.contactsVer);
        o.put("object_type", USER_TYPE);
        JSONArray comments = new JSONArray();
        for (int i = u.comments.size() - 1; i >= 0; i--) comments.add(comment(u.comments.get(i)));
        o.put("comments", comments);
        return o;
    }

    private JSONArray accounts(List<User> list, User viewer) {
        JSONArray a = new JSONArray();
        for (User u : list) a.add(account(u, viewer));
        return a;
    }

    private void addUser(JSONObject dict, User u, User viewer) {
        if (dict != null && u != null && !dict.containsKey(u.id)) dict.put(u.id, account(u, viewer));
    }

    /** A good as the viewer sees it; the users it names go into dict. */
    JSONObject good(Good g, User viewer, JSONObject dict) {
        JSONObject o = new JSONObject();
        o.put("id", g.id);
        o.put("unique_number", String.format("%08d", g.id));
        o.put("status", g.status);
        o.put("user_id", g.userId);
        o.put("object_type", g.objectType);
        o.put("pics", g.pics);
        if (g.objectType == 1) o.put("tags", g.tags);
        o.put("date_created", g.created);
        o.put("now_price", money(g.price));
        o.put("city_name", g.city);
        o.put("coords", g.coords);
        o.put("summury", g.summury);
        o.put("list_name", g.cate);
        String brand = (String) g.tags.get("pinpai");
        o.put("share_title", brand != null && !brand.isEmpty() ? brand : g.summury);
        o.put("share_description", g.summury);
        o.put("share_url", base + "/deals/share_goods/" + g.id + "/");
        User owner = users.get(g.userId);
        o.put("fri_count", friendsOf(owner).size());
        o.put("diffused", g.diffused.contains(viewer.id));
        o.put("liked", g.liked.contains(viewer.id));
        o.put("comment_count", g.comments.size());
        o.put("liked_users_count", g.liked.size());
        o.put("diffused_users_count", g.diffused.size());
        JSONArray comments = new JSONArray();
        for (int i = g.comments.size() - 1; i >= 0; i--) {
            comments.add(comment(g.comments.get(i)));
            addUser(dict, users.get(g.comments.get(i).userId), viewer);
        }
        o.put("comments", comments);
        JSONArray liked = new JSONArray(), diffused = new JSONArray();
        liked.addAll(g.liked);
        diffused.addAll(g.diffused);
        o.put("liked_users", liked);
        o.put("diffused_users", diffused);
        addUser(dict, owner, viewer);
        for (String id : g.liked) addUser(dict, users.get(id), viewer);
        for (String id : g.diffused) addUser(dict, users.get(id), viewer);
        return o;
    }

    private JSONObject comment(Comment c) {
        JSONObject o = new JSONObject();
        o.put("user_id", c.userId);
        o.put("content", c.content);
        o.put("date_created", c.time);
        return o;
    }

    private JSONObject feed(Activity a, User viewer, JSONObject dict) {
        JSONObject o = new JSONObject();
        o.put("serialization_id", String.valueOf(a.id));
        o.put("object_id", a.objectId);
        o.put("actor_id", a.actor);
        o.put("time", a.time);
        JSONObject verb = new JSONObject();
        verb.put("id", a.verb);
        verb.put("label", LABELS[a.verb]);
        o.put("verb", verb);
        if (a.verb == FRIEND_NEW || a.verb == FRIEND_NEW_COMMENT) {
            User u = users.get(a.objectId);
            o.put("object_entity", account(u, viewer));
            addUser(dict, u, viewer);
        } else {
            o.put("object_entity", good(goods.get(Long.valueOf(a.objectId)), viewer, dict));
        }
        if (a.comment != null) o.put("comment", comment(a.comment));
        addUser(dict, users.get(a.actor), viewer);
        return o;
    }

    private JSONObject album(Album a) {
        Set<String> owners = new LinkedHashSet<String>();
        int count = 0;
        for (Good g : goods.values()) {
            if (g.status != 3 && a.id.equals(g.albumId)) {
                owners.add(g.userId);
                count++;
            }
        }
        JSONObject o = new JSONObject();
        o.put("id", a.id);
        o.put("name", a.name);
        o.put("name_desc", a.nameDesc);
        o.put("desc", a.desc);
        o.put("detail_url", base + "/deals/share_album/" + a.id + "/");
        o.put("detail_title", a.detailTitle);
        o.put("small_pic", a.smallPic);
        o.put("list_name", a.listName);
        o.put("object_type", ALBUM_TYPE);
        o.put("user_count", owners.size());
        o.put("goods_count", count);
        return o;
    }

    private JSONObject order(Order o, User viewer, JSONObject dict) {
        JSONObject m = new JSONObject();
        m.put("order_id", o.id);
        m.put("order_no", o.orderNo);
        m.put("user_id", o.buyerId);
        m.put("status", o.status);
        // the client reads price as what the buyer pays and total_price as the order's whole price
        m.put("price", money(o.total));
        m.put("total_price", money(o.price));
        m.put("bak_msg", o.bakMsg);
        m.put("bak_more", o.bakMore);
        m.put("date_created", o.created);
        m.put("end_date", o.endDate);
        m.put("goods_id", o.goodId);
        m.put("goods", good(goods.get(o.goodId), viewer, null));
        if (o.address != null) m.put("address_dict", address(o.address));
        if (o.coupon != null) m.put("coupon", coupon(o.coupon));
        if (o.expressName != null) {
            JSONObject e = new JSONObject();
            e.put("express_name", o.expressName);
            e.put("express_no", o.expressNo);
            m.put("express", e);
        }
        addUser(dict, users.get(o.buyerId), viewer);
        addUser(dict, users.get(o.sellerId), viewer);
        return m;
    }

    private JSONObject address(Address a) {
        JSONObject o = new JSONObject();
        o.put("addr_id", a.id);
        o.put("user_name", a.name);
        o.put("user_phone", a.phone);
        o.put("user_addr", a.addr);
        o.put("user_zipcode", a.zipcode);
        o.put("date_created", a.created);
        o.put("is_default", a.isDefault);
        return o;
    }

    private JSONObject coupon(Coupon c) {
        JSONObject o = new JSONObject();
        o.put("coupon_id", c.id);
        o.put("user_id", c.userId);
        o.put("coupon_price", money(c.price));
        o.put("status", c.status == 0 && c.endDate <= now() ? -1 : c.status);
        o.put("end_date", c.endDate);
        return o;
    }

    // ---------------------------------------------------------------- relations

    boolean friends(User a, User b) {
        return a != b && (a.contacts.contains(b.mobile) || b.contacts.contains(a.mobile));
    }

    List<User> friendsOf(User u) {
        List<User> list = new ArrayList<User>();
        for (User x : users.values()) {
            if (friends(u, x)) list.add(x);
        }
        return list;
    }

    private List<User> shared(User a, User b) {
        List<User> list = new ArrayList<User>();
        for (User x : users.values()) {
            if (x != a && x != b && friends(a, x) && friends(b, x)) list.add(x);
        }
        return list;
    }

    private List<User> secondOf(User u) {
        List<User> list = new ArrayList<User>();
        for (User x : users.values()) {
            if (x != u && !friends(u, x) && !shared(u, x).isEmpty()) list.add(x);
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    /** The activities that pass the filter, newest first. */
    private List<Activity> activitiesWhere(Predicate<Activity> filter) {
        List<Activity> list = new ArrayList<Activity>();
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (filter.test(activities.get(i))) list.add(activities.get(i));
        }
        return list;
    }

    private Activity activity(String actor, int verb, String objectId, Comment comment, boolean inStream) {
        Activity a = new Activity();
        a.id = ++activitySeq;
        a.actor = actor;
        a.verb = verb;
        a.objectId = objectId;
        a.comment = comment;
        a.inStream = inStream;
        a.time = comment != null ? comment.time : now();
        activities.add(a);
        return a;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    private User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) {
            throw new Fail("用户不存在");
        }
        return u;
    }

    private Good good(String id) {
        Good g = goods.get(number(id, -1));
        if (g == null) {
            throw new Fail("宝贝不存在");
        }
        return g;
    }

    private Album album(String id) {
        for (Album a : albums) {
            if (a.id.equals(id)) return a;
        }
        throw new Fail("专辑不存在");
    }

    /**
     * No text message is sent here: the text is printed to standard output and only its digits are
     * kept in lastSms under the mobile, whereas the app's backend delivers the code to the phone.
     */
    private void sms(String mobile, String text) {
        lastSms.put(mobile, text.replaceAll("[^0-9]", ""));
        System.out.println("[sms to " + mobile + "] " + text);
    }

    private String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private String hex() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("status", true);
        o.put("message", "");
        return o;
    }

    private static JSONObject code1() {
        JSONObject o = ok();
        o.put("code", 1);
        return o;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    static long number(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static int offset(Map<String, String> p) {
        return (int) Math.max(0, number(p.get("offset"), 0));
    }

    /** offset = items the client already has, psize = page size. */
    static <T> List<T> page(List<T> list, Map<String, String> p, int size) {
        int from = Math.min(offset(p), list.size());
        int psize = (int) number(p.get("psize"), size);
        return list.subList(from, Math.min(list.size(), from + (psize > 0 ? psize : size)));
    }

    /** "150" or "150.5" in cents. */
    static long cents(String price) {
        try {
            return new BigDecimal(price.trim()).movePointRight(2).longValue();
        } catch (RuntimeException e) {
            throw new Fail("价格有误");
        }
    }

    static String money(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** Cents as a JSON number of yuan. */
    static Number amount(long cents) {
        return cents % 100 == 0 ? (Number) (cents / 100) : (Number) (cents / 100.0);
    }
}
