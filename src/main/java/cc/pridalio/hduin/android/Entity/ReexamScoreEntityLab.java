/*
 * Keeps reexam scores in one shared in-memory list, which the single instance loads from
 * ReexamScoreEntityLab.json through the serializer. get creates the instance on the first call,
 * and refresh rebuilds it from the file. Each addReexamScoreEntity rewrites the whole list, and
 * the list from getReexamScoreEntities is the live one, so changes made to it need
 * saveReexamScoreEntities to persist.
 */
package cc.pridalio.hduin.android.Entity;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.LocalReexamScoreEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

public class ReexamScoreEntityLab {
    private final static String TAG = "ReexamScoreEntityLab";
    private final static String FILENAME = "ReexamScoreEntityLab.json";

    private ArrayList<ReexamScoreEntity> mReexamScoreEntities;
    private LocalReexamScoreEntitiesJSONSerializer mSerializer;

    private Context mAppContext;
    private static ReexamScoreEntityLab sReexamScoreEntityLab;

    private ReexamScoreEntityLab(Context appContext) {
        mAppContext = appContext;
        mSerializer = new LocalReexamScoreEntitiesJSONSerializer(mAppContext, FILENAME);
        // Any exception while loading is caught and logged, leaving an empty list, so the lab
        // still works.
        try {
            mReexamScoreEntities = mSerializer.loadReexamScoreEntities();
        } catch (Exception e) {
            mReexamScoreEntities = new ArrayList<ReexamScoreEntity>();
            Log.e(TAG, "Error loading mReexamScoreEntities: ", e);
        }
    }

    public static ReexamScoreEntityLab get(Context context) {
        if (sReexamScoreEntityLab == null) {
            sReexamScoreEntityLab = new ReexamScoreEntityLab(context.getApplicationContext());
        }
        return sReexamScoreEntityLab;
    }

    public static void refresh() {
        // Builds a new instance unconditionally; callers still holding the old lab or its list
        // keep a separate, stale copy.
        sReexamScoreEntityLab = new ReexamScoreEntityLab(MyApplication.getContext());
    }


    public void addReexamScoreEntity(ReexamScoreEntity reexamScoreEntity){
        mReexamScoreEntities.add(reexamScoreEntity);
        saveReexamScoreEntities();
    }

    public ArrayList<ReexamScoreEntity> getReexamScoreEntities() {
        return mReexamScoreEntities;
    }

    /**
     * Returns false instead of throwing when the serializer fails, after logging the exception
     * text.
     */
    public boolean saveReexamScoreEntities() {
        try {
            mSerializer.saveReexamScoreEntities(mReexamScoreEntities);
            Log.d(TAG, "mReexamScoreEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mReexamScoreEntities: " + e);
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
