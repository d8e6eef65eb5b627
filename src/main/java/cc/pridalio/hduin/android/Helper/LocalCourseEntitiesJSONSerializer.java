/*
 * Stores a list of CourseEntity objects as a single JSON array in a private app file named in the
 * constructor, and reads it back. loadCourseEntities joins the file's lines, parses one array and
 * builds a CourseEntity from each element. saveCourseEntities serializes every entity with toJSON
 * and overwrites the file; deleteFile removes it and logs the start.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;
import android.util.Log;

import cc.pridalio.hduin.android.Entity.CourseEntity;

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

public class LocalCourseEntitiesJSONSerializer {
	
	private static final String TAG = "LocalCourseEntitiesJSONSerializer";
	
	private Context mContext;
	private String mFilename;
	private Boolean mDelete;
	public LocalCourseEntitiesJSONSerializer(Context c,String f) {
		mContext = c;
		mFilename = f;
	}
	
	public ArrayList<CourseEntity> loadCourseEntities() throws IOException,JSONException {
		ArrayList<CourseEntity> CourseEntities = new ArrayList<CourseEntity>();
		BufferedReader reader = null;
		try {
			// If nothing has been saved yet, this throws FileNotFoundException, which is caught,
			// and the method returns the empty list.
			InputStream in = mContext.openFileInput(mFilename);
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder jsonString = new StringBuilder();
			String line = null;
			// Lines are joined without their line breaks; JSON treats those as whitespace between
			// tokens, so the parse is not affected.
			while ((line = reader.readLine()) != null) {
				jsonString.append(line);
			}
			JSONArray array = (JSONArray) new JSONTokener(jsonString.toString())
					.nextValue();
			// An empty file or a top-level value that is not an array fails before this loop, with
			// JSONException or ClassCastException.
			for (int i = 0;i < array.length();i++) {
				CourseEntities.add(new CourseEntity(array.getJSONObject(i)));
			}
		} catch (FileNotFoundException e) {
			//escape silently
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return CourseEntities;
	}
	
	/**
	 * Serializes every entity before touching the file, so a JSONException from toJSON leaves the
	 * stored file unchanged.
	 */
	public void saveCourseEntities(ArrayList<CourseEntity> CourseEntities) throws JSONException,
	IOException {
	JSONArray array = new JSONArray();
	for ( CourseEntity CourseEntity: CourseEntities)
		array.put(CourseEntity.toJSON());
	Writer writer = null;
	try {
		// Opening with MODE_PRIVATE truncates the file, so each save holds exactly the list passed
		// in.
		OutputStream out = mContext.openFileOutput(mFilename,
				Context.MODE_PRIVATE);
		writer = new OutputStreamWriter(out);
		writer.write(array.toString());
	} finally {
		if (writer != null)
			writer.close();//file close();
	}
}
	public Boolean deleteFile() {
		// Context.deleteFile returns false if there was no file to delete.
		Log.d(TAG,"begin delete");
		mDelete = mContext.deleteFile(mFilename);
		return mDelete;
	}

}
