/*
 * Feeds a list three text rows from a fixed array of string resources; every method indexes that
 * array by position, so a row's id is simply its position.
 */
package cc.pridalio.hduin.view.box.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.pridalio.hduin.android.R;
import cc.pridalio.hduin.view.MainActivity;

/**
 * The drawer menu rows, in the order that MenuItemClickListener opens them: settings, feedback,
 * about.
 */
public final class MenuAdapter extends BaseAdapter {
    private static final int[] TITLES = {R.string.menu_setting, R.string.feedback, R.string.about};

    private final MainActivity activity;

    public MenuAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resolved text rather than the resource id.
        return activity.getString(TITLES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given; the root of simple_list_item_1 is a TextView, which
        // is what makes the cast hold.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(TITLES[position]);
        return row;
    }
}
