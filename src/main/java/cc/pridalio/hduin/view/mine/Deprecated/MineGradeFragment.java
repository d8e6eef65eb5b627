/*
 * Loads the user's current grades into GradeAdapter rows behind a pull-to-refresh spinner.
 * MineGradeFragment_ assigns the views, adapter and preference handle before loadGrades first
 * runs. Each array element is parsed with DateUtil into a ScheduleItem, and the resulting list
 * replaces the adapter's items without sorting.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import cc.pridalio.hduin.model.running.ScheduleItem;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class MineGradeFragment extends BaseFragment {
    RefreshLayout refreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    GradeAdapter adapter;
    Preference prefs;
    /**
     * Set by the refresh listener in MineGradeFragment_ and cleared when a load finishes or fails,
     * so pulls during a request are ignored.
     */
    boolean loading = false;

    /**
     * Requires refreshLayout and prefs to be assigned first; with no network it only stops the
     * spinner.
     */
    final void loadGrades() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            HduInHTTP http = HduInHTTP.getInstance(activity);
            refreshLayout.setRefreshing(true);
            try {
                // The path is the current-grade endpoint followed by the staffId preference.
                final String grade_url = "/hduapi/exam/grade_current/" + Preference.getString(prefs, "staffId");
                http.get(grade_url, tag, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        List<ScheduleItem> list = new ArrayList<>();
                        for (int i = 0; i < response.length(); ++i) {
                            // Elements that throw while being read or parsed are printed and
                            // skipped. The others keep the response's order, since no sort is
                            // applied.
                            try {
                                JSONObject instance = response.getJSONObject(i);
                                Log.d(tag, instance.toString());
                                list.add(DateUtil.INSTANCE.parseGrade(instance));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (adapter == null){
                            adapter = new GradeAdapter(activity, list);
                        }
                        // The new list replaces the placeholder row set up by MineGradeFragment_,
                        // and every row is redrawn.
                        adapter.items = list;
                        adapter.notifyDataSetChanged();
                        loading = false;
                        refreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // A ParseError shows a toast meaning no grades yet. Other errors go to
                        // ErrorHandler, whose callback finishes the activity, and a failure inside
                        // ErrorHandler is only logged.
                        if (error instanceof ParseError) {
                            Toast.makeText(activity, "暂无成绩", Toast.LENGTH_SHORT).show();
                        } else {
                            try { ErrorHandler.INSTANCE.handle(error, activity, new ErrorHandler.ErrorCallback() {
                                @Override
                                public final void onError() {
                                    activity.finish();
                                }
                            });
                            } catch(Exception e) {
                                Log.e(tag, e.toString());
                            }
                        }
                    }
                });
            } catch (Exception e){
                Toast.makeText(activity, "成绩刷新失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    }
}
