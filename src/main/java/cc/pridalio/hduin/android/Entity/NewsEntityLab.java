/*
 * Keeps news items in one shared in-memory list, which the serializer reads from
 * NewsEntityLab.json when the single instance is constructed. get builds that instance on first
 * use, and refresh rebuilds it from the file. addNewsEntity writes the full list back after each
 * append, whereas changes made through getNewsEntities are stored only once saveNewsEntities runs.
 */
package cc.pridalio.hduin.android.Entity;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Helper.LocalNewsEntitiesJSONSerializer;
import cc.pridalio.hduin.android.Helper.MyApplication;

import java.util.ArrayList;

public class NewsEntityLab {
    private final static String TAG = "NewsEntityLab";
    private final static String FILENAME = "NewsEntityLab.json";

    private ArrayList<NewsEntity> mNewsEntities;
    private LocalNewsEntitiesJSONSerializer mSerializer;

    private Context mAppContext;
    private static NewsEntityLab sNewsEntityLab;

    private NewsEntityLab(Context appContext) {
        mAppContext = appContext;
        mSerializer = new LocalNewsEntitiesJSONSerializer(mAppContext, FILENAME);
        // Any exception during loading is logged and replaced by an empty list, so the lab is
        // still usable.
        try {
            mNewsEntities = mSerializer.loadNewsEntities();
        } catch (Exception e) {
            mNewsEntities = new ArrayList<NewsEntity>();
            Log.e(TAG, "Error loading mNewsEntities: ", e);
        }
    }

    public static NewsEntityLab get(Context context) {
        if (sNewsEntityLab == null) {
            // Using the application context keeps the static instance from holding an Activity.
            sNewsEntityLab = new NewsEntityLab(context.getApplicationContext());
        }
        return sNewsEntityLab;
    }

    public static void refresh() {
        sNewsEntityLab = new NewsEntityLab(MyApplication.getContext());
    }


    public void addNewsEntity(NewsEntity newsEntity){
        mNewsEntities.add(newsEntity);
        saveNewsEntities();
    }

    public ArrayList<NewsEntity> getNewsEntities() {
        return mNewsEntities;
    }

    public boolean saveNewsEntities() {
        try {
            mSerializer.saveNewsEntities(mNewsEntities);
            Log.d(TAG, "mNewsEntities saved to file");
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving mNewsEntities: " + e);
            return false;
        }
    }

    public boolean deleteFile(){
        // Only the file is removed; mNewsEntities is left unchanged, so a later save writes its
        // items back.
        if (mSerializer.deleteFile()){
            Log.d(TAG, FILENAME + " have deleted");
            return true;
        }else {
            Log.d(TAG, FILENAME + " didn't find");
            return false;
        }
    }

}
