/*
 * Stores a list of entities as one JSON array text in a named app-private file. To load, callers
 * pass a reader that builds one entity from a JSON object; to save, they pass a writer that turns
 * one entity into a JSON object. The object keeps only the context and file name between calls.
 */
package cc.pridalio.hduin.android.Helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Entities kept as one JSON array in an app-private file: what the entity serializers that came
 * after the first ones share.
 */
final class JSONEntitiesFile {
	/**
	 * Matches a constructor that takes a JSONObject, which the serializers pass as Type::new.
	 */
	interface FromJSON<T> {
		T read(JSONObject json) throws JSONException;
	}

	interface ToJSON<T> {
		JSONObject write(T entity) throws JSONException;
	}

	private final Context mContext;
	private final String mFilename;

	JSONEntitiesFile(Context c, String f) {
		mContext = c;
		mFilename = f;
	}

	/**
	 * An empty list when no file exists yet; other read errors and bad JSON reach the caller.
	 */
	<T> ArrayList<T> load(FromJSON<T> reader) throws IOException, JSONException {
		ArrayList<T> entities = new ArrayList<T>();
		StringBuilder jsonString = new StringBuilder();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(mContext.openFileInput(mFilename)))) {
			String line;
			// readLine drops line breaks, and JSON needs none between tokens.
			while ((line = in.readLine()) != null) {
				jsonString.append(line);
			}
		} catch (FileNotFoundException e) {
			return entities;
		}
		// The top-level value must be an array, or the cast throws. An empty file makes nextValue
		// throw a JSONException.
		JSONArray array = (JSONArray) new JSONTokener(jsonString.toString()).nextValue();
		for (int i = 0; i < array.length(); i++) {
			entities.add(reader.read(array.getJSONObject(i)));
		}
		return entities;
	}

	/** Replaces the file's content; the array is complete before the file is opened. */
	<T> void save(List<T> entities, ToJSON<T> writer) throws JSONException, IOException {
		JSONArray array = new JSONArray();
		for (T entity : entities) {
			// If any entity fails to convert, the method throws here and the old file stays as it
			// was.
			array.put(writer.write(entity));
		}
		// MODE_PRIVATE truncates an existing file before the new text is written.
		try (Writer out = new OutputStreamWriter(mContext.openFileOutput(mFilename, Context.MODE_PRIVATE))) {
			out.write(array.toString());
		}
	}

	/** False when no file was deleted, such as when none was ever saved. */
	Boolean delete() {
		return mContext.deleteFile(mFilename);
	}
}
