/*
 * Fixes DetailAdapter to type 1 for run records. setItems only swaps the list, so the rows stay
 * stale until refresh is called.
 */
package cc.pridalio.hduin.view.mine.adapter;

import android.content.Context;

import cc.pridalio.hduin.model.running.ConsumeRecord;
import cc.pridalio.hduin.util.Preference;

import java.util.ArrayList;
import java.util.List;

/** The run list of SunRunningActivity: DetailAdapter of type 1. */
public class RunningAdapter extends DetailAdapter {
    public RunningAdapter(Context context, List<ConsumeRecord> items, Preference preference) {
        // The list is copied into an ArrayList, which is the type DetailAdapter's constructor
        // takes.
        super(context, new ArrayList<>(items), 1, preference);
    }

    public void setItems(List<ConsumeRecord> items) {
        data = items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
