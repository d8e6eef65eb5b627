package cc.pridalio.hduin.android.Helper;

import android.content.Context;

import cc.pridalio.hduin.android.Entity.NewsEntity;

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

/**
 * Reads and writes news entities as one JSON array in the app-private file named in the
 * constructor.
 */
public class LocalNewsEntitiesJSONSerializer {
	private Context mContext;
	private String mFilename;
	private Boolean mDelete;
	public LocalNewsEntitiesJSONSerializer(Context c,String f) {
		mContext = c;
		mFilename = f;
	}
	
	/**
	 * Read errors other than a missing file, and bad JSON, reach the caller.
	 */
	public ArrayList<NewsEntity> loadNewsEntities() throws IOException,JSONException {
		ArrayList<NewsEntity> NewsEntities = new ArrayList<NewsEntity>();
		BufferedReader reader = null;
		try {
			InputStream in = mContext.openFileInput(mFilename);
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder jsonString = new StringBuilder();
			String line = null;
			// Line breaks are dropped; the parser needs none between JSON tokens.
			while ((line = reader.readLine()) != null) {
				jsonString.append(line);
			}
			// Parse the JSON using JSONTOkener
			JSONArray array = (JSONArray) new JSONTokener(jsonString.toString())
					.nextValue();
			// The file must hold a top-level array, or the cast above fails.
			for (int i = 0;i < array.length();i++) {
				NewsEntities.add(new NewsEntity(array.getJSONObject(i)));
			}
		} catch (FileNotFoundException e) {
			// no saved file yet: return the empty list
		} finally {
			// The reader is null only when opening the file failed, so nothing is left open.
			if (reader != null) {
				reader.close();
			}
		}
		return NewsEntities;
	}
	
	public void saveNewsEntities(ArrayList<NewsEntity> NewsEntities) throws JSONException,
	IOException {
	// Build an array in JSON
	JSONArray array = new JSONArray();
	// The array is complete before the file is opened, so a failing toJSON leaves the saved file
	// untouched.
	for ( NewsEntity NewsEntity: NewsEntities)
		array.put(NewsEntity.toJSON());
	// Write the file to disk
	Writer writer = null;
	try {
		// Private Mode : only this app can read
		OutputStream out = mContext.openFileOutput(mFilename,
				Context.MODE_PRIVATE);
		writer = new OutputStreamWriter(out);
		writer.write(array.toString());
	} finally {
		// Closing flushes the text to the file.
		if (writer != null)
			writer.close();// file close();
	}
}
	/**
	 * Returns false when no file was deleted, such as when none was saved.
	 */
	public Boolean deleteFile() {
		mDelete = mContext.deleteFile(mFilename);
		return mDelete;
	}
}
