/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the content API's focus section
 * (photo albums, knowledge-share articles, photographers) and the forum picks, from stubs/data/discover.json.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Discover implements StubServer.Host {
    private static final String BASE = Content.BASE;

    private final List<JSONObject> albums = new ArrayList<>(), articles = new ArrayList<>(),
            photographers = new ArrayList<>(), forum = new ArrayList<>();

    Discover(JSONObject seed) {
        for (Object o : seed.getJSONArray("albums")) albums.add(album((JSONObject) o));
        for (Object o : seed.getJSONArray("articles")) articles.add(article((JSONObject) o));
        for (Object o : seed.getJSONArray("photographers")) photographers.add(photographer((JSONObject) o));
        for (Object o : seed.getJSONArray("forum")) forum.add(pick((JSONObject) o));
        Req.sort(albums, "-createdAt");
        Req.sort(articles, "-date");
        Req.sort(forum, "-date");
    }

    /** Photo addresses under /static, the cover (the first photo, else its own picture) and the count. */
    private static JSONObject album(JSONObject a) {
        JSONArray photos = photos(a, "album-" + a.getString("id"));
        a.put("cover", photos.isEmpty() ? BASE + "/static/album-" + a.getString("id") + ".png" : photos.getJSONObject(0).getString("url"));
        a.put("photos_number", photos.size());
        return a;
    }

    private static JSONObject article(JSONObject a) {
        a.put("cover", BASE + "/static/article-" + a.getString("id") + ".png");
        a.put("url", BASE + "/Focus_Article/" + a.getString("id"));
        return a;
    }

    private static JSONObject photographer(JSONObject p) {
        photos(p, "photographer-" + p.getString("id"));
        p.put("avatar", BASE + "/static/avatar-" + p.getString("id") + ".png");
        return p;
    }

    /** The page address without its scheme, as the forum list gives it (the app puts "http://" before it). */
    private static JSONObject pick(JSONObject f) {
        f.put("url", "content.hduin.example/Forum_Selection/detail/" + f.getString("id"));
        f.put("cover_url", BASE + "/static/forum-" + f.getString("id") + ".png");
        return f;
    }

    private static JSONArray photos(JSONObject owner, String prefix) {
        JSONArray photos = owner.getJSONArray("photos");
        for (Object o : photos) {
            JSONObject p = (JSONObject) o;
            p.put("url", BASE + "/static/" + prefix + "-" + p.getString("id") + ".png");
        }
        return photos;
    }

    @Override
    public boolean handle(Req r) {
        String t;
        if ((t = r.tail("GET", "/Focus_Album/getAlbumList")) != null && t.isEmpty()) {
            // the list screen's page: perPage albums (default 10) of page (from 1), newest first
            int size = Math.max(1, r.intParam("perPage", 10)), page = Math.max(1, r.intParam("page", 1));
            List<JSONObject> rows = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(albums.size(), page * size); i++) rows.add(albums.get(i));
            r.json(rows);
        } else if ((t = r.tail("GET", "/Focus_Album")) != null) {
            r.json(t.isEmpty() ? albums : find(albums, t, "album"));
        } else if ((t = r.tail("GET", "/Focus_Article")) != null) {
            if (t.isEmpty()) {
                r.json(r.page(articles, 0));
            } else {
                JSONObject a = find(articles, t, "article");
                r.html(200, page(a.getString("title"), a.getString("date"), a.getString("content")));
            }
        } else if ((t = r.tail("GET", "/Focus_Photographer")) != null) {
            r.json(t.isEmpty() ? photographers : find(photographers, t, "photographer"));
        } else if ("".equals(r.tail("GET", "/Forum_Selection/getForumList"))) {
            r.json(r.page(forum, 0));
        } else if ((t = r.tail("GET", "/Forum_Selection/detail")) != null) {
            JSONObject f = find(forum, t, "forum pick");
            r.html(200, page(f.getString("title"), f.getString("date"), f.getString("content")));
        } else {
            return false;
        }
        return true;
    }

    private static JSONObject find(List<JSONObject> list, String id, String what) {
        for (JSONObject o : list) if (o.getString("id").equals(id)) return o;
        throw new Req.Fail(404, "no " + what + " " + id);
    }

    private static String page(String title, String date, String text) {
        String t = Req.escape(title);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                + "</h1><p class=\"meta\">" + Req.escape(date) + "</p><p>" + Req.escape(text) + "</p></body></html>";
    }
}
