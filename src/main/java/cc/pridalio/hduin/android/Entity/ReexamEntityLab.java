/*
 * Keeps reexam entries in one shared in-memory list, which the serializer loads from
 * ReexamEntityLab.json when the single instance is first made. get returns that instance, creating
 * it once, and refresh replaces it with a freshly loaded one. addReexamEntity appends and saves at
 * once, while edits made through getReexamEntities need a later saveReexamEntities to reach the
 * file.
 */
package cc.pridalio.hduin.android.Entity;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.LocalReexamEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

public class ReexamEntityLab {
    private final static String TAG = "ReexamEntityLab";
    private final static String FILENAME = "ReexamEntityLab.json";

    private ArrayList<ReexamEntity> mReexamEntities;
    private LocalReexamEntitiesJSONSerializer mSerializer;

    private Context mAppContext;
    private static ReexamEntityLab sReexamEntityLab;

    private ReexamEntityLab(Context appContext) {
        mAppContext = appContext;
        mSerializer = new LocalReexamEntitiesJSONSerializer(mAppContext, FILENAME);
        // Any exception while loading is logged and replaced by an empty list, so construction
        // completes.
        try {
            mReexamEntities = mSerializer.loadReexamEntities();
        } catch (Exception e) {
            mReexamEntities = new ArrayList<ReexamEntity>();
            Log.e(TAG, "Error loading mReexamEntities: ", e);
        }
    }

    public static ReexamEntityLab get(Context context) {
        if (sReexamEntityLab == null) {
            // Keeping the application context stops the static field from holding an Activity.
            sReexamEntityLab = new ReexamEntityLab(context.getApplicationContext());
        }
        return sReexamEntityLab;
    }

    public static void refresh() {
        sReexamEntityLab = new ReexamEntityLab(MyApplication.getContext());
    }


    public void addReexamEntity(ReexamEntity reexamEntity){
        mReexamEntities.add(reexamEntity);
        saveReexamEntities();
    }

    public ArrayList<ReexamEntity> getReexamEntities() {
        return mReexamEntities;
    }

    public boolean saveReexamEntities() {
        try {
            mSerializer.saveReexamEntities(mReexamEntities);
            Log.d(TAG, "mReexamEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mReexamEntities: " + e);
            return false;
        }
    }

    public boolean deleteFile(){
        // Deleting the file leaves mReexamEntities untouched, so the items remain in memory and a
        // later save restores the file.
        if (mSerializer.deleteFile()){
            Log.d(TAG, FILENAME + " have deleted");
            return true;
        }else {
            Log.d(TAG, FILENAME + " didn't find");
            return false;
        }
    }

}
