/*
 * Stand-in backend replacing the older app's remote servers (cc.pridalio.hduin.android.*) for local runs and tests:
 * its REST API (the same /rest/?name API under api.studentapp.example, api.campus-app.example and
 * api.campus.example), the web login at 203.0.113.36, the campus Wi-Fi portal at 192.168.2.162, and the web pages it
 * opens (forum, course portal, library, repair, lost and found, news). Not the real services; it answers from the seed
 * data in stubs/data/older.json (with students.json, schedule.json, run.json, card.json and the terms of term.json)
 * and keeps what is posted in memory for the life of one server.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Older implements StubServer.Host {
    static final String[] REST_HOSTS = {"api.studentapp.example", "api.campus-app.example", "api.campus.example"};
    static final String[] PAGE_HOSTS = {"203.0.113.36", "192.168.2.162", "forum.example", "course.portal.example",
            "web.portal.example", "lost.portal.example", "news.portal.example"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter EXAM_DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** Section n (1..12) starts at BEGIN[n-1] and ends at END[n-1]. */
    private static final String[] BEGIN = {"08:05", "08:55", "10:00", "10:50", "11:40", "13:35", "14:25", "15:15",
            "16:05", "18:30", "19:20", "20:10"};
    private static final String[] END = {"08:50", "09:40", "10:45", "11:35", "12:25", "14:20", "15:10", "16:00",
            "16:50", "19:15", "20:05", "20:55"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Campus campus;
    private final JSONObject seed, students, schedules, runs, cards;
    private final List<JSONObject> news = new ArrayList<>(), activities = new ArrayList<>(), forum = new ArrayList<>();
    private final List<String> repairs = new ArrayList<>();
    /** token -> staffId */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Set<String> lostCards = new HashSet<>();
    private String wifiUser;

    Older(Campus campus, JSONObject seed, JSONObject students, JSONObject schedules, JSONObject runs, JSONObject cards) {
        this.campus = campus;
        this.seed = seed;
        this.students = students;
        this.schedules = schedules;
        this.runs = runs.getJSONObject("students");
        this.cards = cards;
        for (Object o : seed.getJSONArray("news")) news.add((JSONObject) o);
        for (Object o : seed.getJSONArray("activities")) activities.add((JSONObject) o);
        for (Object o : seed.getJSONArray("forum")) forum.add((JSONObject) o);
        Req.sort(news, "-time");
        Req.sort(activities, "-time");
    }

    /** Answers for every host it serves, after any handler already registered for that host. */
    void register(Map<String, StubServer.Host> hosts) {
        List<String> all = new ArrayList<>(Arrays.asList(REST_HOSTS));
        all.addAll(Arrays.asList(PAGE_HOSTS));
        for (String h : all) {
            StubServer.Host before = hosts.get(h);
            hosts.put(h, before == null ? this : r -> before.handle(r) || handle(r));
        }
    }

    @Override
    public boolean handle(Req r) throws Exception {
        switch (r.host) {
            case "203.0.113.36":
                return webLogin(r);
            case "192.168.2.162":
                return wifiPortal(r);
            case "forum.example":
            case "course.portal.example":
            case "web.portal.example":
            case "lost.portal.example":
            case "news.portal.example":
                return page(r);
            default:
                return rest(r);
        }
    }

    // ---- the REST API: POST /rest/?name with accessToken (form), and the login behind it

    private boolean rest(Req r) throws Exception {
        if (r.is("POST", "/helper/provxy_login.php")) {
            // password: the AES cipher text of the app (Base64), sent URL-encoded once
            String id = r.param("name"), pw = decrypt(r.param("password"));
            JSONObject s = id == null ? null : students.getJSONObject(id);
            if (s == null || pw == null || !pw.equals(s.getString("password"))) {
                r.bytes("application/json; charset=utf-8", "null".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            JSONObject o = new JSONObject(true);
            o.put("accessToken", issue(id));
            o.put("name", s.getString("staffName"));
            r.json(o);
            return true;
        }
        if (!r.is("POST,GET", "/rest/")) return false;
        String name = null;
        for (String k : new String[]{"hdu_news", "hdu_activity", "plan_exam", "grade", "exam_makeup", "resitScore",
                "run", "status", "schedule", "short_term", "card", "card_loss"}) {
            if (r.params.containsKey(k)) name = k;
        }
        if (name == null) return false;
        String id = tokens.get(String.valueOf(r.param("accessToken")));
        if (id == null) {
            // the API answers errors as {"error": ...}
            JSONObject e = new JSONObject(true);
            e.put("error", "invalid accessToken");
            r.json(e);
            return true;
        }
        JSONObject me = seed.getJSONObject("students").getJSONObject(id);
        switch (name) {
            case "hdu_news":
                r.json(feed(news, "newsRoot", "news/"));
                break;
            case "hdu_activity":
                r.json(feed(activities, "activityRoot", "lectures/"));
                break;
            case "plan_exam":
                r.json(examPlans(me));
                break;
            case "grade":
                r.json(grades(me));
                break;
            case "exam_makeup": {
                JSONArray list = resits(me);
                JSONObject o = new JSONObject(true);
                o.put("count", list.size());
                o.put("list", list);
                r.json(o);
                break;
            }
            case "resitScore":
                r.json(me.getJSONArray("resitScores"));
                break;
            case "run":
                r.json(run(id));
                break;
            case "status":
                r.json(status(id, me));
                break;
            case "schedule":
                r.json(schedule(id));
                break;
            case "short_term":
                r.json(me.getJSONArray("shortTerm"));
                break;
            case "card":
                r.json(card(id));
                break;
            default:
                r.json(cardLoss(id, me, r.param("password")));
                break;
        }
        return true;
    }

    /** {root, list: [{title, link, time, place}]}: the newest ten, each linking to its page on news.portal.example. */
    private JSONObject feed(List<JSONObject> items, String rootKey, String path) {
        JSONArray list = new JSONArray();
        for (JSONObject o : items.subList(0, Math.min(10, items.size()))) {
            JSONObject i = new JSONObject(true);
            i.put("title", o.getString("title"));
            i.put("link", "http://news.portal.example/" + path + o.getString("id"));
            i.put("time", o.getString("time"));
            if (o.containsKey("place")) i.put("place", o.getString("place"));
            list.add(i);
        }
        JSONObject f = new JSONObject(true);
        f.put("root", seed.getString(rootKey));
        f.put("list", list);
        return f;
    }

    /** The exams of the term today falls in, by date: {KCMC, KSSJ "yyyy年MM月dd日(HH:mm-HH:mm)", JSMC, ZWH}. */
    private JSONArray examPlans(JSONObject me) {
        return arrangements(me.getJSONArray("examPlans"), campus.timeline(LocalDate.now()));
    }

    /** Re-exams of the courses failed (score below 60), in the term after today's. */
    private JSONArray resits(JSONObject me) {
        Set<String> failed = new HashSet<>();
        for (Object o : me.getJSONArray("grades")) {
            JSONObject g = (JSONObject) o;
            if (Double.parseDouble(g.getString("ZSCJ")) < 60) failed.add(g.getString("KCMC"));
        }
        JSONArray mine = new JSONArray();
        for (Object o : me.getJSONArray("resits")) if (failed.contains(((JSONObject) o).getString("KCMC"))) mine.add(o);
        JSONObject now = campus.timeline(LocalDate.now());
        LocalDate next = LocalDate.parse(now.getString("termEnd"), DAY).plusDays(1);
        JSONObject term = campus.timeline(next);
        // past the last term known: the week after it
        if (term.getString("termStart").equals(now.getString("termStart"))) term.put("termStart", next.format(DAY));
        return arrangements(mine, term);
    }

    private static JSONArray arrangements(JSONArray items, JSONObject term) {
        LocalDate start = LocalDate.parse(term.getString("termStart"), DAY);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : items) {
            JSONObject e = (JSONObject) o;
            LocalDate day = start.plusDays((e.getIntValue("week") - 1) * 7L + e.getIntValue("weekday") - 1);
            JSONObject x = new JSONObject(true);
            x.put("KCMC", e.getString("KCMC"));
            x.put("KSSJ", day.format(EXAM_DAY) + "(" + e.getString("time") + ")");
            x.put("JSMC", e.getString("JSMC"));
            x.put("ZWH", e.getString("ZWH"));
            x.put("at", day.format(DAY) + e.getString("time").substring(0, 5));
            out.add(x);
        }
        Req.sort(out, "at");
        JSONArray a = new JSONArray();
        for (JSONObject x : out) {
            x.remove("at");
            a.add(x);
        }
        return a;
    }

    private static LocalDateTime startOf(JSONObject arrangement) {
        String k = arrangement.getString("KSSJ");
        LocalDate d = LocalDate.parse(k.substring(0, k.indexOf('(')), EXAM_DAY);
        return LocalDateTime.parse(d + " " + k.substring(k.indexOf('(') + 1, k.indexOf('(') + 6), MINUTE);
    }

    /** {GPA, list: [{KCMC, XF, ZSCJ, KCXZ}]}: GPA weighs each course's grade point ((score - 50) / 10, 0 below 60) by credit. */
    private static JSONObject grades(JSONObject me) {
        double points = 0, credits = 0;
        for (Object o : me.getJSONArray("grades")) {
            JSONObject g = (JSONObject) o;
            double score = Double.parseDouble(g.getString("ZSCJ")), credit = Double.parseDouble(g.getString("XF"));
            points += (score < 60 ? 0 : (score - 50) / 10) * credit;
            credits += credit;
        }
        JSONObject o = new JSONObject(true);
        o.put("GPA", credits == 0 ? "" : String.format("%.2f", points / credits));
        o.put("list", me.getJSONArray("grades"));
        return o;
    }

    /** {name, times, distance (km), speed (m/s)} of the valid runs in run.json. */
    private JSONObject run(String id) {
        JSONObject holder = runs.getJSONObject(id);
        int times = 0;
        double meters = 0, speed = 0;
        if (holder != null) {
            for (Object o : holder.getJSONArray("records")) {
                JSONObject run = (JSONObject) o;
                if (!run.getBooleanValue("isValid")) continue;
                times++;
                meters += run.getDoubleValue("mileage");
                speed += run.getDoubleValue("speed");
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("name", students.getJSONObject(id).getString("staffName"));
        o.put("times", String.valueOf(times));
        o.put("distance", String.format("%.2f", meters / 1000));
        o.put("speed", times == 0 ? "0" : String.format("%.2f", speed / times));
        return o;
    }

    /** 1 for each module that has something for the student, 0 otherwise; *NextStatus: an arrangement still ahead. */
    private JSONObject status(String id, JSONObject me) {
        LocalDateTime now = LocalDateTime.now();
        int examNext = 0, resitNext = 0;
        for (Object o : examPlans(me)) if (startOf((JSONObject) o).isAfter(now)) examNext = 1;
        JSONArray resits = resits(me);
        for (Object o : resits) if (startOf((JSONObject) o).isAfter(now)) resitNext = 1;
        JSONObject o = new JSONObject(true);
        o.put("LessonsStatus", courses(id).isEmpty() ? 0 : 1);
        o.put("RunStatus", Integer.parseInt(run(id).getString("times")) > 0 ? 1 : 0);
        o.put("ExamPlanStatus", me.getJSONArray("examPlans").isEmpty() ? 0 : 1);
        o.put("ExamGradeStatus", me.getJSONArray("grades").isEmpty() ? 0 : 1);
        o.put("ResitPlanStatus", resits.isEmpty() ? 0 : 1);
        o.put("ResitGradeStatus", me.getJSONArray("resitScores").isEmpty() ? 0 : 1);
        o.put("ShortTermStatus", me.getJSONArray("shortTerm").isEmpty() ? 0 : 1);
        o.put("ExamNextStatus", examNext);
        o.put("ResitNextStatus", resitNext);
        return o;
    }

    /** {week, list}: today's week of term and the courses of today's term from schedule.json, by weekday and section. */
    private JSONObject schedule(String id) {
        JSONArray list = new JSONArray();
        for (JSONObject c : courses(id)) {
            int from = c.getIntValue("startSection"), to = c.getIntValue("endSection");
            String dx = c.getString("distribute");
            JSONObject o = new JSONObject(true);
            o.put("KCMC", c.getString("name"));
            o.put("JSMC", c.getString("classRoom"));
            o.put("JSXM", c.getString("teacher"));
            o.put("QSJC", String.valueOf(from));
            o.put("JSJC", String.valueOf(to));
            o.put("KSSJ", BEGIN[from - 1]);
            o.put("JSSJ", END[to - 1]);
            o.put("QSZ", c.getString("startWeek"));
            o.put("JSZ", c.getString("endWeek"));
            o.put("DSZ", "单周".equals(dx) ? "1" : "双周".equals(dx) ? "0" : "-1");
            o.put("XQJ", c.getString("weekday"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("week", String.valueOf(campus.timeline(LocalDate.now()).getIntValue("week")));
        o.put("list", list);
        return o;
    }

    private List<JSONObject> courses(String id) {
        JSONObject term = campus.timeline(LocalDate.now());
        List<JSONObject> mine = new ArrayList<>();
        JSONArray all = schedules.getJSONArray(id);
        if (all != null) {
            for (Object o : all) {
                JSONObject c = (JSONObject) o;
                if (term.getString("schoolYear").equals(c.getString("schoolYear"))
                        && term.getIntValue("semester") == c.getIntValue("semester")) mine.add(c);
            }
        }
        Req.sort(mine, "weekday,startSection");
        return mine;
    }

    /** {balance, lost, list: [{time, place, amount}]}: the card of card.json, newest record first. */
    private JSONObject card(String id) {
        JSONObject c = cards.getJSONObject(id);
        List<JSONObject> records = new ArrayList<>();
        if (c != null) for (Object o : c.getJSONArray("records")) records.add((JSONObject) o);
        Req.sort(records, "-DEALTIME");
        JSONArray list = new JSONArray();
        for (JSONObject rec : records) {
            double amount = rec.getDoubleValue("MONDEAL");
            JSONObject o = new JSONObject(true);
            o.put("time", rec.getString("DEALTIME"));
            o.put("place", amount > 0 ? "圈存机充值" : "校园消费");
            o.put("amount", String.format("%+.2f", amount));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("balance", c == null ? "0.00" : String.format("%.2f", c.getDoubleValue("remaining")));
        o.put("lost", lostCards.contains(id));
        o.put("list", list);
        return o;
    }

    /** {result: 1} when the card password is right and the card was not reported lost yet; {result: 0, error} otherwise. */
    private JSONObject cardLoss(String id, JSONObject me, String password) {
        JSONObject o = new JSONObject(true);
        if (password == null || !password.equals(me.getJSONObject("card").getString("password"))) {
            o.put("result", 0);
            o.put("error", "一卡通密码错误");
        } else if (!lostCards.add(id)) {
            o.put("result", 0);
            o.put("error", "该卡已挂失");
        } else {
            o.put("result", 1);
        }
        return o;
    }

    // ---- 203.0.113.36: the web login that redirects with a token, and the token check

    private boolean webLogin(Req r) {
        if (r.is("GET", "/api/helper/login.php")) {
            r.html(200, loginForm("/api/helper/login.php?redirect=" + Req.escape(r.param("redirect")), "name", "password", ""));
        } else if (r.is("POST", "/api/helper/login.php")) {
            String id = r.param("name"), pw = r.param("password"), to = r.param("redirect");
            JSONObject s = id == null ? null : students.getJSONObject(id);
            if (s == null || !s.getString("password").equals(pw)) {
                r.html(200, loginForm("/api/helper/login.php?redirect=" + Req.escape(to), "name", "password", "学号或密码错误"));
            } else {
                r.redirect(to + "/?token=" + issue(id));
            }
        } else if (r.is("POST", "/api/helper/validateToken.php")) {
            String id = tokens.get(String.valueOf(r.param("token")));
            boolean app = seed.getString("appKey").equals(r.param("key"))
                    && seed.getString("appPassword").equals(r.param("password"));
            r.bytes("text/plain; charset=utf-8", (!app ? "invalid app key" : id == null ? "invalid token"
                    : "hduIn" + id).getBytes(StandardCharsets.UTF_8));
        } else {
            return false;
        }
        return true;
    }

    // ---- 192.168.2.162: the campus Wi-Fi portal (one device: the user logged on last)

    private boolean wifiPortal(Req r) {
        if (r.is("POST", "/portal/logon.cgi")) {
            if ("logOff".equals(r.param("PtButton"))) {
                wifiUser = null;
                r.html(200, page("i-HDU", "已注销"));
                return true;
            }
            String id = r.param("PtUser");
            JSONObject s = id == null ? null : students.getJSONObject(id);
            if (s == null || !s.getString("password").equals(r.param("PtPwd"))) {
                r.html(200, page("i-HDU", "用户名或密码错误"));
            } else {
                wifiUser = id;
                r.html(200, page("i-HDU", "登录成功：" + id));
            }
        } else if (r.is("GET", "/portal/")) {
            r.html(200, page("i-HDU", wifiUser == null ? "当前没有在线用户" : "在线用户：" + wifiUser));
        } else {
            return false;
        }
        return true;
    }

    // ---- the web pages the app opens

    private boolean page(Req r) {
        String t;
        switch (r.host) {
            case "news.portal.example":
                if ((t = r.tail("GET", "/news")) != null) return article(r, news, t, "校园新闻", "/news/");
                if ((t = r.tail("GET", "/lectures")) != null) return article(r, activities, t, "讲座论坛", "/lectures/");
                return false;
            case "course.portal.example":
                if (r.is("GET", "/")) {
                    r.html(200, loginForm("/", "id", "psw", ""));
                } else if (r.is("POST", "/")) {
                    JSONObject s = students.getJSONObject(String.valueOf(r.param("id")));
                    boolean ok = s != null && s.getString("password").equals(r.param("psw"));
                    r.html(200, ok ? page("选课系统", "欢迎，" + s.getString("staffName")) : loginForm("/", "id", "psw", "学号或密码错误"));
                } else {
                    return false;
                }
                return true;
            case "forum.example":
                if (r.path.equals("/bbs_for_android/")) return forum(r);
                return false;
            case "web.portal.example":
                if (r.path.equals("/web/library/")) return portal(r, "图书馆", null);
                if (r.path.equals("/web/repair/")) return portal(r, "网上报修", repairs);
                return false;
            default:
                if (r.path.equals("/mobie/index.php")) return portal(r, "寻物平台", null);
                return false;
        }
    }

    private static boolean article(Req r, List<JSONObject> items, String id, String title, String path) {
        StringBuilder b = new StringBuilder();
        for (JSONObject o : items) {
            if (id.isEmpty()) {
                b.append("<p><a href=\"").append(path).append(o.getString("id")).append("\">")
                        .append(Req.escape(o.getString("title"))).append("</a> ").append(o.getString("time")).append("</p>");
            } else if (id.equals(o.getString("id"))) {
                b.append("<h2>").append(Req.escape(o.getString("title"))).append("</h2><p>").append(o.getString("time"))
                        .append(o.containsKey("place") ? " " + Req.escape(o.getString("place")) : "").append("</p><p>")
                        .append(Req.escape(o.getString("content"))).append("</p>");
            }
        }
        if (b.length() == 0) return false;
        r.html(200, page(title, b.toString()));
        return true;
    }

    /** The BBS: threads newest first; POST (auth, title, content) adds one by the token's student. */
    private boolean forum(Req r) {
        String id = tokens.get(String.valueOf(r.param("auth")));
        if (id == null) {
            r.html(401, page("论坛", "请先登录 HduIn"));
            return true;
        }
        if (r.method.equals("POST")) {
            String title = r.param("title");
            if (title == null || title.trim().isEmpty()) throw new Req.Fail(400, "title is required");
            JSONObject o = new JSONObject(true);
            o.put("id", forum.size() + 1);
            o.put("title", title.trim());
            o.put("author", id);
            o.put("time", LocalDateTime.now().format(MINUTE));
            o.put("content", String.valueOf(r.param("content")));
            forum.add(o);
        } else if (!r.method.equals("GET")) {
            return false;
        }
        List<JSONObject> threads = new ArrayList<>(forum);
        Req.sort(threads, "-time");
        StringBuilder b = new StringBuilder("<div id=\"list\">");
        for (JSONObject o : threads) {
            b.append("<p>").append(Req.escape(o.getString("title"))).append(" — ")
                    .append(Req.escape(o.getString("author"))).append(" ").append(o.getString("time")).append("</p>");
        }
        b.append("</div><form id=\"publish\" method=\"post\" style=\"display:none\"><input type=\"hidden\" name=\"auth\" value=\"")
                .append(Req.escape(r.param("auth"))).append("\"><input name=\"title\"><textarea name=\"content\"></textarea>")
                .append("<button>发布</button></form><script>function gotoPublish(){document.getElementById('list').style.display='none';")
                .append("document.getElementById('publish').style.display='block';}function gotoForum(){")
                .append("document.getElementById('publish').style.display='none';document.getElementById('list').style.display='block';}</script>");
        r.html(200, page("论坛", b.toString()));
        return true;
    }

    /** A portal page for the student of the auth token; with a list, POST (text) adds a request to it. */
    private boolean portal(Req r, String title, List<String> requests) {
        String id = tokens.get(String.valueOf(r.param("auth")));
        if (id == null) {
            r.html(401, page(title, "请先登录 HduIn"));
            return true;
        }
        if (r.method.equals("POST") && requests != null && r.param("text") != null) requests.add(id + "：" + r.param("text"));
        StringBuilder b = new StringBuilder("<p>" + Req.escape(students.getJSONObject(id).getString("staffName")) + "</p>");
        if (requests != null) for (String s : requests) if (s.startsWith(id)) b.append("<p>").append(Req.escape(s)).append("</p>");
        r.html(200, page(title, b.toString()));
        return true;
    }

    private static String loginForm(String action, String idField, String pwField, String error) {
        return page("登录", "<form method=\"post\" action=\"" + action + "\"><p>" + error + "</p>"
                + "<div class=\"id-box\"><input id=\"" + idField + "\" name=\"" + idField + "\"></div>"
                + "<div class=\"psw-box\"><input id=\"" + pwField + "\" name=\"" + pwField + "\" type=\"password\"></div>"
                + "<button>登录</button></form>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    // ---- rules

    private String issue(String staffId) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(t, staffId);
        return t;
    }

    /** The app's AESCrypt cipher text (AES/CBC/PKCS5Padding, Base64) in plain text; null if it is not one. */
    private String decrypt(String crypted) {
        if (crypted == null) return null;
        try {
            JSONObject c = seed.getJSONObject("cipher");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(c.getString("key").getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(c.getString("iv").getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(crypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
