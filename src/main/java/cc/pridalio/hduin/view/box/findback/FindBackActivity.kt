/*
 * Runs the lost-and-found screen: a two-page ViewPager, a search box, a category spinner and a
 * bottom bar that switches pages. The selected state of the bottom bar's pick image is the shared
 * indicator of which page is current, and selectTab keeps it in step with the pager. Search and
 * category input is routed to the current page: after a 10 ms post, the page's fragment is found
 * by the "android:switcher:<pagerId>:<position>" tag that FragmentPagerAdapter gives its pages,
 * and then its methods are called. Requests tagged with requestTag are cancelled in onStop.
 */
package cc.pridalio.hduin.view.box.findback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.util.OrganizationHttp
import cc.pridalio.hduin.view.BaseActivity
import cc.pridalio.hduin.view.BaseFragment
import cc.pridalio.hduin.view.box.findback.history.FindBackHistoryActivity
import cc.pridalio.hduin.view.box.findback.lost.FindBackLostFragment
import cc.pridalio.hduin.view.box.findback.pick.FindBackPickFragment
import cc.pridalio.hduin.view.box.findback.publish.FindBackPublishActivity

import com.jcodecraeer.xrecyclerview.XRecyclerView

import org.jetbrains.anko.onClick
import org.jetbrains.anko.onItemSelectedListener
import org.jetbrains.anko.toast

/**
 * Hosts two fragments and forwards toolbar input to whichever one is showing. It holds no list
 * data of its own, only the last submitted keyword.
 */
class FindBackActivity : BaseActivity() {
    /**
     * fragments
     */
    val fragments: ArrayList<BaseFragment> = ArrayList()

    /**
     * handler
     */
    private val handler = Handler()

    /**
     * type names
     */
    private val typeNames = arrayListOf("一卡通", "书籍资料", "衣物饰品", "交通工具", "随身物品", "电子数码", "卡类物件" , "其他物品")

    /**
     * type adapter
     */
    private lateinit var typeAdapter: ArrayAdapter<String>

    /**
     * Created on first access. In this class the only access is in onStop.
     */
    private val http by lazy {
        OrganizationHttp.get(this)
    }

    /**
     * keyword
     */
    var keyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_back)

        // add fragment
        fragments.add(FindBackPickFragment())
        // The order of adding fixes the indexes: the pick fragment is page 0 and the lost fragment
        // is page 1. The ":0" and ":1" tag suffixes and the positions in selectTab depend on this
        // order.
        fragments.add(FindBackLostFragment())

        findViewById<LinearLayout>(ResourceIds.ViewIds.toolbar_find_back_back).onClick {
            finish()
        }

        findViewById<LinearLayout>(ResourceIds.ViewIds.toolbar_find_back_history).onClick {
            startActivity(Intent(this, FindBackHistoryActivity::class.java))
        }

        // Reacts to the keyboard's search action, and to IME_NULL, which a hardware Enter key
        // reports. Any other action is not handled here.
        findViewById<EditText>(ResourceIds.ViewIds.toolbar_find_back_search_content).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_NULL) {
                // The keyword is stored even when it trims to empty, so a blank submit leaves
                // keyword as "" after the toast.
                keyword = findViewById<EditText>(ResourceIds.ViewIds.toolbar_find_back_search_content).text.trim().toString()
                if (keyword != "") {
                    val input: EditText = findViewById(ResourceIds.ViewIds.toolbar_find_back_search_content)
                    hideKeyboard(input)
                    // The pick image's selected flag, set by selectTab, decides which fragment
                    // gets the search.
                    if (findViewById<ImageView>(ResourceIds.ViewIds.findBackBottomBarPickImage).isSelected) {
                        // The lookup runs on the main thread 10 ms later, not inside the listener.
                        // The tag is the one FragmentPagerAdapter gives page 0 of this pager.
                        handler.postDelayed ({
                            val fragmentPick: FindBackPickFragment = supportFragmentManager.findFragmentByTag("android:switcher:" + ResourceIds.ViewIds.findBackViewPager + ":0") as FindBackPickFragment
                            // Searching only goes ahead when view is non-null; otherwise the
                            // keyword is dropped.
                            if (fragmentPick.view != null) {
                                // Only the pick fragment receives the keyword. The lost fragment
                                // keeps its previous results.
                                fragmentPick.search(keyword)
                            }
                        }, 10)
                    } else {
                        // Mirrors the pick branch with page 1's tag and the lost fragment's own
                        // search method.
                        handler.postDelayed ({
                            val fragmentLost: FindBackLostFragment = supportFragmentManager.findFragmentByTag("android:switcher:" + ResourceIds.ViewIds.findBackViewPager + ":1") as FindBackLostFragment
                            if (fragmentLost.view != null) {
                                fragmentLost.searchLost(keyword)
                            }
                        }, 10)
                    }
                } else {
                    toast("内容不能为空")
                }
                // Returning true consumes the action, even on an empty keyword, so the keyboard's
                // default handling does not run.
                return@setOnEditorActionListener true
            }
            // Other editor actions fall through to default handling.
            return@setOnEditorActionListener false
        }

        // set toolbar
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.ViewIds.toolbar_find_back))
        supportActionBar?.hide()

        // set type select adapter
        typeAdapter = ArrayAdapter<String>(this, R.layout.find_back_spinner_item, R.id.find_back_spinner_item_text, typeNames)
        // Each spinner row uses the custom item layout, with the category name placed in the row's
        // text view.
        val select = findViewById<Spinner>(ResourceIds.ViewIds.findBackTypeSelect)
        select.adapter = typeAdapter
        // set select listener
        select.onItemSelectedListener {
            // Spinner positions map to 1-based type ids: position 0 ("一卡通") gives type 1, and
            // position 7 ("其他物品") gives type 8.
            onItemSelected { _, _, position, _ ->
                val type = position + 1
                if (findViewById<ImageView>(ResourceIds.ViewIds.findBackBottomBarPickImage).isSelected) {
                    handler.postDelayed ({
                        val fragmentPick: FindBackPickFragment = supportFragmentManager.findFragmentByTag("android:switcher:" + ResourceIds.ViewIds.findBackViewPager + ":0") as FindBackPickFragment
                        if (fragmentPick.view != null) {
                            // Compared before typeId is overwritten, so that choosing the same
                            // category again does not scroll the list.
                            val typeChanged = fragmentPick.typeId != type
                            fragmentPick.typeId = type
                            fragmentPick.hasTypeFilter = true

                            // A new request is made only when exactly one mode flag is set. List
                            // mode alone reloads the list, and search mode alone repeats the
                            // search with the fragment's own keyword, not the activity's. If both
                            // flags or neither are set, nothing is fetched.
                            if (fragmentPick.isListMode && !fragmentPick.isSearchMode) {
                                fragmentPick.fetchList()
                            } else if (!fragmentPick.isListMode && fragmentPick.isSearchMode) {
                                fragmentPick.search(fragmentPick.keyword)
                            }

                            // Loading more and hasMore are reset on every category pick, even if
                            // the previous filter had already reached its last page.
                            fragmentPick.view!!.findViewById<XRecyclerView>(ResourceIds.ViewIds.findBackRecyclerView).setLoadingMoreEnabled(true)
                            fragmentPick.hasMore = true

                            if (typeChanged) {
                                // A changed category scrolls back to the first row. Picking the
                                // same category keeps the scroll position.
                                fragmentPick.view!!.findViewById<XRecyclerView>(ResourceIds.ViewIds.findBackRecyclerView).scrollToPosition(0)
                            }

                            // Checks the items held at this moment. The tip text is set before
                            // refreshEmptyState runs.
                            if (fragmentPick.items.size <= 0) {
                                fragmentPick.view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "暂无数据"
                            }

                            fragmentPick.refreshEmptyState()
                        }
                    }, 10)
                } else {
                    // Same steps as the pick branch, but on page 1 and with the lost fragment's
                    // fields: type, typeFiltered, lostListMode, searchMode and requestLostList.
                    handler.postDelayed ({
                        val fragmentLost: FindBackLostFragment =  supportFragmentManager.findFragmentByTag("android:switcher:" + ResourceIds.ViewIds.findBackViewPager + ":1") as FindBackLostFragment
                        if (fragmentLost.view != null) {
                            val typeChanged = fragmentLost.type != type
                            fragmentLost.type = type
                            fragmentLost.typeFiltered = true

                            if (fragmentLost.lostListMode && !fragmentLost.searchMode) {
                                fragmentLost.requestLostList()
                            } else if (!fragmentLost.lostListMode && fragmentLost.searchMode) {
                                fragmentLost.searchLost(fragmentLost.keyword)
                            }

                            fragmentLost.view!!.findViewById<XRecyclerView>(ResourceIds.ViewIds.findBackRecyclerView).setLoadingMoreEnabled(true)
                            fragmentLost.hasMore = true

                            if (typeChanged) {
                                fragmentLost.view!!.findViewById<XRecyclerView>(ResourceIds.ViewIds.findBackRecyclerView).scrollToPosition(0)
                            }

                            if (fragmentLost.items.size <= 0) {
                                fragmentLost.view!!.findViewById<TextView>(ResourceIds.ViewIds.no_data_tip).text = "暂无数据"
                            }

                            fragmentLost.refreshEmptyState()
                        }
                    }, 10)
                }
            }
        }

        // view pager
        val pager = findViewById<ViewPager>(ResourceIds.ViewIds.findBackViewPager)

        // Swiping the pager updates the bottom bar through selectTab, so the pick image flag stays
        // correct for the routing above.
        pager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int) {
                // do nothing
            }

            override fun onPageScrollStateChanged(state: Int) {
                // do nothing
            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })

        // Serves the fragments built in onCreate. The adapter attaches them under the switcher
        // tags that the lookups use.
        pager.adapter = object: FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                // Pages have no titles. The bottom bar serves as the tab strip.
                return ""
            }
        }

        // select fragment by tab
        selectTab(0)

        findViewById<LinearLayout>(ResourceIds.ViewIds.findBackBottomBarPick).onClick {
            selectTab(0)
        }

        findViewById<LinearLayout>(ResourceIds.ViewIds.findBackBottomBarLost).onClick {
            selectTab(1)
        }

        findViewById<ImageView>(ResourceIds.ViewIds.findBackPublish).onClick {
            startActivity(Intent(this, FindBackPublishActivity::class.java))
        }
    }

    /**
     * select tab
     *
     * @param position int select tab's position
     */
    fun selectTab(position : Int) {
        // All four flags are cleared first, then only the chosen page's image and text are set. A
        // position other than 0 or 1 leaves everything unselected and does not move the pager.
        findViewById<ImageView>(ResourceIds.ViewIds.findBackBottomBarPickImage).isSelected = false

        findViewById<ImageView>(ResourceIds.ViewIds.findBackBottomBarLostImage).isSelected = false

        findViewById<TextView>(ResourceIds.ViewIds.findBackBottomBarPickText).isSelected = false

        findViewById<TextView>(ResourceIds.ViewIds.findBackBottomBarLostText).isSelected = false

        when (position) {
            0 -> {
                findViewById<ImageView>(ResourceIds.ViewIds.findBackBottomBarPickImage).isSelected = true

                findViewById<TextView>(ResourceIds.ViewIds.findBackBottomBarPickText).isSelected = true

                // When a bottom-bar click calls this, the page is moved here. That fires
                // onPageSelected, which calls selectTab again with the same position.
                findViewById<ViewPager>(ResourceIds.ViewIds.findBackViewPager).setCurrentItem(0)
            }
            1 -> {
                findViewById<ImageView>(ResourceIds.ViewIds.findBackBottomBarLostImage).isSelected = true

                findViewById<TextView>(ResourceIds.ViewIds.findBackBottomBarLostText).isSelected = true

                findViewById<ViewPager>(ResourceIds.ViewIds.findBackViewPager).setCurrentItem(1)
            }
        }
    }

    /**
     * hide keyboard
     *
     * @param view view
     */
    fun hideKeyboard (view:View) {
        val inputMethodManager:InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The hide call is made only while the input method manager reports it is active. It uses
        // the given view's window token.
        if (inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cancels this screen's pending requests once it is no longer visible, after the base
        // class's onStop.
        http.cancelRequests(requestTag)
    }

}
