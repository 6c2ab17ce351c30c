/*
 * Stand-in for WenWen's own backend (the API server behind service.remote.*), which can't be had.
 * It serves every endpoint of the six service interfaces on the JDK's HTTP server, keeps its state
 * in memory (members, tokens, SMS codes, points, profiles, surveys, votes, exchanges), seeded from
 * stubs/server/seed.json, and checks the request signature that UrlInterceptor adds. Answers are
 * {"data": ...} in snake_case, 204 where nothing is returned, 401 for a missing, unknown or expired
 * X-Auth-Token, 403 for a bad signature and other 4xx with {"message": ...}. An SMS is "sent" by
 * printing it on stdout. Survey start URLs point at pages of this server that link to the end
 * pages WebViewFragment routes; requesting an end page credits the survey.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlezo.mobile.wenwen.util.Generic;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class StubServer {

    /** The test app id and secret that UrlInterceptor signs with outside the prodEnv flavour. */
    static final String APP_ID = "YOUR_TEST_APP_ID";
    static final String APP_SECRET = "YOUR_TEST_APP_SECRET";
    static final String SEND_TOO_OFTEN = "验证码发送过于频繁，请稍后再试";

    /** Token lifetime, checked on every request (expireToken expires a token at once). */
    static final long TOKEN_TTL_SECONDS = 7 * 24 * 3600;
    /** Minimum time between two SMS codes to the same number. */
    static final int RESEND_SECONDS = 60;
    /** How long an SMS code can be used. */
    static final int CODE_TTL_SECONDS = 600;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject seed;
    private final long startedAt = System.currentTimeMillis();
    private HttpServer http;

    private final Map<Integer, Member> members = new LinkedHashMap<>();
    /** token -> {member id, issue time in ms} */
    private final Map<String, long[]> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    /** device id -> member id */
    private final Map<String, Integer> devices = new HashMap<>();
    /** survey page ticket -> {member id, survey id} */
    private final Map<String, int[]> tickets = new HashMap<>();
    private final Map<Integer, JsonObject> surveys = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> votes = new TreeMap<>();
    private int nextMemberId = 1;

    static class Member {
        int id;
        boolean guest;
        String mobile, email, password, nick, iconPath, birthday, realName, identityNumber, alipayAccount;
        Integer genderId;
        int points, provinceId, cityId, sopRefreshes;
        boolean profilingAnswered;
        Set<Integer> answered = new LinkedHashSet<>();
        Map<Integer, Integer> votedChoice = new LinkedHashMap<>();
        Set<String> uploads = new LinkedHashSet<>();
        List<Map<String, Object>> history = new ArrayList<>();
    }

    static class Sms {
        String code, deviceId;
        long sentAt;
        boolean used;
    }

    /** A refused request: its status and message. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubServer(JsonObject seed) {
        this.seed = seed;
        for (String list : new String[]{"sop_surveys", "ssi_surveys"}) {
            for (JsonElement e : seed.getAsJsonArray(list)) {
                JsonObject s = e.getAsJsonObject();
                s.addProperty("ssi", list.startsWith("ssi"));
                surveys.put(s.get("id").getAsInt(), s);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("votes")) {
            JsonObject v = e.getAsJsonObject();
            v.addProperty("start_ms", startedAt + v.get("start_hours").getAsLong() * 3600_000L);
            v.addProperty("end_ms", startedAt + v.get("end_hours").getAsLong() * 3600_000L);
            votes.put(v.get("id").getAsInt(), v);
        }
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = newMember(false);
            m.email = str(o, "email");
            m.password = str(o, "password");
            m.mobile = str(o, "mobile");
            m.nick = str(o, "nick");
            m.points = o.has("points") ? o.get("points").getAsInt() : 0;
        }
    }

    /** Starts a server on the port (0 picks a free one), seeded from stub.seed or stubs/server/seed.json. */
    public static StubServer start(int port) throws IOException {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, JsonObject.class);
        }
        StubServer server = new StubServer(seed);
        server.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("WenWen stand-in server on http://localhost:" + server.port());
    }

    // ---- accessors for tests ----

    /** The last SMS code sent to this mobile number, or null. */
    public synchronized String lastCode(String mobile) {
        Sms s = sms.get(mobile);
        return s == null ? null : s.code;
    }

    public synchronized void expireToken(String token) {
        long[] t = tokens.get(token);
        if (t != null) {
            t[1] = 0;
        }
    }

    public synchronized boolean tokenValid(String token) {
        long[] t = tokens.get(token);
        return t != null && System.currentTimeMillis() - t[1] <= TOKEN_TTL_SECONDS * 1000;
    }

    /** Credits a finished task to the member with this mobile or email, as a partner's callback would. */
    public synchronized void credit(String account, int point, String taskName) {
        for (Member m : members.values()) {
            if (account.equals(m.mobile) || account.equals(m.email)) {
                credit(m, point, taskName);
            }
        }
    }

    /**
     * A snapshot of the member found by token (even an expired one), mobile or email; null if none.
     * Keys: points, mobile, email, guest, nick, icon_path, gender_id, birthday, province_id,
     * city_id, real_name, identity_number, alipay_account, devices, answered (survey ids and
     * "profiling"), voted (vote id -> choice id), sop_refreshes, history.
     */
    public synchronized Map<String, Object> member(String tokenOrAccount) {
        long[] t = tokens.get(tokenOrAccount);
        Member m = t != null ? members.get((int) t[0]) : null;
        for (Member x : members.values()) {
            if (m == null && (tokenOrAccount.equals(x.mobile) || tokenOrAccount.equals(x.email))) {
                m = x;
            }
        }
        if (m == null) {
            return null;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("points", m.points);
        r.put("mobile", m.mobile);
        r.put("email", m.email);
        r.put("guest", m.guest);
        r.putAll(profile(m));
        r.remove("personal_address");
        r.put("province_id", m.provinceId);
        r.put("city_id", m.cityId);
        r.put("real_name", m.realName);
        r.put("identity_number", m.identityNumber);
        r.put("alipay_account", m.alipayAccount);
        List<String> devs = new ArrayList<>();
        for (Map.Entry<String, Integer> d : devices.entrySet()) {
            if (d.getValue() == m.id) {
                devs.add(d.getKey());
            }
        }
        r.put("devices", devs);
        List<String> answered = new ArrayList<>();
        for (int id : m.answered) {
            answered.add(String.valueOf(id));
        }
        if (m.profilingAnswered) {
            answered.add("profiling");
        }
        r.put("answered", answered);
        r.put("voted", new LinkedHashMap<>(m.votedChoice));
        r.put("sop_refreshes", m.sopRefreshes);
        r.put("history", new ArrayList<>(m.history));
        return r;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        String type = "application/json; charset=utf-8";
        try {
            byte[] raw = readAll(ex.getRequestBody());
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            if (path.startsWith("/survey_page/")) {
                type = "text/html; charset=utf-8";
                body = surveyPage(path.substring("/survey_page/".length()));
            } else if (isEndPage(path)) {
                type = "text/html; charset=utf-8";
                body = endPage(path, parseForm(uri.getRawQuery()));
            } else {
                checkSignature(ex, uri, raw);
                Object data = api(ex, ex.getRequestMethod() + " " + path, parseForm(uri.getRawQuery()), raw);
                if (data == null) {
                    status = 204;
                    body = null;
                } else {
                    Map<String, Object> wrap = new LinkedHashMap<>();
                    wrap.put("data", data);
                    body = gson.toJson(wrap);
                }
            }
        } catch (Fail f) {
            status = f.status;
            Map<String, Object> msg = new LinkedHashMap<>();
            msg.put("message", f.getMessage());
            body = type.startsWith("text/html") ? html("错误", esc(f.getMessage())) : gson.toJson(msg);
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"message\":" + gson.toJson(String.valueOf(e)) + "}";
        }
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] out = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    /** Recomputes X-Access-Token over the signed method, the path with decoded query, the body (null for multipart). */
    private void checkSignature(HttpExchange ex, URI uri, byte[] raw) {
        String sign = ex.getRequestHeaders().getFirst("X-Access-Token");
        String nonce = ex.getRequestHeaders().getFirst("X-Nonce");
        String timestamp = ex.getRequestHeaders().getFirst("X-Timestamp");
        if (sign == null || nonce == null || timestamp == null) {
            throw new Fail(403, "missing signature");
        }
        String method = ex.getRequestMethod();
        String override = parseForm(uri.getRawQuery()).get("_method");
        if (override != null) {
            method = override;
        }
        String apiPath = uri.getPath() + (uri.getQuery() != null ? "?" + uri.getQuery() : "");
        String body = isMultipart(ex) ? null : new String(raw, StandardCharsets.UTF_8);
        if (!sign.equals(Generic.generateSignature(APP_ID, APP_SECRET, apiPath, method, body, nonce, timestamp))) {
            throw new Fail(403, "bad signature");
        }
    }

    private Object api(HttpExchange ex, String route, Map<String, String> query, byte[] raw) {
        String[] p = route.split("/");
        switch (route) {
            // 公共
            case "GET /v1/services/locations":
                return seed.get("locations");
            case "POST /v1/services/sms/verification_code":
                return sendCode(json(raw));
            case "POST /v1/services/upload_files":
                return upload(auth(ex), ex, raw);
            // 登录
            case "POST /v1/authentications/mobile_phone_verification_code":
                return loginBySms(json(raw));
            case "POST /v1/authentications/email_password":
            case "POST /v1/authentications/mobile_phone_password":
                return loginByPassword(json(raw));
            case "POST /v1/authentications/device":
                return loginByDevice(json(raw));
            case "POST /v1/authentications/guest":
                return loginAsGuest(json(raw));
            case "POST /v1/authentications/logout":
                auth(ex);
                tokens.remove(ex.getRequestHeaders().getFirst("X-Auth-Token"));
                return null;
            // 用户
            case "POST /v1/users/device":
                bindDevice(required(json(raw), "device_id"), auth(ex));
                return null;
            case "POST /v1/users/identity/info":
                return createIdentity(auth(ex), json(raw));
            case "GET /v1/users/identity/info":
                return showIdentity(auth(ex));
            case "GET /v1/users/accounts":
                return accounts(auth(ex));
            case "GET /v1/users/infos":
                return map("current_point", auth(ex).points);
            case "GET /v1/users/profiles":
                return profile(auth(ex));
            case "POST /v1/users/profiles":
                return updateProfile(auth(ex), json(raw));
            case "GET /v1/users/task_histories":
                return taskHistory(auth(ex), query);
            case "POST /v1/users/mobile_phone":
                return updateMobile(auth(ex), json(raw));
            // 兑换
            case "GET /v1/exchanges/alipay":
                auth(ex);
                return map("exchange_item", items("alipay"));
            case "POST /v1/exchanges/alipay":
                return exchange(auth(ex), "alipay", parseForm(body(raw)));
            case "GET /v1/exchanges/alipay/account":
                return showAlipayAccount(auth(ex));
            case "POST /v1/exchanges/alipay/account":
                return createAlipayAccount(auth(ex), parseForm(body(raw)));
            case "GET /v1/exchanges/mobile":
                Member mm = auth(ex);
                return map("exchange_item", items("mobile"), "mobile_phone", mm.mobile);
            case "POST /v1/exchanges/mobile":
                return exchange(auth(ex), "mobile", parseForm(body(raw)));
            // 问卷
            case "GET /v1/surveys/sop":
                return surveyList(auth(ex), false);
            case "GET /v1/surveys/ssi":
                return surveyList(auth(ex), true);
            case "POST /v1/surveys/sop":
                auth(ex).sopRefreshes++;
                return null;
            case "GET /v1/profiling_survey/basic":
                return profilingSurvey(auth(ex));
            case "POST /v1/profiling_survey/basic":
                return answerProfiling(auth(ex), json(raw));
            // 投票
            case "GET /v1/votes":
                return voteList(auth(ex), query);
            default:
                break;
        }
        if (route.startsWith("GET /v1/surveys/sop/") && p.length == 6) {
            return surveyDetail(auth(ex), p[5], p[4], false);
        }
        if (route.startsWith("POST /v1/surveys/sop/") && p.length == 6) {
            Member m = auth(ex);
            JsonObject s = openSurvey(m, p[5], p[4], false);
            return map("url", newSurveyUrl(m, s));
        }
        if (route.startsWith("GET /v1/surveys/ssi/") && p.length == 5) {
            return surveyDetail(auth(ex), p[4], null, true);
        }
        if (route.startsWith("GET /v1/votes/") && p.length == 4) {
            Member m = auth(ex);
            return map("vote", voteJson(vote(p[3]), m));
        }
        if (route.startsWith("POST /v1/votes/") && p.length == 4) {
            return submitVote(auth(ex), vote(p[3]), parseForm(body(raw)).get("voted_choice"));
        }
        throw new Fail(404, "no such endpoint: " + route);
    }

    // ---- members, tokens, SMS ----

    private Member auth(HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        if (token == null || !tokenValid(token)) {
            throw new Fail(401, "invalid or expired auth token");
        }
        return members.get((int) tokens.get(token)[0]);
    }

    private Member newMember(boolean guest) {
        Member m = new Member();
        m.id = nextMemberId++;
        m.guest = guest;
        members.put(m.id, m);
        return m;
    }

    private Map<String, Object> issueToken(Member m) {
        String token = hex(24);
        tokens.put(token, new long[]{m.id, System.currentTimeMillis()});
        return map("auth_token", token);
    }

    private void bindDevice(String deviceId, Member m) {
        devices.put(deviceId, m.id);
    }

    private Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (mobile.equals(m.mobile)) {
                return m;
            }
        }
        return null;
    }

    private Object sendCode(JsonObject in) {
        String mobile = required(in, "mobile_phone").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(400, "invalid mobile phone");
        }
        long now = System.currentTimeMillis();
        Sms last = sms.get(mobile);
        if (last != null && now - last.sentAt < RESEND_SECONDS * 1000L) {
            throw new Fail(429, SEND_TOO_OFTEN);
        }
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.sentAt = now;
        s.deviceId = str(in, "device_id");
        sms.put(mobile, s);
        System.out.println("[SMS to +" + str(in, "country_code") + " " + mobile + "] 您的问问验证码是 " + s.code);
        return null;
    }

    /** Checks and uses up the code sent to the mobile number. */
    private Sms useCode(String mobile, String code) {
        Sms s = sms.get(mobile);
        if (s == null || s.used || !s.code.equals(code)
                || System.currentTimeMillis() - s.sentAt > CODE_TTL_SECONDS * 1000L) {
            throw new Fail(400, "wrong verification code");
        }
        s.used = true;
        return s;
    }

    /** SMS login; with a password it is the password reset. A new number becomes a new member. */
    private Object loginBySms(JsonObject in) {
        String mobile = required(in, "mobile_phone").trim();
        Sms s = useCode(mobile, required(in, "verification_code").trim());
        Member m = byMobile(mobile);
        if (m == null) {
            m = newMember(false);
            m.mobile = mobile;
        }
        String password = str(in, "password");
        if (password != null && !password.isEmpty()) {
            m.password = password;
        }
        if (s.deviceId != null && !s.deviceId.isEmpty()) {
            bindDevice(s.deviceId, m);
        }
        return issueToken(m);
    }

    private Object loginByPassword(JsonObject in) {
        String email = str(in, "email_address");
        String mobile = str(in, "mobile_phone");
        String password = required(in, "password");
        for (Member m : members.values()) {
            boolean account = email != null ? email.equalsIgnoreCase(m.email) : mobile != null && mobile.equals(m.mobile);
            if (account && password.equals(m.password)) {
                return issueToken(m);
            }
        }
        throw new Fail(400, "wrong account or password");
    }

    private Object loginByDevice(JsonObject in) {
        Integer id = devices.get(required(in, "device_id"));
        if (id == null) {
            throw new Fail(404, "no member on this device");
        }
        return issueToken(members.get(id));
    }

    /** The guest of this device, made on its first guest login. */
    private Object loginAsGuest(JsonObject in) {
        String deviceId = required(in, "device_id");
        Integer id = devices.get(deviceId);
        Member m = id != null && members.get(id).guest ? members.get(id) : newMember(true);
        bindDevice(deviceId, m);
        return issueToken(m);
    }

    // ---- user ----

    private Map<String, Object> profile(Member m) {
        Map<String, Object> r = map("icon_path", m.iconPath, "nick", m.nick, "gender_id", m.genderId, "birthday", m.birthday);
        if (m.provinceId != 0) {
            r.put("personal_address", map("province_id", m.provinceId, "city_id", m.cityId));
        }
        return r;
    }

    private Object updateProfile(Member m, JsonObject in) {
        String icon = str(in, "icon_path");
        if (icon != null && !icon.equals(m.iconPath) && !m.uploads.contains(icon)) {
            throw new Fail(400, "unknown icon path");
        }
        int provinceId = m.provinceId;
        int cityId = m.cityId;
        if (in.has("personal_address") && in.get("personal_address").isJsonObject()) {
            JsonObject a = in.getAsJsonObject("personal_address");
            provinceId = a.get("province_id").getAsInt();
            cityId = a.get("city_id").getAsInt();
            if (provinceId != provinceOf(cityId)) {
                throw new Fail(400, "unknown province or city");
            }
        }
        String nick = str(in, "nick");
        if (nick != null && nick.trim().isEmpty()) {
            throw new Fail(400, "empty nick");
        }
        Integer gender = in.has("gender_id") ? Integer.valueOf(in.get("gender_id").getAsInt()) : m.genderId;
        if (gender != null && gender != 1 && gender != 2) {
            throw new Fail(400, "unknown gender");
        }
        if (icon != null) {
            m.iconPath = icon;
        }
        if (nick != null) {
            m.nick = nick;
        }
        if (str(in, "birthday") != null) {
            m.birthday = date(str(in, "birthday"));
        }
        m.genderId = gender;
        m.provinceId = provinceId;
        m.cityId = cityId;
        return new ArrayList<>();
    }

    private Object accounts(Member m) {
        return map("email", m.email == null ? null : map("email_address", m.email), "mobile", map("mobile_phone", m.mobile));
    }

    private Object createIdentity(Member m, JsonObject in) {
        String number = required(in, "identity_number").trim();
        String name = required(in, "real_name").trim();
        if (!number.matches("\\d{15}|\\d{17}[\\dXx]") || name.isEmpty()) {
            throw new Fail(400, "invalid identity");
        }
        m.identityNumber = number;
        m.realName = name;
        return null;
    }

    private Object showIdentity(Member m) {
        if (m.identityNumber == null) {
            throw new Fail(404, "no identity info");
        }
        return map("real_name", m.realName, "identity_number", m.identityNumber);
    }

    private Object updateMobile(Member m, JsonObject in) {
        String mobile = required(in, "mobile_phone").trim();
        useCode(mobile, required(in, "verification_code").trim());
        Member other = byMobile(mobile);
        if (other != null && other != m) {
            throw new Fail(409, "mobile phone in use");
        }
        m.mobile = mobile;
        return null;
    }

    private Object taskHistory(Member m, Map<String, String> query) {
        List<Map<String, Object>> newestFirst = new ArrayList<>(m.history);
        java.util.Collections.reverse(newestFirst);
        return map("task_history", page(newestFirst, query, 8));
    }

    private void credit(Member m, int point, String taskName) {
        m.points += point;
        m.history.add(map("task_name", taskName, "point", point, "ocd_created_date", now()));
    }

    // ---- exchange ----

    private JsonArray items(String kind) {
        return seed.getAsJsonObject("exchange_items").getAsJsonArray(kind);
    }

    private Object showAlipayAccount(Member m) {
        if (m.alipayAccount == null) {
            throw new Fail(404, "no alipay account");
        }
        return map("alipay_account", m.alipayAccount);
    }

    private Object createAlipayAccount(Member m, Map<String, String> form) {
        String account = form.getOrDefault("alipay_account", "").trim();
        if (!account.matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Fail(400, "invalid alipay account");
        }
        m.alipayAccount = account;
        return null;
    }

    /** Deducts the item's cost when the member can afford it and has where to send it. */
    private Object exchange(Member m, String kind, Map<String, String> form) {
        JsonObject item = null;
        for (JsonElement e : items(kind)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(form.get("item_id"))) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            throw new Fail(404, "no such exchange item");
        }
        if (m.identityNumber == null) {
            throw new Fail(400, "identity info required");
        }
        if (kind.equals("alipay") ? m.alipayAccount == null : m.mobile == null) {
            throw new Fail(400, kind.equals("alipay") ? "alipay account required" : "mobile phone required");
        }
        int cost = item.get("point").getAsInt();
        if (m.points < cost) {
            throw new Fail(400, "not enough points");
        }
        String to = kind.equals("alipay") ? "支付宝 " + m.alipayAccount : "话费 " + m.mobile;
        credit(m, -cost, "兑换" + to + " " + item.get("amount").getAsInt() + "元");
        return null;
    }

    // ---- surveys ----

    private Object surveyList(Member m, boolean ssi) {
        List<Object> list = new ArrayList<>();
        for (JsonObject s : surveys.values()) {
            if (s.get("ssi").getAsBoolean() == ssi && !m.answered.contains(s.get("id").getAsInt())) {
                list.add(map("id", s.get("id").getAsInt(), "title", str(s, "title"), "loi", s.get("loi").getAsInt(),
                        "reward_point", map("complete", s.get("point").getAsInt()), "category", str(s, "category"),
                        "description", str(s, "description")));
            }
        }
        return map("not_answered_sop_survey", list);
    }

    /** The survey still open to the member, or 404. */
    private JsonObject openSurvey(Member m, String id, String category, boolean ssi) {
        JsonObject s = id.matches("\\d+") ? surveys.get(Integer.parseInt(id)) : null;
        if (s == null || s.get("ssi").getAsBoolean() != ssi || (category != null && !category.equals(str(s, "category")))
                || m.answered.contains(s.get("id").getAsInt())) {
            throw new Fail(404, "survey not found");
        }
        return s;
    }

    private Object surveyDetail(Member m, String id, String category, boolean ssi) {
        JsonObject s = openSurvey(m, id, category, ssi);
        return map("title", str(s, "title"), "reward_point", map("complete", s.get("point").getAsInt()),
                "realtime", s.get("realtime").getAsBoolean(), "loi", s.get("loi").getAsInt(),
                "precautions", s.get("precautions"), "url", ssi ? newSurveyUrl(m, s) : null);
    }

    private String base() {
        return "http://localhost:" + port();
    }

    private String newSurveyUrl(Member m, JsonObject s) {
        String ticket = hex(12);
        tickets.put(ticket, new int[]{m.id, s.get("id").getAsInt()});
        return base() + "/survey_page/" + ticket;
    }

    /** The end page that WebViewFragment routes for this category. */
    private static String endPath(String category) {
        switch (category) {
            case "Profiling":
                return "/profile_questionnaire/endlink/complete";
            case "Fulcrum":
            case "AgreementFulcrum":
                return "/fulcrum_project_survey/endpage";
            case "Cint":
                return "/cint_project_survey/endpage";
            case "AgreementCint":
                return "/cint_project_survey/agreement_complete";
            case "ssi":
                return "/ssi_project_survey/complete";
            case "user_agreement_ssi":
                return "/ssi_partner/complete";
            default:
                return "/project_survey/endpage";
        }
    }

    private static final String QUIT = "/profile_questionnaire/endlink/quit";

    private boolean isEndPage(String path) {
        if (path.equals(QUIT)) {
            return true;
        }
        for (JsonObject s : surveys.values()) {
            if (path.equals(endPath(str(s, "category")))) {
                return true;
            }
        }
        return false;
    }

    private String endUrl(JsonObject s, String path, String status, String ticket) {
        int point = status.equals("complete") ? s.get("point").getAsInt() : 0;
        return base() + path + "?answer_status=" + status + "&survey_id=" + s.get("id").getAsInt() + "&point=" + point + "&ticket=" + ticket;
    }

    private String surveyPage(String ticket) {
        int[] t = tickets.get(ticket);
        if (t == null) {
            throw new Fail(404, "unknown survey page");
        }
        JsonObject s = surveys.get(t[1]);
        String path = endPath(str(s, "category"));
        List<String> statuses = new ArrayList<>();
        statuses.add("complete");
        if (path.endsWith("/endpage")) {
            statuses.add("screenout");
            statuses.add("quotafull");
        }
        StringBuilder links = new StringBuilder("<p>请选择结果：</p>");
        for (String status : statuses) {
            links.append("<p><a id=\"").append(status).append("\" href=\"").append(endUrl(s, path, status, ticket))
                    .append("\">").append(status).append("</a></p>");
        }
        if (path.contains("profile_questionnaire")) {
            links.append("<p><a id=\"quit\" href=\"").append(endUrl(s, QUIT, "quit", ticket)).append("\">quit</a></p>");
        }
        return html(esc(str(s, "title")), links.toString());
    }

    /** An end page: complete credits the survey's points; any end but quit marks it answered. */
    private String endPage(String path, Map<String, String> query) {
        int[] t = tickets.get(query.getOrDefault("ticket", ""));
        if (t == null) {
            throw new Fail(404, "unknown survey ticket");
        }
        Member m = members.get(t[0]);
        JsonObject s = surveys.get(t[1]);
        boolean quit = path.equals(QUIT);
        if (!quit && !path.equals(endPath(str(s, "category")))) {
            throw new Fail(400, "wrong end page for this survey");
        }
        String status = quit ? "quit" : query.getOrDefault("answer_status", "complete");
        if (!quit && !status.matches("complete|screenout|quotafull")) {
            throw new Fail(400, "unknown answer status");
        }
        if (m.answered.contains(t[1])) {
            return html("问卷已结束", "本次回答已记录。");
        }
        if (!quit) {
            m.answered.add(t[1]);
            if (status.equals("complete")) {
                credit(m, s.get("point").getAsInt(), "问卷：" + str(s, "title"));
            }
        }
        return html("问卷已结束", esc(status));
    }

    private Object profilingSurvey(Member m) {
        JsonObject p = seed.getAsJsonObject("profiling");
        JsonArray questions = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            if (q.has("choice_from_locations")) {
                q.remove("choice_from_locations");
                JsonArray provinces = new JsonArray();
                for (JsonElement l : seed.getAsJsonArray("locations")) {
                    JsonObject province = new JsonObject();
                    province.add("id", l.getAsJsonObject().get("id"));
                    province.add("content", l.getAsJsonObject().get("name"));
                    JsonArray cities = new JsonArray();
                    for (JsonElement c : l.getAsJsonObject().getAsJsonArray("cities")) {
                        JsonObject city = new JsonObject();
                        city.add("id", c.getAsJsonObject().get("id"));
                        city.add("content", c.getAsJsonObject().get("name"));
                        cities.add(city);
                    }
                    province.add("sub_choice", cities);
                    provinces.add(province);
                }
                q.add("choice", provinces);
            }
            questions.add(q);
        }
        return map("answered", m.profilingAnswered, "title", str(p, "title"), "description", str(p, "description"),
                "reward_point", map("complete", p.get("point").getAsInt()), "question_collection", questions);
    }

    private boolean isChoice(String questionId, String value) {
        for (JsonElement e : seed.getAsJsonObject("profiling").getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            if (str(q, "id").equals(questionId)) {
                for (JsonElement c : q.getAsJsonArray("choice")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Object answerProfiling(Member m, JsonObject in) {
        if (m.profilingAnswered) {
            throw new Fail(409, "profiling survey already answered");
        }
        Map<String, String> a = new LinkedHashMap<>();
        for (String key : new String[]{"birthday", "gender_id", "personal_income_id", "city_id", "address", "postcode"}) {
            String v = required(in, key).trim();
            if (v.isEmpty()) {
                throw new Fail(400, key + " is empty");
            }
            a.put(key, v);
        }
        String birthday = date(a.get("birthday"));
        if (!isChoice("gender_id", a.get("gender_id")) || !isChoice("personal_income_id", a.get("personal_income_id"))) {
            throw new Fail(400, "unknown choice");
        }
        int cityId = a.get("city_id").matches("\\d+") ? Integer.parseInt(a.get("city_id")) : -1;
        if (provinceOf(cityId) == 0 || !a.get("postcode").matches("\\d{6}")) {
            throw new Fail(400, "unknown city or bad postcode");
        }
        m.profilingAnswered = true;
        m.birthday = birthday;
        m.genderId = Integer.parseInt(a.get("gender_id"));
        m.provinceId = provinceOf(cityId);
        m.cityId = cityId;
        JsonObject p = seed.getAsJsonObject("profiling");
        credit(m, p.get("point").getAsInt(), "问卷：" + str(p, "title"));
        return map("complete", p.get("point").getAsInt());
    }

    /** The province holding this city, or 0. */
    private int provinceOf(int cityId) {
        for (JsonElement l : seed.getAsJsonArray("locations")) {
            for (JsonElement c : l.getAsJsonObject().getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("id").getAsInt() == cityId) {
                    return l.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        return 0;
    }

    // ---- votes ----

    private JsonObject vote(String id) {
        JsonObject v = id.matches("\\d+") ? votes.get(Integer.parseInt(id)) : null;
        if (v == null) {
            throw new Fail(404, "vote not found");
        }
        return v;
    }

    private Map<String, Object> voteJson(JsonObject v, Member m) {
        long now = System.currentTimeMillis();
        long start = v.get("start_ms").getAsLong();
        long end = v.get("end_ms").getAsLong();
        long left = (end - now) / 1000;
        int total = 0;
        for (JsonElement c : v.getAsJsonArray("choices")) {
            total += c.getAsJsonObject().get("voted_count").getAsInt();
        }
        int id = v.get("id").getAsInt();
        Integer chosen = m.votedChoice.get(id);
        return map("id", id, "title", str(v, "title"), "start_time", format(start), "end_time", format(end),
                "answer_point", v.get("answer_point").getAsInt(), "participate_num", String.valueOf(total),
                "vote_image_path", str(v, "image"), "voted", chosen != null, "expired", now > end,
                "count_down", left > 0 && left < 24 * 3600 && now >= start ? left : 0,
                "choices", v.get("choices"), "description", str(v, "description"),
                "voted_choice", chosen == null ? null : String.valueOf(chosen));
    }

    /** Newest first, pages of per_page (default 5). */
    private Object voteList(Member m, Map<String, String> query) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject v : votes.values()) {
            list.add(0, voteJson(v, m));
        }
        return map("votes", page(list, query, 5));
    }

    private Object submitVote(Member m, JsonObject v, String choiceId) {
        int id = v.get("id").getAsInt();
        if (m.votedChoice.containsKey(id)) {
            throw new Fail(409, "already voted");
        }
        long now = System.currentTimeMillis();
        if (now < v.get("start_ms").getAsLong() || now > v.get("end_ms").getAsLong()) {
            throw new Fail(400, "vote is not open");
        }
        for (JsonElement e : v.getAsJsonArray("choices")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(choiceId)) {
                c.addProperty("voted_count", c.get("voted_count").getAsInt() + 1);
                m.votedChoice.put(id, c.get("id").getAsInt());
                credit(m, v.get("answer_point").getAsInt(), "投票：" + str(v, "title"));
                return null;
            }
        }
        throw new Fail(400, "no such choice");
    }

    // ---- helpers ----

    private static <T> List<T> page(List<T> all, Map<String, String> query, int defaultSize) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", String.valueOf(defaultSize))));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** A map from alternating keys and values; null values are left out of the JSON by Gson. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String required(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null) {
            throw new Fail(400, key + " is required");
        }
        return v;
    }

    private JsonObject json(byte[] raw) {
        JsonObject o = raw.length == 0 ? null : gson.fromJson(body(raw), JsonObject.class);
        return o == null ? new JsonObject() : o;
    }

    private static String body(byte[] raw) {
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                try {
                    m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (IOException e) {
                    throw new Fail(400, "bad encoding");
                }
            }
        }
        return m;
    }

    private static boolean isMultipart(HttpExchange ex) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("multipart/");
    }

    /** Checks the "file" and "type" parts of a multipart upload and hands back the file's new path,
     *  which the member's profile may then use. */
    private Object upload(Member m, HttpExchange ex, byte[] raw) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!isMultipart(ex) || !type.contains("boundary=")) {
            throw new Fail(400, "multipart body required");
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        String kind = null;
        String fileName = null;
        byte[] content = null;
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (headers.contains("name=\"type\"")) {
                kind = value;
            } else if (headers.contains("name=\"file\"")) {
                int f = headers.indexOf("filename=\"");
                fileName = f < 0 ? "file" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (kind == null || kind.isEmpty() || content == null || content.length == 0) {
            throw new Fail(400, "type and file parts required");
        }
        String path = "uploads/" + kind.toLowerCase() + "/" + m.id + "/" + (m.uploads.size() + 1) + "_" + fileName.replaceAll("[^\\w.-]", "_");
        m.uploads.add(path);
        return map("file_path", path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    /** A valid yyyy-MM-dd date, or 400. */
    private static String date(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            f.parse(s);
            return s;
        } catch (ParseException e) {
            throw new Fail(400, "bad date: " + s);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String html(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + content + "</body></html>";
    }
}
