/*
 * Saves and loads a list of RecentActivityEntity objects as one JSON array in a private app file
 * named in the constructor. Loading reads the whole file, parses it as an array and builds one
 * entity per element. Saving writes each entity's toJSON output into one array and replaces the
 * file; deleteFile removes the file.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;

import cc.pridalio.hduin.android.Entity.RecentActivityEntity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class LocalActivityEntitiesJSONSerializer {
	
	private Context mContext;
	private String mFilename;
	private Boolean mDelete;
	public LocalActivityEntitiesJSONSerializer(Context c,String f) {
		mContext = c;
		mFilename = f;
	}
	
	public ArrayList<RecentActivityEntity> loadRecentActivityEntities() throws IOException,JSONException {
		ArrayList<RecentActivityEntity> RecentActivityEntities = new ArrayList<RecentActivityEntity>();
		BufferedReader reader = null;
		try {
			// A missing file throws FileNotFoundException, caught below, so a load before any save
			// returns an empty list.
			InputStream in = mContext.openFileInput(mFilename);
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder jsonString = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				jsonString.append(line);
			}
			//Parse the JSON using JSONTOkener
			JSONArray array = (JSONArray) new JSONTokener(jsonString.toString())
					.nextValue();
			// The top-level value must be an array of objects: any other value makes the cast
			// throw ClassCastException, and a non-object element makes getJSONObject throw
			// JSONException.
			for (int i = 0;i < array.length();i++) {
				RecentActivityEntities.add(new RecentActivityEntity(array.getJSONObject(i)));
			}
		} catch (FileNotFoundException e) {
			//escape silently
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return RecentActivityEntities;
	}
	
	/**
	 * The whole array is built before the file is opened, so a failing toJSON leaves the old file
	 * as it was.
	 */
	public void saveRecentActivityEntities(ArrayList<RecentActivityEntity> RecentActivityEntities) throws JSONException,
	IOException {
	// Build an array in JSON
	JSONArray array = new JSONArray();
	for ( RecentActivityEntity RecentActivityEntity: RecentActivityEntities)
		array.put(RecentActivityEntity.toJSON());
	// Write the file to disk
	Writer writer = null;
	try {
		// MODE_PRIVATE replaces any existing content instead of appending to it.
		OutputStream out = mContext.openFileOutput(mFilename,
				Context.MODE_PRIVATE);
		writer = new OutputStreamWriter(out);
		writer.write(array.toString());
	} finally {
		if (writer != null)
			writer.close();//file close();
	}
}
	/**
	 * Returns the result of Context.deleteFile, which is true only if the file existed and was
	 * removed; the same value is also kept in mDelete.
	 */
	public Boolean deleteFile() {
		mDelete = mContext.deleteFile(mFilename);
		return mDelete;
	}

}
