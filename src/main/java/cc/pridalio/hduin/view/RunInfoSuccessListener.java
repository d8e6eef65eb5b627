/*
 * Handles a successful run-info request by storing the configured running flag and the run figures
 * from the response.
 */
package cc.pridalio.hduin.view;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class RunInfoSuccessListener implements Response.Listener<JSONObject> {
    final MainActivity mainActivity;
    final String shouldShowRunning;

    RunInfoSuccessListener(MainActivity mainActivity, String shouldShowRunning) {
        this.mainActivity = mainActivity;
        this.shouldShowRunning = shouldShowRunning;
    }

    @Override
    public final void onResponse(final JSONObject response) {
        // The flag is stored before parsing, so it is saved even if the response lacks a field.
        mainActivity.preference.putBoolean("ShouldShowRunning", Boolean.parseBoolean(shouldShowRunning));
        try {
            // Joins times, speed and distance with commas, so 12, 3.5 and 20.1 give "12,3.5,20.1".
            // A missing key throws JSONException, which is printed, and the stored run info stays
            // unchanged.
            final String runInfo = response.getString("times") + "," + response.getString("speed") + "," + response.getString("distance");
            mainActivity.preference.setRunInfo(runInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
