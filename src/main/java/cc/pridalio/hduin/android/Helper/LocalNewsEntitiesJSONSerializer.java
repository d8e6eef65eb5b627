/*
 * A thin front over JSONEntitiesFile. Each entity is rebuilt with NewsEntity's JSONObject
 * constructor and written back with its toJSON.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;

import cc.pridalio.hduin.android.Entity.NewsEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Reads and writes news entities as one JSON array in the app-private file named in the
 * constructor.
 */
public class LocalNewsEntitiesJSONSerializer {
	private final JSONEntitiesFile mFile;

	public LocalNewsEntitiesJSONSerializer(Context c, String f) {
		mFile = new JSONEntitiesFile(c, f);
	}

	public ArrayList<NewsEntity> loadNewsEntities() throws IOException, JSONException {
		// A file that was never saved yields an empty list rather than an error.
		return mFile.load(NewsEntity::new);
	}

	public void saveNewsEntities(ArrayList<NewsEntity> entities) throws JSONException, IOException {
		mFile.save(entities, NewsEntity::toJSON);
	}

	/**
	 * Returns false when there was no file to remove.
	 */
	public Boolean deleteFile() {
		return mFile.delete();
	}
}
