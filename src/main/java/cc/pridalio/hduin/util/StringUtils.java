package cc.pridalio.hduin.util;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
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
