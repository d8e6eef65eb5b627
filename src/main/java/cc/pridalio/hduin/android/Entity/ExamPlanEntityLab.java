/*
 * Keeps one process-wide list of exam arrangements backed by a local JSON file. get builds the
 * single instance on first use. The constructor loads the list through the serializer, or starts
 * empty if loading fails. refresh replaces the instance so that the file is read again. Adding an
 * entry saves the whole list, and deleteFile removes the file without clearing memory.
 */
package cc.pridalio.hduin.android.Entity;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.LocalExamPlanEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

public class ExamPlanEntityLab {

    private static final String TAG = "ExamPlanEntityLab";
    private static final String FILENAME = "ExamPlanEntityLab.json";


    private ArrayList<ExamPlanEntity> mExamPlanEntities;

    private LocalExamPlanEntitiesJSONSerializer mSerializer;

    private Context mAppContext;
    private static ExamPlanEntityLab sExamPlanEntityLab;

    private ExamPlanEntityLab(Context appContext) {
        mAppContext = appContext;
        mSerializer = new LocalExamPlanEntitiesJSONSerializer(mAppContext, FILENAME);

        try {
            // Any failure while loading, including a missing file, is logged and turned into an
            // empty list, so callers never receive a null list.
            mExamPlanEntities = mSerializer.loadExamPlanEntities();
        } catch (Exception e) {
            mExamPlanEntities = new ArrayList<ExamPlanEntity>();
            Log.e(TAG, "Error loading mExamPlanEntities: ", e);
        }
    }

    /**
     * The application context of the first caller is kept; later calls ignore their argument and
     * return the same instance.
     */
    public static ExamPlanEntityLab get(Context c) {
        if (sExamPlanEntityLab == null) {
            sExamPlanEntityLab = new ExamPlanEntityLab(c.getApplicationContext());
        }
        return sExamPlanEntityLab;
    }

    /**
     * Builds a fresh instance from the file. References to the previous instance or its list stay
     * stale.
     */
    public static void refresh() {
        sExamPlanEntityLab = new ExamPlanEntityLab(MyApplication.getContext());
    }

    /**
     * Each addition rewrites the full list. A failed save is logged inside saveExamPlanEntities
     * and returns false, and that result is not checked here.
     */
    public void addExamPlanEntity(ExamPlanEntity c) {
        mExamPlanEntities.add(c);
        saveExamPlanEntities();
    }

    /**
     * Returns the live list itself, so edits through it are written by the next save.
     */
    public ArrayList<ExamPlanEntity> getExamPlanEntities() {
        return mExamPlanEntities;
    }


    public boolean saveExamPlanEntities() {
        try {
            mSerializer.saveExamPlanEntities(mExamPlanEntities);
            Log.d(TAG, "mExamPlanEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mExamPlanEntities: " + e);
            return false;
        }
    }

    /**
     * Deleting the file leaves the loaded list intact until refresh rebuilds the instance.
     */
    public boolean deleteFile() {
        if (mSerializer.deleteFile()) {
            Log.d(TAG, "ExamPlanEntityLab.json have deleted");
            return true;
        } else {
            Log.d(TAG, "ExamPlanEntityLab.json didn't find");
            return false;
        }
    }
}
