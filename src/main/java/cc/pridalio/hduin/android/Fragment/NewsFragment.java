/*
 * Drives the home screen's summary cards: a current/next course card, a next-exam card, and three
 * rows each of news and of activities. onCreateView binds the views, fills the two lists from
 * their labs, and after 1.5 s posts to firstInInit, which starts the periodic timers. Timer tasks
 * work out course and exam state off the UI thread and pass the result to handlers by Message, and
 * only the handlers touch views. refresh() makes the data fetch calls and shows a blocking dialog;
 * after 3 s refreshHandler refills the lists, restarts the timers and closes the dialog.
 */
package cc.pridalio.hduin.android.Fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.pridalio.hduin.android.Entity.CourseEntity;
import cc.pridalio.hduin.android.Entity.ExamPlanEntity;
import cc.pridalio.hduin.android.Entity.NewsEntity;
import cc.pridalio.hduin.android.Entity.NewsEntityLab;
import cc.pridalio.hduin.android.Entity.RecentActivityEntity;
import cc.pridalio.hduin.android.Entity.RecentActivityEntityLab;
import cc.pridalio.hduin.android.Helper.ChoiceNextExam;
import cc.pridalio.hduin.android.Helper.ChoiceSchedule;
import cc.pridalio.hduin.android.Helper.MyApplication;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchAccessToken;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchExamPlan;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchRun;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchSchedule;
import cc.pridalio.hduin.android.HttpHelper.AsyncFetchStatus;
import cc.pridalio.hduin.android.HttpHelper.FetchOneCard;
import cc.pridalio.hduin.android.MainActivity.WebActivity;
import cc.pridalio.hduin.android.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every Handler field below is created with no Looper argument while the fragment is being
 * constructed, so it binds to that thread's Looper. The view updates in handleMessage depend on
 * that being the UI thread, while the Timer threads only build and send Messages.
 */
public class NewsFragment extends Fragment {

    /**
     * Loaded in onCreateView and started on container_course at each tick that swaps the two
     * course panels. setFillAfter(true) keeps the final transform applied after each run.
     */
    private Animation anim;

    private TextView tv_now_courseName;//当前课程名字
    private TextView tv_now_courseAddr;//当前课程地点
    private TextView tv_now_courseTime;//当前课程时间
    private TextView tv_next_courseName;//下节课名字
    private TextView tv_next_courseAddr;//下节课地点
    private TextView tv_next_courseTime;//下节课时间
    private TextView tv_now_remainderHour;//当前课程还有多久时间上
    private TextView tv_now_remainderHourName;//当前课程还有多久时间上
    private TextView tv_now_remainderMinue;
    private TextView tv_next_remainderHour;//下节课还有多久时间上
    private TextView tv_next_remainderHourName;//下节课还有多久时间上
    private TextView tv_next_remainderMinue;
    /**
     * Scratch holders for the item being copied into a row in initNews and initActivity; only the
     * row views and URL fields keep values after the loop.
     */
    private NewsEntity newsEntity;
    private RecentActivityEntity activityEntity;

    private View container_course;//课程容器
    private View container_current_course;
    private View container_next_course;
    private View container_no_course;
    private View container_next_exam;

    private View news_container;
    private View no_news_container;
    private View activity_container;
    private View no_activity_container;

    private TextView tv_news_title_1;
    private TextView tv_news_date_1;
    private TextView tv_news_title_2;
    private TextView tv_news_date_2;
    private TextView tv_news_title_3;
    private TextView tv_news_date_3;

    private ImageView im_at_1;
    private TextView tv_at_title_1;
    private TextView tv_at_addr_1;
    private TextView tv_at_date_1;
    private ImageView im_at_2;
    private TextView tv_at_title_2;
    private TextView tv_at_addr_2;
    private TextView tv_at_date_2;
    private ImageView im_at_3;
    private TextView tv_at_title_3;
    private TextView tv_at_addr_3;
    private TextView tv_at_date_3;

    /**
     * Links of the three activity rows, as set by the last initActivity. Each listener copies its
     * URL when it is built, so a changed link reaches the click only after the rows are rebound.
     */
    private String url_activity_1;
    private String url_activity_2;
    private String url_activity_3;

    /**
     * Image addresses read by AsyncFetchImg, one per activity row icon.
     */
    private String url_logo1;
    private String url_logo2;
    private String url_logo3;

//--------------------------------------------------
private View more_activity;
    private View activity_1;
    private View activity_2;
    private View activity_3;

    private View more_news;
    private View news_1;
    private View news_2;
    private View news_3;

    /**
     * Links of the three news rows, with the same copy-on-bind rule as the activity links.
     */
    private String url_news_1;
    private String url_news_2;
    private String url_news_3;

    private Thread asyncFetchImg;
    //--------------------------------------------下次考试
    private TextView tv_next_exam_name;
    private TextView tv_next_exam_date;
    private TextView tv_next_exam_addr;
    private TextView tv_next_exam_seat;

    /**
     * Countdown views for the exam card: 2 and 3 are the day value and the view beside it, 4 and 5
     * the same for hours, 6 the minutes; the handler shows or hides each pair together.
     */
    private TextView tv_next_exam_remainder_time_2;
    private TextView tv_next_exam_remainder_time_3;
    private TextView tv_next_exam_remainder_time_4;
    private TextView tv_next_exam_remainder_time_5;
    private TextView tv_next_exam_remainder_time_6;
    //-------------------------------------------
    private CourseEntity nowCourseEntity;
    private CourseEntity nextCourseEntity;
    /**
     * Map last received by refreshCourseHandler, keyed by "NOWCOURSE" and "NEXTCOURSE" as built by
     * ChoiceSchedule.
     */
    private Map<String, CourseEntity> mapTransCourseEntities;

    /**
     * Created and shown by refresh() and dismissed by refreshHandler. refreshHandler only gets
     * messages that refresh() scheduled, so the dialog already exists when it is dismissed.
     */
    private ProgressDialog progressDialog;

    private static final String TAG = "NewsFragment";

    /**
     * Working values for refreshCourseHandler: each minute field first holds the total minutes
     * left, then, when that is over 60, only the leftover after the hours are split off.
     */
    private int now_remainder_hour;
    private int now_remainder_minue;
    private int next_remainder_hour;
    private int next_remainder_minue;

    /**
     * Set by initCourse on each course tick from whether the schedule map has a current or next
     * course, then read straight after by judgeCourseState on the same thread.
     */
    private Boolean FLAG_NOW_COUSER = false;
    private Boolean FLAG_NEXT_COURSE = false;
    /**
     * Picks the panel for the next tick when both courses exist: true sends NOT_NOT_1 (show next
     * course), false sends NOT_NOT_0 (show current course). judgeCourseState flips it on each such
     * tick, so the two panels alternate.
     */
    private Boolean FLAG_ROTATE_STATE = false;

    /**
     * Message codes for refreshCourseHandler. The name gives current then next course, NOT meaning
     * present and NULL meaning absent.
     */
    private static final int NOT_NULL = 0;
    private static final int NULL_NOT = 1;
    private static final int NULL_NULL = 2;
    /**
     * NOT_NOT_1 and NOT_NOT_0 both mean both courses exist; they differ only in which panel is
     * visible after the rotation.
     */
    private static final int NOT_NOT_1 = 3;
    private static final int NOT_NOT_0 = 4;

    /**
     * Replaced with new Timer objects by timerFreshCourse() and timerFreshExam(); a cancelled
     * Timer rejects new tasks, so each restart needs a new one.
     */
    private Timer timerFreshCourse;
    private Timer timerFreshExam;

    private FreshCourseTask myFreshCourseTask;
    private FreshExamTask myFreshExamTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View newsFragmentView = inflater.inflate(R.layout.fragment_news, container, false);

        //当前课程----------------------------------------------------------------
        tv_now_courseName = (TextView) newsFragmentView.findViewById(R.id.tv_now_course_name);
        tv_now_courseAddr = (TextView) newsFragmentView.findViewById(R.id.tv_now_course_addr);
        tv_now_courseTime = (TextView) newsFragmentView.findViewById(R.id.tv_now_course_time_rank);
        tv_now_remainderHour = (TextView) newsFragmentView.findViewById(R.id.tv_now_course_remainder_time_2);
        tv_now_remainderHourName = (TextView) newsFragmentView.findViewById(R.id.tv_now_course_remainder_time_3);
        tv_now_remainderMinue = (TextView) newsFragmentView.findViewById(R.id.tv_now_course_remainder_time_4);
        //下节课程----------------------------------------------------------------
        tv_next_courseName = (TextView) newsFragmentView.findViewById(R.id.tv_next_course_name);
        tv_next_courseAddr = (TextView) newsFragmentView.findViewById(R.id.tv_next_course_addr);
        tv_next_courseTime = (TextView) newsFragmentView.findViewById(R.id.tv_next_course_time_rank);
        tv_next_remainderHour = (TextView) newsFragmentView.findViewById(R.id.tv_next_course_remainder_time_2);
        tv_next_remainderHourName = (TextView) newsFragmentView.findViewById(R.id.tv_next_course_remainder_time_3);
        tv_next_remainderMinue = (TextView) newsFragmentView.findViewById(R.id.tv_next_course_remainder_time_4);

        container_course = newsFragmentView.findViewById(R.id.container_course);
        container_current_course = newsFragmentView.findViewById(R.id.container_current_course);
        container_next_course = newsFragmentView.findViewById(R.id.container_next_course);
        container_no_course = newsFragmentView.findViewById(R.id.container_no_course);
        container_next_exam = newsFragmentView.findViewById(R.id.container_next_exam);

        news_container = newsFragmentView.findViewById(R.id.news_container);
        no_news_container = newsFragmentView.findViewById(R.id.no_news_container);
        activity_container = newsFragmentView.findViewById(R.id.activity_container);
        no_activity_container = newsFragmentView.findViewById(R.id.no_activity_container);
//校园新闻---------------------------------------------------------
        tv_news_title_1 = (TextView) newsFragmentView.findViewById(R.id.tv_news_title_1);
        tv_news_date_1 = (TextView) newsFragmentView.findViewById(R.id.tv_news_date_1);
        tv_news_title_2 = (TextView) newsFragmentView.findViewById(R.id.tv_news_title_2);
        tv_news_date_2 = (TextView) newsFragmentView.findViewById(R.id.tv_news_date_2);
        tv_news_title_3 = (TextView) newsFragmentView.findViewById(R.id.tv_news_title_3);
        tv_news_date_3 = (TextView) newsFragmentView.findViewById(R.id.tv_news_date_3);
        //讲座论坛---------------------------------------------------
        im_at_1 = (ImageView) newsFragmentView.findViewById(R.id.im_at_1);
        tv_at_title_1 = (TextView) newsFragmentView.findViewById(R.id.tv_at_title_1);
        tv_at_addr_1 = (TextView) newsFragmentView.findViewById(R.id.tv_at_addr_1);
        tv_at_date_1 = (TextView) newsFragmentView.findViewById(R.id.tv_at_date_1);
        im_at_2 = (ImageView) newsFragmentView.findViewById(R.id.im_at_2);
        tv_at_title_2 = (TextView) newsFragmentView.findViewById(R.id.tv_at_title_2);
        tv_at_addr_2 = (TextView) newsFragmentView.findViewById(R.id.tv_at_addr_2);
        tv_at_date_2 = (TextView) newsFragmentView.findViewById(R.id.tv_at_date_2);
        im_at_3 = (ImageView) newsFragmentView.findViewById(R.id.im_at_3);
        tv_at_title_3 = (TextView) newsFragmentView.findViewById(R.id.tv_at_title_3);
        tv_at_addr_3 = (TextView) newsFragmentView.findViewById(R.id.tv_at_addr_3);
        tv_at_date_3 = (TextView) newsFragmentView.findViewById(R.id.tv_at_date_3);
//--------------------------------------------------------------------------
        more_activity = newsFragmentView.findViewById(R.id.more_activity);
        activity_1 = newsFragmentView.findViewById(R.id.activity_1);
        activity_2 = newsFragmentView.findViewById(R.id.activity_2);
        activity_3 = newsFragmentView.findViewById(R.id.activity_3);

        more_news = newsFragmentView.findViewById(R.id.more_news);
        news_1 = newsFragmentView.findViewById(R.id.new_1);
        news_2 = newsFragmentView.findViewById(R.id.new_2);
        news_3 = newsFragmentView.findViewById(R.id.new_3);
//------------------------------------------------------------------------下次考试
        tv_next_exam_name = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_name);
        tv_next_exam_date = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_date);
        tv_next_exam_addr = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_addr);
        tv_next_exam_seat = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_seat);

        tv_next_exam_remainder_time_2 = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_remainder_time_2);
        tv_next_exam_remainder_time_3 = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_remainder_time_3);
        tv_next_exam_remainder_time_4 = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_remainder_time_4);
        tv_next_exam_remainder_time_5 = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_remainder_time_5);
        tv_next_exam_remainder_time_6 = (TextView) newsFragmentView.findViewById(R.id.tv_next_exam_remainder_time_6);

        //进入页面的时候
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_course_rotate);
        // fillAfter keeps the rotated end state on container_course after each run instead of
        // snapping back.
        anim.setFillAfter(true);
        // If this fragment instance builds its view again, timers from the earlier view are
        // stopped first so two sets of tasks don't update the panels.
        if (timerFreshCourse != null)
            timerFreshCourse.cancel();
        if (timerFreshExam != null)
            timerFreshExam.cancel();

        // New timers here give refreshHandler and onDestroyView a non-null Timer to cancel. The
        // exam one stays unscheduled when judgeCourseExam does not start exam refreshes.
        timerFreshCourse = new Timer();
        timerFreshExam = new Timer();

        // Fills the activity and news rows at once from what the labs already hold; firstInInit
        // fills them again after the delay.
        initActivity();
        initNews();

        // One-shot 1.5 s delay. The TimerTask runs on the Timer's own thread, so it only sends a
        // message and firstInInit does the view work.
        Timer firstInTimer = new Timer();
        firstInTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "fistInTimer start");
                Message firstInMsg = firstInInit.obtainMessage();
                firstInInit.sendMessage(firstInMsg);
            }
        }, 1500);

        return newsFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * 根据本节课和下节课是否存在，决定课程区域的显示状态
     */
    private void judgeCourseState() {

        // Runs on the course Timer thread every 4 s. initCourse sets both presence flags, then
        // exactly one of the four checks below matches and picks the message code; the schedule
        // map rides along in message.obj for the handler.
        Map<String, CourseEntity> mapCourseEntities = initCourse();
        Message message = refreshCourseHandler.obtainMessage();

        // Only a current course: rotate state is set true, so if a next course appears later, the
        // first tick with both present sends NOT_NOT_1 and shows the next course.
        if (FLAG_NOW_COUSER && !FLAG_NEXT_COURSE) {
            message.what = NOT_NULL;
            FLAG_ROTATE_STATE = true;
        }
        // No current course: rotate state becomes false, so a later tick with both present starts
        // with NOT_NOT_0 and shows the current course.
        if (!FLAG_NOW_COUSER && FLAG_NEXT_COURSE) {
            message.what = NULL_NOT;
            FLAG_ROTATE_STATE = false;
        }
        if (!FLAG_NOW_COUSER && !FLAG_NEXT_COURSE) {
            message.what = NULL_NULL;
            FLAG_ROTATE_STATE = false;

        }

        // Both present: the rotate state flips on each tick. Trace from false: tick 1 sends
        // NOT_NOT_0 and sets true, tick 2 sends NOT_NOT_1 and sets false, and so on, changing
        // panel every 4 s.
        if (FLAG_NOW_COUSER && FLAG_NEXT_COURSE) {
            Log.d(TAG, "YES YES");
            if (FLAG_ROTATE_STATE) {
                Log.d(TAG, "FLAG_ROTATE_STATE TRUE");
                message.what = NOT_NOT_1;
                FLAG_ROTATE_STATE = false;
            } else {
                Log.d(TAG, "FLAG_ROTATE_STATE FALSE");
                message.what = NOT_NOT_0;
                FLAG_ROTATE_STATE = true;
            }
        }


        // The handler takes both courses from this map and writes them back into nowCourseEntity
        // and nextCourseEntity on the UI thread.
        message.obj = mapCourseEntities;
        refreshCourseHandler.sendMessage(message);
    }

    private void timerFreshCourse() {
        timerFreshCourse = new Timer();
        myFreshCourseTask = new FreshCourseTask();
        // First tick runs at once with delay 0, then every 4000 ms. schedule is fixed-delay: each
        // run is timed from when the previous one actually ran.
        timerFreshCourse.schedule(myFreshCourseTask, 0L, 4000L);
    }

    private void timerFreshExam() {
        timerFreshExam = new Timer();
        myFreshExamTask = new FreshExamTask();
        // First exam check runs at once, then every 60,000 ms (1000 × 60 × 1), which is also how
        // often the shown minutes change.
        timerFreshExam.schedule(myFreshExamTask, 0L, (1000 * 60 * 1));

    }

//立即执行刷新的方法
    private void judgeCourseExam() {


        // Starts the periodic refreshes. Exam refreshes start only when MyApplication reports exam
        // status 1; course refreshes always start. A caller that restarts them must cancel the
        // previous timers first, as refreshHandler does.
        if (MyApplication.getExamNextStatus() == 1) {
            timerFreshExam();
        }
        timerFreshCourse();
    }


    /**
     * Runs on the exam Timer thread. Picks the exam to show via ChoiceNextExam and stores the time
     * left in it as day, hour and minute parts. It then posts what=0 with the entity, or what=1
     * when there is none so the card is hidden.
     */
    private void judgeNextExam() throws ParseException { //更新考试的方法

        Message examMessage = refreshExamHandler.obtainMessage();
        ExamPlanEntity examPlanEntity = ChoiceNextExam.ChoiceExamShow();
        // DateFormat.parse(String) reads from the start and ignores text after the minutes, so a
        // date string that goes on past HH:mm still parses. Text that does not match up to the
        // minutes throws ParseException, which FreshExamTask catches, and no message is sent that
        // tick.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日(HH:mm");
        if (examPlanEntity != null) {

            String examDate = examPlanEntity.getmDate();
            long now = System.currentTimeMillis();
            // Parsed in the device's default time zone, which SimpleDateFormat uses unless told
            // otherwise.
            long stamp = sdf.parse(examDate).getTime();

            // Worked example: rest = 98,400,000 ms gives day = 98,400,000 / 86,400,000 = 1, hour =
            // 27 − 24 = 3, min = 1640 − 1440 − 180 = 20, so 1 day 3 h 20 min. Integer division
            // drops leftover seconds.
            long rest = stamp - now;
            // Once the exam time has passed, rest is negative and long division truncates toward
            // zero, so the parts come out zero or negative; the handler then hides the day and
            // hour views.
            long day = rest / (1000 * 60 * 60 * 24);
            long hour = rest / (1000 * 60 * 60) - day * 24;
            long min = rest / (1000 * 60) - day * 24 * 60 - hour * 60;
            examPlanEntity.setmRemainderDay(day);
            examPlanEntity.setmRemainderHour(hour);
            examPlanEntity.setmRemainderMinue(min);

            examMessage.obj = examPlanEntity;
            examMessage.what = 0;
            refreshExamHandler.sendMessage(examMessage);
        } else {
            examMessage.what = 1;
            refreshExamHandler.sendMessage(examMessage);
        }
    }

    /**
     * what=0 fills the exam card from the ExamPlanEntity in obj; what=1 hides the card.
     */
    private Handler refreshExamHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    ExamPlanEntity examPlanEntity = (ExamPlanEntity) msg.obj;
                    //更新考试
                    if (examPlanEntity != null) {
                        container_next_exam.setVisibility(View.VISIBLE);
                        Log.d(TAG, "examPlanEntity is not null");
                        tv_next_exam_name.setText(examPlanEntity.getmSubject());
                        tv_next_exam_date.setText(examPlanEntity.getmDate());
                        tv_next_exam_addr.setText(examPlanEntity.getmAddr());
                        tv_next_exam_seat.setText("座位：" + examPlanEntity.getmSeat());
                        long day = examPlanEntity.getmRemainderDay();
                        long hour = examPlanEntity.getmRemainderHour();
                        long min = examPlanEntity.getmRemainderMinue();

                        // Days and the view beside them show only for a positive count; for
                        // example, 0 days 3 h 20 min shows just the hour and minute parts.
                        if (day > 0) {
                            tv_next_exam_remainder_time_2.setVisibility(View.VISIBLE);
                            tv_next_exam_remainder_time_3.setVisibility(View.VISIBLE);
                            tv_next_exam_remainder_time_2.setText(day + "");
                        } else {
                            tv_next_exam_remainder_time_2.setVisibility(View.GONE);
                            tv_next_exam_remainder_time_3.setVisibility(View.GONE);
                        }
                        // Same rule for hours. The minute view below is always set, even when it
                        // holds 0.
                        if (hour > 0) {
                            tv_next_exam_remainder_time_4.setVisibility(View.VISIBLE);
                            tv_next_exam_remainder_time_5.setVisibility(View.VISIBLE);
                            tv_next_exam_remainder_time_4.setText(hour + "");
                        } else {
                            tv_next_exam_remainder_time_4.setVisibility(View.GONE);
                            tv_next_exam_remainder_time_5.setVisibility(View.GONE);
                        }
                        tv_next_exam_remainder_time_6.setText(min + "");
                    }
                    break;
                case 1:
                    // No exam chosen: the whole card is hidden, and it comes back on the next tick
                    // that finds one.
                    container_next_exam.setVisibility(View.GONE);
                    break;

            }
        }
    };


    /**
     * TimerTask that runs the course check on the course Timer's thread; the work is done in
     * judgeCourseState.
     */
    private class FreshCourseTask extends TimerTask {
        @Override
        public void run() {
            judgeCourseState();
        }
    }

    /**
     * Exam counterpart. A ParseException from the date is only printed, so the card keeps whatever
     * the last handled message set.
     */
    private class FreshExamTask extends TimerTask {
        @Override
        public void run() {
            try {
                judgeNextExam();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Asks ChoiceSchedule for the current and next course and sets the two presence flags; a
     * missing key and a null value both count as absent. The returned map must be non-null, since
     * get is called on it directly.
     */
    private Map<String, CourseEntity> initCourse() {
        Map<String, CourseEntity> mapCourseEntities = ChoiceSchedule.ChoiceScheduleShow();
        nowCourseEntity = mapCourseEntities.get("NOWCOURSE");
        nextCourseEntity = mapCourseEntities.get("NEXTCOURSE");

        if (nowCourseEntity != null) {
            FLAG_NOW_COUSER = true;
        } else FLAG_NOW_COUSER = false;
        if (nextCourseEntity != null) {
            FLAG_NEXT_COURSE = true;
        } else FLAG_NEXT_COURSE = false;

        return mapCourseEntities;
    }

    /**
     * Fills the news rows from NewsEntityLab. A null or empty list hides the news container and
     * shows the empty one instead. It is called on the UI thread from onCreateView, firstInInit
     * and refreshHandler.
     */
    private void initNews() {
        ArrayList<NewsEntity> mNewsEntities = NewsEntityLab.get(getActivity()).getNewsEntities();
        if (mNewsEntities != null && mNewsEntities.size() > 0) {

            news_container.setVisibility(View.VISIBLE);
            no_news_container.setVisibility(View.GONE);
            // Up to three entries fill the rows; a shorter list leaves the last rows as they are.
            for (int i = 0; i < Math.min(3, mNewsEntities.size()); i++) {
                // Each index fills its own row. i stays below 3, so a longer list only shows its
                // first three items.
                switch (i) {
                    case 0:
                        newsEntity = mNewsEntities.get(0);
                        tv_news_title_1.setText(newsEntity.getmTitle());
                        tv_news_date_1.setText(newsEntity.getmDate());
                        url_news_1 = newsEntity.getmLink();
                        break;
                    case 1:
                        newsEntity = mNewsEntities.get(1);
                        tv_news_title_2.setText(newsEntity.getmTitle());
                        tv_news_date_2.setText(newsEntity.getmDate());
                        url_news_2 = newsEntity.getmLink();
                        break;
                    case 2:
                        newsEntity = mNewsEntities.get(2);
                        tv_news_title_3.setText(newsEntity.getmTitle());
                        tv_news_date_3.setText(newsEntity.getmDate());
                        url_news_3 = newsEntity.getmLink();
                        break;
                }
            }
            // Bound after the fill so each listener copies the URL just stored.
            bindNewsViewListener();
        } else {
            Log.d(TAG, "mNewsEntities is  null");
            news_container.setVisibility(View.GONE);
            no_news_container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * All three rows get a listener whatever the list size, each holding the URL field's value at
     * this moment; that value is null for a row that has never been filled.
     */
    private void bindNewsViewListener() {
        news_1.setOnClickListener(new MyNewsOnClickListener(url_news_1));
        news_2.setOnClickListener(new MyNewsOnClickListener(url_news_2));
        news_3.setOnClickListener(new MyNewsOnClickListener(url_news_3));
        Log.d(TAG, "start news_root ");
        // When the root link is null, more_news keeps any listener set by an earlier call.
        String root = MyApplication.getNewsRoot();
        if (root != null)
            more_news.setOnClickListener(new MyNewsOnClickListener(root));
        else Log.d(TAG, "news_root is null");
    }

    /**
     * Same pattern as initNews, filling up to three rows.
     */
    private void initActivity() {

        // Same flow as initNews, using RecentActivityEntityLab: a null or empty list shows the
        // empty container; otherwise up to three rows are filled and then the listeners are bound.
        ArrayList<RecentActivityEntity> mActivityEntities = RecentActivityEntityLab.get(getActivity()).getRecentActivityEntities();
        if (mActivityEntities != null && mActivityEntities.size() > 0) {
            Log.d(TAG, "mActivityEntities is not null");
            activity_container.setVisibility(View.VISIBLE);
            no_activity_container.setVisibility(View.GONE);
            for (int i = 0; i < Math.min(3, mActivityEntities.size()); i++) {
                switch (i) {
                    case 0:
                        activityEntity = mActivityEntities.get(0);
                        tv_at_title_1.setText(activityEntity.getmTitle());


                        // Dates get the "日期：" prefix here, while news dates in initNews are shown
                        // as they come.
                        tv_at_date_1.setText("日期：" + activityEntity.getmDate());
                        url_activity_1 = activityEntity.getmLink();
                        break;
                    case 1:
                        activityEntity = mActivityEntities.get(1);
                        tv_at_title_2.setText(activityEntity.getmTitle());


                        tv_at_date_2.setText("日期：" + activityEntity.getmDate());
                        url_activity_2 = activityEntity.getmLink();
                        break;
                    case 2:
                        activityEntity = mActivityEntities.get(2);
                        tv_at_title_3.setText(activityEntity.getmTitle());

                        tv_at_date_3.setText("日期：" + activityEntity.getmDate());
                        url_activity_3 = activityEntity.getmLink();
                        break;
                }
            }
            bindActivityViewListener();
        } else {
            activity_container.setVisibility(View.GONE);
            no_activity_container.setVisibility(View.VISIBLE);
            Log.d(TAG, "mActivityEntities is  null");
        }

    }


    //------------------------------Activity Listener-------------------------------------------
    private void bindActivityViewListener() {
        // Rebinds every activity row from the current URL fields. The "more" row gets the activity
        // root from MyApplication only when that root is non-null.
        activity_1.setOnClickListener(new MyActivityOnClickListener(url_activity_1));
        activity_2.setOnClickListener(new MyActivityOnClickListener(url_activity_2));
        activity_3.setOnClickListener(new MyActivityOnClickListener(url_activity_3));
        Log.d(TAG, "start activity_root ");
        String root = MyApplication.getActivityRoot();
        if (root != null)
            more_activity.setOnClickListener(new MyActivityOnClickListener(root));
        else Log.d(TAG, "activity_root is null");
    }

    /**
     * Opens its URL in WebActivity with a fixed title for activity links. The URL is fixed when
     * the listener is built.
     */
    private class MyActivityOnClickListener implements View.OnClickListener {

        String intentUrl;

        public MyActivityOnClickListener(String intentUrl) {
            this.intentUrl = intentUrl;
        }

        @Override
        public void onClick(View v) {
            // getActivity() is read at click time, so the fragment must still be attached when a
            // row is tapped.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("IntentUrl", intentUrl);
            intent.putExtra("Title", "讲座论坛");
            getActivity().startActivity(intent);
            // Called right after startActivity so the slide animations replace the default
            // transition.
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    //----------------------------------------------校园新闻------------------------------
    private class MyNewsOnClickListener implements View.OnClickListener {

        /**
         * Same as MyActivityOnClickListener except for the title extra.
         */
        String intentUrl;

        public MyNewsOnClickListener(String intent) {
            this.intentUrl = intent;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("IntentUrl", intentUrl);
            intent.putExtra("Title", "校园新闻");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
    }

    //重新获取全部数据，3秒后刷新界面---------
    public void refresh() {
        // Must be called on the UI thread, since it creates and shows a dialog. The token and
        // one-card fetches run on threads of their own; the other fetch calls are made in order on
        // the calling thread. The 3 s timer does not wait for any of them, so the UI is rebuilt
        // from whatever data is in place by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Credentials are read from MyApplication when this thread runs, not when
                // refresh() is called.
                String studyID = MyApplication.getStudyID();
                String cryptedPW = MyApplication.getCryptedPassword();
                String urlEncodedPW = null;
                try {
                    // The encrypted password is URL-encoded as UTF-8. With no stored password (not
                    // signed in), null is passed on to fetchAccessToken, which then fails.
                    urlEncodedPW = URLEncoder.encode(cryptedPW, "utf-8");
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    e.printStackTrace();
                }
                // Runs on this background thread after encoding; urlEncodedPW stays null if
                // encoding failed.
                AsyncFetchAccessToken.fetchAccessToken(studyID, urlEncodedPW);
            }
        }).start();


        AsyncFetchRun.fetchRun();

        // Shown after fetchRun returns and before the remaining fetch calls.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在获取最新信息...");
        // Not cancelable, so the user waits until refreshHandler dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();


        AsyncFetchStatus.fetchStatus();

        AsyncFetchSchedule.fetchSchedule();

        AsyncFetchExamPlan.fetchExamPlan();

        // fetchOneCard is called on a thread of its own, like the token fetch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FetchOneCard.fetchOneCard();
            }
        }).start();

        // Fires once after 3000 ms on the Timer thread and only posts what=0; refreshHandler does
        // the UI work.
        Timer firstInTimer = new Timer();
        firstInTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "fistInTimer start");
                Message refreshInMsg = refreshHandler.obtainMessage();
                refreshInMsg.what = 0;
                refreshHandler.sendMessage(refreshInMsg);
            }
        }, 3000);
    }

    /**
     * Posted once by onCreateView's 1.5 s timer. Starts the periodic timers, then refills
     * activities and news.
     */
    private Handler firstInInit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            judgeCourseExam();
            initActivity();
            initNews();
        }
    };

    /**
     * Handles what=0 from refresh(): refills the lists, stops the running timers and starts new
     * ones through judgeCourseExam, then closes the dialog and shows a toast.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    initNews();
                    initActivity();

                    //给定时器任务停掉
                    timerFreshCourse.cancel();
                    // Cancels the exam timer under the same status check that judgeCourseExam uses
                    // to start it.
                    if (MyApplication.getExamNextStatus() == 1) {
                        timerFreshExam.cancel();
                    }

                    //再重新启动定时器任务
                    judgeCourseExam();

                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "加载完成", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Sets the activity row icon picked by what (1, 2 or 3) to the Drawable in obj; other what
     * values change nothing.
     */
    private Handler loadImgHandler = new Handler() {
        Drawable drawable;

        @Override
        public void handleMessage(Message msg) {
            drawable = (Drawable) msg.obj;
            switch (msg.what) {
                case 1:

                    im_at_1.setImageDrawable(drawable);
                    break;
                case 2:

                    im_at_2.setImageDrawable(drawable);
                    break;
                case 3:

                    im_at_3.setImageDrawable(drawable);
                    break;
            }
        }
    };

    /**
     * Updates the course card on the UI thread from judgeCourseState's message. Each code fills
     * the panels it needs and sets the three containers so that only one is visible.
     */
    private Handler refreshCourseHandler = new Handler() { //更新课程的方法

        @Override
        public void handleMessage(Message msg) {
            // Unchecked cast; judgeCourseState always puts the schedule map in obj.
            mapTransCourseEntities = (Map<String, CourseEntity>) msg.obj;
            Log.d(TAG, "COURSE STATUS IS " + 0);
            switch (msg.what) {
                case NOT_NULL:
                    nowCourseEntity = mapTransCourseEntities.get("NOWCOURSE");
                    // Minutes left in the current course; values over 60 are split into hours
                    // below.
                    now_remainder_minue = nowCourseEntity.getmNowRemainderTime();

                    String beginTime = nowCourseEntity.getmBeginTime();
                    String endTime = nowCourseEntity.getmEndTime();
                    String courseTime = "时间：" + beginTime + "--" + endTime;
                    tv_now_courseName.setText(nowCourseEntity.getmName());
                    tv_now_courseAddr.setText(nowCourseEntity.getmAddr());
                    tv_now_courseTime.setText(courseTime);
                    // Over 60 minutes shows hours plus leftover minutes, for example 135 becomes 2
                    // h 15 min. Exactly 60 stays as 60 minutes with the hour views hidden.
                    if (now_remainder_minue > 60) {
                        tv_now_remainderHour.setVisibility(View.VISIBLE);
                        tv_now_remainderHourName.setVisibility(View.VISIBLE);
                        now_remainder_hour = now_remainder_minue / 60;
                        now_remainder_minue = now_remainder_minue % 60;
                        tv_now_remainderHour.setText(now_remainder_hour + "");
                        tv_now_remainderMinue.setText(now_remainder_minue + "");
                    } else {
                        tv_now_remainderMinue.setText(now_remainder_minue + "");
                        tv_now_remainderHour.setVisibility(View.GONE);
                        tv_now_remainderHourName.setVisibility(View.GONE);
                    }
                    // Only the current panel stays; GONE takes the next and no-course panels out
                    // of layout.
                    container_current_course.setVisibility(View.VISIBLE);
                    container_next_course.setVisibility(View.GONE);
                    container_no_course.setVisibility(View.GONE);
                    break;
                case NULL_NOT:
                    nextCourseEntity = mapTransCourseEntities.get("NEXTCOURSE");
                    // Uses getmNextRemainderTime here, not the current-course value, with the same
                    // 60-minute split as above.
                    next_remainder_minue = nextCourseEntity.getmNextRemainderTime();

                    String n_beginTime = nextCourseEntity.getmBeginTime();
                    String n_endTime = nextCourseEntity.getmEndTime();
                    String next_courseTime = "时间：" + n_beginTime + "--" + n_endTime;
                    tv_next_courseName.setText(nextCourseEntity.getmName());
                    tv_next_courseAddr.setText(nextCourseEntity.getmAddr());
                    tv_next_courseTime.setText(next_courseTime);
                    if (next_remainder_minue > 60) {
                        tv_next_remainderHour.setVisibility(View.VISIBLE);
                        tv_next_remainderHourName.setVisibility(View.VISIBLE);
                        next_remainder_hour = next_remainder_minue / 60;
                        next_remainder_minue = next_remainder_minue % 60;
                        tv_next_remainderHour.setText(next_remainder_hour + "");
                        tv_next_remainderMinue.setText(next_remainder_minue + "");
                    } else {
                        tv_next_remainderMinue.setText(next_remainder_minue + "");
                        tv_next_remainderHour.setVisibility(View.GONE);
                        tv_next_remainderHourName.setVisibility(View.GONE);
                    }
                    container_current_course.setVisibility(View.GONE);
                    container_next_course.setVisibility(View.VISIBLE);
                    container_no_course.setVisibility(View.GONE);
                    break;
                // Neither course: only the no-course panel is shown, and nothing is read from the
                // map.
                case NULL_NULL:
                    container_current_course.setVisibility(View.GONE);
                    container_next_course.setVisibility(View.GONE);
                    container_no_course.setVisibility(View.VISIBLE);
                    break;
                // Both panels are filled each time, so whichever one the rotation reveals holds
                // fresh text.
                case NOT_NOT_1: //这里代表这种情况，现阶段有课在上课，也就是有本节课，并且有下节课。
                    nowCourseEntity = mapTransCourseEntities.get("NOWCOURSE");
                    now_remainder_minue = nowCourseEntity.getmNowRemainderTime();

                    String beginTime1 = nowCourseEntity.getmBeginTime();
                    String endTime1 = nowCourseEntity.getmEndTime();
                    String presentCourseTime = "时间：" + beginTime1 + "--" + endTime1;
                    tv_now_courseName.setText(nowCourseEntity.getmName());
                    tv_now_courseAddr.setText(nowCourseEntity.getmAddr());
                    tv_now_courseTime.setText(presentCourseTime);
                    Log.d(TAG, "now_remainder_minue is " + now_remainder_minue);
                    if (now_remainder_minue > 60) {
                        tv_now_remainderHour.setVisibility(View.VISIBLE);
                        tv_now_remainderHourName.setVisibility(View.VISIBLE);
                        now_remainder_hour = now_remainder_minue / 60;
                        now_remainder_minue = now_remainder_minue % 60;

                        tv_now_remainderHour.setText(now_remainder_hour + "");
                        tv_now_remainderMinue.setText(now_remainder_minue + "");
                    } else {

                        tv_now_remainderMinue.setText(now_remainder_minue + "");
                        tv_now_remainderHour.setVisibility(View.GONE);
                        tv_now_remainderHourName.setVisibility(View.GONE);
                    }
                    nextCourseEntity = mapTransCourseEntities.get("NEXTCOURSE");
                    next_remainder_minue = nextCourseEntity.getmNextRemainderTime();
                    // These reuse beginTime, endTime and next_courseTime declared in earlier
                    // cases. All cases of one switch share a block scope, and each variable is
                    // assigned here before it is read.
                    beginTime = nextCourseEntity.getmBeginTime();
                    endTime = nextCourseEntity.getmEndTime();
                    next_courseTime = "时间：" + beginTime + "--" + endTime;
                    tv_next_courseName.setText(nextCourseEntity.getmName());
                    tv_next_courseAddr.setText(nextCourseEntity.getmAddr());
                    tv_next_courseTime.setText(next_courseTime);
                    if (next_remainder_minue > 60) {
                        tv_next_remainderHour.setVisibility(View.VISIBLE);
                        tv_next_remainderHourName.setVisibility(View.VISIBLE);
                        next_remainder_hour = next_remainder_minue / 60;
                        next_remainder_minue = next_remainder_minue % 60;
                        tv_next_remainderHour.setText(next_remainder_hour + "");
                        tv_next_remainderMinue.setText(next_remainder_minue + "");

                    } else {
                        tv_next_remainderMinue.setText(next_remainder_minue + "");
                        tv_next_remainderHour.setVisibility(View.GONE);
                        tv_next_remainderHourName.setVisibility(View.GONE);
                    }


                    // The rotation runs on the whole card, then the panels swap: current becomes
                    // INVISIBLE, which keeps its layout space unlike GONE, and next becomes
                    // visible.
                    container_course.startAnimation(anim);


                    container_current_course.setVisibility(View.INVISIBLE);
                    container_next_course.setVisibility(View.VISIBLE);
                    container_no_course.setVisibility(View.GONE);


                    break;
                // Mirror of NOT_NOT_1: both courses are present, and this tick shows the current
                // course and hides the next one.
                case NOT_NOT_0:

                    // Same body as NOT_NOT_1 except for the final panel swap.
                    nowCourseEntity = mapTransCourseEntities.get("NOWCOURSE");
                    now_remainder_minue = nowCourseEntity.getmNowRemainderTime();

                    String beginTime2 = nowCourseEntity.getmBeginTime();
                    String endTime2 = nowCourseEntity.getmEndTime();
                    String presentCourseTime2 = "时间：" + beginTime2 + "--" + endTime2;
                    tv_now_courseName.setText(nowCourseEntity.getmName());
                    tv_now_courseAddr.setText(nowCourseEntity.getmAddr());
                    tv_now_courseTime.setText(presentCourseTime2);
                    if (now_remainder_minue > 60) {
                        tv_now_remainderHour.setVisibility(View.VISIBLE);
                        tv_now_remainderHourName.setVisibility(View.VISIBLE);
                        now_remainder_hour = now_remainder_minue / 60;
                        now_remainder_minue = now_remainder_minue % 60;
                        tv_now_remainderHour.setText(now_remainder_hour + "");
                        tv_now_remainderMinue.setText(now_remainder_minue + "");
                    } else {

                        tv_now_remainderMinue.setText(now_remainder_minue + "");
                        tv_now_remainderHour.setVisibility(View.GONE);
                        tv_now_remainderHourName.setVisibility(View.GONE);
                    }
                    nextCourseEntity = mapTransCourseEntities.get("NEXTCOURSE");
                    next_remainder_minue = nextCourseEntity.getmNextRemainderTime();
                    String n_beginTime1 = nextCourseEntity.getmBeginTime();
                    String n_endTime1 = nextCourseEntity.getmEndTime();
                    String nextCourseTime = "时间：" + n_beginTime1 + "--" + n_endTime1;
                    tv_next_courseName.setText(nextCourseEntity.getmName());
                    tv_next_courseAddr.setText(nextCourseEntity.getmAddr());
                    tv_next_courseTime.setText(nextCourseTime);
                    if (next_remainder_minue > 60) {
                        tv_next_remainderHour.setVisibility(View.VISIBLE);
                        tv_next_remainderHourName.setVisibility(View.VISIBLE);
                        next_remainder_hour = next_remainder_minue / 60;
                        next_remainder_minue = next_remainder_minue % 60;

                        tv_next_remainderHour.setText(next_remainder_hour + "");
                        tv_next_remainderMinue.setText(next_remainder_minue + "");

                    } else {
                        tv_next_remainderMinue.setText(next_remainder_minue + "");
                        tv_next_remainderHour.setVisibility(View.GONE);
                        tv_next_remainderHourName.setVisibility(View.GONE);
                    }


                    // Same rotation, then the reverse swap: next goes INVISIBLE and current
                    // becomes visible.
                    container_course.startAnimation(anim);

                    container_next_course.setVisibility(View.INVISIBLE);
                    container_current_course.setVisibility(View.VISIBLE);
                    container_no_course.setVisibility(View.GONE);


                    break;
            }
            // Handler's default handleMessage does nothing, so this call does not change the
            // views.
            super.handleMessage(msg);
        }
    };


    /**
     * Downloads the three activity icons in turn on its own thread and posts each as what 1, 2 or
     * 3 to loadImgHandler, which sets it on the UI thread.
     */
    private class AsyncFetchImg extends Thread {
        @Override
        public void run() {
            Message fetchImgMessage1 = loadImgHandler.obtainMessage();
            Message fetchImgMessage2 = loadImgHandler.obtainMessage();
            Message fetchImgMessage3 = loadImgHandler.obtainMessage();
            Drawable drawable1 = loadImageFromNetwork(url_logo1);
            // A failed download gives null and sends nothing, so that icon keeps its current
            // image.
            if (drawable1 != null) {
                fetchImgMessage1.what = 1;
                fetchImgMessage1.obj = drawable1;
                loadImgHandler.sendMessage(fetchImgMessage1);
            }
            Drawable drawable2 = loadImageFromNetwork(url_logo2);
            if (drawable2 != null) {
                fetchImgMessage2.what = 2;
                fetchImgMessage2.obj = drawable2;
                loadImgHandler.sendMessage(fetchImgMessage2);
            }
            Drawable drawable3 = loadImageFromNetwork(url_logo3);
            if (drawable3 != null) {

                fetchImgMessage3.what = 3;
                fetchImgMessage3.obj = drawable3;
                loadImgHandler.sendMessage(fetchImgMessage3);
            }

        }
    }

    /**
     * Opens the URL's stream and decodes it with Drawable.createFromStream. Any IOException,
     * including MalformedURLException for a bad or null address, yields null. It blocks on the
     * network, and AsyncFetchImg calls it on its own thread.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;

        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), null);

        } catch (IOException e) {
        }
        return drawable;

    }

    /**
     * onCreateView always assigns both timer fields before any delay, so they are non-null when
     * the view is destroyed; a later onCreateView replaces them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timers would otherwise keep posting to this view after it is gone.
        timerFreshCourse.cancel();
        timerFreshExam.cancel();
        Log.d(TAG, "NewsFragmentdestroyed");
    }

}
