/*
 * Shows the lessons the user has saved, whose ids are kept as one comma-separated string under key
 * "id" in the private preferences file "LessonCollect". onViewCreated sets up an XRecyclerView
 * with a CollectLessonAdapter over the shared lessons list, attaches a CollectLoadingListener,
 * then calls loadLessons with the parsed ids. loadLessons clears the list and sends one request
 * per id, and each response that parses adds one lesson and pushes the list to the adapter. Pull
 * to refresh reloads through the same method, guarded by loadingMore, which loadLessons clears at
 * its end.
 */
package cc.pridalio.hduin.view.box.rublesson.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.util.CommonHTTP;
import cc.pridalio.hduin.view.BaseFragment;
import cc.pridalio.hduin.view.box.rublesson.CollectLesson;
import cc.pridalio.hduin.view.box.rublesson.adapter.CollectLessonAdapter;

import com.android.volley.Response;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.jetbrains.anko.support.v4.SupportContextUtilsKt;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CollectFragment extends BaseFragment {

    /**
     * Built on the first getValue, so the helper exists only once loadLessons has a non-empty id
     * list.
     */
    private final Lazy<CommonHTTP> httpLazy = LazyKt.lazy(new HttpProvider());

    private CollectLessonAdapter adapter;

    private boolean loadDone = true;

    boolean loadingMore;

    /**
     * The same list object is handed to the adapter, and loadLessons clears and refills it in
     * place.
     */
    ArrayList<CollectLesson> lessons = new ArrayList<CollectLesson>();

    /**
     * CollectLoadingListener reads this on refresh, so a refresh reuses the ids parsed in
     * onViewCreated without reading preferences again.
     */
    ArrayList<String> lessonIds = new ArrayList<String>();

    private HashMap viewCache;

    /** Creates the HTTP helper on first use. */
    private final class HttpProvider implements Function0<CommonHTTP> {
        @Override
        public CommonHTTP invoke() {
            return CommonHTTP.getInstance(SupportContextUtilsKt.getCtx(CollectFragment.this));
        }
    }

    /** Looks up a view of this fragment by id, caching it until the view is destroyed. */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A view not found is cached as null, so that id is searched again on the next call; with
        // no root view nothing is cached.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View currentView = getView();
            if (currentView == null) {
                view = null;
            } else {
                view = currentView.findViewById(i);
                this.viewCache.put(Integer.valueOf(i), view);
            }
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater == null ? null : inflater.inflate(R.layout.fragment_rub_collect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.collect_lesson_recycler_view)).setLayoutManager(new LinearLayoutManager(SupportContextUtilsKt.getCtx(this)));
        adapter = new CollectLessonAdapter(lessons, SupportContextUtilsKt.getCtx(this));
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.collect_lesson_recycler_view)).setAdapter(adapter);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.collect_lesson_recycler_view)).setRefreshProgressStyle(3);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.collect_lesson_recycler_view)).setLoadingMoreProgressStyle(25);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.collect_lesson_recycler_view)).setLoadingListener(new CollectLoadingListener(this));
        SharedPreferences preferences = SupportContextUtilsKt.getCtx(this).getSharedPreferences("LessonCollect", Context.MODE_PRIVATE);
        String key = "id";
        // A missing key gives "", which splits to one empty entry that the next step removes, so
        // loadLessons sends nothing and only ends the loading state.
        String collectId = preferences.getString(key, "");
        // Collected lesson ids are stored as one comma separated string
        lessonIds = new ArrayList<String>(StringsKt.split(collectId, new char[]{','}, false, 0));
        // remove(Object) drops only the first empty entry, e.g. "a,b," becomes [a, b] but "a,,b,"
        // keeps one empty id.
        lessonIds.remove("");
        loadLessons(lessonIds);
    }


    public void loadLessons(ArrayList<String> ids) {
        lessons.clear();
        for (int i = 0; i < ids.size(); i++) {
            // The id is appended to the query as is. The requests are asynchronous, so responses
            // arrive after this method returns and in any order, which sets the order of the
            // lessons shown. A duplicate id sends a second request and adds a second copy.
            httpLazy.getValue().getJsonArray("http://203.0.113.10:3002/common/course_info?id=" + ids.get(i), requestTag, new Response.Listener() {
                @Override
                public final void onResponse(Object response) {
                    JSONArray jsonArray = (JSONArray) response;
                    try {
                        // Only the first element is read; an empty array or any missing key
                        // throws, the catch below logs it, and that lesson is left out.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        CollectLesson lesson = new CollectLesson();
                        lesson.setId(jsonObject.getString("ID"));
                        lesson.setLocation(jsonObject.getString("SKDD"));
                        lesson.setTime(jsonObject.getString("TIME"));
                        lesson.setTeacher(jsonObject.getString("JSXM"));
                        lesson.setCapacity(jsonObject.getString("RL"));
                        lesson.setStudentCount(jsonObject.getString("RS"));
                        // Reached only when all six fields were read; the list shows it at once.
                        lessons.add(lesson);
                        adapter.updateData(lessons);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, IgnoreErrorListener.INSTANCE);
        }

        // Runs as soon as the requests are queued, so the adapter first gets the cleared list and
        // the refresh indicator and spinner stop before any response. Lessons then appear one by
        // one from the callback above.
        adapter.updateData(lessons);
        ((XRecyclerView) findCachedViewById(ResourceIds.ViewIds.collect_lesson_recycler_view)).refreshComplete();
        if (((RotateLoading) findCachedViewById(ResourceIds.ViewIds.collect_loading)).isStart()) {
            ((RotateLoading) findCachedViewById(ResourceIds.ViewIds.collect_loading)).stop();
            ((RotateLoading) findCachedViewById(ResourceIds.ViewIds.collect_loading)).setVisibility(View.GONE);
        }

        // Clearing the flag lets the next refresh start another reload.
        loadingMore = false;
        loadDone = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Clearing the cache stops lookups from returning views of the destroyed layout once a new
        // layout is created.
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
