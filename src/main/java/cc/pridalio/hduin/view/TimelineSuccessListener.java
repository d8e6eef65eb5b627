package cc.pridalio.hduin.view;

import cc.pridalio.hduin.util.DateUtil;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Stores the mark time that DateUtil takes from the timeline response.
 */
final class TimelineSuccessListener implements Response.Listener<JSONObject> {
    final MainActivity mainActivity;

    TimelineSuccessListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onResponse(final JSONObject response) {
        mainActivity.preference.setMarkTime(DateUtil.parseMarkTime(response));
    }
}
