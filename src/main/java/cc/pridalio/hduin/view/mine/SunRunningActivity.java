/*
 * Screen for running records. On creation it sets up a toolbar and a RecyclerView with a
 * RunningAdapter, and sends four requests keyed by the stored staffId. The achievements response
 * becomes the adapter's list of ConsumeRecord items. The other three responses write fullScore,
 * lastDay, passTimes and sumDistance into the inherited preference, the same object the adapter is
 * given. All requests use the activity's tag, and their error listeners change nothing, so a
 * failed request leaves the list and the stored values as they were. Anonymous listeners reach the
 * private adapter and the preference through the static getAdapter and getPreferences accessors.
 */
package cc.pridalio.hduin.view.mine;

import kotlin.text.StringsKt;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.running.ConsumeRecord;
import cc.pridalio.hduin.util.CommonHTTP;
import cc.pridalio.hduin.util.HduInHTTP;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.mine.adapter.RunningAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SunRunningActivity extends BaseActivity {

    /**
     * Map from view id to the view found for it. It is created on first use by findCachedViewById
     * and filled as ids are looked up.
     */
    private HashMap viewCache;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_sunshine_running1);

        // Achievements come through HduInHTTP with a relative path. The full score, group and info
        // requests go through CommonHTTP with complete URLs.
        HduInHTTP.getInstance(this)
                .request("/run/achievements/" + Preference.get(preference, "staffId"),
                        tag,
                        new Response.Listener() {
                            @Override
                            public final void onResponse(Object obj) {
                                JSONArray respData = (JSONArray) obj;
                                List list = new ArrayList();
                                // i runs up to j, the last index, so every element is visited. An
                                // element missing date, isValid, mileage, speed or domain throws
                                // and is skipped, and the others are kept.
                                int i = 0;

                                for (int j = respData.length() - 1; i <= j; i++) {
                                    try {
                                        ConsumeRecord record = new ConsumeRecord();
                                        JSONObject jsonObject = respData.getJSONObject(i);
                                        String value = jsonObject.getString("date");
                                        record.setDate(value);
                                        record.setValid(jsonObject.getBoolean("isValid"));
                                        record.setMileage(jsonObject.getInt("mileage"));
                                        record.setSpeed(jsonObject.getDouble("speed"));
                                        value = jsonObject.getString("domain");
                                        record.setDomain(value);
                                        list.add(record);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Reverses the parsed order, e.g. a response [a, b, c] is shown as
                                // [c, b, a].
                                Collections.reverse(list);
                                // Reads adapter, which is assigned near the end of onCreate, so
                                // that assignment must stay in place and happen before this
                                // response is handled.
                                RunningAdapter adapter = SunRunningActivity.getAdapter(SunRunningActivity.this);

                                adapter.setItems(list);
                                adapter.refresh();
                            }
                        },
                        new Response.ErrorListener() {
                            public final void onErrorResponse(VolleyError volleyError) {
                                volleyError.getNetworkTimeMs();
                            }
                        }
                );

        CommonHTTP commonHttpInstance = CommonHTTP.getInstance(this);

        String url = "http://203.0.113.18:1337/Run/getFullScore?staffId=" + Preference.get(this.preference, "staffId");
        commonHttpInstance.request(url,
                tag,
                new Response.Listener() {
                    @Override
                    public final void onResponse(Object obj) {
                        JSONObject jsonObject = (JSONObject) obj;
                        try {
                            int lastDay = jsonObject.getInt("lastTime");
                            int fullScore = jsonObject.getInt("fullScore");
                            Preference preference = SunRunningActivity.getPreferences(SunRunningActivity.this);
                            // fullScore is written as an int straight into the underlying
                            // SharedPreferences, while lastDay is written through Preference.put
                            // as a string.
                            preference.sharedPreferences.edit().putInt("fullScore", fullScore).apply();
                            preference = SunRunningActivity.getPreferences(SunRunningActivity.this);
                            preference.put("lastDay", String.valueOf(lastDay));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    public final void onErrorResponse(VolleyError volleyError) {
                        volleyError.getNetworkTimeMs();
                    }
                });

        String url2 = "http://hdu.sunnysport.org.cn/api/student/group/" + Preference.get(this.preference, "staffId");
        commonHttpInstance.request(url2,
                tag,
                new Response.Listener() {
                    @Override
                    public final void onResponse(Object obj) {
                        JSONObject jsonObject = (JSONObject) obj;
                        try {
                            String lastDay = jsonObject.getString("times");
                            Preference preference = SunRunningActivity.getPreferences(SunRunningActivity.this);
                            // runCache 的第一项为起始次数
                            String oldDay = StringsKt.split(Preference.get(preference, "runCache"), new String[]{","}, false, 0).get(0);
                            // passTimes is the number of runs since the starting count. With times
                            // "25" and a runCache of "20,…" it stores "5.0". A negative difference
                            // is stored as "0".
                            double day = Double.parseDouble(lastDay) - Double.parseDouble(oldDay);
                            if (day >= 0) {
                                preference.put("passTimes", String.valueOf(day));
                            } else {
                                preference.put("passTimes", "0");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    public final void onErrorResponse(VolleyError volleyError) {
                        volleyError.getNetworkTimeMs();
                    }
                });

        String url3 = "http://hdu.sunnysport.org.cn/api/student/info/" + Preference.get(this.preference, "staffId");
        commonHttpInstance.request(url3,
                tag,
                new Response.Listener() {
                    @Override
                    public final void onResponse(Object obj) {
                        JSONObject jsonObject = (JSONObject) obj;

                        try {
                            String sumDistance = jsonObject.getString("mileages");
                            // Divides mileages by 1000 before storing it as text, e.g. "5200" is
                            // stored as "5.2".
                            SunRunningActivity.getPreferences(SunRunningActivity.this).put("sumDistance", String.valueOf(Double.parseDouble(sumDistance) / 1000.0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    public final void onErrorResponse(VolleyError volleyError) {
                        volleyError.getNetworkTimeMs();
                    }
                });

        // The title and back button are looked up inside the run_bar toolbar rather than across
        // the whole window.
        View toolbar = this.findViewById(R.id.run_bar);

        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_find_back_publish_title);
        textView.setText("阳光长跑");
        View backBtn = toolbar.findViewById(R.id.toolbar_find_back_publish_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                SunRunningActivity.this.finish();
            }
        });

        // The adapter starts empty and gets the same Preference object that the responses above
        // write to.
        this.adapter = new RunningAdapter(this, new ArrayList<>(), this.preference);

        // Only the first of these three lookups calls findViewById. The later ones return the
        // cached view, so one RecyclerView receives the layout manager, the adapter and the
        // scrolling setting.
        RecyclerView recyclerView = (RecyclerView) this.findCachedViewById(ResourceIds.ViewIds.recycler_running);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView = (RecyclerView) this.findCachedViewById(ResourceIds.ViewIds.recycler_running);
        recyclerView.setAdapter(this.adapter);
        recyclerView = (RecyclerView) this.findCachedViewById(ResourceIds.ViewIds.recycler_running);
        // Stops the list from dispatching nested scroll events to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    private RunningAdapter adapter;

    // 缓存 findViewById 的结果
    private View findCachedViewById(int id) {
        // The map is created lazily, so an activity that never looks up a view allocates nothing.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null result is also stored, but because get then returns null again, such an id is
        // looked up afresh on every call.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Static accessor that lets the anonymous response listeners read the private adapter field.
     */
    public static final RunningAdapter getAdapter(SunRunningActivity activity) {
        return activity.adapter;
    }

    /**
     * Static accessor that lets the anonymous response listeners reach the preference used by this
     * activity.
     */
    public static final Preference getPreferences(SunRunningActivity activity) {
        return activity.preference;
    }
}
