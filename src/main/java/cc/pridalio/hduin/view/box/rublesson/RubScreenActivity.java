/*
 * Screen for filtering courses either by department or by course nature, with both choices shown
 * in one RecyclerView backed by recyclerData and a RubAdapter. Tapping the unit row swaps panels,
 * clears the list and requests department names; tapping the nature row fills in four fixed
 * natures. Each path installs its own item click listener, and that listener calls loadCourses.
 * loadCourses starts CourseFilterTask, which fills lessonJson and courses and then opens the
 * lesson list. recyclerData is one list shared by the adapter, listeners and panels, and it is
 * cleared and refilled in place.
 */
package cc.pridalio.hduin.view.box.rublesson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.pridalio.hduin.ResourceIds;
import cc.pridalio.hduin.util.CommonHTTP;
import cc.pridalio.hduin.util.DividerDecoration;
import cc.pridalio.hduin.util.Preference;
import cc.pridalio.hduin.view.BaseActivity;
import cc.pridalio.hduin.view.box.rublesson.adapter.RubAdapter;


import org.jetbrains.anko.AsyncKt;
import org.jetbrains.anko.Sdk15ListenersKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 筛选课程的活动
 */
public final class RubScreenActivity extends BaseActivity {
	/**
	 * Holds the factory built in the constructor; getValue() yields the CommonHTTP instance used for the
	 * department request.
	 */
	final Lazy httpLazy;
	/**
	 * Created in onCreate; the panels and DepartmentResponseListener throw NullPointerException if
	 * it is null.
	 */
	RubAdapter adapter;
	/**
	 * Raw course-filter answer. It starts empty, is written by CourseFilterTask on a background
	 * thread and is later read on the UI thread by LessonOpener.
	 */
	String lessonJson = "";
	ArrayList<String> recyclerData;
	/**
	 * Holds the lessons parsed by every load so far; the code here only adds to it.
	 */
	ArrayList<Lesson> courses = new ArrayList<>();
	private String unusedText1 = "";
	private String unusedText2 = "";
	private HashMap viewCache;

	/**
	 * These static accessors give the listener classes access to the preference and adapter
	 * fields.
	 */
	public static final Preference getStaffPrefs(RubScreenActivity activity) {
		return activity.preference;
	}

	public static final RubAdapter getAdapter(RubScreenActivity activity) {
		return activity.adapter;
	}

	/**
	 * Queues the filter request off the main thread. An empty nature is what the department list
	 * sends.
	 */
	public final void loadCourses(String nature, String unit) {
		Intrinsics.checkParameterIsNotNull(nature, "nature");
		Intrinsics.checkParameterIsNotNull(unit, "unit");
		AsyncKt.doAsync(this, new CourseFilterTask(this, unit, nature));
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// Unit row click: shows the list panel (screen_layout2), hides the row panel
		// (screen_layout1) and refills the list with department names.
		final class ShowUnitPanel extends Lambda implements Function1 {
			ShowUnitPanel() {
				super(1);
			}

			@Override
			public final Object invoke(Object obj) {
				((LinearLayout) RubScreenActivity.this.getCachedView(ResourceIds.ViewIds.screen_layout2)).setVisibility(View.VISIBLE);
				((LinearLayout) RubScreenActivity.this.getCachedView(ResourceIds.ViewIds.screen_layout1)).setVisibility(View.GONE);
				// The list is cleared before the request so entries from the other panel are not
				// mixed in. It stays empty until DepartmentResponseListener adds the answer; the
				// request asks for page 1 with perPage=999.
				RubScreenActivity.this.recyclerData.clear();
				((CommonHTTP) RubScreenActivity.this.httpLazy.getValue()).requestJsonArray("http://203.0.113.18:3002/common/getDepartInfo?page=1&perPage=999", RubScreenActivity.this.requestTag, new DepartmentResponseListener(RubScreenActivity.this), IgnoreErrorListener.INSTANCE);
				RubAdapter adapter = RubScreenActivity.this.adapter;
				if (adapter == null) {
					Intrinsics.throwNpe();
				}
				// Replaces any nature listener, so taps now send the tapped department as the
				// unit.
				adapter.setOnItemClickListener(new UnitItemClickListener(RubScreenActivity.this));
				return Unit.INSTANCE;
			}
		}

		// Nature row click: the same panel swap, but the four natures are fixed in code, so no
		// request is made.
		final class ShowNaturePanel extends Lambda implements Function1 {
			ShowNaturePanel() {
				super(1);
			}

			@Override
			public final Object invoke(Object obj) {
				((LinearLayout) RubScreenActivity.this.getCachedView(ResourceIds.ViewIds.screen_layout2)).setVisibility(View.VISIBLE);
				((LinearLayout) RubScreenActivity.this.getCachedView(ResourceIds.ViewIds.screen_layout1)).setVisibility(View.GONE);
				RubScreenActivity.this.recyclerData.clear();
				// The order matters because NatureItemClickListener reads these entries by
				// position 0 to 3.
				RubScreenActivity.this.recyclerData.add("专业限选");
				RubScreenActivity.this.recyclerData.add("实践");
				RubScreenActivity.this.recyclerData.add("通识必修");
				RubScreenActivity.this.recyclerData.add("学科必修");
				RubAdapter adapter = RubScreenActivity.this.adapter;
				if (adapter == null) {
					Intrinsics.throwNpe();
				}
				adapter.setData(RubScreenActivity.this.recyclerData);
				RubAdapter adapter2 = RubScreenActivity.this.adapter;
				if (adapter2 == null) {
					Intrinsics.throwNpe();
				}
				adapter2.setOnItemClickListener(new NatureItemClickListener(RubScreenActivity.this));
				return Unit.INSTANCE;
			}
		}

		// super.onCreate and setContentView must come before getCachedView, because findViewById
		// needs the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(cc.pridalio.hduin.android.R.layout.activity_rub_screen);
		ArrayList<String> recyclerData = this.recyclerData;
		Intrinsics.checkParameterIsNotNull(this, "$receiver");
		// The adapter receives the same recyclerData object that the panels later clear and
		// refill.
		this.adapter = new RubAdapter(recyclerData, this);
		RecyclerView screen_recycler = (RecyclerView) getCachedView(ResourceIds.ViewIds.screen_recycler);
		Intrinsics.checkParameterIsNotNull(this, "$receiver");
		screen_recycler.setLayoutManager(new LinearLayoutManager(this));
		DividerDecoration divider = new DividerDecoration();
		divider.setup();
		divider.setColor(Color.parseColor("#e2e2e2"));
		((RecyclerView) getCachedView(ResourceIds.ViewIds.screen_recycler)).addItemDecoration(divider);
		((RecyclerView) getCachedView(ResourceIds.ViewIds.screen_recycler)).setAdapter(this.adapter);
		RelativeLayout lesson_unit = (RelativeLayout) getCachedView(ResourceIds.ViewIds.lesson_unit);
		Sdk15ListenersKt.onClick(lesson_unit, new ShowUnitPanel());
		RelativeLayout lesson_nature = (RelativeLayout) getCachedView(ResourceIds.ViewIds.lesson_nature);
		Sdk15ListenersKt.onClick(lesson_nature, new ShowNaturePanel());
	}

	/**
	 * Looks up each view id once and reuses the result; the map is created on first use. If
	 * findViewById returns null, that null is stored, so a later call for the same id finds null
	 * and searches again.
	 */
	public final View getCachedView(int i) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}
		View view = (View) this.viewCache.get(Integer.valueOf(i));
		if (view == null) {
			view = findViewById(i);
			this.viewCache.put(Integer.valueOf(i), view);
		}
		return view;
	}

	/**
	 * Runs before onCreate. httpLazy only calls CommonHTTP.getInstance on its first getValue(),
	 * which is the first unit row click.
	 */
	public RubScreenActivity() {
		final class HttpProvider extends Lambda implements Function0 {
			HttpProvider() {
				super(0);
			}

			@Override
			public final Object invoke() {
				return CommonHTTP.getInstance(RubScreenActivity.this);
			}
		}
		this.httpLazy = LazyKt.lazy(new HttpProvider());
		// This must be set here, because onCreate hands the list to the adapter.
		this.recyclerData = new ArrayList<>();
	}
}
