/*
 * Feeds a ViewPager from a fixed list of prebuilt views. The page's view is added to the container
 * when a page is created and removed when it is destroyed, and the view itself serves as the page
 * key.
 */
package cc.pridalio.hduin.view

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup

class GuidePagerAdapter(private val views: ArrayList<View>) : PagerAdapter() {
    override fun isViewFromObject(view: View, key: Any): Boolean {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view === key
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, key: Any) {
        (container as ViewPager).removeView(views[position])
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }
}
