/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the library part of the app's own
 * API (api.hduin.example/library/v1): the signed-in student's loans, past loans and reservations, book search and
 * book details, from the seed data in stubs/data/library.json.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Library implements StubServer.Host {
    static final int PAGE = 20;

    private final Campus campus;
    private final Map<String, JSONObject> books = new LinkedHashMap<>();
    /** barcode -> the book holding that copy */
    private final Map<String, JSONObject> copyOf = new LinkedHashMap<>();
    private final JSONObject students;

    Library(Campus campus, JSONObject seed) {
        this.campus = campus;
        for (Object o : seed.getJSONArray("books")) {
            JSONObject b = (JSONObject) o;
            books.put(b.getString("bookId"), b);
            for (Object c : b.getJSONArray("copies")) copyOf.put(((JSONObject) c).getString("barcode"), b);
        }
        students = seed.getJSONObject("students");
        // a copy on loan to a reader is not on the shelf
        for (String id : students.keySet())
            for (JSONObject loan : list(id, "lents")) copy(loan.getString("barcode")).put("isLent", true);
    }

    @Override
    public boolean handle(Req r) {
        if (!r.path.startsWith("/library/v1/")) return false;
        String me = campus.student(r), t;
        if (r.is("GET", "/library/v1/lents")) {
            JSONArray a = new JSONArray();
            for (JSONObject loan : list(me, "lents")) {
                JSONObject b = copyOf.get(loan.getString("barcode")), o = header(b);
                o.put("entityId", b.getString("bookId"));
                o.put("barcode", loan.getString("barcode"));
                o.put("lentDate", loan.getString("lentDate"));
                o.put("deadline", loan.getString("deadline"));
                o.put("surplusDays", daysLeft(loan.getString("deadline")));
                o.put("renewedTimes", String.valueOf(loan.getIntValue("renewedTimes")));
                a.add(o);
            }
            r.json(a);
        } else if (r.is("GET", "/library/v1/lents/history")) {
            List<JSONObject> past = new ArrayList<>();
            for (JSONObject h : list(me, "history")) {
                JSONObject o = header(book(h.getString("bookId")));
                o.put("lentDate", h.getString("lentDate"));
                o.put("deadline", h.getString("deadline"));
                past.add(o);
            }
            Req.sort(past, "-lentDate");
            r.json(r.page(past, 0));
        } else if (r.is("GET", "/library/v1/reservations")) {
            JSONArray a = new JSONArray();
            for (JSONObject res : list(me, "reservations")) {
                JSONObject o = header(book(res.getString("bookId")));
                o.put("deadline", res.getString("deadline"));
                o.put("surplusDays", daysLeft(res.getString("deadline")));
                o.put("status", res.getString("status"));
                a.add(o);
            }
            r.json(a);
        } else if ((t = r.tail("GET", "/library/v1/reservations")) != null && !t.isEmpty()) {
            // the copies on the shelf and where the student stands with this book
            JSONObject b = book(t), o = new JSONObject(true);
            int available = 0;
            for (Object c : b.getJSONArray("copies")) if (!((JSONObject) c).getBooleanValue("isLent")) available++;
            String status = available > 0 ? "在馆可借" : "可预约";
            for (JSONObject res : list(me, "reservations")) if (t.equals(res.getString("bookId"))) status = res.getString("status");
            o.put("bookId", t);
            o.put("availableNum", String.valueOf(available));
            o.put("status", status);
            JSONArray a = new JSONArray();
            a.add(o);
            r.json(a);
        } else if ((t = r.tail("GET", "/library/v1/books")) != null && !t.isEmpty()) {
            JSONObject b = book(t), o = header(b);
            o.put("isbn", b.getString("isbn"));
            JSONArray entities = new JSONArray();
            for (Object c : b.getJSONArray("copies")) {
                JSONObject copy = (JSONObject) c, e = new JSONObject(true);
                e.put("barcode", copy.getString("barcode"));
                e.put("campus", copy.getString("campus"));
                e.put("location", copy.getString("location"));
                e.put("isLent", copy.getBooleanValue("isLent"));
                entities.add(e);
            }
            o.put("entities", entities);
            r.json(o);
        } else if (r.is("GET", "/library/v1/search")) {
            // keyword in title or author, any case; 20 a page
            String kw = r.param("keyword");
            if (kw == null || kw.trim().isEmpty()) throw new Req.Fail(400, "keyword is required");
            kw = kw.trim().toLowerCase(Locale.ROOT);
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject b : books.values())
                if ((b.getString("title") + "\n" + b.getString("author")).toLowerCase(Locale.ROOT).contains(kw)) hits.add(header(b));
            r.json(r.page(hits, PAGE));
        } else {
            return false;
        }
        return true;
    }

    /** The fields of a book every answer carries. */
    private static JSONObject header(JSONObject b) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"bookId", "title", "author", "publisher", "position"}) o.put(k, b.getString(k));
        return o;
    }

    private JSONObject book(String bookId) {
        JSONObject b = books.get(bookId);
        if (b == null) throw new Req.Fail(404, "no book " + bookId);
        return b;
    }

    private JSONObject copy(String barcode) {
        JSONObject b = copyOf.get(barcode);
        for (Object c : b.getJSONArray("copies")) if (barcode.equals(((JSONObject) c).getString("barcode"))) return (JSONObject) c;
        throw new IllegalStateException("no copy " + barcode);
    }

    private List<JSONObject> list(String staffId, String key) {
        List<JSONObject> l = new ArrayList<>();
        JSONObject s = students.getJSONObject(staffId);
        JSONArray a = s == null ? null : s.getJSONArray(key);
        if (a != null) for (Object o : a) l.add((JSONObject) o);
        return l;
    }

    /** Days from today to the day (negative once it has passed). */
    private static String daysLeft(String day) {
        return String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(day)));
    }
}
