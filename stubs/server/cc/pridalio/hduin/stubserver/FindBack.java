/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the find-back boards of the content
 * API (content.hduin.example): lost-item posts (/Findout_Lost) and found-item posts (/Findout_Find), listed,
 * searched, published and closed, the upload token and the photo upload, from the seed stubs/data/findback.json.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class FindBack implements StubServer.Host {
    static final int PAGE = 20;
    static final String LOST = "Findout_Lost", FOUND = "Findout_Find";

    private final Campus campus;
    /** board -> its posts */
    private final Map<String, List<JSONObject>> boards = new LinkedHashMap<>();
    /** upload token -> the student it was issued to; a token uploads one photo */
    private final Map<String, String> uploadTokens = new HashMap<>();
    /** uploaded photos by name */
    private final Map<String, byte[]> photos = new HashMap<>();
    private int lastId;

    FindBack(Campus campus, JSONObject seed) {
        this.campus = campus;
        for (String board : new String[]{LOST, FOUND}) {
            List<JSONObject> posts = new ArrayList<>();
            for (Object o : seed.getJSONArray(board)) {
                posts.add((JSONObject) o);
                lastId = Math.max(lastId, ((JSONObject) o).getIntValue("id"));
            }
            boards.put(board, posts);
        }
    }

    @Override
    public boolean handle(Req r) {
        String t;
        for (String board : boards.keySet()) {
            String base = "/" + board;
            if (r.is("GET", base)) {
                r.json(r.page(select(r, board, null), PAGE));
            } else if (r.is("GET", base + "/search")) {
                String kw = r.param("keyword");
                if (kw == null || kw.trim().isEmpty()) throw new Req.Fail(400, "keyword is required");
                r.json(r.page(select(r, board, kw.trim()), PAGE));
            } else if (r.is("POST", base)) {
                r.json(publish(r, board));
            } else if ((t = r.tail("PUT", base)) != null && !t.isEmpty()) {
                r.json(close(r, board, t));
            } else {
                continue;
            }
            return true;
        }
        if (r.is("GET", "/Upload/uploadToken")) {
            String me = campus.student(r);
            if (!"image".equals(r.param("type"))) throw new Req.Fail(400, "only images are uploaded");
            String token = "up-" + UUID.randomUUID();
            uploadTokens.put(token, me);
            JSONObject o = new JSONObject(true);
            o.put("token", token);
            r.json(o);
        } else if (r.is("POST", "/")) {
            r.json(upload(r));
        } else if ((t = r.tail("GET", "/Upload/image")) != null && photos.containsKey(t)) {
            r.bytes(t.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg", photos.get(t));
        } else {
            return false;
        }
        return true;
    }

    /** The board's posts matching status, author, type and the keyword (name, description, place), newest first. */
    private List<JSONObject> select(Req r, String board, String keyword) {
        String status = r.param("status"), author = r.param("author"), type = r.param("type");
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject p : boards.get(board)) {
            if (status != null && !status.isEmpty() && p.getIntValue("status") != r.intParam("status", 0)) continue;
            if (author != null && !author.isEmpty() && !author.equals(p.getString("author"))) continue;
            if (type != null && !type.isEmpty() && p.getIntValue("type") != r.intParam("type", 0)) continue;
            if (keyword != null && !(p.getString("name") + " " + p.getString("description") + " " + p.getString(place(board)))
                    .contains(keyword)) continue;
            hits.add(p);
        }
        Req.sort(hits, "-" + time(board) + ",-id");
        return hits;
    }

    /** A new post by the signed-in student (the author field must name that student). */
    private JSONObject publish(Req r, String board) {
        String me = campus.student(r);
        if (!me.equals(r.param("author"))) throw new Req.Fail(403, "a post is published by its own author");
        JSONObject p = new JSONObject(true);
        p.put("id", ++lastId);
        p.put("name", need(r, "name"));
        int type = r.intParam("type", 0);
        if (type < 1 || type > 8) throw new Req.Fail(400, "type must be 1..8");
        p.put("type", type);
        String day = need(r, time(board));
        try {
            LocalDate.parse(day);
        } catch (DateTimeParseException e) {
            throw new Req.Fail(400, time(board) + " is not a day (yyyy-MM-dd): " + day);
        }
        p.put(time(board), day);
        p.put(place(board), need(r, place(board)));
        if (board.equals(FOUND)) p.put("get_location", need(r, "get_location"));
        p.put("contact", need(r, "contact"));
        p.put("description", text(r, "description"));
        p.put("author", me);
        p.put("status", r.intParam("status", 1));
        p.put("photo_url", text(r, "photo_url"));
        p.put("student_number", text(r, "student_number"));
        p.put("student_name", text(r, "student_name"));
        boards.get(board).add(p);
        return p;
    }

    /** Changes the status of the student's own post (2: the item is back with its owner). */
    private JSONObject close(Req r, String board, String id) {
        String me = campus.student(r);
        JSONObject post = null;
        for (JSONObject p : boards.get(board)) if (p.getString("id").equals(id)) post = p;
        if (post == null) throw new Req.Fail(404, "no post " + id);
        if (!me.equals(post.getString("author"))) throw new Req.Fail(403, "post " + id + " is not by " + me);
        if (r.param("status") == null) throw new Req.Fail(400, "status is required");
        post.put("status", r.intParam("status", 1));
        return post;
    }

    /** A multipart form with an upload token and a photo (part "file"): keeps the photo, answers its url. */
    private JSONObject upload(Req r) {
        Map<String, byte[]> parts = multipart(r);
        byte[] token = parts.get("token"), file = parts.get("file");
        String student = token == null ? null : uploadTokens.remove(new String(token, StandardCharsets.UTF_8));
        if (student == null) throw new Req.Fail(401, "invalid or used upload token");
        if (file == null || file.length == 0) throw new Req.Fail(400, "no file");
        boolean png = file.length > 4 && (file[0] & 0xff) == 0x89 && file[1] == 'P' && file[2] == 'N' && file[3] == 'G';
        boolean jpeg = file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8;
        if (!png && !jpeg) throw new Req.Fail(400, "the file is not an image");
        String name = (photos.size() + 1) + "-" + student + (png ? ".png" : ".jpg");
        photos.put(name, file);
        JSONObject o = new JSONObject(true);
        o.put("url", "http://content.hduin.example/Upload/image/" + name);
        return o;
    }

    /** The parts of a multipart/form-data body by name (a file part under its field name). */
    private static Map<String, byte[]> multipart(Req r) {
        String type = r.headers.getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new Req.Fail(400, "a multipart form is expected");
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String time(String board) {
        return board.equals(LOST) ? "lost_time" : "find_time";
    }

    private static String place(String board) {
        return board.equals(LOST) ? "lost_location" : "find_location";
    }

    private static String need(Req r, String name) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) throw new Req.Fail(400, name + " is required");
        return v.trim();
    }

    private static String text(Req r, String name) {
        return r.param(name) == null ? "" : r.param(name).trim();
    }
}
