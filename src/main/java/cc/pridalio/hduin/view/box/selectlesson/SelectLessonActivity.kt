/*
 * Sets up a course-selection screen: a ViewPager of LessonFragment pages with matching tabs, a
 * toolbar whose buttons change with the page, and a search bar over the search page. onCreate
 * builds one fragment list and hands it both to LessonPagerAdapter and to PageChangeListener, so a
 * fragment's index in that list is its page position in both. On each page change the listener
 * sets which toolbar buttons show, swaps the first tab's icon and reloads the page now shown.
 * Closing the search bar resets the search fragment's handler and re-enables the toolbar back
 * button, which opening the bar disables.
 */
package cc.pridalio.hduin.view.box.selectlesson

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.util.AnimationUtil
import cc.pridalio.hduin.util.HduInHTTP
import cc.pridalio.hduin.util.NetworkUtil
import cc.pridalio.hduin.util.toBitmap
import cc.pridalio.hduin.util.toRoundBitmap
import cc.pridalio.hduin.view.BaseActivity
import cc.pridalio.hduin.view.box.selectlesson.interfaces.FragmentLifecycle
import org.jetbrains.anko.onClick
import org.jetbrains.anko.toast

class SelectLessonActivity : BaseActivity() {
    /**
     * Every entry of fragments must implement FragmentLifecycle, or the cast in onPageSelected throws.
     */
    class PageChangeListener(private val collectTitle: TextView,
                             private val searchIcon: ImageView,
                             private val deleteTitle: TextView,
                             private val searchBar: CardView,
                             private val viewPager: ViewPager,
                             private val selectedIcon: BitmapDrawable,
                             private val tabLayout: TabLayout,
                             private val unselectedIcon: BitmapDrawable,
                             private val fragments: ArrayList<Fragment>) : ViewPager.OnPageChangeListener {

        /**
         * One-shot flag for the jump below: it is cleared the first time page 1 is left for page 0
         * and is never set again.
         */
        private var isFirstLoad = true
        /**
         * The page selected before this call, starting at 0 to match the pager's first page; it is
         * only updated at the end of onPageSelected.
         */
        private var currentPage = 0

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageSelected(position: Int) {
            // Position 2 leaves searchBar as it is, so a bar opened on the search page stays open;
            // positions above 3 change nothing here.
            // Leaving the search page with its bar open closes the bar as its back control does, so
            // the search filter is reset and the toolbar's back button works again.
            if (position != 2 && searchBar.visibility == View.VISIBLE) searchBar.findViewById<View>(R.id.search_back).callOnClick()
            when (position) {
                0 -> {
                    collectTitle.visibility = View.VISIBLE
                    searchIcon.visibility = View.INVISIBLE
                    deleteTitle.visibility = View.INVISIBLE
                    searchBar.visibility = View.INVISIBLE
                }
                1 -> {
                    collectTitle.visibility = View.INVISIBLE
                    searchIcon.visibility = View.INVISIBLE
                    deleteTitle.visibility = View.INVISIBLE
                    searchBar.visibility = View.INVISIBLE
                }
                2 -> {
                    collectTitle.visibility = View.INVISIBLE
                    searchIcon.visibility = View.VISIBLE
                    deleteTitle.visibility = View.INVISIBLE
                }
                3 -> {
                    collectTitle.visibility = View.INVISIBLE
                    searchIcon.visibility = View.INVISIBLE
                    deleteTitle.visibility = View.VISIBLE
                    searchBar.visibility = View.INVISIBLE
                }
            }

            // Jump logic.
            if (isFirstLoad && currentPage == 1 && position == 0) {
                // Clearing the flag before the two setCurrentItem calls means any onPageSelected
                // they trigger cannot enter this branch again. The pager moves to page 2 and
                // straight back to 0 without animation, so the final page is still 0.
                isFirstLoad = false
                viewPager.setCurrentItem(2, false)
                viewPager.setCurrentItem(0, false)
            }

            // The first tab has an empty title, so its icon is its only label: the selected icon
            // while page 0 is shown, the plain icon on any other page.
            if (position == 0) {
                val tab = tabLayout.getTabAt(position)
                tab?.setIcon(selectedIcon)
            } else {
                val tab = tabLayout.getTabAt(0)
                tab?.setIcon(unselectedIcon)
            }

            (fragments[position] as FragmentLifecycle).reload()
            (fragments[currentPage] as FragmentLifecycle)
            // Until here currentPage still names the page being left, which is what the jump check
            // above reads.
            currentPage = position
        }
    }

    /**
     * Serves prebuilt fragments from the shared list; titles must hold an entry for every
     * fragment, or getPageTitle throws for the missing positions.
     */
    class LessonPagerAdapter(private val fragments: ArrayList<Fragment>,
                             private val titles: ArrayList<String>,
                             fm: FragmentManager) : FragmentPagerAdapter(fm) {

        // Getting fragment by specific position
        override fun getItem(i: Int): Fragment = fragments[i]

        // Number of fragments
        override fun getCount(): Int = fragments.size

        // Getting title by specific position
        override fun getPageTitle(i: Int): CharSequence = titles[i]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.box_select_lesson_layout)
        // Both lists are filled in the same order below, so index i of mFragments has its tab
        // title at index i of mFragmentTitles.
        val mFragments: ArrayList<Fragment> = ArrayList()
        val mFragmentTitles: ArrayList<String> = ArrayList()

        val back: RelativeLayout = findViewById(R.id.toolbar_back) as RelativeLayout
        val title: TextView = findViewById(R.id.toolbar_title) as TextView
        val mViewPager: ViewPager = findViewById(R.id.viewpager) as ViewPager
        val mTabLayout: TabLayout = findViewById(R.id.tab_layout) as TabLayout
        val mSearchBar: CardView = findViewById(R.id.search_bar) as CardView
        val mSearchBack: ImageView = findViewById(R.id.search_back) as ImageView
        val mSearchEditText: EditText = findViewById(R.id.editText) as EditText
        val mTitleStudentDelete: TextView = findViewById(R.id.toolbar_delete) as TextView
        val mTitleStudentCollect: TextView = findViewById(R.id.toolbar_selected) as TextView
        val mSearchIcon: ImageView = findViewById(R.id.search_button) as ImageView
        val mSearchCancel: ImageView = findViewById(R.id.search_clear) as ImageView

        val mFragmentSelected: LessonFragment = LessonFragment(0)
        val mFragmentCollected: LessonFragment = LessonFragment(3)
        val mFragmentSearch: LessonFragment = LessonFragment(2)

        // The same rounding is applied to both drawables: this one becomes the first tab's icon
        // when another page is shown, and the one below while page 0 is shown.
        val icon = resources.getDrawable(R.drawable.collection)
        val iconBitmap = icon.toBitmap()
        val iconBitmapRound = iconBitmap.toRoundBitmap()
        val iconRound = BitmapDrawable(iconBitmapRound)

        // Collected
        val iconSelected = resources.getDrawable(R.drawable.collected)
        val iconSelectedBitmap = iconSelected.toBitmap()
        val iconSelectedBitmapRound = iconSelectedBitmap.toRoundBitmap()
        val iconSelectedRound = BitmapDrawable(iconSelectedBitmapRound)

        back.onClick { finish() }
        // mFragmentSearch watches this EditText, so clearing the text also notifies the search
        // fragment.
        mSearchCancel.onClick {
            mSearchEditText.setText("")
        }
        // API 21 and above get the circle animation, older versions a fade. The search handler's
        // type and cache use are reset and its list refreshed before the text is cleared. The page
        // listener also reaches this handler by clicking the search_back view inside the search
        // bar.
        mSearchBack.onClick {
            if (Build.VERSION.SDK_INT >= 21) {
                AnimationUtil.circle(this, mSearchBar)
            } else {
                AnimationUtil.fade(mSearchBar)
            }
            mFragmentSearch.handler.currentType = null
            mFragmentSearch.handler.useCache = false
            mFragmentSearch.adapter.refresh()
            mSearchCancel.callOnClick()
            back.isClickable = true
        }
        // The toolbar back button is disabled while the bar is open, so it cannot finish the
        // activity; closing the bar turns it back on.
        mSearchIcon.onClick {
            if (Build.VERSION.SDK_INT >= 21) {
                AnimationUtil.circleReveal(this, mSearchBar)
            } else {
                AnimationUtil.fadeIn(mSearchBar)
            }
            back.isClickable = false
        }

        // The bar starts hidden and is only shown by the search icon.
        mSearchBar.visibility = View.INVISIBLE
        title.text = "选课"
        mSearchEditText.addTextChangedListener(mFragmentSearch)
        // Needs a connection. The stored lessons for the selected page's category are read only to
        // refuse an empty submit; the request itself sends just action=submit, with result and
        // error listeners bound to that fragment. The snackbar stays until something else replaces
        // or dismisses it.
        mTitleStudentCollect.onClick {
            if (!NetworkUtil.isConnected(this)) {
                toast("请连接网络")
            } else {
                val http = HduInHTTP.getInstance(mFragmentSelected.activity)
                var selections = mFragmentSelected.handler.lessonDao.getLessons(mFragmentSelected.handler.category, false)
                if (selections.size == 0) {
                    mFragmentSelected.activity.toast("收藏为空")
                } else {
                    http.request("/selection/stars",
                            mFragmentSelected.requestTag, 2, mapOf(
                            ("action" to "submit")
                    ), ResultDialogListener(mFragmentSelected), ErrorListener(mFragmentSelected))
                    mFragmentSelected.showSnackbar("选课进行中...", "", Snackbar.LENGTH_INDEFINITE)
                }
            }
        }

        // Forwards the delete to the collected fragment's floating button; the !! throws if that
        // fragment has no view yet.
        mTitleStudentDelete.onClick {
            if (!NetworkUtil.isConnected(this)) {
                toast("请连接网络")
            } else {
                (mFragmentCollected.view!!.findViewById<View>(ResourceIds.ViewIds.lesson_fab) as FloatingActionButton).callOnClick()
            }
        }
        // The add order fixes the page positions: 0 is the selected-lessons page, 1 the
        // LessonFragment(1) page, 2 the search page that the listener's position checks rely on.
        mFragments.add(mFragmentSelected)
        mFragments.add(LessonFragment(1))
        mFragments.add(mFragmentSearch)

        mFragmentTitles.add("")
        mFragmentTitles.add("体育课")
        mFragmentTitles.add("公选课")

        // The fourth page, position 3, exists only when the "Preference" file has
        // ShouldShowXKSelected set to true; the default is false.
        if (getSharedPreferences("Preference", Context.MODE_PRIVATE)
                .getBoolean("ShouldShowXKSelected", false)) {
                mFragments.add(mFragmentCollected)
                mFragmentTitles.add("已选")
        }

        // The listener gets the same mFragments instance as the adapter, so its reload calls reach
        // the fragment on the selected page.
        mViewPager.addOnPageChangeListener(PageChangeListener(mTitleStudentCollect, mSearchIcon, mTitleStudentDelete,
                mSearchBar, mViewPager, iconSelectedRound, mTabLayout, iconRound, mFragments))

        // adding our fragments.
        mViewPager.setOffscreenPageLimit(2)
        mViewPager.adapter = LessonPagerAdapter(mFragments, mFragmentTitles, supportFragmentManager)
        // setupWithViewPager builds the tabs from the adapter, so the icon must be set after it.
        // The selected icon is used because page 0 is shown first and onPageSelected is not called
        // for it.
        mTabLayout.setupWithViewPager(mViewPager)
        val tab = mTabLayout.getTabAt(0)
        tab?.setIcon(iconSelectedRound)
    }
}
