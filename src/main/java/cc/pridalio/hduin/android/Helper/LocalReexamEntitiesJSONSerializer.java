/*
 * A thin front over JSONEntitiesFile. Each entity is rebuilt with ReexamEntity's JSONObject
 * constructor and written back with its toJSON.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;

import cc.pridalio.hduin.android.Entity.ReexamEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Reads and writes re-exam entities as one JSON array in the app-private file named in the
 * constructor.
 */
public class LocalReexamEntitiesJSONSerializer {
	private final JSONEntitiesFile mFile;

	public LocalReexamEntitiesJSONSerializer(Context c, String f) {
		mFile = new JSONEntitiesFile(c, f);
	}

	public ArrayList<ReexamEntity> loadReexamEntities() throws IOException, JSONException {
		// A file that was never saved yields an empty list rather than an error.
		return mFile.load(ReexamEntity::new);
	}

	public void saveReexamEntities(ArrayList<ReexamEntity> entities) throws JSONException, IOException {
		mFile.save(entities, ReexamEntity::toJSON);
	}

	/**
	 * Returns false when there was no file to remove.
	 */
	public Boolean deleteFile() {
		return mFile.delete();
	}
}
