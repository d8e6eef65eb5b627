/*
 * Keeps recent activities in one shared in-memory list, which the single instance loads from
 * RecentActivityEntityLab.json through the serializer. get creates the instance lazily, and
 * refresh discards it and re-reads the file. addRecentActivityEntity appends and saves the whole
 * list, and saveRecentActivityEntities reports success as a boolean instead of throwing.
 */
package cc.pridalio.hduin.android.Entity;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.LocalActivityEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

public class RecentActivityEntityLab {
    private final static String TAG = "RecentActivityEntityLab";
    private final static String FILENAME = "RecentActivityEntityLab.json";

    /**
     * getRecentActivityEntities hands out this same object, so edits by callers change the lab's
     * state but are written to the file only by an explicit save.
     */
    private ArrayList<RecentActivityEntity> mRecentActivityEntities;
    private LocalActivityEntitiesJSONSerializer mSerializer;

    private Context mAppContext;
    private static RecentActivityEntityLab sRecentActivityEntityLab;

    private RecentActivityEntityLab(Context appContext) {
        mAppContext = appContext;
        mSerializer = new LocalActivityEntitiesJSONSerializer(mAppContext, FILENAME);
        // A failed load is logged and leaves an empty list rather than failing construction.
        try {
            mRecentActivityEntities = mSerializer.loadRecentActivityEntities();
        } catch (Exception e) {
            mRecentActivityEntities = new ArrayList<RecentActivityEntity>();
            Log.e(TAG, "Error loading RecentActivityEntities: ", e);
        }
    }

    public static RecentActivityEntityLab get(Context context) {
        if (sRecentActivityEntityLab == null) {
            sRecentActivityEntityLab = new RecentActivityEntityLab(context.getApplicationContext());
        }
        return sRecentActivityEntityLab;
    }

    public static void refresh() {
        // Unlike get, this never checks the current instance; references to the previous lab or
        // its list stay stale.
        sRecentActivityEntityLab = new RecentActivityEntityLab(MyApplication.getContext());
    }


    public void addRecentActivityEntity(RecentActivityEntity recentActivityEntity){
        mRecentActivityEntities.add(recentActivityEntity);
        // The boolean result is dropped, so a failed write shows only in the log.
        saveRecentActivityEntities();
    }

    public ArrayList<RecentActivityEntity> getRecentActivityEntities() {
        return mRecentActivityEntities;
    }

    public boolean saveRecentActivityEntities() {
        try {
            mSerializer.saveRecentActivityEntities(mRecentActivityEntities);
            Log.d(TAG, "RecentActivityEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving RecentActivityEntities: " + e);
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
