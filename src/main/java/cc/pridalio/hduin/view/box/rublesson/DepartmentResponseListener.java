/*
 * Fills the shared recyclerData with the name field of each object in the department answer, then
 * pushes that list into the activity's adapter.
 */
package cc.pridalio.hduin.view.box.rublesson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import com.android.volley.Response;

import cc.pridalio.hduin.view.box.rublesson.adapter.RubAdapter;

import org.json.JSONArray;
import org.json.JSONException;

final class DepartmentResponseListener<T> implements Response.Listener {
	final RubScreenActivity activity;

	@Override
	public final void onResponse(Object obj) {
		JSONArray jsonArray = (JSONArray) obj;
		// A JSONException, such as an entry without name, stops the loop at that entry and is only
		// printed. Names read before it stay in the list, and the adapter is still updated.
		try {
			IntRange range = RangesKt.until(0, jsonArray.length());
			int index = range.getFirst();
			int last = range.getLast();
			if (index <= last) {
				while (true) {
					String string = jsonArray.getJSONObject(index).getString("name");
					this.activity.recyclerData.add(string);
					if (index == last) {
						break;
					}
					index++;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is created in onCreate, before the click that sends this request; if it were
		// null this would throw NullPointerException.
		RubAdapter adapter = RubScreenActivity.getAdapter(this.activity);
		if (adapter == null) {
			Intrinsics.throwNpe();
		}
		adapter.setData(this.activity.recyclerData);
	}

	DepartmentResponseListener(RubScreenActivity rubScreenActivity) {
		this.activity = rubScreenActivity;
	}
}
