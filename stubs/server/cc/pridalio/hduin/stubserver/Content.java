/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the content API
 * (content.hduin.example) behind the Discover page: news banners, the paged news list, article pages and cover images.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class Content implements StubServer.Host {
    static final String BASE = "http://content.hduin.example";

    private final List<JSONObject> banners = new ArrayList<>(), news = new ArrayList<>();

    Content(JSONObject seed) {
        for (Object o : seed.getJSONArray("banners")) banners.add(item((JSONObject) o));
        for (Object o : seed.getJSONArray("news")) news.add(item((JSONObject) o));
        Req.sort(news, "-date");
    }

    /** Fills the derived fields: type and newsType (same value), url (the article page) and cover_url. */
    private static JSONObject item(JSONObject o) {
        String id = o.getString("id"), type = o.getString("newsType") != null ? o.getString("newsType") : o.getString("type");
        if (type != null) {
            o.put("type", type);
            o.put("newsType", type);
        }
        if (o.getString("url") == null) o.put("url", BASE + "/News_News/detail/" + id);
        if (o.getString("cover_url") == null) o.put("cover_url", BASE + "/static/cover-" + id + ".png");
        return o;
    }

    @Override
    public boolean handle(Req r) throws IOException {
        String t;
        if ("".equals(r.tail("GET", "/News_Banner/getNewsBanner"))) {
            r.json(r.page(banners, 5));
        } else if ("".equals(r.tail("GET", "/News_News/getNewsList"))) {
            // filters: type/newsType (exact), keyword (in title or author); then paged, newest first
            String type = r.param("newsType") != null ? r.param("newsType") : r.param("type");
            String kw = r.param("keyword");
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject n : news) {
                if (type != null && !type.isEmpty() && !type.equals(n.getString("newsType"))) continue;
                if (kw != null && !kw.isEmpty() && !(n.getString("title") + " " + n.getString("author")).contains(kw)) continue;
                hits.add(n);
            }
            r.json(r.page(hits, 10));
        } else if ((t = r.tail("GET", "/News_News/detail")) != null) {
            JSONObject n = null;
            for (JSONObject o : news) if (o.getString("id").equals(t)) n = o;
            for (JSONObject o : banners) if (n == null && o.getString("id").equals(t)) n = o;
            if (n == null) throw new Req.Fail(404, "no article " + t);
            StringBuilder meta = new StringBuilder();
            for (String k : new String[]{"newsType", "author", "date"})
                if (n.get(k) != null) meta.append(meta.length() > 0 ? " · " : "").append(Req.escape(n.get(k)));
            String title = Req.escape(n.getString("title"));
            r.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p class=\"meta\">" + meta + "</p><p>" + Req.escape(n.getString("content") == null ? "" : n.getString("content"))
                    + "</p></body></html>");
        } else if ((t = r.tail("GET", "/static")) != null && t.toLowerCase(Locale.ROOT).matches(".+\\.(png|jpe?g)")) {
            r.bytes("image/png", picture(t));
        } else {
            return false;
        }
        return true;
    }

    /** A small solid PNG whose colour follows the name, so every cover loads. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }
}
