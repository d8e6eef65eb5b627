/*
 * Persists a list of ExamPlanEntity objects as one JSON array in a private app file whose name is
 * given to the constructor. Loading parses the whole file into one ExamPlanEntity per array
 * element and returns an empty list when the file does not exist. Saving rebuilds the array from
 * each entity's toJSON and overwrites the file; deleteFile removes it.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;

import cc.pridalio.hduin.android.Entity.ExamPlanEntity;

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

public class LocalExamPlanEntitiesJSONSerializer {
	private Context mContext;
	private String mFilename;
	private Boolean mDelete;
	public LocalExamPlanEntitiesJSONSerializer(Context c,String f) {
		mContext = c;
		mFilename = f;
	}
	
	public ArrayList<ExamPlanEntity> loadExamPlanEntities() throws IOException,JSONException {
		ArrayList<ExamPlanEntity> ExamPlanEntities = new ArrayList<ExamPlanEntity>();
		BufferedReader reader = null;
		try {
			// When the file is absent, FileNotFoundException is caught below and the empty list is
			// returned; other IO or parse errors propagate to the caller.
			InputStream in = mContext.openFileInput(mFilename);
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder jsonString = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				jsonString.append(line);
			}
			JSONArray array = (JSONArray) new JSONTokener(jsonString.toString())
					.nextValue();
			// Each element must be a JSON object; the ExamPlanEntity constructor is what reads its
			// fields.
			for (int i = 0;i < array.length();i++) {
				ExamPlanEntities.add(new ExamPlanEntity(array.getJSONObject(i)));
			}
		} catch (FileNotFoundException e) {
			//escape silently
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return ExamPlanEntities;
	}
	
	/**
	 * Converting every entity first means a failing toJSON throws before the file is opened.
	 */
	public void saveExamPlanEntities(ArrayList<ExamPlanEntity> ExamPlanEntities) throws JSONException,
	IOException {
		// Build an array in JSON
		JSONArray array = new JSONArray();
		for ( ExamPlanEntity ExamPlanEntity: ExamPlanEntities)
			array.put(ExamPlanEntity.toJSON());
		Writer writer = null;
	try {
		// MODE_PRIVATE overwrites the existing file instead of appending to it.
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
	 * True only if a file was removed; the result is also stored in mDelete.
	 */
	public Boolean deleteFile() {
		mDelete = mContext.deleteFile(mFilename);
		return mDelete;
	}
	

}
