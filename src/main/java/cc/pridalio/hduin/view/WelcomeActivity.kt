/*
 * Shows the guide screens as swipeable full-screen images and opens the login screen when the user
 * swipes left past the last one. onCreate builds one ImageView per drawable and hands them to
 * GuidePagerAdapter. A page-change listener records the selected page in currentPage. A touch
 * listener compares where the finger went down and came up to detect the final swipe.
 */
package cc.pridalio.hduin.view

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R

class WelcomeActivity : BaseActivity() {
    /**
     * Zero-based index of the selected guide page; 2 is the third and last page.
     */
    var currentPage = 0
    /**
     * Same cached lookup as in the forum fragment but from the activity's content view, so it only
     * finds views after setContentView.
     */
    private fun findCachedView(i: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var v = viewCache!![i]
        if (v == null) {
            v = findViewById(i)
            viewCache!![i] = v
        }
        return v
    }

    private var viewCache: HashMap<Int, View?>? = null
    private val guideImages = ArrayList<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        guideImages.add(R.drawable.hduin_guide1)
        guideImages.add(R.drawable.hduin_guide2)
        guideImages.add(R.drawable.hduin_guide3)
        val views = ArrayList<View>()
        for (i in guideImages.indices) {
            val imageView = ImageView(this)
            imageView.setImageResource(guideImages[i])
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            views.add(imageView)
        }
        // With an offscreen page limit of 3, all three guide pages stay attached, so destroyItem
        // is not reached while swiping among them.
        val adapter = GuidePagerAdapter(views)
        (findCachedView(ResourceIds.ViewIds.guide_pager) as ViewPager).offscreenPageLimit = 3
        (findCachedView(ResourceIds.ViewIds.guide_pager) as ViewPager).adapter = adapter
        (findCachedView(ResourceIds.ViewIds.guide_pager) as ViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                currentPage = position
            }
        })
        (findCachedView(ResourceIds.ViewIds.guide_pager) as ViewPager).setOnTouchListener(object : View.OnTouchListener {
            private var downX = 0f
            private var upX = 0f
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> downX = event.x
                    // Example: on a 1080-pixel-wide display the integer threshold is 180, so on
                    // page 2 a finger moving from x=900 to x=700 (200 pixels) opens LoginActivity
                    // and finishes this activity.
                    MotionEvent.ACTION_UP -> {
                        upX = event.x
                        val width = windowManager.defaultDisplay.width
                        // A left swipe of at least a sixth of the screen on the last page opens the login screen
                        if (currentPage == 2 && downX - upX >= width / 6) {
                            val intent = Intent(this@WelcomeActivity, LoginActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }
                    else -> {
                    }
                }
                // Returning false leaves every event to the ViewPager, so its own swiping keeps
                // working.
                return false
            }
        })
    }
}
