/*
 * Finds, among today's courses, the one in progress and the next one to start, and returns them
 * under the keys NOWCOURSE and NEXTCOURSE; either key may be absent. ChoiceScheduleShow filters
 * each course by teaching-week range and odd/even week. It then calls getHourMinue, which reads
 * the course's period numbers from static fields and writes the clock times back into other static
 * fields for the caller to compare with now. Remaining minutes are stored on the entities
 * themselves.
 */
package cc.pridalio.hduin.android.Helper;

import android.util.Log;

import cc.pridalio.hduin.android.Entity.CourseEntity;
import cc.pridalio.hduin.android.Entity.CourseEntityLab;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * ChoiceSchedule
 * 课程时间选择
 */
public class ChoiceSchedule {
    private static final String TAG = "ChoiceSchedule";

    private static int now_remainder_minue;
    private static int next_remainder_minue;//下次上课剩余
    private static ArrayList<CourseEntity> mCourseEntities;
    private static Map<String,CourseEntity> mapCourseEntities;




    private static String mName;
    private static String mBeginWeek;
    private static String mEndWeek;
    private static String mDXWeek;
    private static String mAddr;
    private static String mCourseWeek;
    private static String mBeginNumber;
    private static String mEndAtNumber;
    private static String mBeginTime;
    private static String mEndTime;
    private static String mTeacher;
    private static CourseEntity courseEntity;
    private static String NOWWEEK_STR;
    private static int nowWeekInt;

    //  返回当前和下一节课程
    public static  Map<String,CourseEntity>  ChoiceScheduleShow(){
        //获取当前时间并解析为小时和分钟
        Calendar calendar = Calendar.getInstance();//获取当前日期
        // Sunday is 1,Monday is 2
        int now_week=    calendar.get(Calendar.DAY_OF_WEEK);

        int now_hour=   calendar.get(Calendar.HOUR_OF_DAY);//小时
        int now_minute=  calendar.get(Calendar.MINUTE);//分
        // Calendar numbers Sunday as 1 and Saturday as 7. (d+6)%7 turns Monday 2 into 1 and
        // Saturday 7 into 6, and Sunday 1 into 0, which the next line changes to 7.
        now_week=(now_week+6)%7;
        if (now_week==0)now_week=7;//转换为中国习惯（周一为1，周日为7）
        Log.d(TAG, "星期："+now_week+" 当前小时"+now_hour+" 分钟"+now_minute);
        //获取当天所有的课程（mCourseEntities）
        mCourseEntities = CourseEntityLab.get(MyApplication.getContext()).getTodayCourseEntities(now_week);
        //把即将发生的两节课程临时放倒map里面去（mapCourseEntities）
        mapCourseEntities=new HashMap<String,CourseEntity>() ;
        //获取当前周

        NOWWEEK_STR = MyApplication.getNowWeek();
        //保险
        if (NOWWEEK_STR == null || NOWWEEK_STR.equals("")) {
            // A missing or empty stored week falls back to week 1. A non-numeric value makes
            // parseInt throw.
            nowWeekInt=1;
        }else {
            nowWeekInt = Integer.parseInt(NOWWEEK_STR);
        }

        Log.d(TAG, "now week is "+NOWWEEK_STR);
        int DXWEEK_FLAG=nowWeekInt % 2;
        //根据当前周目取得当前单双周
        // DXWEEK_FLAG=1是单周
        //              0是双周
        Log.d(TAG, "当前单双周：");
        // Set once the first upcoming course is stored, so NEXTCOURSE holds the first qualifying
        // course in the order getTodayCourseEntities returns.
        Boolean NEXT_BEGIN_FULL=false;

        for (int i=0;i<mCourseEntities.size();i++){
            courseEntity=mCourseEntities.get(i);

            //取出必出属性值
            mBeginWeek=courseEntity.getmBeginWeek();
            mEndWeek=courseEntity.getmEndWeek();
            mDXWeek=courseEntity.getmDXWeek();
            mCourseWeek=courseEntity.getmCourseWeek();
            mBeginTime=courseEntity.getmBeginTime();
            mEndTime=courseEntity.getmEndTime();
            mBeginNumber=courseEntity.getmBeginNumber();
            mEndAtNumber=courseEntity.getmEndAtNumber();
            Log.d(TAG, "开始检查第节课 "+i+courseEntity.getmName());
            //开始判断是否即将发生的两节课
            //当前周是否在上课周
            int beginweekInt=Integer.parseInt(mBeginWeek);
            int endWeekInt=Integer.parseInt(mEndWeek);
            int dxweek=Integer.parseInt(mDXWeek);
            int courseWeek=Integer.parseInt(mCourseWeek);
            Boolean NOW_BEGIN_FLAG=false;
            Boolean NOW_END_FLAG=false;
            Boolean NEXT_BEGIN_FLAG=false;
            //检查当前课程是否在上课周
            if (nowWeekInt>=beginweekInt && nowWeekInt<=endWeekInt) {
                Log.d(TAG, courseEntity.getmName()+"在上课周内");
                //-1表示每周都上，否则课程的单双周需与当前周一致
                if(dxweek==-1||dxweek%2==DXWEEK_FLAG) {
                    Log.d(TAG, courseEntity.getmName()+"满足单双周");
                    //检查课程是否即将开始
                    getHourMinue();
                    Log.d(TAG, courseEntity.getmName()+"上课时间 "+begin_hour+begin_minue+"结束："+end_hour+end_minue);

                    //开始时间与当前时间的判断
                    NOW_BEGIN_FLAG=(begin_hour==now_hour&&begin_minue<=now_minute)||begin_hour<now_hour;
                    NOW_END_FLAG=(end_hour==now_hour&& now_minute<end_minue)||now_hour<end_hour;
                    //下节开始时间与当前时间判断
                    NEXT_BEGIN_FLAG=(begin_hour==now_hour&&begin_minue>now_minute)||begin_hour>now_hour;
                    if(NOW_BEGIN_FLAG&&NOW_END_FLAG){
                        // (end_hour-1-now_hour)*60+end_minue+(60-now_minute) equals the plain
                        // minute difference. For example, ending at 10:45 when it is 10:20 gives
                        // (10-1-10)*60+45+40 = 25.
                        now_remainder_minue=(end_hour-1-now_hour)*60+end_minue+(60-now_minute);
                        courseEntity.setmNowRemainderTime(now_remainder_minue);
                        mapCourseEntities.put("NOWCOURSE",courseEntity);
                    }
                    if(NEXT_BEGIN_FLAG&&!NEXT_BEGIN_FULL){
                        // The wait until the start uses the same form. For example, starting at
                        // 13:35 when it is 11:50 gives (13-1-11)*60+35+10 = 105 minutes.
                        next_remainder_minue=(begin_hour-1-now_hour)*60+begin_minue+(60-now_minute);
                        courseEntity.setmNextRemainderTime(next_remainder_minue);
                        mapCourseEntities.put("NEXTCOURSE",courseEntity);
                        //将下节两时装满格后，不再装载新数据
                        NEXT_BEGIN_FULL=true;
                    }

                }
            }

        }

        // The map is empty when no course today is current or upcoming.
        return mapCourseEntities;
    }

    /**
     * Clock times of the current course's first and last period, written by getHourMinue and read
     * right after by ChoiceScheduleShow.
     */
    private static int begin_hour;
    private static int begin_minue;
    private static int end_hour;
    private static int end_minue;
    private static void getHourMinue() {
        int begin=Integer.parseInt(mBeginNumber);
        int end=Integer.parseInt(mEndAtNumber);
        //根据节次取得课程开始和结束时间的小时和分钟
        switch (begin){
            case 1:
                begin_hour=8;
                begin_minue=5;
                break;
            case 2:
                begin_hour=8;
                begin_minue=55;
                break;
            case 3:
                begin_hour=10;
                begin_minue=0;
                break;
            case 4:
                begin_hour=10;
                begin_minue=50;
                break;
            case 5:
                begin_hour=11;
                begin_minue=40;
                break;
            case 6:
                begin_hour=13;
                begin_minue=35;
                break;
            case 7:
                begin_hour=14;
                begin_minue=25;
                break;
            case 8:
                begin_hour=15;
                begin_minue=15;
                break;
            case 9:
                begin_hour=16;
                begin_minue=5;
                break;
            case 10:
                begin_hour=18;
                begin_minue=30;
                break;
            case 11:
                begin_hour=19;
                begin_minue=20;
                break;
            case 12:
                begin_hour=20;
                begin_minue=10;
                break;
            default:
                break;

        }
        // The end comes from the last period, so a course from period 3 to period 5 runs from
        // 10:00 to 12:25.
        switch (end){
            case 1:
                end_hour=8;
                end_minue=50;
                break;
            case 2:
                end_hour=9;
                end_minue=40;
                break;
            case 3:
                end_hour=10;
                end_minue=45;
                break;
            case 4:
                end_hour=11;
                end_minue=35;
                break;
            case 5:
                end_hour=12;
                end_minue=25;
                break;
            case 6:
                end_hour=14;
                end_minue=20;
                break;
            case 7:
                end_hour=15;
                end_minue=10;
                break;
            case 8:
                end_hour=16;
                end_minue=0;
                break;
            case 9:
                end_hour=16;
                end_minue=50;
                break;
            case 10:
                end_hour=19;
                end_minue=15;
                break;
            case 11:
                end_hour=20;
                end_minue=5;
                break;
            case 12:
                end_hour=20;
                end_minue=55;
                break;
            default:
                break;

        }
    }
}
