/*
 * Keeps exam results in one shared in-memory list, which the serializer loads from
 * ExamScoreEntityLab.json when the single instance is built. get creates that instance once, and
 * refresh rebuilds it from the file. Adds write the whole list back at once, but edits made
 * through the returned list reach the file only after saveExamScoreEntities.
 */
package cc.pridalio.hduin.android.Entity;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.LocalExamScoreEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

public class ExamScoreEntityLab {
    private final static String TAG = "ExamScoreEntityLab";
    private final static String FILENAME = "ExamScoreEntityLab.json";

    private ArrayList<ExamScoreEntity> mExamScoreEntities;
    private LocalExamScoreEntitiesJSONSerializer mSerializer;

    private Context mAppContext;
    private static ExamScoreEntityLab sExamScoreEntityLab;

    private ExamScoreEntityLab(Context appContext) {
        mAppContext = appContext;
        mSerializer = new LocalExamScoreEntitiesJSONSerializer(mAppContext, FILENAME);
        // Any exception from loading leaves an empty list and is only logged, so construction does
        // not fail because of it.
        try {
            mExamScoreEntities = mSerializer.loadExamScoreEntities();
        } catch (Exception e) {
            mExamScoreEntities = new ArrayList<ExamScoreEntity>();
            Log.e(TAG, "Error loading mExamScoreEntities: ", e);
        }
    }

    public static ExamScoreEntityLab get(Context context) {
        if (sExamScoreEntityLab == null) {
            sExamScoreEntityLab = new ExamScoreEntityLab(context.getApplicationContext());
        }
        return sExamScoreEntityLab;
    }

    public static void refresh() {
        // Always builds a new instance that re-reads the file; anyone still holding the old lab or
        // its list keeps the stale copy.
        sExamScoreEntityLab = new ExamScoreEntityLab(MyApplication.getContext());
    }


    public void addExamScoreEntity(ExamScoreEntity examScoreEntity){
        mExamScoreEntities.add(examScoreEntity);
        // The save result is ignored, so after a failed write the new entity exists in memory
        // only.
        saveExamScoreEntities();
    }

    public ArrayList<ExamScoreEntity> getExamScoreEntities() {
        return mExamScoreEntities;
    }

    public boolean saveExamScoreEntities() {
        try {
            mSerializer.saveExamScoreEntities(mExamScoreEntities);
            Log.d(TAG, "mExamScoreEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mExamScoreEntities: " + e);
            return false;
        }
    }

    public boolean deleteFile(){
        if (mSerializer.deleteFile()){
            Log.d(TAG, FILENAME + " have deleted");
            return true;
        }else {
            Log.d(TAG, FILENAME + " didn't find");
            return false;
        }
    }

}
