package cc.pridalio.hduin.view;

import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.Preference;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Stores the mark time that DateUtil takes from the timeline response.
 */
final class TimelineSuccessListener<T> implements Response.Listener<JSONObject> {
    final MainActivity mainActivity;

    TimelineSuccessListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onResponse(final JSONObject response) {
        Preference preference = mainActivity.preference;
        String markTime = DateUtil.parseMarkTime(response);
        preference.setMarkTime(markTime);
    }
}
