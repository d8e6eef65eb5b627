/*
 * Keeps one process-wide in-memory list of ShortTermEntity objects, loaded from a JSON file when
 * the holder is first built and written back whole through LocalShortTermEntitiesJSONSerializer.
 * get creates the single instance lazily, refresh throws it away and reloads from disk, and every
 * add rewrites the whole file.
 */
package cc.pridalio.hduin.android.Entity;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.LocalShortTermEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

public class ShortTermEntityLab {
    private static final String TAG = "ShortTermEntityLab";
    private static final String FILENAME = "ShortTermEntityLab.json";

    private ArrayList<ShortTermEntity> mShortTermEntities;

    private LocalShortTermEntitiesJSONSerializer mSerializer;

    private Context mAppContext;

    private static ShortTermEntityLab sShortTermEntityLab;

    /**
     * Any failure while loading leaves an empty list, so callers never get a null list; the error
     * is only logged.
     */
    private ShortTermEntityLab(Context appContext) {
        mAppContext = appContext;
        mSerializer = new LocalShortTermEntitiesJSONSerializer(mAppContext, FILENAME);
        try {
            mShortTermEntities = mSerializer.loadShortTermEntities();
        } catch (Exception e) {
            mShortTermEntities = new ArrayList<>();
            Log.e(TAG, "Error loading mShortTermEntities: ", e);
        }
    }

    public static ShortTermEntityLab get(Context c) {
        if (sShortTermEntityLab == null) {
            sShortTermEntityLab = new ShortTermEntityLab(c.getApplicationContext());
        }
        return sShortTermEntityLab;
    }

    /**
     * Builds a fresh instance from the file; lists obtained earlier through getShortTermEntities
     * stay tied to the old instance and are no longer saved.
     */
    public static void refresh(){
        sShortTermEntityLab = new ShortTermEntityLab(MyApplication.getContext());
    }

    public void addShortTermEntity(ShortTermEntity c) {
        mShortTermEntities.add(c);
        saveShortTermEntities();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it reach the file only on
     * the next saveShortTermEntities or addShortTermEntity.
     */
    public ArrayList<ShortTermEntity> getShortTermEntities() {
        return mShortTermEntities;
    }

    public boolean saveShortTermEntities() {
        boolean success=true;
        try {
            mSerializer.saveShortTermEntities(mShortTermEntities);
            Log.d(TAG, "mShortTermEntities saved to file");
        } catch (Exception e) {
            Log.e(TAG, "Error saving mShortTermEntities: " + e);
            success=false;
        }
        return success;
    }

    /**
     * Only the file is removed; the in-memory list is kept, so a later save writes it out again.
     */
    public boolean deleteFile() {
        boolean success = true;
        if (mSerializer.deleteFile()){
            Log.d(TAG, "ShortTermEntityLab.json have deleted");
            success = true;
        } else{
            Log.d(TAG, "ShortTermEntityLab.json didn't find");
            success = false;
        }
        return success;
    }

}
