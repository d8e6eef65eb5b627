/*
 * Stand-in backend replacing the app's remote servers for local runs and tests: the campus radio part of the content
 * API (content.hduin.example): programme albums, an album's programmes, one programme with its neighbours, the hosts,
 * and the programmes' and hosts' audio, from the seed data in stubs/data/radio.json.
 */
package cc.pridalio.hduin.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

final class Radio implements StubServer.Host {
    static final String BASE = Content.BASE;
    static final int RATE = 8000;

    private final List<JSONObject> albums = new ArrayList<>(), programs = new ArrayList<>(), hosts = new ArrayList<>();

    Radio(JSONObject seed) {
        for (Object o : seed.getJSONArray("albums")) albums.add((JSONObject) o);
        for (Object o : seed.getJSONArray("programs")) programs.add((JSONObject) o);
        for (Object o : seed.getJSONArray("hosts")) hosts.add((JSONObject) o);
    }

    @Override
    public boolean handle(Req r) {
        String t;
        if ("".equals(r.tail("GET", "/Radio_Album/getAlbumList")) || "".equals(r.tail("GET", "/Radio_Album"))) {
            JSONArray a = new JSONArray();
            for (JSONObject album : albums) {
                JSONObject o = new JSONObject(true);
                o.put("id", album.getIntValue("id"));
                o.put("name", album.getString("name"));
                o.put("cover_url", cover(album));
                a.add(o);
            }
            r.json(a);
        } else if ("".equals(r.tail("GET", "/Radio_Album/getAlbum"))) {
            JSONObject album = find(albums, r.param("id"), "album");
            JSONObject o = new JSONObject(true);
            o.put("id", album.getIntValue("id"));
            o.put("name", album.getString("name"));
            o.put("cover_url", cover(album));
            o.put("introduction", album.getString("introduction"));
            o.put("date", album.getString("date"));
            JSONArray list = new JSONArray();
            for (JSONObject p : programs) {
                if (p.getIntValue("album") != album.getIntValue("id")) continue;
                JSONObject item = new JSONObject(true);
                for (String k : new String[]{"id", "description", "periods", "upload_time"}) item.put(k, p.get(k));
                list.add(item);
            }
            o.put("program", list);
            r.json(o);
        } else if ("".equals(r.tail("GET", "/Radio_Program/getOneProgram"))) {
            JSONObject p = find(programs, r.param("id"), "programme");
            JSONObject o = new JSONObject(true);
            o.put("id", p.getIntValue("id"));
            o.put("description", p.getString("description"));
            o.put("cover_url", BASE + "/static/radio-program-" + p.getIntValue("id") + ".png");
            o.put("audio_url", BASE + "/Radio_Audio/program-" + p.getIntValue("id") + ".wav");
            for (String k : new String[]{"hosts", "director", "producer"}) o.put(k, p.getString(k));
            // the same album's programmes of the next higher and the next lower period; 0 when there is none
            JSONObject next = null, last = null;
            for (JSONObject q : programs) {
                if (q.getIntValue("album") != p.getIntValue("album")) continue;
                int d = q.getIntValue("periods") - p.getIntValue("periods");
                if (d > 0 && (next == null || q.getIntValue("periods") < next.getIntValue("periods"))) next = q;
                if (d < 0 && (last == null || q.getIntValue("periods") > last.getIntValue("periods"))) last = q;
            }
            o.put("nextPeriods", next == null ? 0 : next.getIntValue("id"));
            o.put("lastPeriods", last == null ? 0 : last.getIntValue("id"));
            r.json(o);
        } else if ("".equals(r.tail("GET", "/Radio_Host"))) {
            // booking goes through the team leader: the host marked leader
            JSONObject leader = hosts.get(0);
            for (JSONObject h : hosts) if (h.getBooleanValue("leader")) leader = h;
            JSONArray a = new JSONArray();
            for (JSONObject h : hosts) {
                JSONObject o = new JSONObject(true);
                o.put("id", h.getIntValue("id"));
                o.put("name", h.getString("name"));
                o.put("avatar_url", BASE + "/static/radio-host-" + h.getIntValue("id") + ".png");
                o.put("introduction", h.getString("introduction"));
                o.put("audio_url", BASE + "/Radio_Audio/host-" + h.getIntValue("id") + ".wav");
                o.put("leader_name", leader.getString("name"));
                o.put("contact", leader.getString("contact"));
                a.add(o);
            }
            r.json(a);
        } else if ((t = r.tail("GET", "/Radio_Audio")) != null && t.matches("(program|host)-\\d+\\.wav")) {
            boolean program = t.startsWith("program-");
            JSONObject item = find(program ? programs : hosts, t.replaceAll("\\D", ""), program ? "programme" : "host");
            r.bytes("audio/wav", wav(program ? item.getIntValue("seconds") : 1, item.getIntValue("id")));
        } else {
            return false;
        }
        return true;
    }

    private static String cover(JSONObject album) {
        return BASE + "/static/radio-album-" + album.getIntValue("id") + ".png";
    }

    private static JSONObject find(List<JSONObject> list, String id, String what) {
        for (JSONObject o : list) if (o.getString("id").equals(id)) return o;
        throw new Req.Fail(404, "no " + what + " " + id);
    }

    /** A WAV file (PCM, 8 kHz, 8 bit, mono) of a tone lasting {@code seconds}; the pitch follows {@code id}. */
    static byte[] wav(int seconds, int id) {
        int n = RATE * Math.max(1, seconds);
        double hz = 220 + 20 * (id % 20);
        ByteArrayOutputStream b = new ByteArrayOutputStream(44 + n);
        ascii(b, "RIFF");
        le(b, 36 + n, 4);
        ascii(b, "WAVEfmt ");
        le(b, 16, 4);
        le(b, 1, 2);     // PCM
        le(b, 1, 2);     // mono
        le(b, RATE, 4);
        le(b, RATE, 4);  // bytes per second
        le(b, 1, 2);     // block align
        le(b, 8, 2);     // bits per sample
        ascii(b, "data");
        le(b, n, 4);
        for (int i = 0; i < n; i++) b.write(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / RATE)));
        return b.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream b, String s) {
        for (char c : s.toCharArray()) b.write(c);
    }

    private static void le(ByteArrayOutputStream b, int v, int bytes) {
        for (int i = 0; i < bytes; i++) b.write(v >>> (8 * i));
    }
}
