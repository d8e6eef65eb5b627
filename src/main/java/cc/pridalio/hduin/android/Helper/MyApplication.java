/*
 * Keeps the application context and one private SharedPreferences file in static fields so that
 * any class can read or write app-wide values through static getters and setters without holding a
 * Context of its own. onCreate fills these fields, so it must run before any accessor is called.
 * Until then the preferences and editor are null and every call would throw NullPointerException.
 * Each setter puts one key into the single shared editor and commits it. Each getter reads the
 * same key with a fixed default: null for strings, 0 for ints and true for the first-login flag.
 * The values cover sign-in data, cached portal, running and card data, and integer refresh-status
 * markers; clearAllPreferences wipes them all at once.
 */
package cc.pridalio.hduin.android.Helper;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyApplication extends Application {

    /**
     * Set once in onCreate from getApplicationContext, so the stored context lives as long as the
     * process rather than as long as any single Activity.
     */
    private static Context context;
    private static String TAG = "MyApplication";

    /**
     * Backed by the file named "MyApplication" in MODE_PRIVATE; every accessor in this class reads
     * or writes this one file.
     */
    private static SharedPreferences preferences;
    /**
     * Created once and reused by every setter and by clearAllPreferences, so all pending puts and
     * clears go through this same editor object.
     */
    private static SharedPreferences.Editor editor;

    @Override
    public void onCreate(){
        context = getApplicationContext();
        // The first point at which the static accessors become usable.
        preferences =getSharedPreferences("MyApplication", MODE_PRIVATE);
        editor = preferences.edit();
    }

	/**
	 * -----------------------
	 * Store application context, the lifecycle of the context is the same as the application
	 *-----------------------
	 */

    public static Context getContext(){
        return context;
    }

    // 学生教务处
    public static String getAccessToken() {
        // Returns null until a successful sign-in has stored a token, and again after
        // clearAllPreferences.
        return preferences.getString("AccessToken", null);
    }

    public static void setAccessToken(String AccessToken) {
        editor.putString("AccessToken", AccessToken);
        // commit writes synchronously before returning, so a later getter call sees the new value
        // straight away.
        editor.commit();
        Log.d(TAG, "AccessToken commit");
    }

    public static int getMaxCourseADay() {
        // 0 means no value has been stored yet.
        return preferences.getInt("MaxCourseADay", 0);
    }

    public static void setMaxCourseADay(int MaxCourseADay) {
        editor.putInt("MaxCourseADay", MaxCourseADay);
        editor.commit();
        Log.d(TAG, "MaxCourseADay commit");
    }

    public static String getWidgetExamPlan() {
        return preferences.getString("WidgetExamPlan", null);
    }

    public static void setWidgetExamPlan(String WidgetExamPlan) {
        editor.putString("WidgetExamPlan", WidgetExamPlan);
        editor.commit();
        Log.d(TAG, "WidgetExamPlan commit");
    }

    public static String getStudyID() {
        return preferences.getString("StudyID", null);
    }

    public static void setStudyID(String StudyID) {
        editor.putString("StudyID", StudyID);
        editor.commit();
        Log.d(TAG, "StudyID commit");
    }

    public static String getCryptedPassword() {
        return preferences.getString("CryptedPassword", null);
    }

    public static void setCryptedPassword(String CryptedPassword) {
        editor.putString("CryptedPassword", CryptedPassword);
        editor.commit();
        Log.d(TAG, "CryptedPassword commit");
    }

    public static String getAccountName() {
        return preferences.getString("AccountName", null);
    }

    public static void setAccountName(String AccountName) {
        editor.putString("AccountName", AccountName);
        editor.commit();
        Log.d(TAG, "AccountName commit");
    }

    public static Boolean isFirstLogin() {
        // Defaults to true, so a fresh install or a cleared file counts as a first login until
        // setFirstLogin(false) runs; AsyncFetchAccessToken makes that call only after it receives
        // a usable token.
        return preferences.getBoolean("FirstLogin", true);
    }

    public static void setFirstLogin(Boolean FirstLogin) {
        editor.putBoolean("FirstLogin", FirstLogin);
        editor.commit();
        Log.d(TAG, "FirstLogin commit");
    }

    public static String getGPA() {
        return preferences.getString("GPA", null);
    }

    public static void setGPA(String GPA) {
        editor.putString("GPA", GPA);
        editor.commit();
        Log.d(TAG, "GPA commit");
    }

    public static String getNowWeek() {
        // The key is "nowWeek" in lower camel case while most keys start with a capital; keys are
        // case sensitive, so callers should go through these accessors instead of typing key
        // strings.
        return preferences.getString("nowWeek", null);
    }

    public static void setNowWeek(String nowWeek) {
        editor.putString("nowWeek", nowWeek);
        editor.commit();
        Log.d(TAG, "NowWeek commit");
    }

    // 学生门户
    public static String getNewsRoot() {
        return preferences.getString("newsRoot", null);
    }

    public static void setNewsRoot(String newsRoot) {
        editor.putString("newsRoot", newsRoot);
        editor.commit();
        Log.d(TAG, "newsRoot commit");
    }

    public static String getActivityRoot() {
        return preferences.getString("activityRoot", null);
    }

    public static void setActivityRoot(String activityRoot) {
        editor.putString("activityRoot", activityRoot);
        editor.commit();
        Log.d(TAG, "activityRoot commit");
    }

    // 体育跑步
    public static String getRunTimes() {
        return preferences.getString("RunTimes", null);
    }

    public static void setRunTimes(String RunTimes) {
        editor.putString("RunTimes", RunTimes);
        editor.commit();
        Log.d(TAG, "RunTimes commit");
    }

    public static String getRunName() {
        return preferences.getString("RunName", null);
    }

    public static void setRunName(String RunName) {
        editor.putString("RunName", RunName);
        editor.commit();
        Log.d(TAG, "RunName commit");
    }

    public static String getRunSpeed() {
        return preferences.getString("RunSpeed", null);
    }

    public static void setRunSpeed(String RunSpeed) {
        editor.putString("RunSpeed", RunSpeed);
        editor.commit();
        Log.d(TAG, "RunSpeed commit");
    }

    public static String getRunDistance() {
        return preferences.getString("RunDistance", null);
    }

    public static void setRunDistance(String RunDistance) {
        editor.putString("RunDistance", RunDistance);
        editor.commit();
        Log.d(TAG, "RunDistance commit");
    }

    // 一卡通
    public static String getOneCardBalance() {
        return preferences.getString("OneCardBalance", null);
    }

    /**
     * Stores the "OneCardBalance" key, which is the key that getOneCardBalance reads.
     */
    public static void setOneCard(String OneCardBalance) {
        editor.putString("OneCardBalance", OneCardBalance);
        editor.commit();
        Log.d(TAG, "OneCardBalance commit");
    }

    public static String getOneCardRecord() {
        return preferences.getString("OneCardRecord", null);
    }

    public static void setOneCardRecord(String OneCardRecord) {
        editor.putString("OneCardRecord", OneCardRecord);
        editor.commit();
        Log.d(TAG, "OneCardRecord commit");
    }

    // 校历刷新状态
    public static Integer getReexamCount() {
        // The int is boxed to Integer; like every status getter below, it returns 0 when no value
        // has been stored.
        return preferences.getInt("ReexamCount", 0);
    }

    public static void setReexamCount(Integer ReexamCount) {
        editor.putInt("ReexamCount", ReexamCount);
        editor.commit();
        Log.d(TAG, "ReexamCount commit");
    }

    public static Integer getExamNextStatus() {
        return preferences.getInt("ExamNextStatus", 0);
    }

    public static void setExamNextStatus(Integer ExamNextStatus) {
        editor.putInt("ExamNextStatus", ExamNextStatus);
        editor.commit();
        Log.d(TAG, "ExamNextStatus commit");
    }

    public static Integer getResitNextStatus() {
        return preferences.getInt("ResitNextStatus", 0);
    }

    public static void setResitNextStatus(Integer ResitNextStatus) {
        editor.putInt("ResitNextStatus", ResitNextStatus);
        editor.commit();
        Log.d(TAG, "ResitNextStatus commit");
    }

    // 课表刷新状态
    public static Integer getLessonsStatus() {
        return preferences.getInt("LessonsStatus", 0);
    }

    public static void setLessonsStatus(Integer LessonsStatus) {
        editor.putInt("LessonsStatus", LessonsStatus);
        editor.commit();
        Log.d(TAG, "ReexamCount commit");
    }

    // 跑步刷新状态
    public static Integer getRunStatus() {
        return preferences.getInt("RunStatus", 0);
    }

    public static void setRunStatus(Integer RunStatus) {
        editor.putInt("RunStatus", RunStatus);
        editor.commit();
        Log.d(TAG, "RunStatus commit");
    }

    // 考试安排刷新状态
    public static Integer getExamPlanStatus() {
        return preferences.getInt("ExamPlanStatus", 0);
    }

    public static void setExamPlanStatus(Integer ExamPlanStatus) {
        editor.putInt("ExamPlanStatus", ExamPlanStatus);
        editor.commit();
        Log.d(TAG, "ExamPlanStatus commit");
    }

    // 期末成绩刷新状态
    public static Integer getExamGradeStatus() {
        return preferences.getInt("ExamGradeStatus", 0);
    }

    public static void setExamGradeStatus(Integer ExamGradeStatus) {
        editor.putInt("ExamGradeStatus", ExamGradeStatus);
        editor.commit();
        Log.d(TAG, "ReexamCount commit");
    }

    // 补考安排刷新状态
    public static Integer getResitPlanStatus() {
        return preferences.getInt("ResitPlanStatus", 0);
    }

    public static void setResitPlanStatus(Integer ResitPlanStatus) {
        editor.putInt("ResitPlanStatus", ResitPlanStatus);
        editor.commit();
        Log.d(TAG, "ResitPlanStatus commit");
    }

    // 补考成绩刷新状态
    public static Integer getResitGradeStatus() {
        return preferences.getInt("ResitGradeStatus", 0);
    }

    public static void setResitGradeStatus(Integer ResitGradeStatus) {
        editor.putInt("ResitGradeStatus", ResitGradeStatus);
        editor.commit();
        Log.d(TAG, "ResitGradeStatus commit");
    }

    // 短学期状态
    public static Integer getShortTermStatus() {
        return preferences.getInt("ShortTermStatus", 0);
    }

    public static void setShortTermStatus(Integer ShortTermStatus) {
        editor.putInt("ShortTermStatus", ShortTermStatus);
        editor.commit();
        Log.d(TAG, "ReexamCount commit");
    }

    /**
     * -----------------------
     * Clear SharedPreferences after logout
     *-----------------------
     */
    public static void clearAllPreferences() {
        // clear removes every key in the file, not only the ones set in this session. After the
        // commit, the getters return their defaults again: null strings, 0 ints and a first-login
        // flag of true.
        editor.clear();
        editor.commit();
        // Logs the first-login flag. Right after the clear it reads its default of true, which
        // shows that the wipe took effect.
        Log.d(TAG, isFirstLogin().toString());
    }

}
