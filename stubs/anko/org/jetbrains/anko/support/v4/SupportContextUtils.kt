// Stand-in for the Anko library (support-v4 Fragment context), written from how this app's callers use it.
@file:JvmName("SupportContextUtilsKt")

package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/** The Fragment's Activity (callers use it as a Context, pass it where an Activity is taken, and cast it). */
val Fragment.ctx: FragmentActivity
    get() = requireActivity()
