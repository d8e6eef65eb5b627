/*
 * Walks the stored exam plan in list order and returns the first exam whose start time is still in
 * the future, or null if none is. Because the loop stops at the first later time, the order
 * ExamPlanEntityLab returns decides which exam is picked, not the nearest time.
 */
package cc.pridalio.hduin.android.Helper;

import android.util.Log;

import cc.pridalio.hduin.android.Entity.ExamPlanEntity;
import cc.pridalio.hduin.android.Entity.ExamPlanEntityLab;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * ChoiceNextExam
 * 选取下次考试
 */
public class ChoiceNextExam {
    private static final String TAG = "ChoiceNextExam";

    private static String examDate;
    private static ArrayList<ExamPlanEntity> mExamPlanEntities;


    //获取最接近的考试对象
    public static ExamPlanEntity ChoiceExamShow() throws ParseException {
        mExamPlanEntities = ExamPlanEntityLab.get(MyApplication.getContext()).getExamPlanEntities();
        // Each date string must start with this pattern. parse reads only the prefix it needs, and
        // text that does not match throws ParseException out to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日(HH:mm");
        Iterator<ExamPlanEntity> iterator = mExamPlanEntities.iterator();
        while (iterator.hasNext()) {
            ExamPlanEntity examPlanEntity = iterator.next();
            examDate=examPlanEntity.getmDate();
            Log.d(TAG, "examPlanEntity:"+examPlanEntity.getmSubject());
            long now = System.currentTimeMillis();//当前时间距1970年1月1日的毫秒数

            long examTime = sdf.parse(examDate).getTime() ;

            long minus=examTime-now;
            if (minus>0){
                return examPlanEntity;
            }
        }
        return null;
    }

}
