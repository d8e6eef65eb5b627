/*
 * Shows one course's detail header and a pull-to-refresh list of its lessons. onCreate reads the
 * course and lesson ids from the intent and wires the recycler and its adapter to the shared
 * lessonItems list. It then sends a course detail request, handled by CourseInfoListener, and
 * calls loadLessonList. That fetches lesson ids, then sends one detail request per id, each
 * answered by LessonInfoListener appending to lessonItems. Pull-to-refresh runs loadLessonList
 * again through LoadMoreListener, guarded by isLoadingMore. The fields without private are the
 * state those listener classes read and write.
 */
package cc.pridalio.hduin.view.box.rublesson;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.CommonHTTP;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.box.rublesson.adapter.CollectLessonAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import org.jetbrains.anko.Sdk15ListenersKt;
import org.json.JSONArray;
import org.json.JSONException;

public final class LessonDetailActivity extends BaseActivity {
    /**
     * Course id for the header request and lesson id for the list request; both stay empty unless
     * onCreate finds extras on the intent.
     */
    private String courseId = "";
    private String lessonId = "";
    Lesson courseInfo = new Lesson();
    boolean canLoadMore = true;
    /**
     * canLoadMore and pageIndex are reset to true and 1 after each list load ends; the list query
     * itself always asks for page 1.
     */
    int pageIndex = 1;
    /**
     * Page size sent with every list request.
     */
    private final int perPage = 99;

    /**
     * One list object shared with the adapter and with every LessonInfoListener; loadLessonList
     * clears it in place rather than replacing it.
     */
    ArrayList<CollectLesson> lessonItems = new ArrayList<>();
     CollectLessonAdapter adapter;
    /**
     * Set by LoadMoreListener when a refresh starts and cleared by both loadLessonList callbacks.
     */
    boolean isLoadingMore;
    private HashMap viewCache;
    /**
     * Built in the constructor; CommonHTTP.getInstance runs only on the first getHttp call.
     */
    private final Lazy httpLazy;

    public final CommonHTTP getHttp() {
        return (CommonHTTP) this.httpLazy.getValue();
    }

    public final void loadLessonList() {
        // The list response yields only ids; each lesson's details come from one further request
        // per id below.
        getHttp().requestJsonArray("http://203.0.113.18:3002/common/all_course_info?class_id=" + this.lessonId + "&page=1&perPage=" + this.perPage, this.tag, new Response.Listener() {
            @Override
            public final void onResponse(Object obj) {
                JSONArray jsonArray = (JSONArray) obj;
                try {
                    String[] ids = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ids[i] = jsonArray.getJSONObject(i).getString("id");
                    }
                    LessonDetailActivity activity = LessonDetailActivity.this;
                    // Cleared before the detail requests go out, so their answers refill an empty
                    // list in the order the responses arrive.
                    activity.lessonItems.clear();
                    // 按编号逐个请求课程详情
                    IntRange range = RangesKt.until(0, ids.length);
                    // until(0, n) is the range 0 to n-1: for 3 ids it yields 0, 1 and 2, and for 0
                    // ids it is empty, so no request is sent.
                    for (int i = range.getFirst(); i <= range.getLast(); i++) {
                        activity.getHttp().requestJsonArray("http://203.0.113.18:3002/common/course_info?id=" + ids[i], activity.tag, new LessonInfoListener(activity), LessonInfoErrorListener.INSTANCE);
                    }
                    // The adapter gets the list right after the detail requests are sent. Entries
                    // that LessonInfoListener adds later land in this same list, and it shows each.
                    activity.adapter.setData(activity.lessonItems);
                    ((XRecyclerView) activity.findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).refreshComplete();
                    activity.hideLoading();
                    activity.isLoadingMore = false;
                    activity.canLoadMore = true;
                    activity.pageIndex = 1;
                } catch (JSONException e) {
                    // Reached when an element lacks an id. The steps after the loop are then
                    // skipped, so the list, spinner, refresh state and flags stay as they were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                // On failure the list is left untouched, but the same refresh, spinner and flag
                // resets as on success still run.
                volleyError.getNetworkTimeMs();
                ((XRecyclerView) findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).refreshComplete();
                hideLoading();
                isLoadingMore = false;
                canLoadMore = true;
                pageIndex = 1;
            }
        });
    }

    /**
     * Both callbacks of loadLessonList call this. It stops and hides the spinner only when its isStart()
     * check holds; otherwise it does nothing.
     */
    public final void hideLoading() {
        if (((RotateLoading) findCachedView(ResourceIds.ViewIds.detail_loading)).isStart()) {
            ((RotateLoading) findCachedView(ResourceIds.ViewIds.detail_loading)).stop();
            ((RotateLoading) findCachedView(ResourceIds.ViewIds.detail_loading)).setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        Sdk15ListenersKt.onClick((TextView)findCachedView(ResourceIds.ViewIds.agree_button), new NoticeDismissClick(this));

        if (getIntent().getExtras() != null) {
            courseId = getIntent().getStringExtra("id");
            lessonId = getIntent().getStringExtra("lessonId");
        }
        ((XRecyclerView) findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built over lessonItems itself, the same list the response handlers later
        // clear and refill.
        this.adapter = new CollectLessonAdapter(this.lessonItems, this);
        ((XRecyclerView) findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).setAdapter(this.adapter);
        ((XRecyclerView) findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).setRefreshProgressStyle(3);
        ((XRecyclerView) findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).setLoadingMoreProgressStyle(25);
        ((XRecyclerView) findCachedView(ResourceIds.ViewIds.lesson_detail_recycler)).setLoadingListener(new LoadMoreListener(this));
        // The header request and the list load are sent one after the other. Their responses fill
        // separate views and may arrive in either order.
        getHttp().requestJsonArray("http://203.0.113.18:3002/common/course_info?id=" + this.courseId, this.tag, new CourseInfoListener(this), CourseInfoErrorListener.INSTANCE);
        loadLessonList();
    }

    /**
     * Returns the view for id from a lazily created map, calling findViewById only when the map
     * holds no view for that id.
     */
    public final View findCachedView(int id) {
        if (this.viewCache == null){
            this.viewCache = new HashMap();
        }

        View view =(View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Wraps CommonHTTP.getInstance(this) in a Kotlin lazy value, so the instance is fetched only
     * when getHttp is first called, in onCreate or later.
     */
    public LessonDetailActivity() {
        final class HttpProvider extends Lambda implements Function0 {
            HttpProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                return CommonHTTP.getInstance(LessonDetailActivity.this);
            }
        }
        this.httpLazy = LazyKt.lazy(new HttpProvider());
    }
}
