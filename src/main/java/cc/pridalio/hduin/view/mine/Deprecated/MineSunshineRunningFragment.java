/*
 * Shows running statistics fetched for the staffId stored in preferences: opening the view or
 * pulling down loads a summary into three text fields plus a random tip, and a list of runs into a
 * RecyclerView. init wires the refresh gesture and the scroll gating and starts the first load,
 * then initAdapter installs an empty RunAdapter and the layout manager the scroll listener reads.
 * loadData issues two independent requests; the summary request alone drives the refresh spinner,
 * while the list request replaces the adapter's data. Failures from either go to ErrorHandler,
 * whose callback closes the hosting activity.
 */
package cc.pridalio.hduin.view.mine.Deprecated;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.dao.Run;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
@EFragment(R.layout.mine_sunshine_running)
public class MineSunshineRunningFragment extends BaseFragment {

    @ViewById(R.id.tips)
    TextView tipsText;
    @ViewById(R.id.speed)
    TextView speedText;
    @ViewById(R.id.mileages)
    TextView distanceText;
    @ViewById(R.id.runTime)
    TextView timesText;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.mine_refresh)
    RefreshLayout refreshLayout;
    /**
     * Assigned in initAdapter and read by the scroll listener; it is the manager finally attached
     * to the list, replacing the one init sets.
     */
    LinearLayoutManager layoutManager;
    /**
     * Its runs list is replaced wholesale by each successful achievements response.
     */
    RunAdapter adapter;

    Preference userPrefs;

    @AfterViews
    public final void init() {
        userPrefs = Preference.Companion.getInstance(activity);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // only allow pull-to-refresh while the list is at its first item
                int position = layoutManager.findFirstVisibleItemPosition();

                // findFirstVisibleItemPosition returns -1 when no item is shown, so an empty list
                // leaves pull-to-refresh disabled after a scroll event.
                if (position == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        // Converts 24 dp to pixels for the spinner offset; at a density of 2.0 that is 48 px, and
        // the cast drops any fraction.
        refreshLayout.setProgressViewOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // This manager is replaced by the one initAdapter attaches, which runs right after init in
        // the same view-binding pass.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        loadData();
    }

    @AfterViews
    public final void initAdapter() {
        adapter = new RunAdapter(activity, new ArrayList<Run>());
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    final void loadData() {
        // Without a connection nothing is requested and the spinner is left in whatever state it
        // already has.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            refreshLayout.setRefreshing(true);
            HduInHTTP httpUtil = HduInHTTP.getInstance(activity);
            // Both requests use the stored staffId and the fragment's tag and complete
            // independently, so either response can arrive first.
            httpUtil.getJsonObject("/run/info/" + Preference.getString(userPrefs, "staffId"), tag, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A missing key throws and skips the remaining setters in this block,
                        // leaving earlier fields updated and later ones unchanged; the spinner is
                        // still cleared after the catch.
                        timesText.setText(response.getString("times"));
                        speedText.setText(response.getString("speed"));
                        distanceText.setText(response.getString("distance"));
                        // (int) (Math.random() * 23) picks an index from 0 to 22, for example 0.5
                        // gives 11, so the string array needs at least 23 entries.
                        tipsText.setText(activity.getResources().getStringArray(R.array.sun_shine_running_string)[(int) (Math.random() * 23)]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    refreshLayout.setRefreshing(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cleared before error handling so the spinner stops even if the handler
                    // throws or finishes the activity.
                    refreshLayout.setRefreshing(false);
                    try {
                        ErrorHandler.INSTANCE.handle(error, activity, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onError() {
                                activity.finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            httpUtil.getJsonArray("/run/achievements/" + Preference.getString(userPrefs, "staffId"), tag, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    List<Run> runs = new ArrayList<>();
                    // A malformed entry is logged and skipped, so the list holds only entries that
                    // parsed, and an empty array clears the list.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            runs.add(DateUtil.parseRun(response.getJSONObject(i)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The list request never touches the spinner; only the summary request
                    // controls it.
                    adapter.runs = runs;
                    adapter.notifyDataSetChanged();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        ErrorHandler.INSTANCE.handle(error, activity, new ErrorHandler.ErrorCallback() {
                            @Override
                            public void onError() {
                                activity.finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
