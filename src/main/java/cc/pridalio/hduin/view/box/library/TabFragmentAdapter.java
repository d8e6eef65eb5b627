package cc.pridalio.hduin.view.box.library;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.q;

public final class TabFragmentAdapter extends q {
    final LibraryActivity activity;

    TabFragmentAdapter(LibraryActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    /**
     * Returns the fragment instances held by the activity instead of creating new ones.
     */
    @Override
    public final Fragment a(int position) {
        return this.activity.fragments.get(position);
    }

    /**
     * The page count follows fragments.size(), which is 3 here.
     */
    @Override
    public final int b() {
        return this.activity.fragments.size();
    }

    /**
     * Every page title is empty. TabPageChangeListener sets the toolbar title instead.
     */
    @Override
    public final CharSequence b(int position) {
        return "";
    }

}
