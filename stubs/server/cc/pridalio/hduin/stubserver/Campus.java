/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the app's own API
 * (api.hduin.example: sign-in form, tokens, staff info, running), the card/timeline API (card.hduin.example) and the
 * running service (hdu.sunnysport.org.cn, 203.0.113.18:1337), all from seed data.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Campus {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JSONObject students, cards, runs;
    private final List<JSONObject> terms = new ArrayList<>();
    private final int fullScore;
    /** token -> staffId */
    private final Map<String, String> access = new ConcurrentHashMap<>(), refresh = new ConcurrentHashMap<>();

    Campus(JSONObject students, JSONObject term, JSONObject card, JSONObject run) {
        this.students = students;
        for (String id : students.keySet()) students.getJSONObject(id).put("staffId", id);
        this.cards = card;
        this.runs = run.getJSONObject("students");
        this.fullScore = run.getIntValue("fullScore");
        for (Object t : term.getJSONArray("terms")) terms.add((JSONObject) t);
        Req.sort(terms, "start");
    }

    String issue(String staffId) {
        if (!students.containsKey(staffId)) return null;
        String t = newToken();
        access.put(t, staffId);
        return t;
    }

    /** A refresh token for a seeded student, as the login page issues beside the access token (null if unknown). */
    String issueRefresh(String staffId) {
        if (!students.containsKey(staffId)) return null;
        String t = newToken();
        refresh.put(t, staffId);
        return t;
    }

    // ---- api.hduin.example and card.hduin.example (the older code prefixes /hduapi)

    boolean api(Req r) {
        if (r.path.startsWith("/hduapi/")) r.path = r.path.substring(7);
        String t;
        if (r.is("GET", "/auth/hduapi")) {
            r.html(200, loginPage(""));
        } else if (r.is("POST", "/auth/hduapi")) {
            String id = r.param("staffId"), pw = r.param("password");
            JSONObject s = id == null ? null : students.getJSONObject(id.trim());
            if (s == null || pw == null || !pw.equals(s.getString("password"))) {
                r.html(200, loginPage("学号或密码错误"));
            } else {
                String a = issue(s.getString("staffId")), f = issueRefresh(s.getString("staffId"));
                r.redirect("hduin://authorize?token=" + enc(a) + "&refreshToken=" + enc(f));
            }
        } else if (r.is("GET,POST", "/token")) {
            JSONObject s = students.getJSONObject(student(r));
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"staffId", "staffName", "staffType", "unitName", "classId"}) o.put(k, s.get(k));
            r.json(o);
        } else if (r.is("GET,POST", "/token/wechat")) {
            // takes an access token or the refresh token (header, or parameter refreshToken)
            String tok = r.token(), id = tok == null ? null : access.get(tok);
            if (id == null && tok != null) id = refresh.get(tok);
            if (id == null && r.param("refreshToken") != null) id = refresh.get(r.param("refreshToken"));
            if (id == null) throw new Req.Fail(401, "invalid or missing token");
            JSONObject o = new JSONObject(true);
            o.put("accessToken", issue(id));
            r.json(o);
        } else if ((t = r.tail("GET,POST", "/run/info")) != null) {
            List<JSONObject> valid = validRuns(own(r, t));
            if (valid.isEmpty()) throw new Req.Fail(404, "no running record for " + t);
            double meters = 0, speed = 0;
            for (JSONObject o : valid) {
                meters += o.getDoubleValue("mileage");
                speed += o.getDoubleValue("speed");
            }
            JSONObject o = new JSONObject(true);
            o.put("times", valid.size());
            o.put("speed", Math.round(speed / valid.size() * 100) / 100.0);
            o.put("distance", Math.round(meters));
            r.json(o);
        } else if ((t = r.tail("GET,POST", "/run/achievements")) != null) {
            List<JSONObject> all = records(runs.getJSONObject(own(r, t)));
            Req.sort(all, r.param("sort") != null ? r.param("sort") : "date");
            r.json(r.page(all, 0));
        } else if ((t = r.tail("GET,POST", "/public/timeline")) != null) {
            r.json(timeline(t.isEmpty() ? LocalDate.now() : day(t)));
        } else if ((t = r.tail("GET,POST", "/card/consume")) != null) {
            List<JSONObject> all = records(cards.getJSONObject(own(r, t)));
            String sort = r.param("sort") != null ? r.param("sort") : r.param("order");
            Req.sort(all, sort != null ? sort : "-DEALTIME");
            r.json(r.page(all, 0));
        } else if ((t = r.tail("GET,POST", "/card/remaining")) != null) {
            JSONObject c = cards.getJSONObject(own(r, t)), o = new JSONObject(true);
            o.put("REMAINING", c == null ? 0 : c.get("remaining"));
            JSONArray a = new JSONArray();
            a.add(o);
            r.json(a);
        } else {
            return false;
        }
        return true;
    }

    // ---- hdu.sunnysport.org.cn and 203.0.113.18:1337 (no token: another service)

    boolean sport(Req r) {
        String t;
        if ((t = r.tail("GET", "/api/student/group")) != null) {
            JSONObject o = new JSONObject(true);
            o.put("times", validRuns(known(t)).size());
            r.json(o);
        } else if ((t = r.tail("GET", "/api/student/info")) != null) {
            double m = 0;
            for (JSONObject run : validRuns(known(t))) m += run.getDoubleValue("mileage");
            JSONObject o = new JSONObject(true);
            o.put("mileages", Math.round(m));
            r.json(o);
        } else if (r.is("GET", "/Run/getFullScore")) {
            known(r.param("staffId"));
            JSONObject term = timeline(LocalDate.now()), o = new JSONObject(true);
            long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(term.getString("termEnd"), DAY));
            o.put("lastTime", Math.max(0, left));
            o.put("fullScore", fullScore);
            r.json(o);
        } else {
            return false;
        }
        return true;
    }

    // ---- rules

    /** The staffId of the request's access token, or 401. */
    /** The staff ID a valid access token was issued to, else null. */
    String staffOf(String token) {
        return token == null ? null : access.get(token);
    }

    String student(Req r) {
        String tok = r.token(), id = tok == null ? null : access.get(tok);
        if (id == null) throw new Req.Fail(401, tok == null || tok.isEmpty() ? "missing token" : "invalid token");
        return id;
    }

    /**
     * {@code staffId} from the path, which must be the token's own student: an access token, or the refresh token
     * the app sends on start-up while it renews its access token.
     */
    String own(Req r, String staffId) {
        String tok = r.token(), me = tok == null ? null : refresh.get(tok);
        if (me == null) me = student(r);
        if (!me.equals(staffId)) throw new Req.Fail(403, "token of " + me + " cannot read " + staffId);
        return staffId;
    }

    private String known(String staffId) {
        if (staffId == null || !students.containsKey(staffId)) throw new Req.Fail(404, "unknown student " + staffId);
        return staffId;
    }

    private List<JSONObject> validRuns(String staffId) {
        List<JSONObject> v = new ArrayList<>();
        for (JSONObject o : records(runs.getJSONObject(staffId))) if (o.getBooleanValue("isValid")) v.add(o);
        return v;
    }

    private static List<JSONObject> records(JSONObject holder) {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = holder == null ? null : holder.getJSONArray("records");
        if (a != null) for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    /**
     * The term a date falls in (else the last one begun before it, else the first): school year, semester, first
     * and last day, week count, the date's week of term (1 = the first week) and weekday (1 = Monday).
     */
    JSONObject timeline(LocalDate date) {
        JSONObject term = terms.get(0);
        for (JSONObject t : terms) if (!LocalDate.parse(t.getString("start")).isAfter(date)) term = t;
        LocalDate start = LocalDate.parse(term.getString("start"));
        int weeks = term.getIntValue("weeks");
        int week = (int) Math.floorDiv(ChronoUnit.DAYS.between(start, date), 7) + 1;
        JSONObject o = new JSONObject(true);
        o.put("date", date.format(DAY));
        o.put("schoolYear", term.getString("schoolYear"));
        o.put("semester", term.getIntValue("semester"));
        o.put("termStart", start.format(DAY));
        o.put("termEnd", start.plusDays(weeks * 7L - 1).format(DAY));
        o.put("weekCount", weeks);
        o.put("week", week);
        o.put("weekday", date.getDayOfWeek().getValue());
        o.put("inTerm", week >= 1 && week <= weeks);
        return o;
    }

    private static LocalDate day(String s) {
        try {
            return LocalDate.parse(s, DAY);
        } catch (DateTimeParseException e) {
            throw new Req.Fail(400, "date must be yyyyMMdd: " + s);
        }
    }

    private static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return s;
        }
    }

    private static String loginPage(String error) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>统一身份认证</title></head><body>"
                + "<h1>HduIn 登录</h1>" + (error.isEmpty() ? "" : "<p class=\"error\">" + error + "</p>")
                + "<form method=\"post\" action=\"/auth/hduapi\">"
                + "<label>学号 <input name=\"staffId\"></label><label>密码 <input name=\"password\" type=\"password\"></label>"
                + "<button type=\"submit\">登录</button></form></body></html>";
    }
}
