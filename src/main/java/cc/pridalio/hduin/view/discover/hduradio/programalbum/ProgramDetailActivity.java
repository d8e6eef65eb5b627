/*
 * Shows one album's programs. It reads the album id from the launching intent, fetches the album
 * over HTTP and fills a RecyclerView through ProgramAdapter, with the album's own details as a
 * header item at index 0. The programs list is shared with the adapter and rebuilt on every
 * response. Loading starts in onCreate when the network is up, and again on each pull-to-refresh;
 * the refreshing flag keeps a second refresh from starting before the first ends. Both request
 * callbacks end in showResult, and onDestroy cancels requests still in flight.
 */
package cc.pridalio.hduin.view.discover.hduradio.programalbum;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.model.discover.hduradio.PastProgram;
import cc.pridalio.hduin.util.DateUtil;
import cc.pridalio.hduin.util.ErrorHandler;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.util.OrganizationHttp;
import cc.pridalio.hduin.util.StringUtils;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.discover.hduradio.programalbum.adapter.ProgramAdapter;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.victor.loading.rotate.RotateLoading;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.anko.Sdk15ListenersKt;
import org.jetbrains.anko.ToastsKt;
import org.jetbrains.anko.support.v4.SupportV4ListenersKt;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑详情活动
 */
public final class ProgramDetailActivity extends BaseActivity {
    /**
     * 存放专辑节目的集合
     *
     * @see PastProgram
     */
    final ArrayList<PastProgram> programs = new ArrayList<>();

    /**
     * 显示节目的适配器
     */
    ProgramAdapter adapter;

    /**
     * 是否正在刷新
     */
    boolean refreshing;
    private ActionBar actionBar;
    private HashMap viewCache;
    /**
     * Sent as the id query parameter; it is replaced only when the intent carries extras, and it
     * is read before the adapter is built because ProgramAdapter receives it.
     */
    private String albumId = "";
    /**
     * Holds the OrganizationHttp instance, built on the first getValue and reused by later calls.
     */
    private final Lazy http;

    public ProgramDetailActivity() {
        // Deferred until the first getHttp call, which comes only from loadAlbum or onDestroy, both
        // after onCreate. By then the activity passed as Context is attached.
        this.http = LazyKt.lazy(new Function0<OrganizationHttp>() {
            @Override
            public OrganizationHttp invoke() {
                return OrganizationHttp.getInstance(ProgramDetailActivity.this);
            }
        });
    }

    /**
     * 按期数从大到小排序
     */
    public static void sortByPeriod(ArrayList<PastProgram> list) {
        // Sorts in place, highest period first; Collections.sort is stable, so programs with equal
        // periods keep their order from the response.
        Collections.sort(list, PeriodComparator.COMPARATOR);
    }

    private OrganizationHttp getHttp() {
        return (OrganizationHttp) this.http.getValue();
    }

    /**
     * Returns the view for id from viewCache, falling back to findViewById when the map holds no
     * non-null view for it.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View v = (View) this.viewCache.get(id);
        if (v == null) {
            v = this.findViewById(id);
            this.viewCache.put(id, v);
        }

        return v;
    }

    /**
     * Fetches the album and rebuilds programs. The spinner shows and the list hides until
     * showResult runs from either callback, and onCreate must have run first so that the adapter
     * and views exist.
     */
    public final void loadAlbum() {
        ((RotateLoading) this.findCachedView(ResourceIds.ViewIds.programDetailRotateLoading)).setVisibility(View.VISIBLE);
        ((RecyclerView) this.findCachedView(ResourceIds.ViewIds.programDetailRecyclerView)).setVisibility(View.GONE);
        ((RotateLoading) this.findCachedView(ResourceIds.ViewIds.programDetailRotateLoading)).start();
        // The request carries requestTag so onDestroy can cancel it.
        this.getHttp().request("/Radio_Album/getAlbum?id=" + this.albumId, this.requestTag, Request.Method.GET, new HashMap(),
                new Response.Listener() {
                    // 使用请求得到的数据初始化数据集并通知界面刷新
                    @Override
                    public final void onResponse(Object response) {
                        JSONObject obj = (JSONObject) response;

                        try {
                            // Cleared first so that each response replaces the previous list; a
                            // JSONException after this point leaves only the items added before
                            // it.
                            ProgramDetailActivity.this.programs.clear();
                            ((TextView) ProgramDetailActivity.this.findCachedView(ResourceIds.ViewIds.toolbar_title))
                                    .setText(StringUtils.decode(obj.getString("name")));
                            JSONArray programArray = obj.getJSONArray("program");
                            // last is -1 for an empty array, which skips the loop; otherwise index
                            // runs from 0 through last inclusive.
                            int last = programArray.length() - 1;
                            if (last >= 0) {
                                int index = 0;

                                while (true) {
                                    JSONObject item = programArray.getJSONObject(index);
                                    Date now = new Date();
                                    Date uploadTime;

                                    // Only ParseException is caught here, so a missing upload_time
                                    // raises JSONException, which ends the loop and lands in the
                                    // outer catch.
                                    try {
                                        // Parses minute-precision text in the default locale and
                                        // time zone.
                                        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        uploadTime = local.parse(DateUtil.utcToLocal(StringUtils.fixDate(item.getString("upload_time"))));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        // An unparseable date falls back to the current time
                                        // rather than dropping the program.
                                        uploadTime = now;
                                    }

                                    int id = StringUtils.toInt(item.getString("id"));
                                    String description = StringUtils.decode(item.getString("description"));
                                    int period = StringUtils.toInt(item.getString("periods"));
                                    // Each program keeps its id, decoded description, period and
                                    // upload time; the other arguments are fixed values.
                                    ProgramDetailActivity.this.programs.add(new PastProgram(id, description, "http://", "http://", "", "", "", period, 0, uploadTime, "", "", "", 0, 0));
                                    if (index == last) {
                                        break;
                                    }

                                    ++index;
                                }
                            }

                            // 在列表首部插入专辑信息
                            if (ProgramDetailActivity.this.programs.size() == 0) {
                                // With no programs the header is still added, so the list shows
                                // one item, and the argument the other branches fill with
                                // latestPeriod is 0 here.
                                String coverUrl = StringUtils.fixUrl(obj.getString("cover_url"));
                                String introduction = StringUtils.decode(obj.getString("introduction"));
                                String date = StringUtils.decode(obj.getString("date"));
                                ProgramDetailActivity.this.programs.add(0, new PastProgram(0, "", coverUrl, "http://", introduction, date, "", 0, 0, new Date(), "", "", "", 0, 0));
                            } else if (ProgramDetailActivity.this.programs.size() == 1) {
                                String coverUrl = StringUtils.fixUrl(obj.getString("cover_url"));
                                String introduction = StringUtils.decode(obj.getString("introduction"));
                                String date = StringUtils.decode(obj.getString("date"));
                                // A single program needs no sort; its period is copied into the
                                // header.
                                int latestPeriod = ProgramDetailActivity.this.programs.get(0).period;
                                ProgramDetailActivity.this.programs.add(0, new PastProgram(0, "", coverUrl, "http://", introduction, date, "", 0, latestPeriod, new Date(), "", "", "", 0, 0));
                            } else {
                                // Sorted so index 0 holds the highest period, which the header
                                // copies: periods 3, 7, 5 become 7, 5, 3, the header gets 7, and
                                // the list reads header, 7, 5, 3.
                                ProgramDetailActivity.sortByPeriod(ProgramDetailActivity.this.programs);
                                String coverUrl = StringUtils.fixUrl(obj.getString("cover_url"));
                                String introduction = StringUtils.decode(obj.getString("introduction"));
                                String date = StringUtils.decode(obj.getString("date"));
                                int latestPeriod = ProgramDetailActivity.this.programs.get(0).period;
                                // Inserting at 0 pushes every program down one position, so the
                                // header is always the first item.
                                ProgramDetailActivity.this.programs.add(0, new PastProgram(0, "", coverUrl, "http://", introduction, date, "", 0, latestPeriod, new Date(), "", "", "", 0, 0));
                            }
                        } catch (JSONException e) {
                            // Parse errors are only logged; the code below still runs, so the
                            // adapter shows whatever was built and the refresh state is reset.
                            e.printStackTrace();
                        }

                        ProgramAdapter adapter = ProgramDetailActivity.this.adapter;
                        // data is pointed at the same programs list the adapter was built with,
                        // then the whole list is redrawn.
                        adapter.data = ProgramDetailActivity.this.programs;
                        adapter.notifyDataSetChanged();
                        ((RefreshLayout) ProgramDetailActivity.this.findCachedView(ResourceIds.ViewIds.programDetailRefreshLayout)).setRefreshing(false);
                        // Clearing the flag lets the next pull-to-refresh start a load.
                        ProgramDetailActivity.this.refreshing = false;
                        ProgramDetailActivity.this.showResult();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        // On failure the list is emptied, so showResult hides the spinner and
                        // shows the failure toast.
                        ProgramDetailActivity.this.programs.clear();
                        ProgramDetailActivity.this.showResult();
                        final ProgramDetailActivity activity = ProgramDetailActivity.this;

                        // Wrapped so that an exception thrown while handling the error is only
                        // logged.
                        try {
                            // The refresh indicator is stopped, and the flag cleared, only when
                            // both the layout and the flag say a refresh is running.
                            if (((RefreshLayout) activity.findCachedView(ResourceIds.ViewIds.programDetailRefreshLayout)).isRefreshing()
                                    && activity.refreshing) {
                                ((RefreshLayout) activity.findCachedView(ResourceIds.ViewIds.programDetailRefreshLayout)).setRefreshing(false);
                                activity.refreshing = false;
                            }

                            // ErrorHandler is given a callback that finishes this activity; it
                            // returns Unit to satisfy Function0.
                            ErrorHandler.handle(error, activity, new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    activity.finish();
                                    return Unit.INSTANCE;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Ends a load. After a response the header makes the list non-empty, so the toast appears only
     * when an error response emptied the list or parsing stopped before any item was added.
     */
    public final void showResult() {
        // The spinner is stopped only if it is running, so a second call does nothing to it.
        if (((RotateLoading) this.findCachedView(ResourceIds.ViewIds.programDetailRotateLoading)).isStart()) {
            ((RotateLoading) this.findCachedView(ResourceIds.ViewIds.programDetailRotateLoading)).stop();
            ((RotateLoading) this.findCachedView(ResourceIds.ViewIds.programDetailRotateLoading)).setVisibility(View.GONE);
        }

        if (this.programs.size() > 0) {
            ((RecyclerView) this.findCachedView(ResourceIds.ViewIds.programDetailRecyclerView)).setVisibility(View.VISIBLE);
        } else {
            ToastsKt.toast(this, "数据获取失败，请刷新");
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findCachedView call, since lookups made earlier return null.
        this.setContentView(R.layout.activity_program_detail);
        Sdk15ListenersKt.onClick((LinearLayout) this.findCachedView(ResourceIds.ViewIds.toolbar_back), new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                ProgramDetailActivity.this.finish();
                return Unit.INSTANCE;
            }
        });
        this.setSupportActionBar((Toolbar) this.findCachedView(ResourceIds.ViewIds.toolbar));
        this.actionBar = this.getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.show();
        }

        // Read before the adapter is created, because ProgramAdapter receives the album id.
        if (this.getIntent().getExtras() != null) {
            this.albumId = this.getIntent().getStringExtra("albumId");
        }

        ((RecyclerView) this.findCachedView(ResourceIds.ViewIds.programDetailRecyclerView))
                .setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the programs list itself, so changes to it appear after
        // notifyDataSetChanged.
        this.adapter = new ProgramAdapter(this, this.programs, this.albumId);
        ((RecyclerView) this.findCachedView(ResourceIds.ViewIds.programDetailRecyclerView)).setAdapter(this.adapter);
        RefreshLayout refreshLayout = (RefreshLayout) this.findCachedView(ResourceIds.ViewIds.programDetailRefreshLayout);
        // The refresh listener is attached only when the layout is found.
        if (refreshLayout != null) {
            SupportV4ListenersKt.onRefresh(refreshLayout, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Ignored while a load started by an earlier refresh is still running.
                    if (!ProgramDetailActivity.this.refreshing) {
                        ProgramDetailActivity.this.refreshing = true;
                        ProgramDetailActivity.this.loadAlbum();
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        // Without a connection no request is made, only a toast; a later pull-to-refresh still
        // calls loadAlbum, with no network check.
        boolean connected = NetworkUtil.isConnected(this);
        if (connected) {
            this.loadAlbum();
        } else if (!connected) {
            ToastsKt.toast(this, "网络错误");
        }
    }

    /**
     * When no load ever ran, as on an offline start, the getHttp call here is the first one and
     * creates the client only to cancel.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with requestTag, so their callbacks are not delivered after the
        // activity is destroyed.
        this.getHttp().cancel(this.requestTag);
    }
}
