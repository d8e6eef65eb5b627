// Stand-in for the Anko library (support-v4 listener helpers), written from how this app's callers use it.
@file:JvmName("SupportV4ListenersKt")

package org.jetbrains.anko.support.v4

import android.support.v4.widget.SwipeRefreshLayout

fun SwipeRefreshLayout.onRefresh(l: () -> Unit) {
    setOnRefreshListener { l() }
}
