/*
 * Builds the information tab: a seven-page, one-day-per-page course pager with a sliding indicator
 * under the weekday labels, plus cards for running results, one-card balance, exam plan, exam
 * scores, resits, short term and resit scores. Every card and the pager read their data from
 * MyApplication and the entity labs; a card is shown only when its status flag is 1 and its data
 * is present. onCreateView looks up the views first and then fills them, so each init method needs
 * its fields already set. refresh() starts new fetches and shows a blocking progress dialog; three
 * seconds later a timer sends message 0 to refreshHandler. The handler rebuilds every card and the
 * pager, then closes the dialog.
 */
package cc.pridalio.hduin.android.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.android.Adapter.ExamPlanEntityAdapter;
import cc.pridalio.hduin.android.Adapter.ExamScoreAdapter;
import cc.pridalio.hduin.android.Adapter.ReexamEntityAdapter;
import cc.pridalio.hduin.android.Adapter.ReexamScoreAdapter;
import cc.pridalio.hduin.android.Adapter.ShortTermEntityAdapter;
import cc.pridalio.hduin.android.Entity.ExamPlanEntity;
import cc.pridalio.hduin.android.Entity.ExamPlanEntityLab;
import cc.pridalio.hduin.android.Entity.ExamScoreEntity;
import cc.pridalio.hduin.android.Entity.ExamScoreEntityLab;
import cc.pridalio.hduin.android.Entity.ReexamEntity;
import cc.pridalio.hduin.android.Entity.ReexamEntityLab;
import cc.pridalio.hduin.android.Entity.ReexamScoreEntity;
import cc.pridalio.hduin.android.Entity.ReexamScoreEntityLab;
import cc.pridalio.hduin.android.Entity.ShortTermEntity;
import cc.pridalio.hduin.android.Entity.ShortTermEntityLab;
import cc.pridalio.hduin.android.Helper.CourseInflater;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchAccessToken;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchExamPlan;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchExamScore;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchReexam;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchReexamScore;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchRun;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchSchedule;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchShortTerm;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchStatus;
import cc.pridalio.hduin.android.HttpHelper.FetchOneCard;
import cc.pridalio.hduin.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InformationFragment extends Fragment {
    private static final String TAG = "InformationFragment";

    /**
     * Number of course rows the pager height is sized for; set in initCourseHeight from
     * MyApplication and never below 3.
     */
    private int MAX_COURSE_ADAY;

    private TextView week_mon, week_tue, week_wed, week_thu, week_fri, week_sat, week_sun;
    private TextView run_num, run_distance, run_speed, tv_balance;
    private LinearLayout pagerLayout;
    private ListView lsExamPlan, lsExamScore, lsReexam, lsShortTerm, lsReexamScore;
    private ViewPager viewPager;//页卡内容
    /**
     * Seven raw day pages in Monday-to-Sunday order, so list index equals tab index; kept so a
     * refresh can rebuild the pager from the same page views.
     */
    private List<View> views;// Tab页面列表
    /**
     * The pages CourseInflater returns for views; this list is what the pager adapter shows, and
     * it is replaced on every refresh.
     */
    private List<View> inflatedViews;
    private View view_mon, view_tue, view_wed, view_thu, view_fri, view_sat, view_sun;// 各个页卡
    private ImageView imageView;// 动画图片
    private TextView courseNowWeek;
    private int offset = 0;// 动画图片偏移量
    /**
     * Start position of the next indicator animation; only onPageSelected updates it.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private View reexamScoreContainer, shortTermContainer, reexamContainer, runContainer, courseContainer;
    private View examPlanContainer, examScoreContainer;

    /**
     * Created by refresh() and dismissed by the refresh handler, so message 0 must only arrive
     * after a refresh() call.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contactsLayout = inflater.inflate(R.layout.fragment_information, container, false);
        imageView = (ImageView) contactsLayout.findViewById(R.id.cursor);
        // The indicator bitmap's pixel width is needed to centre it within one seventh of the
        // usable width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_indicator).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The usable width is the screen width minus 20dp of padding, split into seven equal tab
        // slots. Example: a 1080px screen at density 3 gives 1080 - 60 = 1020, and 1020 / 7 = 145
        // with integer division. A 45px bitmap then gives offset (145 - 45) / 2 = 50.
        int padding = dip2px(20);
        int screenW = dm.widthPixels - padding;
        offset = (screenW / 7 - bmpW) / 2;
        Matrix matrix = new Matrix();
        // The indicator starts centred under the first tab; page changes move it with animations
        // built from this same offset.
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);

        week_mon = (TextView) contactsLayout.findViewById(R.id.text1);
        week_tue = (TextView) contactsLayout.findViewById(R.id.text2);
        week_wed = (TextView) contactsLayout.findViewById(R.id.text3);
        week_thu = (TextView) contactsLayout.findViewById(R.id.text4);
        week_fri = (TextView) contactsLayout.findViewById(R.id.text5);
        week_sat = (TextView) contactsLayout.findViewById(R.id.text6);
        week_sun = (TextView) contactsLayout.findViewById(R.id.text7);
        // Must run after the seven weekday labels are found, because it attaches click listeners
        // to them.
        bindListener();
        run_num = (TextView) contactsLayout.findViewById(R.id.run_num);
        run_distance = (TextView) contactsLayout.findViewById(R.id.run_distance);
        run_speed = (TextView) contactsLayout.findViewById(R.id.run_speed);
        tv_balance = (TextView) contactsLayout.findViewById(R.id.tv_information_balance);
        // Runs after tv_balance is looked up; the containers below must be found before initRun
        // and the list inits use them.
        initOneCard();
        reexamScoreContainer = contactsLayout.findViewById(R.id.reexam_score_container);
        shortTermContainer = contactsLayout.findViewById(R.id.short_term_container);
        reexamContainer = contactsLayout.findViewById(R.id.reexam_container);
        runContainer = contactsLayout.findViewById(R.id.run_container);
        courseContainer = contactsLayout.findViewById(R.id.course_container);
        courseNowWeek = (TextView) contactsLayout.findViewById(R.id.course_nowweek);

        examPlanContainer = contactsLayout.findViewById(R.id.exam_plan_container);
        examScoreContainer = contactsLayout.findViewById(R.id.exam_score_container);
        initRun();
        lsExamPlan = (ListView) contactsLayout.findViewById(R.id.ls_exam_plan);
        // Each list init runs right after its ListView lookup, since it sets an adapter on that
        // view and resizes it.
        initExamPlan();
        lsExamScore = (ListView) contactsLayout.findViewById(R.id.ls_exam_score);
        initExamScore();

        lsReexam = (ListView) contactsLayout.findViewById(R.id.ls_reexam);
        initReexam();
        lsShortTerm = (ListView) contactsLayout.findViewById(R.id.ls_short_term);
        initShortTerm();
        lsReexamScore = (ListView) contactsLayout.findViewById(R.id.ls_reexam_score);
        initReexamScore();

        viewPager = (ViewPager) contactsLayout.findViewById(R.id.vPagerContainer);
        views = new ArrayList<View>();
        LayoutInflater mLi = getActivity().getLayoutInflater();

        // Each day is inflated on its own from the same layout, so all seven pages are separate
        // view trees that can sit in the pager together.
        view_mon = mLi.inflate(R.layout.week_course, null);
        view_tue = mLi.inflate(R.layout.week_course, null);
        view_wed = mLi.inflate(R.layout.week_course, null);
        view_thu = mLi.inflate(R.layout.week_course, null);
        view_fri = mLi.inflate(R.layout.week_course, null);
        view_sat = mLi.inflate(R.layout.week_course, null);
        view_sun = mLi.inflate(R.layout.week_course, null);
        // The whole course card is hidden unless the lessons status flag is exactly 1.
        if (MyApplication.getLessonsStatus() == 1) {
            Log.d(TAG, "LessonsStatus IS 1");
            courseContainer.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "LessonsStatus IS 0");
            courseContainer.setVisibility(View.GONE);
        }
        if (MyApplication.getNowWeek() != null) {
            courseNowWeek.setVisibility(View.VISIBLE);
            courseNowWeek.setText(MyApplication.getNowWeek());
        } else {
            courseNowWeek.setVisibility(View.GONE);
        }
        views.add(view_mon);
        views.add(view_tue);
        views.add(view_wed);
        views.add(view_thu);
        views.add(view_fri);
        views.add(view_sat);
        views.add(view_sun);
        // The pager shows the list CourseInflater returns, not the raw views list.
        inflatedViews = CourseInflater.getWeekCourse(views);
        viewPager.setAdapter(new MyViewPagerAdapter(inflatedViews));
        // The page-change listener is attached first, so selecting today's page here also moves
        // the indicator to today's tab.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // judgeToday must come after the adapter and listener are set, because it selects today's
        // page and colours its tab.
        judgeToday();
        // Fixes the pager height from the tallest day; the pager's layout params must already
        // exist.
        initCourseHeight();
        return contactsLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Returning to the fragment shows today's page again, because leaving it resets the pager
        // and labels to the current day.
        judgeToday();
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * Page index this label selects, 0 for Monday through 6 for Sunday.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Selecting the page fires onPageSelected, which moves the indicator and recolours the
            // labels.
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Serves a fixed list of already-built page views; the page object returned is the view
     * itself, so identity comparison is enough for isViewFromObject.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in mListViews, so the pager can add it again
            // when the page returns.
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored view for this position and returns that same view as the page key.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Width of one tab slot in pixels: the bitmap width plus the margin on each side. With
         * offset 50 and bmpW 45 it is 145, the screenW / 7 value it was derived from. These are
         * read when the listener is created, so offset and bmpW must be set before.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageSelected(int position) {
            // Moves from the old slot to the new one relative to the matrix start. Example: going
            // from page 1 to page 4 with one = 145 animates x from 145 to 580.
            Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
            // currIndex is saved before the animation starts, so the next selection begins where
            // this one ends.
            currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            imageView.startAnimation(animation);
            changeTitleColor(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * Sets all seven labels to gray and then highlights only the selected one; a position outside
     * 0..6 leaves all of them gray.
     */
    private void changeTitleColor(int position) {
        week_mon.setTextColor(getResources().getColor(R.color.grays));
        week_tue.setTextColor(getResources().getColor(R.color.grays));
        week_wed.setTextColor(getResources().getColor(R.color.grays));
        week_thu.setTextColor(getResources().getColor(R.color.grays));
        week_fri.setTextColor(getResources().getColor(R.color.grays));
        week_sat.setTextColor(getResources().getColor(R.color.grays));
        week_sun.setTextColor(getResources().getColor(R.color.grays));

        switch (position) {
            case 0:
                week_mon.setTextColor(getResources().getColor(R.color.hduin_orange));
                break;
            case 1:
                week_tue.setTextColor(getResources().getColor(R.color.hduin_orange));
                break;
            case 2:
                week_wed.setTextColor(getResources().getColor(R.color.hduin_orange));
                break;
            case 3:
                week_thu.setTextColor(getResources().getColor(R.color.hduin_orange));
                break;
            case 4:
                week_fri.setTextColor(getResources().getColor(R.color.hduin_orange));
                break;
            case 5:
                week_sat.setTextColor(getResources().getColor(R.color.hduin_orange));
                break;
            case 6:
                week_sun.setTextColor(getResources().getColor(R.color.hduin_orange));
                break;
            default:
                break;
        }
    }

    private int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: 20dp at density
        // 2.75 is 55.0, which becomes 55; at density 1.33 it is 26.6, and 27.1 truncates to 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Resets every label to its plain weekday name first, so only the current day carries the
     * today marker after a day change.
     */
    private void judgeToday() {
        week_mon.setText("一");
        week_tue.setText("二");
        week_wed.setText("三");
        week_thu.setText("四");
        week_fri.setText("五");
        week_sat.setText("六");
        week_sun.setText("日");

        Calendar c = Calendar.getInstance();
        int now_week = c.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 through Saturday as 7; adding 6 mod 7 shifts to Monday as 1.
        // Example: Monday 2 becomes 8 % 7 = 1, Saturday 7 becomes 13 % 7 = 6, and Sunday 1 becomes
        // 0.
        now_week = (now_week + 6) % 7;
        // Sunday came out as 0 and is moved to 7, so the switch sees Monday 1 through Sunday 7 and
        // the page index is the day minus 1.
        if (now_week == 0) {
            now_week = 7;
        }
        switch (now_week) {
            case 1:
                viewPager.setCurrentItem(0);
                week_mon.setText("今");
                // The colour is also set directly, which keeps the tabs right even when
                // setCurrentItem reports no page change, for example when today's page is already
                // current.
                changeTitleColor(0);
                break;
            case 2:
                viewPager.setCurrentItem(1);
                week_tue.setText("今");
                changeTitleColor(1);
                break;
            case 3:
                viewPager.setCurrentItem(2);
                week_wed.setText("今");
                changeTitleColor(2);
                break;
            case 4:
                viewPager.setCurrentItem(3);
                week_thu.setText("今");
                changeTitleColor(3);
                break;
            case 5:
                viewPager.setCurrentItem(4);
                week_fri.setText("今");
                changeTitleColor(4);
                break;
            case 6:
                viewPager.setCurrentItem(5);
                week_sat.setText("今");
                changeTitleColor(5);
                break;
            case 7:
                viewPager.setCurrentItem(6);
                week_sun.setText("今");
                changeTitleColor(6);
                break;
            default:
                break;
        }
    }

    /**
     * Wires each label to the page with the same index; the order must match the Monday-to-Sunday
     * order of views.
     */
    private void bindListener() {
        week_mon.setOnClickListener(new MyOnClickListener(0));
        week_tue.setOnClickListener(new MyOnClickListener(1));
        week_wed.setOnClickListener(new MyOnClickListener(2));
        week_thu.setOnClickListener(new MyOnClickListener(3));
        week_fri.setOnClickListener(new MyOnClickListener(4));
        week_sat.setOnClickListener(new MyOnClickListener(5));
        week_sun.setOnClickListener(new MyOnClickListener(6));
    }

    /**
     * Called both on creation and on refresh, so each branch sets visibility explicitly; this lets
     * a refresh show the card again after it was hidden.
     */
    private void initRun() {
        if (MyApplication.getRunStatus() == 1) {
            String numS = MyApplication.getRunTimes();
            String distanceS = MyApplication.getRunDistance();
            String speedS = MyApplication.getRunSpeed();
            // All three values must be present and non-empty; if any one is missing, the whole
            // card is hidden instead of showing partial figures.
            if (numS != null && !numS.equals("") && distanceS != null && !distanceS.equals("") &&
                    speedS != null && !speedS.equals("")) {
                runContainer.setVisibility(View.VISIBLE);
                run_num.setText(numS);
                run_distance.setText(distanceS);
                run_speed.setText(speedS);
            } else {//没有测试数据的话就不显示测试模块
                runContainer.setVisibility(View.GONE);
            }
        } else {//没有获取到测试权限的话也不显示该模块
            runContainer.setVisibility(View.GONE);
        }
    }

    private void initOneCard() {
        String tv_trim = MyApplication.getOneCardBalance();
        // If no balance is stored, the label keeps its earlier text, either the layout default or
        // the value from an earlier call.
        if (tv_trim != null) {
            tv_balance.setText(tv_trim);
        }
    }

    /**
     * The card is shown first and hidden again if the list is null or empty, so it stays visible
     * only with rows to show.
     */
    private void initExamPlan() {
        if (MyApplication.getExamPlanStatus() == 1) {
            examPlanContainer.setVisibility(View.VISIBLE);
            ArrayList<ExamPlanEntity> arExamPlan = ExamPlanEntityLab.get(getActivity()).getExamPlanEntities();
            if (arExamPlan != null && arExamPlan.size() > 0) {
                ExamPlanEntityAdapter examPlanAdapter = new ExamPlanEntityAdapter(getActivity(), R.layout.exam_plan_item2, arExamPlan);
                lsExamPlan.setAdapter(examPlanAdapter);
                // The height is set after setAdapter, because reSetListViewHeight measures rows
                // through the adapter.
                reSetListViewHeight(lsExamPlan);
            } else {
                examPlanContainer.setVisibility(View.GONE);
            }
        } else {
            examPlanContainer.setVisibility(View.GONE);
        }
    }

    private void initExamScore() {
        if (MyApplication.getExamGradeStatus() == 1) {
            examScoreContainer.setVisibility(View.VISIBLE);
            ArrayList<ExamScoreEntity> arExamScore = ExamScoreEntityLab.get(getActivity()).getExamScoreEntities();
            if (arExamScore != null && arExamScore.size() > 0) {
                ExamScoreAdapter examScoreAdapter = new ExamScoreAdapter(getActivity(), R.layout.exam_score_item, arExamScore);
                lsExamScore.setAdapter(examScoreAdapter);
                reSetListViewHeight(lsExamScore);
            } else {
                examScoreContainer.setVisibility(View.GONE);
            }
        } else {
            examScoreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the other cards, this one checks the count from MyApplication rather than the list
     * size, and it uses the exam plan row layout for its rows.
     */
    private void initReexam() {
        if (MyApplication.getResitPlanStatus() == 1) {
            ArrayList<ReexamEntity> arReexam = ReexamEntityLab.get(getActivity()).getReexamEntities();
            int count = MyApplication.getReexamCount();
            if (count > 0 && arReexam != null) {
                Log.d(TAG, "START INITREEXAM");
                reexamContainer.setVisibility(View.VISIBLE);
                ReexamEntityAdapter reexamAdapter = new ReexamEntityAdapter(getActivity(), R.layout.exam_plan_item2, arReexam);
                lsReexam.setAdapter(reexamAdapter);
                reSetListViewHeight(lsReexam);
            } else {
                reexamContainer.setVisibility(View.GONE);
            }
        } else {
            reexamContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Works like the exam plan card but uses the short term flag, lab and row layout; the
     * container is made visible only in the branch that has rows.
     */
    private void initShortTerm() {
        if (MyApplication.getShortTermStatus() == 1) {
            ArrayList<ShortTermEntity> arShortTerm = ShortTermEntityLab.get(getActivity()).getShortTermEntities();
            if (arShortTerm != null && arShortTerm.size() > 0) {
                shortTermContainer.setVisibility(View.VISIBLE);
                ShortTermEntityAdapter shortTermAdapter = new ShortTermEntityAdapter(getActivity(), R.layout.short_term_item, arShortTerm);
                lsShortTerm.setAdapter(shortTermAdapter);
                reSetListViewHeight(lsShortTerm);
            } else {
                shortTermContainer.setVisibility(View.GONE);
            }
        } else {
            shortTermContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shown only when the resit grade flag is 1 and the lab returns a non-empty list; otherwise
     * the card is hidden.
     */
    private void initReexamScore() {
        if (MyApplication.getResitGradeStatus() == 1) {
            ArrayList<ReexamScoreEntity> arReexamScore = ReexamScoreEntityLab.get(getActivity()).getReexamScoreEntities();
            if (arReexamScore != null && arReexamScore.size() > 0) {
                Log.d(TAG, "arReexamScore is not null");
                reexamScoreContainer.setVisibility(View.VISIBLE);
                ReexamScoreAdapter reexamScoreAdapter = new ReexamScoreAdapter(getActivity(), R.layout.reexam_score_item, arReexamScore);
                lsReexamScore.setAdapter(reexamScoreAdapter);
                reSetListViewHeight(lsReexamScore);
            } else {
                reexamScoreContainer.setVisibility(View.GONE);
            }
        } else {
            reexamScoreContainer.setVisibility(View.GONE);
        }
    }

    private void initCourseHeight() {
        MAX_COURSE_ADAY = MyApplication.getMaxCourseADay();
        // At least three rows of height are reserved even on days with fewer courses.
        if (MAX_COURSE_ADAY < 3) {
            MAX_COURSE_ADAY = 3;
        }
        Log.d(TAG, "MAX_COURSE_ADAY is " + MAX_COURSE_ADAY);
        View contactsLayout = getActivity().getLayoutInflater().inflate(R.layout.information_course_item, null, false);
        // Measuring with 0, 0 passes UNSPECIFIED specs, so the row reports its natural height
        // without a parent.
        contactsLayout.measure(0, 0);
        // Pager height is one row's height times the row count. Example: a 60px row with
        // MAX_COURSE_ADAY 5 gives 300px; a stored 2 is raised to 3 and gives 180px.
        int totalHeight = contactsLayout.getMeasuredHeight() * MAX_COURSE_ADAY;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        Log.d(TAG, "viewPager height is " + totalHeight);
        params.height = totalHeight;
        viewPager.setLayoutParams(params);
    }

    /**
     * Gives the ListView the full height of all its rows plus dividers, so it shows every row
     * without scrolling itself. It returns without change if no adapter is set yet.
     */
    public void reSetListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is built fresh with no recycled view and measured with UNSPECIFIED specs to
            // get its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them. Example: three rows of 100px with a 2px divider
        // give 300 + 2 * 2 = 304.
        params.height = totalHeight +
                (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * A Handler built without a Looper argument is bound to the thread that creates the fragment;
     * timer threads send messages here so the view work runs on that thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The same seven page views are passed in again, and a new adapter replaces
                    // the old one, so the pager shows the newly inflated content.
                    inflatedViews = CourseInflater.getWeekCourse(views);
                    viewPager.setAdapter(new MyViewPagerAdapter(inflatedViews));
                    // The height and today's page are redone after the new adapter is set, in the
                    // same order as in onCreateView.
                    initCourseHeight();
                    judgeToday();
                    initRun();
                    initOneCard();
                    initExamPlan();
                    initExamScore();
                    initReexam();
                    initShortTerm();
                    initReexamScore();
                    if (MyApplication.getNowWeek() != null) {
                        courseNowWeek.setVisibility(View.VISIBLE);
                        courseNowWeek.setText(MyApplication.getNowWeek());
                    } else {
                        courseNowWeek.setVisibility(View.GONE);
                    }
                    // Closing the dialog here ends the blocking state that refresh() started;
                    // every card has been rebuilt before this point.
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "加载完成", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Starts the token fetch and the one-card fetch on their own threads. It calls the other
     * fetches from the calling thread and shows a dialog that cannot be cancelled.
     */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the student id and stored password from MyApplication on the worker
                // thread, just before the token fetch.
                String studyID = MyApplication.getStudyID();
                String cryptedPW = MyApplication.getCryptedPassword();
                String encodedCPW = null;
                try {
                    // The encoded form is what gets passed to the token fetch. With no stored
                    // password (not signed in), null is passed on and the token fetch fails.
                    encodedCPW = URLEncoder.encode(cryptedPW, "utf-8");
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    e.printStackTrace();
                }
                AsyncFetchAccessToken.fetchAccessToken(studyID, encodedCPW);
            }
        }).start();
        AsyncFetchRun.fetchRun();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在获取最新信息...");
        progressDialog.setCancelable(false);
        // The dialog stays up until the refresh handler dismisses it, which happens only through
        // the timer below.
        progressDialog.show();
        AsyncFetchStatus.fetchStatus();
        AsyncFetchSchedule.fetchSchedule();
        AsyncFetchExamPlan.fetchExamPlan();
        AsyncFetchRun.fetchRun();
        AsyncFetchExamScore.fetchExamScore();
        AsyncFetchReexam.fetchReexam();
        AsyncFetchShortTerm.fetchShortTerm();
        AsyncFetchReexamScore.fetchReexamScore();
        // The one-card fetch runs on its own thread, separate from the token thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FetchOneCard.fetchOneCard();
            }
        }).start();
        Timer firstInTimer = new Timer();
        // The timer fires once, three seconds after scheduling. Nothing here waits for the two
        // background threads, so the rebuild reads whatever data MyApplication and the labs hold
        // at that moment.
        firstInTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "fistInTimer start");
                Message refreshInMsg = refreshHandler.obtainMessage();
                refreshInMsg.what = 0;
                refreshHandler.sendMessage(refreshInMsg);
            }
        }, 3 * 1000);
    }
}
