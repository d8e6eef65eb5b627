/*
 * A thin front over JSONEntitiesFile. Each entity is rebuilt with ShortTermEntity's JSONObject
 * constructor and written back with its toJSON.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;

import cc.pridalio.hduin.android.Entity.ShortTermEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Reads and writes short-term entities as one JSON array in the app-private file named in the
 * constructor.
 */
public class LocalShortTermEntitiesJSONSerializer {
	private final JSONEntitiesFile mFile;

	public LocalShortTermEntitiesJSONSerializer(Context c, String f) {
		mFile = new JSONEntitiesFile(c, f);
	}

	public ArrayList<ShortTermEntity> loadShortTermEntities() throws IOException, JSONException {
		// A file that was never saved yields an empty list rather than an error.
		return mFile.load(ShortTermEntity::new);
	}

	public void saveShortTermEntities(ArrayList<ShortTermEntity> entities) throws JSONException, IOException {
		mFile.save(entities, ShortTermEntity::toJSON);
	}

	/**
	 * Returns false when there was no file to remove.
	 */
	public Boolean deleteFile() {
		return mFile.delete();
	}
}
