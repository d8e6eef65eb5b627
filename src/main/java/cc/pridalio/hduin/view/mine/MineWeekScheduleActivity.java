/*
 * Lays out a weekly timetable. Course views come from a SchedulePresenter through the MineView
 * callbacks and are placed as absolutely positioned children of the classList RelativeLayout:
 * seven weekday columns and twelve section rows below a header block. Cell sizes are computed
 * lazily from the measured sizes of views and stay fixed after first use. The refreshing flag is
 * shared with RefreshListener so that pull-to-refresh and presenter-driven loading don't start the
 * spinner twice. ScrollListener allows pulling only when the schedule is scrolled to the top.
 */
package cc.pridalio.hduin.view.mine;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import org.jetbrains.anko.Sdk15ListenersKt;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.dao.Schedule;
import cc.pridalio.hduin.util.NetworkUtil;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.mine.contract.schedule.MineView;
import cc.pridalio.hduin.view.mine.presenter.SchedulePresenter;
import cc.pridalio.hduin.widget.mine.MineScrollView;
import cc.pridalio.hduin.widget.mine.ScheduleItemView;
import cc.pridalio.hduin.widget.refresh.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

public final class MineWeekScheduleActivity extends BaseActivity implements MineView {
    /**
     * Maps each view id to the view found for it; the map is created on the first lookup.
     */
    private HashMap viewCache;
    private final Lazy blockHeightLazy;
    private final Lazy containerWidthLazy;
    /**
     * Views that setCourse last added to classList, kept so the next call can remove exactly those
     * views.
     */
    private ArrayList<View> courseViews;
    private final Lazy movieWidthLazy;
    private final Lazy oneClassHeightLazy;
    private final Lazy oneClassWidthLazy;
    public SchedulePresenter presenter;
    /**
     * True while a refresh is showing. It is set by showLoading or RefreshListener and cleared
     * only by hideLoading, and it is package-visible so RefreshListener can read and write it.
     */
    boolean refreshing;

    public MineWeekScheduleActivity() {
        final class ContainerWidthProvider extends Lambda implements Function0 {
            ContainerWidthProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                RelativeLayout classList = (RelativeLayout) MineWeekScheduleActivity.this.getCachedView(ResourceIds.ViewIds.classList);
                Intrinsics.checkExpressionValueIsNotNull(classList, "classList");
                // Width of the course area, read once through the lazy on first use, so later
                // resizes of classList are not picked up.
                return Integer.valueOf(NetworkUtil.getViewSize(classList).width);
            }
        }
        this.containerWidthLazy = LazyKt.lazy(new ContainerWidthProvider());
        final class OneClassHeightProvider extends Lambda implements Function0 {
            OneClassHeightProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                RelativeLayout classList = (RelativeLayout) MineWeekScheduleActivity.this.getCachedView(ResourceIds.ViewIds.classList);
                Intrinsics.checkExpressionValueIsNotNull(classList, "classList");
                // Height of one section row: the area below the header block split into 12 rows.
                // Example: a 1260 px classList and a 60 px block give (1260 - 60) / 12 = 100 px.
                return Integer.valueOf((NetworkUtil.getViewSize(classList).height - MineWeekScheduleActivity.this.getBlockHeight()) / 12);
            }
        }
        this.oneClassHeightLazy = LazyKt.lazy(new OneClassHeightProvider());
        final class OneClassWidthProvider extends Lambda implements Function0 {
            OneClassWidthProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                // Course slot width: the container less 7 dp of gaps, split into 7 day columns,
                // less 2 dp. If dipToPx returns 7 and 2 here, a 707 px container gives (707 - 7) /
                // 7 - 2 = 98 px.
                return (MineWeekScheduleActivity.this.getContainerWidth() - NetworkUtil.dipToPx(7)) / 7 - NetworkUtil.dipToPx(2);
            }
        }
        this.oneClassWidthLazy = LazyKt.lazy(new OneClassWidthProvider());
        final class BlockHeightProvider extends Lambda implements Function0 {
            BlockHeightProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                TextView block = (TextView) MineWeekScheduleActivity.this.getCachedView(ResourceIds.ViewIds.block);
                Intrinsics.checkExpressionValueIsNotNull(block, "block");
                return Integer.valueOf(NetworkUtil.getViewSize(block).height);
            }
        }
        this.blockHeightLazy = LazyKt.lazy(new BlockHeightProvider());
        final class MovieWidthProvider extends Lambda implements Function0 {
            MovieWidthProvider() {
                super(0);
            }

            @Override
            public final Object invoke() {
                // Column pitch used for left margins: the full container width over 7 days, e.g.
                // 707 / 7 = 101 px. Because this is wider than the slot width, a gap is left
                // between columns.
                return MineWeekScheduleActivity.this.getContainerWidth() / 7;
            }
        }
        this.movieWidthLazy = LazyKt.lazy(new MovieWidthProvider());
        this.courseViews = new ArrayList();
    }

    private int getOneClassHeight() {
        return ((Number) this.oneClassHeightLazy.getValue()).intValue();
    }

    @Override
    public final void showLoading() {
        // Skips the spinner setup when a refresh is already running, for example one started by
        // RefreshListener.
        if (!this.refreshing) {
            this.refreshing = true;
            ((RefreshLayout) getCachedView(ResourceIds.ViewIds.refreshLayout)).setRefreshing(true);
            ((RefreshLayout) getCachedView(ResourceIds.ViewIds.refreshLayout)).setProgressViewOffset(NetworkUtil.dipToPx(24));
        }
    }

    @Override
    public final void hideLoading() {
        this.refreshing = false;
        ((RefreshLayout) getCachedView(ResourceIds.ViewIds.refreshLayout)).setRefreshing(false);
    }

    @Override
    public final void setCourse(ArrayList<View> arrayList) {
        Intrinsics.checkParameterIsNotNull(arrayList, "data");
        // Removes the previous batch before the reference is replaced; swapping the reference
        // first would leave the old views stuck in classList.
        for (View courseView : this.courseViews) {
            ((RelativeLayout) getCachedView(ResourceIds.ViewIds.classList)).removeView(courseView);
        }
        this.courseViews = arrayList;
        // addView throws if a view already has a parent, so each incoming view must be detached.
        for (View courseView : arrayList) {
            ((RelativeLayout) getCachedView(ResourceIds.ViewIds.classList)).addView(courseView);
        }
    }

    @Override
    public final void setBalance(String str) {
        Intrinsics.checkParameterIsNotNull(str, "num");
    }

    @Override
    public final void setWeek(String str) {
        Intrinsics.checkParameterIsNotNull(str, "string");
        Ref.ObjectRef title = new Ref.ObjectRef();
        title.element = "";
        try {
            // Takes the second comma-separated field as the title, e.g. "a,b" gives "b". With no
            // comma, get(1) throws, the exception is logged and the title stays empty.
            title.element = (String) StringsKt.split(str, new String[]{","}, false, 0).get(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) getCachedView(ResourceIds.ViewIds.toolbar_title)).setGravity(Gravity.CENTER);
        ((TextView) getCachedView(ResourceIds.ViewIds.toolbar_title)).setText((String) title.element);
    }

    @Override
    public final void layoutCourse(ScheduleItemView scheduleItemView, Schedule schedule) {
        Intrinsics.checkParameterIsNotNull(scheduleItemView, "textView");
        Intrinsics.checkParameterIsNotNull(schedule, "courseItem");
        // The view is 2 dp narrower than the lazy slot width, so a 98 px slot gives a 96 px view
        // when dpToPx(2) is 2.
        int intValue = ((Number) this.oneClassWidthLazy.getValue()).intValue() - NetworkUtil.dpToPx(2);
        int i3 = getOneClassHeight();
        Integer endSection = schedule.getEndSection();
        if (endSection == null) {
            Intrinsics.throwNpe();
        }
        int intValue2 = endSection.intValue();
        Integer startSection = schedule.getStartSection();
        if (startSection == null) {
            Intrinsics.throwNpe();
        }
        // Height spans every section from start to end inclusive, less 3 dp of gap. With 100 px
        // rows, sections 3 to 4 give 100 * 2 - 3 = 197 px when dpToPx(3) is 3. Start, end and
        // weekday must all be set, because a null value throws NullPointerException.
        int intValue3 = (i3 * ((intValue2 - startSection.intValue()) + 1)) - NetworkUtil.dpToPx(3);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(intValue, intValue3);
        int i4 = getOneClassHeight();
        Integer startSection2 = schedule.getStartSection();
        if (startSection2 == null) {
            Intrinsics.throwNpe();
        }
        // Section 1 sits just under the header block plus 8 dp. For section 3 this gives 100 * 2 +
        // 60 + 8 = 268 px.
        layoutParams.topMargin = (i4 * (startSection2.intValue() - 1)) + getBlockHeight() + NetworkUtil.dpToPx(8);
        intValue3 = ((Number) this.movieWidthLazy.getValue()).intValue();
        Integer weekday = schedule.getWeekday();
        if (weekday == null) {
            Intrinsics.throwNpe();
        }
        intValue2 = weekday.intValue();
        // Weekday is 1-based: with 101 px columns, weekday 3 lands at 101 * 2 + 2 = 204 px.
        layoutParams.leftMargin = (intValue3 * (intValue2 - 1)) + NetworkUtil.dpToPx(2);
        scheduleItemView.setLayoutParams(layoutParams);
    }

    // Looks a view up by id once and reuses it afterwards.
    public final View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A stored null counts as a miss, so an id that isn't found is looked up again on every
        // call.
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    public final int getContainerWidth() {
        return ((Number) this.containerWidthLazy.getValue()).intValue();
    }

    public final int getBlockHeight() {
        return ((Number) this.blockHeightLazy.getValue()).intValue();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mine_week_schedule_layout);
        this.presenter = new SchedulePresenter(this, this);
        SchedulePresenter schedulePresenter = this.presenter;
        if (schedulePresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
        }
        // Loading starts before the listeners below are attached, and the presenter reports back
        // through the MineView methods of this activity.
        schedulePresenter.load();
        final class BackClickListener extends Lambda implements Function1 {
            BackClickListener() {
                super(1);
            }

            @Override
            public final Object invoke(Object view) {
                MineWeekScheduleActivity.this.finish();
                return Unit.INSTANCE;
            }
        }
        // The back button closes the activity.
        Sdk15ListenersKt.onClick(getCachedView(ResourceIds.ViewIds.toolbar_back), new BackClickListener());
        ((RefreshLayout) getCachedView(ResourceIds.ViewIds.refreshLayout)).setOnRefreshListener(new RefreshListener(this));
        ((MineScrollView) getCachedView(ResourceIds.ViewIds.scrollView)).setOnScrollListener(new ScrollListener(this));
    }
}
