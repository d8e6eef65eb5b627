package cc.pridalio.hduin.util;

import cc.pridalio.hduin.model.box.findback.FindBackItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Cleans the texts and numbers the API answers with; JSON objects as maps. */
public final class StringUtils {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    private StringUtils() {
    }

    /** The text without surrounding blanks; a missing value ("null", as org.json gives it) is "". */
    public static String format(String text) {
        if (text == null || text.trim().equals("null")) {
            return "";
        }
        return text.trim();
    }

    public static String normalize(String text) {
        return format(text);
    }

    /** The first whole number in the text ("12", "-3", "剩余5天"), 0 when there is none. */
    public static int parseInt(String text) {
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        if (!m.find()) {
            return 0;
        }
        try {
            return Integer.parseInt(m.group());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

    /** The text as format gives it, with HTML character references ("&amp;amp;", "&amp;#39;") turned back into characters. */
    public static String decode(String text) {
        Matcher m = ENTITY.matcher(format(text));
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String c;
            switch (e) {
                case "amp": c = "&"; break;
                case "lt": c = "<"; break;
                case "gt": c = ">"; break;
                case "quot": c = "\""; break;
                case "apos": c = "'"; break;
                case "nbsp": c = " "; break;
                default:
                    int code = e.charAt(1) == 'x' || e.charAt(1) == 'X'
                            ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1));
                    c = new String(Character.toChars(code));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(c));
        }
        m.appendTail(out);
        return out.toString();
    }

    public static String formatText(String text) {
        return decode(text);
    }

    public static String formatName(String text) {
        return decode(text);
    }

    /**
     * An absolute URL: kept when it has a scheme; "http:" goes before "//host/...", the content
     * API's base before "/path" and "http://" before a bare "host/path". No address gives "http://",
     * which the app takes as "none".
     */
    public static String formatUrl(String url) {
        String u = format(url);
        if (u.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
            return u;
        }
        if (u.startsWith("//")) {
            return "http:" + u;
        }
        if (u.startsWith("/")) {
            return RequestHelper.baseUrl + u;
        }
        return "http://" + u;
    }

    public static String fixUrl(String url) {
        return formatUrl(url);
    }

    public static String resolveUrl(String url) {
        return formatUrl(url);
    }

    /** A server time ("2017-03-05T12:30:00.000Z", "2017-03-05 12:30:00") cut to "yyyy-MM-dd HH:mm". */
    public static String fixDate(String time) {
        String t = format(time).replace('T', ' ');
        return t.length() > 16 ? t.substring(0, 16) : t;
    }

    /** The text without its HTML tags, character references decoded. */
    public static String stripHtml(String text) {
        return decode(format(text).replaceAll("<[^>]*>", ""));
    }

    public static String unescape(String text) {
        return decode(text);
    }

    /** Lost-item posts (status 0 in the items): lost_time, lost_location. */
    public static ArrayList<FindBackItem> parseLost(JSONArray posts) {
        return parseFindBack(posts, 0, "lost_time", "lost_location");
    }

    /** Found-item posts (status 1 in the items): find_time, find_location and get_location. */
    public static ArrayList<FindBackItem> parsePick(JSONArray posts) {
        return parseFindBack(posts, 1, "find_time", "find_location");
    }

    /** The lost board's posts. */
    public static ArrayList<FindBackItem> parseItems(JSONArray posts) {
        return parseLost(posts);
    }

    /**
     * The posts as items. The photo_url is made absolute (formatUrl): a post without a photo gives
     * "http://" alone. A time that is not yyyy-MM-dd gives 0808-08-08.
     */
    private static ArrayList<FindBackItem> parseFindBack(JSONArray posts, int status, String timeKey, String locationKey) {
        ArrayList<FindBackItem> items = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            if (post == null) {
                continue;
            }
            items.add(new FindBackItem(post.optInt("id"), format(post.optString("name")), post.optInt("type", 8),
                    formatUrl(post.optString("photo_url")), status, format(post.optString(locationKey)),
                    format(post.optString("student_name")), format(post.optString("student_number")),
                    day(format(post.optString(timeKey))), format(post.optString("description")),
                    format(post.optString("contact")), format(post.optString("get_location"))));
        }
        return items;
    }

    private static Date day(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return format.parse(text.length() >= 10 ? text.substring(0, 10) : text);
        } catch (ParseException e) {
            try {
                return format.parse("0808-08-08");
            } catch (ParseException never) {
                throw new IllegalStateException(never);
            }
        }
    }

    /** The object's members as a map, in the object's order. */
    public static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.opt(key));
        }
        return map;
    }
}
