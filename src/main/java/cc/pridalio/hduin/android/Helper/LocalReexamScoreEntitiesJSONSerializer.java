/*
 * A thin front over JSONEntitiesFile. Each entity is rebuilt with ReexamScoreEntity's JSONObject
 * constructor and written back with its toJSON.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;

import cc.pridalio.hduin.android.Entity.ReexamScoreEntity;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Reads and writes re-exam score entities as one JSON array in the app-private file named in the
 * constructor.
 */
public class LocalReexamScoreEntitiesJSONSerializer {
	private final JSONEntitiesFile mFile;

	public LocalReexamScoreEntitiesJSONSerializer(Context c, String f) {
		mFile = new JSONEntitiesFile(c, f);
	}

	public ArrayList<ReexamScoreEntity> loadReexamScoreEntities() throws IOException, JSONException {
		// A file that was never saved yields an empty list rather than an error.
		return mFile.load(ReexamScoreEntity::new);
	}

	public void saveReexamScoreEntities(ArrayList<ReexamScoreEntity> entities) throws JSONException, IOException {
		mFile.save(entities, ReexamScoreEntity::toJSON);
	}

	/**
	 * Returns false when there was no file to remove.
	 */
	public Boolean deleteFile() {
		return mFile.delete();
	}
}
