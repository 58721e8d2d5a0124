// Stand-in for the app's REST backend (RestServerAPI.HOST) and for Qiniu's upload host: an HTTP server on this machine that keeps its data in memory and its editorial content in content.json.
package backend;

import cn.belvatix.be.auth.SignAlgorithm;
import cn.belvatix.be.auth.Signer;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.AppPackageInfo;
import cn.belvatix.be.model.DeviceType;
import cn.belvatix.be.model.FamilyMember;
import cn.belvatix.be.model.FirmwareInfo;
import cn.belvatix.be.model.Language;
import cn.belvatix.be.model.PeriodInfo;
import cn.belvatix.be.model.PeriodStageType;
import cn.belvatix.be.model.RebateInfo;
import cn.belvatix.be.model.SmartInteraction;
import cn.belvatix.be.model.Task;
import cn.belvatix.be.model.Tip;
import cn.belvatix.be.model.TransactionInfo;
import cn.belvatix.be.model.UploadInfo;
import cn.belvatix.be.model.User;
import cn.belvatix.be.model.UserType;
import cn.belvatix.be.model.bodystatus.OvulationTestResult;
import cn.belvatix.be.model.microclass.MicroClass;
import cn.belvatix.be.model.microclass.MicroClassRegistry;
import cn.belvatix.be.model.point.PointEarnInfo;

import com.google.common.collect.LinkedListMultimap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The REST API is served under /v1 (the app signs the path without its first three characters),
 * Qiniu form uploads at "/", the stored files by their key, and plain placeholder images at
 * /img/RRGGBB.png. Requests are handled one at a time, so the state needs no locks.
 */
public class BackendServer {
    private static final String ACCESS_KEY = "backend-access-key";
    private static final byte[] SECRET_KEY = "backend-secret-key".getBytes(StandardCharsets.UTF_8);
    private static final long CODE_LIFETIME = 600;
    private static final long MAX_SKEW = 900;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final String root;
    private final JsonObject content;
    private final List<Route> routes = new ArrayList<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> appInfos = new HashMap<>();
    private final Map<Integer, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> rows = new HashMap<>();
    private final Map<String, long[]> codes = new ConcurrentHashMap<>();
    private final Set<String> verifiedEmails = new HashSet<>();
    private final Map<String, JsonObject> serviceTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<Integer, Set<Integer>> likes = new HashMap<>();
    private final Map<Integer, Set<Integer>> rooms = new HashMap<>();
    private int nextId = 1;
    private volatile long clockOffset;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        try (InputStream in = BackendServer.class.getResourceAsStream("content.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{host}", root);
            content = JsonParser.parseString(text).getAsJsonObject();
        }
        long now = now();
        for (JsonElement e : content.getAsJsonArray("classes")) {
            JsonObject mc = e.getAsJsonObject();
            mc.addProperty("startTimestamp", now + i(mc, "startInHours") * 3600L);
            mc.addProperty("endTimestamp", i(mc, "startTimestamp") + i(mc, "hours") * 3600L);
            mc.addProperty("applicants", i(mc, "initialApplicants"));
            mc.remove("startInHours");
            mc.remove("hours");
        }
        accountRoutes();
        recordRoutes();
        contentRoutes();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Listens on 127.0.0.1 at port, 0 for a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The value for RestServerAPI.HOST (property thermometer.api.host). */
    public String host() {
        return root + "/v1";
    }

    /** The value for the media hosts the app names (property thermometer.media.host). */
    public String mediaHost() {
        return root + "/";
    }

    /** The value for the Qiniu upload host (property thermometer.upload.host). */
    public String uploadHost() {
        return root.substring("http://".length());
    }

    /** The last code sent to a phone number or an email address, as the SMS or the mail would carry it. */
    public String code(String to) {
        long[] code = codes.get(to.toLowerCase());
        return code == null ? null : String.valueOf(code[0]);
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts this server's clock the given seconds ahead of the phone's, as a phone whose clock is wrong meets it. */
    public void setClockOffset(long seconds) {
        clockOffset = seconds;
    }

    // ---- accounts

    private void accountRoutes() {
        on("POST login", true, c -> {
            JsonObject body = c.obj();
            if (c.token != null) {
                return userOut(c.user != null ? c.user : createUser(o(social(s(c.token, "provider")), s(c.token, "openId"))));
            }
            JsonObject user = findUser("phoneNo", String.valueOf(l(body, "phoneNo")));
            if (user == null) {
                user = findUser("email", s(body, "email"));
            }
            if (user == null) {
                throw new Fail(400, 10003);
            }
            if (!s(user, "password").equals(s(body, "password"))) {
                throw new Fail(400, 10015);
            }
            return userOut(user);
        });
        on("HEAD user/0", true, c -> {
            String[][] ids = {{"phoneNo", "phone_no"}, {"email", "email"}, {"weixinId", "weixin_id"}, {"weiboId", "weibo_id"}, {"qqId", "qq_id"}};
            for (String[] id : ids) {
                if (findUser(id[0], c.s(id[1])) != null) {
                    return null;
                }
            }
            throw new Fail(404, 10003);
        });
        on("PUT user/0", true, c -> {
            JsonObject body = c.obj();
            JsonObject user = findUser("phoneNo", c.s("phone_no"));
            if (user == null) {
                throw new Fail(400, 10003);
            }
            useCode(c.s("phone_no"), i(body, "verifyCode"));
            user.addProperty("password", s(body, "password"));
            return null;
        });
        on("POST user", true, c -> {
            JsonObject body = c.obj();
            String phone = l(body, "phoneNo") > 0 ? String.valueOf(l(body, "phoneNo")) : null;
            if (phone == null && s(body, "email").isEmpty()) {
                throw new Fail(400, 10006);
            }
            if (findUser("phoneNo", phone) != null || findUser("email", s(body, "email")) != null) {
                throw new Fail(400, 10009);
            }
            if (phone != null) {
                useCode(phone, i(body, "verifyCode"));
            }
            body.remove("verifyCode");
            JsonObject user = createUser(merge(new JsonObject(), body));
            JsonObject sender = findUser("senderCode", s(body, "receiverCode"));
            if (sender != null) {
                user.addProperty("role", User.Role.RECEIVER.getValue());
                sender.addProperty("role", i(sender, "role") | User.Role.SENDER.getValue());
                rows("transaction", id(sender)).add(o("type", TransactionInfo.Type.BIND.getValue(), "amount", 0, "desc", "Invitation accepted",
                        "timestamp", now(), "phoneNo", l(user, "phoneNo"), "account", s(user, "email"), "source", TransactionInfo.Source.OTHERS.getValue()));
            }
            return o("userId", id(user), "familyMemberId", i(user, "selfMemberId"));
        });
        on("GET sms_verify_code/{phone}", true, c -> {
            sendCode(c.s("phone"), "verification code ");
            return null;
        });
        on("PUT sms_verify_code/{phone}", true, c -> {
            checkCode(c.s("phone"), i(c.obj(), "verifyCode"));
            return null;
        });
        // The verification mail links back here with the code.
        on("GET email", true, c -> {
            String email = c.s("email").toLowerCase();
            if (c.s("code") != null) {
                useCode(email, Integer.parseInt(c.s("code")));
                verifiedEmails.add(email);
            }
            if (!verifiedEmails.contains(email)) {
                throw new Fail(400, 10021);
            }
            return null;
        });
        Handler sendMail = c -> {
            sendCode(s(c.obj(), "email"), root + "/v1/email?email=" + URLEncoder.encode(s(c.obj(), "email"), "UTF-8") + "&code=");
            return null;
        };
        on("PUT user/{id}/email", true, sendMail);
        on("PUT email", true, sendMail);
        on("PUT password", true, c -> {
            if (findUser("email", s(c.obj(), "email")) == null) {
                throw new Fail(400, 10003);
            }
            return null;
        });
        on("GET oauth2/service_access_token", true, c -> {
            String token = randomToken();
            serviceTokens.put(token, o("provider", c.s("provider"), "openId", c.s("open_id")));
            return o("token", token, "expire", now() + 30 * 86400L, "type", "OAuth2");
        });
        on("GET oauth2/access_token", true, c -> o("oauthAccessToken", randomToken(), "openId", "wx" + hex(sha1(c.s("code").getBytes(StandardCharsets.UTF_8))).substring(0, 20)));
        on("GET user/{uid}", false, c -> userOut(c.me()));
        on("PUT user/{uid}", false, c -> {
            JsonObject user = c.me();
            JsonObject body = c.obj();
            for (String key : new String[]{"id", "password", "verifyCode", "selfMemberId", "createTime", "senderCode", "role", "availablePoints"}) {
                body.remove(key);
            }
            merge(user, body);
            JsonObject appInfo = appInfos.get(id(user));
            String[][] fields = {{"lcInstallationId", "lcId"}, {"phoneId", "phoneId"}, {"appVersion", "appVersion"}, {"phoneType", "phoneType"},
                    {"phoneOSVersion", "phoneOSVersion"}, {"carrier", "carrier"}, {"weixinId", "weixinId"}, {"weiboId", "weiboId"}, {"qqId", "qqId"}};
            for (String[] field : fields) {
                if (!s(body, field[0]).isEmpty()) {
                    appInfo.addProperty(field[1], s(body, field[0]));
                }
            }
            return null;
        });
        on("DELETE user/{uid}", false, c -> {
            for (String provider : new String[]{"weixin", "weibo", "qq"}) {
                if (Boolean.parseBoolean(c.s(provider))) {
                    c.me().remove(provider + "Id");
                    appInfos.get(id(c.me())).remove(provider + "Id");
                }
            }
            return null;
        });
        on("GET user/{uid}/detail", false, c -> o("user", userOut(c.me()), "userAppInfo", appInfos.get(id(c.me()))));
        on("POST user/{uid}/user_app_info", false, c -> {
            JsonObject appInfo = c.obj();
            appInfo.addProperty("id", id(c.me()));
            appInfo.addProperty("userId", id(c.me()));
            appInfos.put(id(c.me()), appInfo);
            return null;
        });
        on("PUT user/{uid}/flag/{flag}", false, c -> {
            c.me().addProperty("flag", c.i("flag"));
            return null;
        });
        on("PUT user/{uid}/password", false, c -> {
            JsonObject body = c.obj();
            if (!s(c.me(), "password").equals(s(body, "oldPassword"))) {
                throw new Fail(400, 10015);
            }
            c.me().addProperty("password", s(body, "newPassword"));
            return null;
        });
        on("GET family_member/list/{uid}", false, c -> list(members.values(), m -> i(m, "userId") == id(c.me())));
        on("PUT family_member/{id}", false, c -> {
            JsonObject member = member(c, c.i("id"));
            JsonObject body = c.obj();
            body.remove("id");
            body.remove("userId");
            merge(member, body);
            return null;
        });
        on("POST {uid}/family_member", false, c -> o("familyMemberId", id(addMember(id(c.me()), c.obj()))));
        on("GET web_access_token", false, c -> {
            String token = randomToken();
            rows("web_access_token", id(c.me())).add(o("token", token, "timestamp", now()));
            return o("token", token);
        });
    }

    private JsonObject createUser(JsonObject user) {
        // A class's doctor signs up with the phone number the doctor's record names and gets the doctor's user id.
        JsonObject doctor = first(list(content.getAsJsonArray("doctors"), x -> true), d -> s(d, "phoneNo").equals(s(user, "phoneNo")));
        int id = doctor != null ? i(doctor, "userId") : nextId++;
        user.addProperty("id", id);
        user.addProperty("createTime", now());
        user.addProperty("senderCode", Integer.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase());
        if (s(user, "registerTimezone").isEmpty()) {
            user.addProperty("registerTimezone", TimeZone.getDefault().getID());
        }
        users.put(id, user);
        JsonObject self = o("nickname", s(user, "nickname"), "gender", "FEMALE");
        user.addProperty("selfMemberId", id(addMember(id, self)));
        appInfos.put(id, o("id", id, "userId", id, "appFlag", AppFlag.FEMOMETER.getValue()));
        return user;
    }

    private JsonObject addMember(int userId, JsonObject member) {
        member.addProperty("id", nextId++);
        member.addProperty("userId", userId);
        member.addProperty("status", FamilyMember.Status.VALID.getValue());
        members.put(id(member), member);
        return member;
    }

    private JsonObject member(Call c, int memberId) {
        JsonObject member = members.get(memberId);
        if (member == null || i(member, "userId") != id(c.me())) {
            throw new Fail(400, 10004);
        }
        return member;
    }

    private JsonObject userOut(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.addProperty("availablePoints", points(id(user)));
        return out;
    }

    private JsonObject findUser(String field, String value) {
        if (value == null || value.isEmpty() || "0".equals(value)) {
            return null;
        }
        for (JsonObject user : users.values()) {
            if (value.equalsIgnoreCase(s(user, field))) {
                return user;
            }
        }
        return null;
    }

    private static String social(String provider) {
        return "Sina".equals(provider) ? "weiboId" : "QQ".equals(provider) ? "qqId" : "weixinId";
    }

    /** Keeps a new code for the phone or address and prints the message that would carry it. */
    private void sendCode(String to, String message) {
        int code = 100000 + RANDOM.nextInt(900000);
        codes.put(to.toLowerCase(), new long[]{code, now()});
        System.out.println("backend: to " + to + ": " + message + code);
    }

    private void checkCode(String to, int code) {
        long[] sent = codes.get(to.toLowerCase());
        if (sent == null || sent[0] != code) {
            throw new Fail(400, 10020);
        }
        if (now() - sent[1] > CODE_LIFETIME) {
            throw new Fail(400, 10023);
        }
    }

    private void useCode(String to, int code) {
        checkCode(to, code);
        codes.remove(to.toLowerCase());
    }

    // ---- records kept per user

    private void recordRoutes() {
        on("PUT body_status/{uid}/{fm}", false, c -> {
            putBodyStatus(c, c.obj());
            return null;
        });
        on("PUT body_status/{uid}/{fm}/report", false, c -> {
            for (JsonElement e : c.arr()) {
                putBodyStatus(c, e.getAsJsonObject());
            }
            return null;
        });
        on("GET body_status/{uid}/all_members/report/{timestamp}/{interval}", false, c -> window(c, "body_status", -1));
        on("GET body_status/{uid}/{fm}/report/{timestamp}/{interval}", false, c -> window(c, "body_status", id(member(c, c.i("fm")))));
        on("GET period_info/{uid}/{fm}", false, c -> GSON.toJsonTree(periods(c)));
        on("GET period_info/{uid}/{fm}/conception_rate/{timestamp}/7", false, c -> Cycles.conceptionRates(periods(c), Cycles.zone(c.me()), c.i("timestamp")));
        on("GET period_info/{uid}/{fm}/detail", false, c -> {
            int memberId = id(member(c, c.i("fm")));
            JsonArray interactions = new JsonArray();
            for (SmartInteraction.TriggerType trigger : Cycles.triggers(periods(c), list(rows("body_status", id(c.me())),
                    b -> i(b, "familyMemberId") == memberId), Cycles.zone(c.me()), now())) {
                JsonObject message = first(pick(content.getAsJsonArray("interactions"), c.i("language")), m -> s(m, "triggerType").equals(trigger.name()));
                interactions.add(o("triggerType", trigger.getValue(), "message", s(message, "message")));
            }
            return o("smartInteractionList", interactions);
        });
        // The url names the strip the app uploaded here, by its key.
        on("GET body_status/{uid}/ovulation", false, c -> {
            byte[] file = files.get(URI.create(c.s("url")).getPath().substring(1));
            BufferedImage strip = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
            if (strip == null) {
                throw new Fail(400, 10006);
            }
            return ovulationTest(strip, c.s("url"));
        });
        on("PUT journal", false, c -> add(c, "journal", c.obj()));
        on("POST temperature/{uid}/{fm}", false, c -> {
            JsonObject temperature = c.obj();
            temperature.addProperty("userId", id(c.me()));
            temperature.addProperty("familyMemberId", id(member(c, c.i("fm"))));
            List<JsonObject> list = rows("temperature", id(c.me()));
            JsonObject old = first(list, t -> i(temperature, "id") > 0 ? i(t, "id") == i(temperature, "id")
                    : i(t, "familyMemberId") == c.i("fm") && i(t, "timestamp") == i(temperature, "timestamp"));
            temperature.addProperty("id", old != null ? id(old) : nextId++);
            list.remove(old);
            list.add(temperature);
            return null;
        });
        on("GET temperature/{uid}/all_members/report/{timestamp}/{interval}", false, c -> window(c, "temperature", -1));
        on("GET temperature/{uid}/{fm}/habit", false, c -> {
            int memberId = id(member(c, c.i("fm")));
            return o("habitType", Cycles.habit(c.me(), list(rows("temperature", id(c.me())), t -> i(t, "familyMemberId") == memberId), now()));
        });
        on("PUT device", false, c -> {
            JsonObject device = c.obj();
            device.addProperty("userId", id(c.me()));
            List<JsonObject> list = rows("device", id(c.me()));
            list.remove(first(list, d -> s(d, "deviceId").equals(s(device, "deviceId"))));
            list.add(device);
            return null;
        });
        on("PUT device/{address}/debug_info", false, c -> {
            JsonObject info = c.obj();
            info.addProperty("deviceId", c.s("address"));
            return add(c, "device_debug_info", info);
        });
        on("PUT statistics/{uid}/{fm}", false, c -> {
            for (JsonElement e : c.arr()) {
                add(c, "statistics", e.getAsJsonObject());
            }
            return null;
        });
        Handler pingback = c -> {
            for (JsonElement e : c.arr()) {
                rows(c.path, i(e.getAsJsonObject(), "userId")).add(e.getAsJsonObject());
            }
            return null;
        };
        on("POST pingback", true, pingback);
        on("POST pingback/path", true, pingback);
        on("GET user/{id}/log", true, c -> {
            if (!users.containsKey(c.i("id"))) {
                throw new Fail(400, 10003);
            }
            String key = "log/" + c.i("id") + "/" + c.s("type") + "-" + nextId++ + ".txt";
            return o("uploadToken", uploadToken(UploadInfo.Type.DEFAULT.getBucketName() + ":" + key), "fileName", key);
        });
        on("GET user/{uid}/upload_info", false, c -> {
            UploadInfo.Type type = UploadInfo.Type.fromValue(c.i("type"));
            String key = type.getPathPrefix() + id(c.me()) + "-" + nextId++ + type.getSuffix();
            return o("uploadToken", uploadToken(type.getBucketName() + ":" + key), "bucketName", type.getBucketName(), "fileName", key);
        });
        on("GET balance/{uid}/{fm}", false, c -> {
            int[] balance = balance(id(c.me()));
            return o("currentBalance", balance[0], "historyBalance", balance[1]);
        });
        on("GET transaction/{uid}/{fm}/{timestamp}/{interval}", false, c -> list(rows("transaction", id(c.me())),
                t -> i(t, "timestamp") >= c.i("timestamp") && i(t, "timestamp") <= c.l("timestamp") + c.i("interval")));
        on("PUT rebate/{uid}/{fm}/{timestamp}", false, c -> {
            JsonObject rebate = c.obj();
            int open = 0;
            for (JsonObject r : rows("rebate", id(c.me()))) {
                open += i(r, "amount");
            }
            if (i(rebate, "amount") <= 0 || open + i(rebate, "amount") > balance(id(c.me()))[0]) {
                throw new Fail(400, 10006);
            }
            rebate.addProperty("applyTimestamp", now());
            return add(c, "rebate", rebate);
        });
        on("GET rebate/{uid}/{fm}/{timestamp}", false, c -> o("reportData",
                c.i("status") == RebateInfo.Status.OPEN.getValue() ? list(rows("rebate", id(c.me())), r -> true) : new JsonArray()));
        on("GET point/transaction/{uid}", false, c -> {
            List<JsonObject> list = new ArrayList<>(rows("point", id(c.me())));
            list.sort(Comparator.comparingInt(t -> -i(t, "timestamp")));
            return page(list, c.i("pageNo"), c.i("pageSize"));
        });
        on("POST point/transaction", false, c -> {
            JsonObject transaction = c.obj();
            int type = i(transaction, "type");
            JsonObject earning = first(pick(content.getAsJsonArray("earnings"), i(transaction, "language")), e -> i(e, "type") == type);
            if (earning == null) {
                throw new Fail(400, 10006);
            }
            long today = Cycles.day(now(), Cycles.zone(c.me())).toEpochDay();
            boolean daily = i(earning, "category") == PointEarnInfo.Category.DAILY_REWARD.getValue();
            if (list(rows("point", id(c.me())), t -> i(t, "type") == type
                    && (!daily || Cycles.day(i(t, "timestamp"), Cycles.zone(c.me())).toEpochDay() == today)).size() >= i(earning, "maxRewardTimesPerDay")) {
                throw new Fail(400, 10024);
            }
            transaction.addProperty("points", i(earning, "points"));
            transaction.addProperty("title", s(earning, "title"));
            add(c, "point", transaction);
            JsonObject earned = earning.deepCopy();
            earned.addProperty("flag", PointEarnInfo.Flag.SUCCESS.getValue());
            return earned;
        });
        on("GET express_address/{uid}", false, c -> {
            JsonArray addresses = new JsonArray();
            List<JsonObject> orders = rows("order", id(c.me()));
            for (int k = orders.size() - 1; k >= 0; k--) {
                JsonObject address = orders.get(k).getAsJsonObject("address").deepCopy();
                address.addProperty("defaultAddress", addresses.size() == 0);
                JsonObject same = address.deepCopy();
                same.addProperty("defaultAddress", true);
                if (!addresses.contains(address) && !addresses.contains(same)) {
                    addresses.add(address);
                }
            }
            return addresses;
        });
        on("POST order_info/order", false, c -> {
            JsonObject order = c.obj();
            int cost = 0;
            for (JsonElement e : order.getAsJsonArray("orderGoodsInfos")) {
                int goodsId = i(e.getAsJsonObject(), "goodsInfoId");
                JsonObject goods = first(list(content.getAsJsonArray("goods"), g -> true), g -> i(g, "id") == goodsId);
                if (goods == null) {
                    throw new Fail(400, 10006);
                }
                cost += i(goods, "points") * Math.max(1, i(e.getAsJsonObject(), "amount"));
            }
            if (cost > points(id(c.me()))) {
                throw new Fail(400, 10006);
            }
            order.addProperty("points", cost);
            order.addProperty("timestamp", now());
            order.add("address", JsonParser.parseString(s(order.getAsJsonObject("orderInfo"), "expressAddress")));
            return add(c, "order", order);
        });
        on("GET mc/token", false, c -> imToken(c.me()));
        on("GET mc/refresh_token", false, c -> imToken(c.me()));
    }

    private void putBodyStatus(Call c, JsonObject status) {
        status.addProperty("userId", id(c.me()));
        status.addProperty("familyMemberId", id(member(c, c.i("fm"))));
        List<JsonObject> list = rows("body_status", id(c.me()));
        list.remove(first(list, b -> i(b, "familyMemberId") == c.i("fm") && s(b, "type").equals(s(status, "type"))
                && i(b, "timestamp") == i(status, "timestamp")));
        list.add(status);
    }

    /** Records of the member (or all members for -1) from timestamp - interval to timestamp. */
    private JsonArray window(Call c, String kind, int memberId) {
        return list(rows(kind, id(c.me())), r -> (memberId < 0 || i(r, "familyMemberId") == memberId)
                && i(r, "timestamp") <= c.l("timestamp") && i(r, "timestamp") >= c.l("timestamp") - c.i("interval"));
    }

    private List<PeriodInfo> periods(Call c) {
        int memberId = id(member(c, c.i("fm")));
        return Cycles.periods(c.me(), list(rows("body_status", id(c.me())), b -> i(b, "familyMemberId") == memberId
                && "PERIOD".equals(s(b, "type"))), now());
    }

    /**
     * Reads an LH strip lying across the picture, its dip end on the left: a column whose mean
     * brightness is below the paper's (the median column's) by more than 8 belongs to a line, and
     * the two darkest lines count. The one farther from the dip end is the control line, the other
     * the test line; lh is the test line's darkness in percent of the control line's, and from 90
     * (PEAK) and 50 (HIGH) on, the floors the app gives the levels, it names the level.
     */
    private static JsonObject ovulationTest(BufferedImage strip, String url) {
        double[] brightness = new double[strip.getWidth()];
        for (int x = 0; x < brightness.length; x++) {
            for (int y = 0; y < strip.getHeight(); y++) {
                int rgb = strip.getRGB(x, y);
                brightness[x] += (0.299 * (rgb >> 16 & 255) + 0.587 * (rgb >> 8 & 255) + 0.114 * (rgb & 255)) / strip.getHeight();
            }
        }
        double[] sorted = brightness.clone();
        Arrays.sort(sorted);
        List<double[]> lines = new ArrayList<>();
        for (int x = 0; x < brightness.length; x++) {
            double dark = sorted[sorted.length / 2] - brightness[x];
            double[] last = lines.isEmpty() ? null : lines.get(lines.size() - 1);
            if (dark > 8 && last != null && last[1] == x - 1) {
                last[1] = x;
                last[2] = Math.max(last[2], dark);
            } else if (dark > 8) {
                lines.add(new double[]{x, x, dark});
            }
        }
        lines.sort(Comparator.comparingDouble(l -> -l[2]));
        lines = new ArrayList<>(lines.subList(0, Math.min(2, lines.size())));
        lines.sort(Comparator.comparingDouble(l -> l[0]));
        OvulationTestResult.DetectType detect = lines.size() == 2 ? OvulationTestResult.DetectType.SUCCESS
                : lines.size() == 1 ? OvulationTestResult.DetectType.TEST_LINE_FAILED : OvulationTestResult.DetectType.BOTH_LINE_FAILED;
        JsonObject result = o("resultType", OvulationTestResult.ResultType.UNKNOWN.getValue(), "detectType", detect.getValue(), "imgUrl", url, "timestamp", now());
        if (!lines.isEmpty()) {
            double[] control = lines.get(lines.size() - 1);
            result.addProperty("refLineX", (int) (50 * (control[0] + control[1]) / brightness.length));
        }
        if (lines.size() == 2) {
            int lh = (int) Math.round(100 * lines.get(0)[2] / lines.get(1)[2]);
            result.addProperty("testLineX", (int) (50 * (lines.get(0)[0] + lines.get(0)[1]) / brightness.length));
            result.addProperty("lh", lh);
            result.addProperty("resultType", (lh >= 90 ? OvulationTestResult.ResultType.PEAK : lh >= 50
                    ? OvulationTestResult.ResultType.HIGH : OvulationTestResult.ResultType.LOW).getValue());
        }
        return result;
    }

    private String imToken(JsonObject user) {
        user.addProperty("imUserId", "user" + id(user));
        return s(user, "imUserId");
    }

    private int points(int userId) {
        int points = 0;
        for (JsonObject t : rows("point", userId)) {
            points += i(t, "points");
        }
        for (JsonObject order : rows("order", userId)) {
            points -= i(order, "points");
        }
        return points;
    }

    /** The current balance, income less refunds and paid withdrawals, and the sum withdrawn: the paid withdrawals. */
    private int[] balance(int userId) {
        int[] balance = new int[2];
        for (JsonObject t : rows("transaction", userId)) {
            TransactionInfo.Type type = TransactionInfo.Type.fromValue(i(t, "type"));
            int sign = type == TransactionInfo.Type.COMPLETE || type == TransactionInfo.Type.MICRO_CLASS_REWARD ? 1
                    : type == TransactionInfo.Type.REFUND ? -1 : 0;
            balance[0] += (type == TransactionInfo.Type.REBATE ? -1 : sign) * i(t, "amount");
            balance[1] += type == TransactionInfo.Type.REBATE ? i(t, "amount") : 0;
        }
        return balance;
    }

    // ---- editorial content and micro classes

    private void contentRoutes() {
        on("GET task", false, c -> editorial("tasks", Task.TaskType.class, c.i("task_type"), c.i("user_type"), c.i("stage_type"), c.i("language")));
        on("GET tip", false, c -> editorial("tips", Tip.TipType.class, c.i("tip_type"), c.i("user_type"), c.i("stage_type"), c.i("language")));
        on("POST tip/{id}/view", false, c -> count("tips", "view", c.i("id")));
        on("POST tip/{id}/like", false, c -> count("tips", "like", c.i("id")));
        on("GET w/poster", false, c -> page(pick(content.getAsJsonArray("posters"), c.i("language")), 0, c.i("num")));
        on("GET w/category", false, c -> pick(content.getAsJsonArray("categories"), c.i("language")));
        on("GET w/knowledge", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : pick(content.getAsJsonArray("knowledge"), c.i("language"))) {
                if (i(e.getAsJsonObject(), "categoryId") == c.i("category_id")) {
                    list.add(article(e.getAsJsonObject()));
                }
            }
            return page(list, c.i("pageNo"), c.i("pageSize"));
        });
        on("GET w/knowledge/{id}", false, c -> article(knowledge(c.i("id"))));
        on("GET w/knowledge/{id}/page", true, c -> {
            JsonObject article = knowledge(c.i("id"));
            article.addProperty("click", i(article, "click") + 1);
            return page(s(article, "title"), s(article, "body"));
        });
        on("POST w/knowledge/{id}/like", false, c -> {
            JsonObject article = knowledge(c.i("id"));
            Set<Integer> users = likes.computeIfAbsent(c.i("id"), k -> new HashSet<>());
            if (Boolean.parseBoolean(c.s("flag"))) {
                users.add(id(c.me()));
            } else {
                users.remove(id(c.me()));
            }
            article.addProperty("like", users.size());
            return null;
        });
        on("GET w/knowledge/{id}/like/status", false, c -> o("booleanResponse", likes.getOrDefault(c.i("id"), new HashSet<>()).contains(id(c.me())),
                "intResponse", i(knowledge(c.i("id")), "like")));
        on("GET goods_info", false, c -> page(pick(content.getAsJsonArray("goods"), c.i("language")), c.i("pageNo"), c.i("pageSize")));
        on("GET point/earn_list", false, c -> pick(content.getAsJsonArray("earnings"), c.i("language")));
        on("GET firmware/{type}", false, c -> {
            JsonObject firmware = first(pick(content.getAsJsonArray("firmware"), c.i("language")), f -> code(f, "deviceType", DeviceType.class) == c.i("type")
                    && code(f, "type", FirmwareInfo.FirmwareType.class) == c.i("firmware_type"));
            if (firmware == null) {
                throw new Fail(404, 10012);
            }
            return firmware;
        });
        on("GET app_package/{type}", false, c -> {
            JsonObject appPackage = first(pick(content.getAsJsonArray("appPackages"), c.i("language")), p -> code(p, "platformType", AppPackageInfo.PlatformType.class) == c.i("type")
                    && code(p, "packageType", AppPackageInfo.PackageType.class) == c.i("package_type"));
            if (appPackage == null) {
                throw new Fail(404, 10013);
            }
            return appPackage;
        });
        on("GET mc", false, c -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : content.getAsJsonArray("classes")) {
                list.add(classInfo(e.getAsJsonObject(), id(c.me())));
            }
            list.sort(Comparator.comparingInt(info -> -i(info.getAsJsonObject("microClass"), "startTimestamp")));
            return page(list, c.i("pageNo"), c.i("pageSize"));
        });
        // The class's recorded messages in the area from start up to end (0: now), the first count of them in the order asked.
        on("GET mc/history", false, c -> {
            JsonObject mc = microClass(c.i("mcId"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : content.getAsJsonArray("history")) {
                JsonObject message = e.getAsJsonObject().deepCopy();
                message.addProperty("timestamp", l(mc, "startTimestamp") + i(message, "minute") * 60L);
                if (i(message, "mcId") == id(mc) && i(message, "area") == c.i("area") && l(message, "timestamp") >= c.l("start")
                        && (c.l("end") == 0 || l(message, "timestamp") < c.l("end")) && l(message, "timestamp") <= now()) {
                    message.addProperty("content", Base64.getEncoder().encodeToString(s(message, "text").getBytes(StandardCharsets.UTF_8)));
                    message.remove("text");
                    list.add(message);
                }
            }
            list.sort(Comparator.comparingLong(m -> Boolean.parseBoolean(c.s("ascending")) ? l(m, "timestamp") : -l(m, "timestamp")));
            return page(list, 0, c.i("count"));
        });
        // A Ping++ charge for the amount (in fen) and channel asked; it stays unpaid until the payment app pays it.
        on("GET mc/reward", false, c -> {
            microClass(c.i("mcId"));
            if (c.i("amount") <= 0) {
                throw new Fail(400, 10006);
            }
            return o("id", "ch_" + randomToken(), "object", "charge", "amount", c.i("amount"), "channel", c.s("channel"), "currency", "cny", "paid", false, "created", now());
        });
        on("GET mc/deleted_messages", false, c -> new JsonArray());
        on("GET mc/qiniu_token", false, c -> {
            String key = "mc/" + id(microClass(c.i("mcId"))) + "/voice-" + id(c.me()) + "-" + nextId++ + ".amr";
            return o("uploadToken", uploadToken(UploadInfo.Type.DEFAULT.getBucketName() + ":" + key), "fileName", key);
        });
        on("GET mc/qiniu_token/image", false, c -> {
            String bucket = UploadInfo.Type.DEFAULT.getBucketName();
            return o("uploadToken", uploadToken(bucket), "bucketName", bucket, "fileName", "mc/" + id(microClass(c.i("mcId"))) + "/image-");
        });
        on("GET mc/ppt", false, c -> list(rows("ppt", id(microClass(c.i("mcId")))), p -> true));
        on("POST mc/ppt", false, c -> {
            List<JsonObject> list = rows("ppt", id(microClass(c.i("mcId"))));
            list.clear();
            for (JsonElement e : c.arr()) {
                JsonObject ppt = e.getAsJsonObject();
                ppt.addProperty("id", nextId++);
                ppt.addProperty("mcId", c.i("mcId"));
                list.add(ppt);
            }
            return null;
        });
        on("POST mc/register", false, c -> {
            JsonObject mc = microClass(i(c.obj(), "mcId"));
            List<JsonObject> registry = rows("registry", id(mc));
            if (first(registry, r -> i(r, "userId") == id(c.me())) == null) {
                registry.add(o("id", nextId++, "timestamp", now(), "userId", id(c.me()), "mcId", id(mc), "chatStatus", MicroClassRegistry.ChatStatus.ENABLED.getValue(), "imUserId", imToken(c.me())));
                mc.addProperty("applicants", i(mc, "applicants") + 1);
            }
            return null;
        });
        on("POST mc/enter", false, c -> room(c, true));
        on("POST mc/leave", false, c -> room(c, false));
        on("POST mc/award", false, c -> {
            JsonObject mc = microClass(i(c.obj(), "mcId"));
            String counter = c.s("item").toLowerCase() + "Count";
            if (!counter.matches("(flower|pennant|heart|like)Count")) {
                throw new Fail(400, 10006);
            }
            mc.addProperty(counter, i(mc, counter) + 1);
            return null;
        });
        on("POST {id}/share", false, c -> {
            JsonObject mc = microClass(c.i("id"));
            mc.addProperty("share", i(mc, "share") + 1);
            return null;
        });
        on("GET mc/{id}/page", true, c -> {
            JsonObject mc = microClass(c.i("id"));
            return page(s(mc, "subject"), s(mc, "body"));
        });
        on("GET mc/{id}", false, c -> {
            JsonObject mc = null;
            for (JsonElement e : content.getAsJsonArray("classes")) {
                int status = status(e.getAsJsonObject());
                if (c.i("id") == 0 ? status != MicroClass.Status.ENDED.getValue() && (mc == null || i(e.getAsJsonObject(), "startTimestamp") < i(mc, "startTimestamp")) : id(e.getAsJsonObject()) == c.i("id")) {
                    mc = e.getAsJsonObject();
                }
            }
            if (mc == null) {
                throw new Fail(404, 10006);
            }
            if (c.i("id") != 0) {
                mc.addProperty("view", i(mc, "view") + 1);
            }
            return classInfo(mc, id(c.me()));
        });
    }

    /**
     * Items of the type asked for in the language asked for; specific ones also match the user type
     * and the cycle stage when they name one.
     */
    private JsonArray editorial(String kind, Class<? extends Enum> typeClass, int type, int userType, int stageType, int language) {
        JsonArray out = new JsonArray();
        for (JsonElement e : pick(content.getAsJsonArray(kind), language)) {
            JsonObject item = e.getAsJsonObject();
            if (code(item, "type", typeClass) == type && (!item.has("userType") || code(item, "userType", UserType.class) == userType)
                    && (!item.has("stageType") || code(item, "stageType", PeriodStageType.class) == stageType)) {
                out.add(item);
            }
        }
        return out;
    }

    private Object count(String kind, String counter, int id) {
        JsonObject item = first(list(content.getAsJsonArray(kind), x -> true), x -> id(x) == id);
        if (item == null) {
            throw new Fail(404, 10006);
        }
        item.addProperty(counter, i(item, counter) + 1);
        return null;
    }

    private JsonObject knowledge(int id) {
        JsonObject article = first(list(content.getAsJsonArray("knowledge"), x -> true), x -> id(x) == id);
        if (article == null) {
            throw new Fail(404, 10006);
        }
        return article;
    }

    private JsonObject article(JsonObject article) {
        JsonObject out = article.deepCopy();
        out.remove("body");
        out.addProperty("contentSrc", root + "/v1/w/knowledge/" + id(article) + "/page");
        return out;
    }

    private JsonObject microClass(int id) {
        JsonObject mc = first(list(content.getAsJsonArray("classes"), x -> true), x -> id(x) == id);
        if (mc == null) {
            throw new Fail(400, 10006);
        }
        return mc;
    }

    /** 0 before the start, 1 live, 2 ended. */
    private int status(JsonObject mc) {
        return now() < l(mc, "startTimestamp") ? MicroClass.Status.PENDING.getValue() : now() < l(mc, "endTimestamp") ? MicroClass.Status.LIVE.getValue() : MicroClass.Status.ENDED.getValue();
    }

    private JsonObject classInfo(JsonObject mc, int userId) {
        JsonObject microClass = mc.deepCopy();
        microClass.remove("body");
        microClass.addProperty("status", status(mc));
        microClass.addProperty("participants", rooms.getOrDefault(id(mc), new HashSet<>()).size());
        JsonObject doctor = first(list(content.getAsJsonArray("doctors"), x -> true), d -> id(d) == i(mc, "doctorId"));
        // The app puts the class's avatar address, a path, after its media host.
        return o("microClass", microClass, "doctor", doctor, "avatarAddress", URI.create(s(doctor, "avatarAddress")).getPath(),
                "registry", first(rows("registry", id(mc)), r -> i(r, "userId") == userId));
    }

    private Object room(Call c, boolean enter) {
        Set<Integer> room = rooms.computeIfAbsent(id(microClass(i(c.obj(), "mcId"))), k -> new HashSet<>());
        if (enter) {
            room.add(id(c.me()));
        } else {
            room.remove(id(c.me()));
        }
        return null;
    }

    /** Items in the language asked for, or the English ones when there are none in it. */
    private static JsonArray pick(JsonArray items, int language) {
        for (int lang : new int[]{language, Language.ENGLISH.getValue()}) {
            JsonArray out = list(items, x -> code(x, "language", Language.class) == lang);
            if (out.size() > 0) {
                return out;
            }
        }
        return new JsonArray();
    }

    // ---- uploads and files

    /** A Qiniu upload token: access key, signature, and the policy with the scope (bucket or bucket:key). */
    private static String uploadToken(String scope) {
        String policy = b64(GSON.toJson(o("scope", scope, "deadline", now() + 3600)).getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(hmac(policy)) + ":" + policy;
    }

    private void files(HttpExchange ex, String path) throws IOException {
        if ("POST".equals(ex.getRequestMethod()) && "/".equals(path)) {
            upload(ex);
            return;
        }
        Matcher image = Pattern.compile("/img/([0-9a-f]{6})\\.png").matcher(path);
        if (image.matches()) {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 96; x++) {
                for (int y = 0; y < 96; y++) {
                    img.setRGB(x, y, Integer.parseInt(image.group(1), 16));
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            send(ex, 200, "image/png", png.toByteArray());
            return;
        }
        for (JsonElement e : content.getAsJsonArray("firmware")) {
            if ((root + path).equals(s(e.getAsJsonObject(), "downloadAddress"))) {
                // An image made here: its version and a NUL, then 1000 bytes standing for its code.
                byte[] head = (s(e.getAsJsonObject(), "version") + "\0").getBytes(StandardCharsets.US_ASCII);
                byte[] firmware = new byte[head.length + 1000];
                for (int k = 0; k < firmware.length; k++) {
                    firmware[k] = k < head.length ? head[k] : (byte) (k * 7);
                }
                send(ex, 200, "application/octet-stream", firmware);
                return;
            }
        }
        // The query string never reaches this method, because handle passes only the path. Qiniu
        // download parameters such as imageView2 therefore have no effect in this stub, and the
        // stored bytes always come back unchanged.
        String key = URLDecoder.decode(path.substring(1), "UTF-8");
        byte[] file = files.get(key);
        if (file == null) {
            send(ex, 404, "application/json", "{\"error\":\"file not found\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(key);
            send(ex, 200, type != null ? type : "application/octet-stream", file);
        }
    }

    /** Qiniu's form upload: multipart fields token, key and file; the token must be ours, current and cover the key. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                form.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : "";
        String[] parts = token.split(":");
        String error = null;
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(b64(hmac(parts[2])))) {
            error = "bad token";
        } else {
            // Only scope and deadline are read from the policy in this stub; other put-policy
            // fields that Qiniu applies, such as returnBody or fsizeLimit, are ignored.
            JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            String scope = s(policy, "scope");
            if (l(policy, "deadline") < now()) {
                error = "expired token";
            } else if (scope.contains(":") && !scope.substring(scope.indexOf(':') + 1).equals(key) || key.isEmpty() || !form.containsKey("file")) {
                error = "key doesn't match with scope";
            }
        }
        ex.getResponseHeaders().add("X-Reqid", randomToken());
        if (error != null) {
            send(ex, 401, "application/json", GSON.toJson(o("error", error)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        files.put(key, form.get("file"));
        // The hash returned here is the hex SHA-1 of the file, unlike Qiniu's hash field, which is
        // its URL-safe Base64 etag.
        send(ex, 200, "application/json", GSON.toJson(o("key", key, "hash", hex(sha1(form.get("file"))))).getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP, routing and credentials

    private interface Handler {
        Object handle(Call c) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean open;
        final Handler handler;

        Route(String method, String[] segments, boolean open, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.open = open;
            this.handler = handler;
        }
    }

    /** A page of the stand-in's: the title, then the text. */
    private static Raw page(String title, String text) {
        return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** A raw answer with its content type. */
    private static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A refused request: the status and the errorCode of the body. */
    private static final class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code) {
            this.status = status;
            this.code = code;
        }
    }

    private final class Call {
        final String method;
        final String path;
        final String body;
        final Map<String, String> params = new HashMap<>();
        JsonObject user;
        JsonObject token;

        Call(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        String s(String name) {
            return params.get(name);
        }

        int i(String name) {
            return s(name) == null ? 0 : Integer.parseInt(s(name));
        }

        long l(String name) {
            return s(name) == null ? 0 : Long.parseLong(s(name));
        }

        JsonObject obj() {
            return JsonParser.parseString(body).getAsJsonObject();
        }

        JsonArray arr() {
            return JsonParser.parseString(body).getAsJsonArray();
        }

        /** The signed-in user, who must be the one the path or the query names. */
        JsonObject me() {
            for (String name : new String[]{"uid", "userId", "user_id"}) {
                if (user == null || s(name) != null && i(name) != id(user)) {
                    throw new Fail(403, 10007);
                }
            }
            return user;
        }
    }

    private void on(String spec, boolean open, Handler handler) {
        String[] parts = spec.split(" ");
        routes.add(new Route(parts[0], parts[1].split("/"), open, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // A media address that begins with a slash, put after a media host, begins with two.
            String rawPath = ex.getRequestURI().getRawPath().replaceFirst("^//", "/");
            if (!rawPath.startsWith("/v1/")) {
                files(ex, rawPath);
                return;
            }
            String[] segments = rawPath.substring(4).split("/");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Call c = null;
            Route route = null;
            for (Route r : routes) {
                if (r.method.equals(ex.getRequestMethod()) && r.segments.length == segments.length) {
                    c = new Call(ex.getRequestMethod(), String.join("/", r.segments), body);
                    for (int k = 0; k < segments.length && c != null; k++) {
                        String segment = URLDecoder.decode(segments[k], "UTF-8");
                        if (r.segments[k].startsWith("{")) {
                            c.params.put(r.segments[k].substring(1, r.segments[k].length() - 1), segment);
                        } else if (!r.segments[k].equals(segment)) {
                            c = null;
                        }
                    }
                    if (c != null) {
                        route = r;
                        break;
                    }
                }
            }
            if (route == null) {
                throw new Fail(404, 10016);
            }
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                c.params.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            authenticate(ex, c, rawPath);
            if (!route.open) {
                c.me();
            }
            Object out = route.handler.handle(c);
            if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).type, ((Raw) out).bytes);
            } else if (out instanceof String) {
                send(ex, 200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", (out == null ? "{}" : GSON.toJson(out)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Fail f) {
            send(ex, f.status, "application/json; charset=utf-8", ("{\"errorCode\":" + f.code + "}").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 400, "application/json; charset=utf-8", "{\"errorCode\":10006}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A service access token in the query names the social account; otherwise "Belvatix-V1:uid:sig"
     * must be the HMAC-SHA1 the app computes with the user's password hash over the method, the
     * fixed content type, the date header and the path without its first three characters.
     */
    private void authenticate(HttpExchange ex, Call c, String rawPath) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("authorization");
        if (c.s("service_access_token") != null) {
            c.token = serviceTokens.get(c.s("service_access_token"));
            if (c.token == null) {
                throw new Fail(403, 10010);
            }
            c.user = findUser(social(s(c.token, "provider")), s(c.token, "openId"));
        } else if (auth != null && auth.startsWith("Belvatix-V")) {
            String[] parts = auth.split(":");
            String date = ex.getRequestHeaders().getFirst("date");
            JsonObject user = parts.length < 3 || !parts[1].matches("\\d+") ? null : users.get(Integer.parseInt(parts[1]));
            if (user == null || date == null) {
                throw new Fail(403, 10008);
            }
            if (Math.abs(ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond() - now() - clockOffset) > MAX_SKEW) {
                throw new Fail(403, 10018);
            }
            LinkedListMultimap<String, String> headers = LinkedListMultimap.create();
            headers.put("date", date);
            headers.put("content-type", "application/json; charset=utf-8");
            if (!Signer.signToBase64(c.method, new URI(rawPath.substring(3)), headers, s(user, "password"), SignAlgorithm.HmacSHA1).equals(parts[2])) {
                throw new Fail(403, 10008);
            }
            c.user = user;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- helpers

    private List<JsonObject> rows(String kind, int userId) {
        return rows.computeIfAbsent(kind + "/" + userId, k -> new ArrayList<>());
    }

    private Object add(Call c, String kind, JsonObject row) {
        row.addProperty("userId", id(c.me()));
        rows(kind, id(c.me())).add(row);
        return null;
    }

    private static JsonArray list(Iterable<? extends JsonElement> items, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject first(Iterable<? extends JsonElement> items, Predicate<JsonObject> test) {
        JsonArray found = list(items, test);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** Page pageNo (from 0) of pageSize items. */
    private static JsonArray page(Iterable<? extends JsonElement> items, int pageNo, int pageSize) {
        JsonArray all = list(items, x -> true);
        JsonArray out = new JsonArray();
        for (int k = pageNo * pageSize; k < Math.min(all.size(), (pageNo + 1) * pageSize); k++) {
            out.add(all.get(k));
        }
        return out;
    }

    /** Copies the fields of from that hold a value (not null, 0, false or ""). */
    private static JsonObject merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            String value = e.getValue().isJsonNull() ? "" : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "x";
            if (!value.isEmpty() && !value.matches("0|0\\.0|false")) {
                to.add(e.getKey(), e.getValue());
            }
        }
        return to;
    }

    /** The getValue() of the enum constant the field names, 0 when it names none. */
    @SuppressWarnings("unchecked")
    private static int code(JsonObject o, String field, Class<? extends Enum> type) {
        try {
            Enum<?> constant = Enum.valueOf(type, s(o, field));
            return ((Number) type.getMethod("getValue").invoke(constant)).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    static JsonObject o(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < pairs.length; k += 2) {
            Object v = pairs[k + 1];
            o.add((String) pairs[k], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    static int i(JsonObject o, String key) {
        return (int) l(o, key);
    }

    static long l(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int id(JsonObject o) {
        return i(o, "id");
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static String randomToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha1(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
