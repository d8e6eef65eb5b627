/*
 * Inflates the feedback action bar layout into this RelativeLayout and makes its back image finish
 * the host screen.
 */
package cc.pridalio.hduin.view.drawer

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R

class BackView constructor(internal var context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.avoscloud_feedback_thread_actionbar, this)
        val back = findViewById<ImageView>(ResourceIds.ViewIds.avoscloud_feedback_actionbar_back)
        // The cast needs the view to be inflated with an Activity context; with any other context,
        // clicking the back image throws ClassCastException.
        back.setOnClickListener { (this.context as Activity).finish() }
    }
}
