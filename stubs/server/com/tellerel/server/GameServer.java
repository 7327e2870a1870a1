// A stand-in for the game-platform server, which can't be had here. Tests and the example start it in
// their own JVM on 127.0.0.1 (JDK com.sun.net.httpserver). It answers the endpoints of
// src/main/java/com/tellerel/sdk/http/KyzhApi.kt with the bean shapes of com.tellerel.sdk.beans, from
// in-memory state and the lists in gameserver-data.json. Encrypted `value` parameters and signs follow
// the SDK's own rule (utils/KyzhUtils.kt). It is billing too: nothing in it marks an order paid.
package com.tellerel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class GameServer {
    /** The one game this server knows. */
    public static final String APP_ID = "1001";
    public static final String LOGIN_KEY = "kyzh-login-key-1001";
    public static final String PAY_KEY = "kyzh-pay-key-1001";
    /** The key SmsRequest signs SMS requests with. */
    private static final String SMS_KEY = "YOUR_SMS_SIGN_KEY";
    private static final String BAD_SIGN = "签名错误";
    private static final int NEWS_PAGE = 10;
    private static GameServer instance;

    /** Started once per JVM, on 127.0.0.1 and a free port. */
    public static synchronized GameServer get() {
        if (instance == null) instance = new GameServer();
        return instance;
    }

    private static final class Account {
        final String uid, name, regType;
        String password, phone = "", email = "", nick = "", idNo = "";
        boolean verified;
        int coin, bindCoin, point;
        final List<Map<String, String>> orders = new ArrayList<>(), roles = new ArrayList<>();
        final Map<String, String> giftCodes = new HashMap<>();
        final Map<String, Integer> couponsLeft = new HashMap<>();
        final Set<String> read = new HashSet<>();

        Account(String uid, String name, String password, String regType) {
            this.uid = uid; this.name = name; this.password = password; this.regType = regType;
        }
    }

    private static final class Small {
        final String uid, pid;
        String name;

        Small(String uid, String pid, String name) { this.uid = uid; this.pid = pid; this.name = name; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    private final Map<String, Account> accounts = new HashMap<>(), byName = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Small> smalls = new LinkedHashMap<>();
    private final Map<String, String> lastCode = new HashMap<>(), sessions = new HashMap<>();
    private int nextUid = 100001;

    private GameServer() {
        try (InputStream in = GameServer.class.getResourceAsStream("/gameserver-data.json")) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            data = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base), JsonObject.class);
            http.createContext("/", this::handle);
            http.setExecutor(Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "game-server"); t.setDaemon(true); return t; }));
            http.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return base; }

    /** The last SMS or e-mail code "sent" to that address, or null. */
    public synchronized String sentCode(String phoneOrEmail) { return lastCode.get(phoneOrEmail); }

    /** Seeds an account (or sets the password of an existing one); returns its uid. */
    public synchronized String addAccount(String user, String password) {
        Account a = byName.containsKey(user) ? byName.get(user) : newAccount(user, password, "1");
        a.password = password;
        return a.uid;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("/img/")) {
            body = PNG;
            type = "image/png";
        } else if (path.startsWith("/page/") || "/".equals(path) && "h5pay".equals(q.get("ct"))) {
            JsonObject item = find("exercise", path.substring(path.lastIndexOf('/') + 1));
            String page = "/".equals(path) ? payPage(q) : item == null ? null
                    : page(item.get("title").getAsString(), item.get("description").getAsString());
            if (page == null) { page = page("404", path); status = 404; }
            body = page.getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Object reply;
            try {
                reply = answer(path, q);
            } catch (RuntimeException e) {
                reply = fail(e.toString());
                status = 500;
            }
            if (reply == null) { reply = fail("unknown request " + ex.getRequestURI()); status = 404; }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(String path, Map<String, String> q) {
        switch (path) {
            case "/ispay": return data.get("paytype");
            case "/sdk/kefu": return ok(data.get("kefu"));
            case "/ish5": return data.get("h5");
            case "/api/login.php": return m("code", 1, "url", base, "app_android", "", "pay", "");
            case "/": break;
            default: return null;
        }
        Map<String, String> v = q.containsKey("value") ? decrypt(q.get("value")) : new HashMap<>();
        if (v == null) return fail("参数错误");
        String appid = q.containsKey("appid") ? q.get("appid") : v.get("appid");
        if (appid != null && !APP_ID.equals(appid)) return fail("appid错误");
        String token = q.containsKey("token") ? q.get("token") : v.get("token");
        Account me = token != null ? tokens.get(token) : owner(q.containsKey("uid") ? q.get("uid") : v.get("uid"));
        Map<String, Object> noUser = fail(token != null ? "登录已失效,请重新登录" : "用户不存在");
        String ac = q.getOrDefault("ac", "");
        switch (q.getOrDefault("ct", "") + "/" + ac) {
            // ---- logins (value = encrypted JSON) ----
            case "sdk/login": {
                if (!signed(v, "user_name", "passwd", "appid")) return fail(BAD_SIGN);
                Account a = byName.get(v.get("user_name"));
                if (a == null || !a.password.equals(v.get("passwd"))) return fail("用户名或密码错误");
                return login(a);
            }
            case "sdk/reg": {
                if (!signed(v, "user_name", "passwd", "repasswd", "appid", "member_id")) return fail(BAD_SIGN);
                String name = v.getOrDefault("user_name", ""), password = v.getOrDefault("passwd", "");
                if (name.isEmpty() || password.isEmpty()) return fail("用户名和密码不能为空");
                if (!password.equals(v.get("repasswd"))) return fail("两次输入密码不一致");
                if (byName.containsKey(name)) return fail("用户名已存在");
                return login(newAccount(name, password, "1"));
            }
            case "sdk/Mobile_login": {
                if (!signed(v, "phone", "sessionid", "code", "appid", "member_id")) return fail(BAD_SIGN);
                String phone = v.get("phone");
                if (!codeOk(phone, v.get("code"), v.get("sessionid"))) return fail("验证码错误");
                Account a = byPhone(phone);
                if (a == null) (a = newAccount(phone, hex(8), "2")).phone = phone;
                return login(a);
            }
            case "sdk/AppLogin": {
                if (!signed(v, "uid", "appid")) return fail(BAD_SIGN);
                Account a = owner(v.get("uid"));
                return a == null ? fail("用户不存在") : login(a);
            }
            // ---- codes ----
            case "sdk/sendsms": {
                String phone = q.getOrDefault("phone", "");
                if (!md5(phone + q.get("type") + q.get("time") + SMS_KEY).equals(q.get("sign"))) return fail(BAD_SIGN);
                return phone.matches("1\\d{10}") ? ok(send(phone)) : fail("手机号格式错误");
            }
            case "sdk/Emailcode": {
                String email = q.getOrDefault("email", "");
                return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? ok(send(email)) : fail("邮箱格式错误");
            }
            // ---- account security (value = encrypted JSON, token) ----
            case "sdk/BindMobile":
            case "sdk/Bindemail": {
                if (me == null) return noUser;
                boolean phone = ac.equals("BindMobile");
                if (!signed(v, phone ? "phone" : "email", "code", "sessionid", "appid")) return fail(BAD_SIGN);
                String address = v.getOrDefault(phone ? "phone" : "email", "");
                Account other = phone ? byPhone(address) : byEmail(address);
                if (address.isEmpty()) return fail(phone ? "请输入手机号" : "请输入邮箱");
                if (other != null && other != me) return fail(phone ? "该手机号已绑定其他账号" : "该邮箱已绑定其他账号");
                if (!codeOk(address, v.get("code"), v.get("sessionid"))) return fail("验证码错误");
                if (phone) me.phone = address; else me.email = address;
                return done("绑定成功");
            }
            case "sdk/RemoveMobile":
            case "sdk/ClearEmail": {
                if (me == null) return noUser;
                boolean phone = ac.equals("RemoveMobile");
                if (!signed(v, phone ? "phone" : "email", "code", "sessionid", "appid")) return fail(BAD_SIGN);
                String address = phone ? me.phone : me.email;
                if (address.isEmpty()) return fail(phone ? "未绑定手机号" : "未绑定邮箱");
                if (!codeOk(address, v.get("code"), v.get("sessionid"))) return fail("验证码错误");
                if (phone) me.phone = ""; else me.email = "";
                return done("解绑成功");
            }
            case "sdk/phone_update":
            case "sdk/Retrieve": {
                if (!signed(v, "phone", "code", "sessionid", "passwd", "appid")) return fail(BAD_SIGN);
                if (token != null && me == null) return noUser;
                String phone = v.getOrDefault("phone", "");
                Account a = me != null ? me : byPhone(phone);
                if (a == null || phone.isEmpty() || !phone.equals(a.phone)) return fail("该手机号未绑定账号");
                String password = v.getOrDefault("passwd", "");
                if (password.isEmpty()) return fail("新密码不能为空");
                if (!codeOk(phone, v.get("code"), v.get("sessionid"))) return fail("验证码错误");
                a.password = password;
                return done("密码修改成功");
            }
            case "sdk/Idcard_zswh": {
                if (me == null) return noUser;
                if (!signed(v, "name", "idcard", "appid")) return fail(BAD_SIGN);
                String name = v.getOrDefault("name", ""), idNo = v.getOrDefault("idcard", "").toUpperCase();
                int age = age(idNo);
                if (name.isEmpty() || age < 0) return fail("请输入正确的姓名和身份证号");
                if (age < 18) return m("code", 2, "message", "未满18周岁,根据防沉迷规定禁止进入游戏", "data", "");
                me.verified = true;
                me.idNo = idNo;
                return done("实名认证成功");
            }
            case "sdk/role": {
                if (me == null) return noUser;
                if (!signed(v, "uid", "roleName", "serverId", "appid")) return fail(BAD_SIGN);
                me.roles.add(v);
                return ok(String.valueOf(me.roles.size()));
            }
            // ---- user data ----
            case "sdk/user_login":
                return me == null ? noUser : ok(gson.toJson(m("uid", me.uid, "username", me.name)));
            case "sdk/user_info":
            case "sdk/user":
                return me == null ? noUser : ok(gson.toJson(m("user", user(me), "nav", data.get(ac.equals("user") ? "ballNav" : "userCenterNav"))));
            case "sdk/re_info": {
                if (me == null) return noUser;
                String nick = q.getOrDefault("nick_name", "").trim();
                if (nick.isEmpty()) return fail("昵称不能为空");
                me.nick = nick;
                return m("code", 1, "message", "修改成功");
            }
            case "sdk/numerical":
                return me == null ? noUser : m("code", "1", "coin", String.valueOf(me.coin), "message", "", "point", String.valueOf(me.point));
            // ---- small accounts ----
            case "xiaohao/index": {
                if (me == null) return noUser;
                List<Object> list = new ArrayList<>();
                for (Small s : smalls.values()) if (s.pid.equals(me.uid)) list.add(m("pid", s.pid, "uid", s.uid, "user_name", s.name, "changer", 1));
                return m("code", 1, "message", "", "list", list);
            }
            case "xiaohao/add": {
                if (me == null) return noUser;
                String name = q.getOrDefault("user_name", "").trim();
                if (name.isEmpty()) return fail("小号名称不能为空");
                newSmall(me, name);
                return m("code", 1, "message", "添加成功");
            }
            case "sdk/small_update": {
                Small s = smalls.get(q.get("pid"));
                String name = q.getOrDefault("user_name", "").trim();
                if (me == null || s == null || !s.pid.equals(me.uid)) return fail("小号不存在");
                if (name.isEmpty()) return fail("小号名称不能为空");
                s.name = name;
                return m("code", 1, "message", "修改成功");
            }
            case "login/xh_login": {
                Small s = smalls.get(q.get("small_uid"));
                if (s == null) return fail("小号不存在");
                if (!md5(s.uid + APP_ID + LOGIN_KEY).equals(q.get("sign"))) return fail(BAD_SIGN);
                Account a = accounts.get(s.pid);
                String t = token(a);
                JsonObject chat = data.getAsJsonObject("chat");
                int verified = a.verified ? 1 : 0;
                // Group membership comes from the in-process chat client in the same JVM, so
                // is_qun is "1" only after that player's joinGroup ran in this process since its
                // last init.
                String inGroup = EMClient.getInstance().groupManager().isMember(chat.get("group_id").getAsString(), a.name) ? "1" : "0";
                return ok(m("is_shiming", verified, "pid", s.pid, "sessionid", t, "uid", s.uid, "icon", base + "img/head.png",
                        "admin_name", a.name, "reg_type", a.regType, "is_huiyuan", "0", "is_qun", inGroup,
                        "group_id", chat.get("group_id").getAsString(), "kefu", chat.get("kefu").getAsString(),
                        "news", String.valueOf(unread(a)), "nick_name", a.nick, "token", t, "password", a.password,
                        "shiming_status", verified, "real_age", Math.max(age(a.idNo), 0), "huanxin", chat.get("huanxin").getAsInt(),
                        "has_new", unread(a) > 0 ? "1" : "0"));
            }
            // ---- paying: nothing here pays, so there are no orders and no coins ----
            case "sdk/wallet":
                return me == null ? noUser : ok(m("coin", String.valueOf(me.coin), "bind", String.valueOf(me.bindCoin), "face", base + "img/head.png"));
            case "sdk/pay": {
                if (me == null) return noUser;
                int p = Math.max(1, num(q.get("p")));
                double money = 0;
                for (Map<String, String> o : me.orders) money += Double.parseDouble(o.get("money"));
                return ok(m("max_p", p, "p", p, "num", String.valueOf(me.orders.size()), "money", String.format("%.2f", money), "list", me.orders));
            }
            case "sdk/pay_huodong": return data.get("paycash");
            // ---- gifts and coupons ----
            case "sdk/lb": return m("code", 1, "message", "", "data", data.get("gifts"), "p", 1, "max_p", 1, "list", data.get("gifts"));
            case "sdk/get_lb2": {
                if (me == null) return noUser;
                JsonObject gift = find("gifts", q.get("id"));
                if (gift == null) return fail("礼包不存在");
                if (me.giftCodes.containsKey(q.get("id"))) return fail("您已领取过该礼包: " + me.giftCodes.get(q.get("id")));
                String card = hex(6).toUpperCase();
                me.giftCodes.put(q.get("id"), card);
                return ok(m("card_no", card, "meth", gift.get("meth").getAsString()));
            }
            case "sdk/Coupon": {
                if (me == null) return noUser;
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("coupons")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("num", String.valueOf(couponsLeft(me, c)));
                    list.add(c);
                }
                return m("code", 1, "message", "", "data", list, "p", 1, "max_p", 1, "list", list);
            }
            case "sdk/GetCoupon": {
                if (me == null) return noUser;
                JsonObject c = find("coupons", q.get("id"));
                if (c == null) return fail("代金券不存在");
                if (couponsLeft(me, c) <= 0) return fail("该代金券已领完");
                me.couponsLeft.put(q.get("id"), couponsLeft(me, c) - 1);
                return done("领取成功");
            }
            case "sdk/quan_img": return data.get("couponimg");
            // ---- content ----
            case "sdk/hd_news": return ok(data.get("exercise"));
            case "sdk/get_game_content": return ok(m("content", data.get("fanli").getAsString()));
            case "sdk/game_info3": {
                JsonArray list = data.getAsJsonArray("kaifu");
                return m("code", list.size() > 0 ? 1 : 0, "data", list, "message", list.size() > 0 ? "" : "暂无开服信息");
            }
            case "sdk/news": {
                JsonArray all = data.getAsJsonArray("news"), list = new JsonArray();
                int p = Math.max(1, num(q.get("p")));
                for (int i = (p - 1) * NEWS_PAGE; i < Math.min(all.size(), p * NEWS_PAGE); i++) list.add(all.get(i));
                return ok(m("max_p", Math.max(p, (all.size() + NEWS_PAGE - 1) / NEWS_PAGE), "p", p, "list", list));
            }
            case "sdk/news_info": {
                JsonObject news = find("news", q.get("id"));
                return news == null ? fail("资讯不存在") : ok(news);
            }
            case "sdk/contact": return ok(data.get("service"));
            // ---- platform messages (uid) ----
            case "app/message": {
                if (me == null) return noUser;
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("messages")) {
                    JsonObject msg = e.getAsJsonObject().deepCopy();
                    msg.addProperty("read", me.read.contains(msg.get("id").getAsString()) ? "1" : "0");
                    list.add(msg);
                }
                return m("code", 1, "data", list, "max_p", 1, "message", "", "p", 1);
            }
            case "app/message_read":
                if (me == null) return noUser;
                if (find("messages", q.get("id")) == null) return fail("消息不存在");
                me.read.add(q.get("id"));
                return m("code", 1, "message", "已读");
            case "app/new_message":
                return me == null ? noUser : m("code", unread(me) > 0 ? 1 : 0, "message", "");
            // ---- app and configuration ----
            case "sdk/app_name": return m("app_name", data.get("packages"), "code", 1);
            case "sdk/pattern": return m("code", data.get("screen").getAsInt());
            case "sdk/more": return m("code", 1, "list", data.get("apps"));
            default: return null;
        }
    }

    /** The pay page the SDK loads in its WebView. It never reports a payment: the order stays unpaid. */
    private String payPage(Map<String, String> q) {
        String uid = q.getOrDefault("uid", ""), amount = q.getOrDefault("amount", "");
        boolean signed = md5(uid + q.getOrDefault("appid", "") + q.getOrDefault("serverid", "") + amount).equals(q.get("sign"));
        return page("收银台", !signed ? "签名错误" : owner(uid) == null ? "用户不存在"
                : "订单 " + q.getOrDefault("cporderid", "") + "，金额 " + amount + " 元：未支付 (unpaid)");
    }

    /** A plain HTML page: an activity's page (/page/ID, its curl) or the pay page. */
    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3><p>" + html(text) + "</p></body></html>";
    }

    // ---- state ----

    private Account newAccount(String name, String password, String regType) {
        Account a = new Account(String.valueOf(nextUid++), name, password, regType);
        accounts.put(a.uid, a);
        byName.put(name, a);
        newSmall(a, "小号1");
        return a;
    }

    private void newSmall(Account a, String name) {
        Small s = new Small(String.valueOf(nextUid++), a.uid, name);
        smalls.put(s.uid, s);
    }

    /** The account a uid names: the account itself, or the owner of a small account. */
    private Account owner(String uid) {
        Small s = uid == null ? null : smalls.get(uid);
        return s != null ? accounts.get(s.pid) : uid == null ? null : accounts.get(uid);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (!a.phone.isEmpty() && a.phone.equals(phone)) return a;
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (!a.email.isEmpty() && a.email.equals(email)) return a;
        return null;
    }

    private String token(Account a) {
        String t = hex(16);
        tokens.put(t, a);
        return t;
    }

    private Map<String, Object> login(Account a) {
        return ok(m("token", token(a), "idcard_verify", a.verified ? 1 : 0, "user_name", a.name, "passwd", "", "uid", a.uid));
    }

    /** "Sends" a code to a phone or e-mail address; returns the session id the client hands back. */
    private String send(String address) {
        // No SMS or e-mail leaves this process: the code is only stored here for sentCode and
        // codeOk, as a six-digit zero-padded number (a draw of 4217 becomes "004217").
        lastCode.put(address, String.format("%06d", random.nextInt(1000000)));
        String session = hex(16);
        sessions.put(session, address);
        return session;
    }

    private boolean codeOk(String address, String code, String session) {
        return address != null && code != null && code.equals(lastCode.get(address))
                && (session == null || session.isEmpty() || address.equals(sessions.get(session)));
    }

    private Map<String, Object> user(Account a) {
        return m("email", a.email, "email_verify", a.email.isEmpty() ? "0" : "1", "head", base + "img/head.png",
                "idcard_verify", a.verified ? "1" : "0", "mobile", a.phone, "mobile_verify", a.phone.isEmpty() ? "0" : "1",
                "pet_name", a.nick.isEmpty() ? a.name : a.nick, "user_name", a.name, "uid", a.uid);
    }

    private int unread(Account a) {
        int n = 0;
        for (JsonElement e : data.getAsJsonArray("messages")) if (!a.read.contains(e.getAsJsonObject().get("id").getAsString())) n++;
        return n;
    }

    private int couponsLeft(Account a, JsonObject coupon) {
        return a.couponsLeft.computeIfAbsent(coupon.get("id").getAsString(), k -> num(coupon.get("num").getAsString()));
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Age in years from an 18-character ID number (17 digits, then a digit or X, birth date at 6..14); -1 if malformed. */
    private static int age(String idNo) {
        if (!idNo.matches("\\d{17}[\\dX]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- crypto, the same rule as the SDK's utils/KyzhUtils.kt ----

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** sign = md5(the named values joined + LOGIN_KEY), as httpSign makes it. */
    private static boolean signed(Map<String, String> v, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(v.getOrDefault(k, ""));
        return md5(sb + LOGIN_KEY).equals(v.get("sign"));
    }

    /** AES/ECB/PKCS5Padding, key = the first 16 characters of md5(LOGIN_KEY), Base64; null if it can't be read. */
    private Map<String, String> decrypt(String value) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(LOGIN_KEY).substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES"));
            JsonObject json = gson.fromJson(new String(c.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8), JsonObject.class);
            Map<String, String> v = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) v.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
            return v;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- small helpers ----

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            q.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(Object data) { return m("code", 1, "message", "成功", "data", data); }

    /** Success whose data is a text; the SDK shows either field. */
    private static Map<String, Object> done(String text) { return m("code", 1, "message", text, "data", text); }

    private static Map<String, Object> fail(String message) { return m("code", 0, "message", message); }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String html(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** One small plain grey 16x16 PNG, served for every image URL. */
    private static final byte[] PNG = png();

    private static byte[] png() {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < 16; y++) {
                    z.write(0);
                    for (int x = 0; x < 16 * 3; x++) z.write(0xcc);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }
}
