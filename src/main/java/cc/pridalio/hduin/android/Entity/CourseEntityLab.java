/*
 * Keeps one process-wide list of timetable courses, loaded from a local JSON file, plus a per-day
 * index of that list. get creates the single instance on first use. refresh replaces it with a new
 * one that reads the file again. The constructor loads the courses and then builds a map from day
 * keys "1" to "7" to the courses whose course week equals that day. addCourseEntity writes the
 * whole list back through the serializer, and deleteFile removes the file.
 */
package cc.pridalio.hduin.android.Entity;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.LocalCourseEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CourseEntityLab {
    private static final int MONDAY = 1;
    private static final int TUESDAY = 2;
    private static final int WEDNESDAY = 3;
    private static final int THURSDAY = 4;
    private static final int FIRDAY = 5;
    private static final int SATURDAY = 6;
    private static final int SUNDAY = 7;
    private static final String TAG = "CourseEntityLab";
    private static final String FILENAME = "CourseEntityLab.json";

    private ArrayList<CourseEntity> mCourseEntities;
    private Map<String, ArrayList<CourseEntity>> mMapOfDayEntities;
    /**
     * Both of these are only scratch variables for the constructor's grouping loop.
     */
    private CourseEntity courseEntity;
    private String mCourseWeek;

    private LocalCourseEntitiesJSONSerializer mSerializer;

    private Context mAppContext;
    private static CourseEntityLab sCourseEntityLab;

    private CourseEntityLab(Context appContext) {
        mAppContext = appContext;
        mSerializer = new LocalCourseEntitiesJSONSerializer(mAppContext, FILENAME);

        try {
            // Any load failure, such as a missing or unreadable file, leaves an empty list and a
            // log entry rather than an exception. All seven day lists then end up empty.
            mCourseEntities = mSerializer.loadCourseEntities();
        } catch (Exception e) {
            mCourseEntities = new ArrayList<CourseEntity>();
            Log.e(TAG, "Error loading mCourseEntities: ", e);
        }

        // Group the courses by day of week, keyed "1".."7"
        mMapOfDayEntities = new HashMap<>();
        // Each of the seven passes scans the whole list, so every course is examined seven times.
        // For example, a course whose course week is "3" is added only on the pass where j is 3.
        for (int j = 1; j <= 7; j++) {
            ArrayList<CourseEntity> listCourseDay = new ArrayList<>();
            for (int i = 0; i < mCourseEntities.size(); i++) {
                courseEntity = mCourseEntities.get(i);
                mCourseWeek = courseEntity.getmCourseWeek();
                // This parse sits outside the try block. A course week that is not a decimal
                // integer throws NumberFormatException out of the constructor, and so out of get
                // or refresh.
                int week = Integer.parseInt(mCourseWeek);
                if (j == week) {
                    listCourseDay.add(courseEntity);
                }
            }
            // Each branch stores the list under the decimal string of j. This matches the
            // String.valueOf(day) lookup in getTodayCourseEntities.
            switch (j) {
                case 1:
                    mMapOfDayEntities.put("1",listCourseDay);
                    break;
                case 2:
                    mMapOfDayEntities.put("2",listCourseDay);
                    break;
                case 3:
                    mMapOfDayEntities.put("3",listCourseDay);
                    break;
                case 4:
                    mMapOfDayEntities.put("4",listCourseDay);
                    break;
                case 5:
                    mMapOfDayEntities.put("5",listCourseDay);
                    break;
                case 6:
                    mMapOfDayEntities.put("6",listCourseDay);
                    break;
                case 7:
                    mMapOfDayEntities.put("7",listCourseDay);
                    break;
            }
        }
    }

    /**
     * Only the first call's context matters: its application context is kept for the life of the
     * instance, and later calls return the same object.
     */
    public static CourseEntityLab get(Context c) {
        if (sCourseEntityLab == null) {
            sCourseEntityLab = new CourseEntityLab(c.getApplicationContext());
        }
        return sCourseEntityLab;
    }

    /**
     * Discards the current instance and rebuilds from the file. Lists returned earlier by the old
     * instance are not updated.
     */
    public static void refresh() {
        sCourseEntityLab = new CourseEntityLab(MyApplication.getContext());
    }

    /**
     * Appends and saves at once, but the per-day map built in the constructor is not changed. The
     * new course only appears in getTodayCourseEntities after refresh.
     */
    public void addCourseEntity(CourseEntity c) {
        mCourseEntities.add(c);
        saveCourseEntities();
    }

    /**
     * Returns the live list, so changes made through it are seen by saveCourseEntities.
     */
    public ArrayList<CourseEntity> getCourseEntities() {
        return mCourseEntities;
    }

    /**
     * @param day 获取星期中某一天的课表
     */
    public ArrayList<CourseEntity> getTodayCourseEntities(int day) {
        // The day is turned into its string key, so day 3 returns the list under "3". Any day
        // outside 1 to 7 has no entry and returns null.
        return mMapOfDayEntities.get(String.valueOf(day));
    }

    /**
     * Writes the entire current list. Any exception is logged and reported as false instead of
     * being thrown.
     */
    public boolean saveCourseEntities() {
        try {
            mSerializer.saveCourseEntities(mCourseEntities);
            Log.d(TAG, "mCourseEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mCourseEntities: " + e);
            return false;
        }
    }

    /**
     * Only the file is removed; the in-memory list and day map keep their contents until refresh.
     */
    public boolean deleteFile() {
        if (mSerializer.deleteFile()) {
            Log.d(TAG, "CourseEntityLab.json have deleted");
            return true;
        } else {
            Log.d(TAG, "CourseEntityLab.json didn't find");
            return false;
        }
    }
}
