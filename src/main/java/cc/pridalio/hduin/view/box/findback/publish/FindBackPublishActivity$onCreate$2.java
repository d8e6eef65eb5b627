package cc.pridalio.hduin.view.box.findback.publish;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The page count comes from fragments while titles come from a parallel list, so titles must have
 * at least as many entries or getPageTitle throws.
 */
public final class FindBackPublishActivity$onCreate$2 extends FragmentPagerAdapter {
    final FindBackPublishActivity this$0;

    FindBackPublishActivity$onCreate$2(FindBackPublishActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this$0 = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        return this$0.fragments.get(position);
    }

    @Override
    public final int getCount() {
        return this$0.fragments.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this$0.titles.get(position);
    }
}
