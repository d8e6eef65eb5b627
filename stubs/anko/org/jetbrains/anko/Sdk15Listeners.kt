// Stand-in for the Anko library (listener helpers), written from how this app's callers use it.
@file:JvmName("Sdk15ListenersKt")

package org.jetbrains.anko

import android.view.View
import android.widget.Adapter
import android.widget.AdapterView

fun View.onClick(l: (v: View?) -> Unit) {
    setOnClickListener { v -> l(v) }
}

fun View.onFocusChange(l: (v: View, hasFocus: Boolean) -> Unit) {
    onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> l(v, hasFocus) }
}

fun AdapterView<out Adapter>.onItemSelectedListener(init: ItemSelectedListenerBuilder.() -> Unit) {
    onItemSelectedListener = ItemSelectedListenerBuilder().apply(init)
}

/** Receiver of the `onItemSelectedListener { onItemSelected { parent, view, position, id -> } }` block. */
class ItemSelectedListenerBuilder : AdapterView.OnItemSelectedListener {
    private var selected: ((AdapterView<*>?, View?, Int, Long) -> Unit)? = null

    fun onItemSelected(l: (parent: AdapterView<*>?, view: View?, position: Int, id: Long) -> Unit) {
        selected = l
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selected?.invoke(parent, view, position, id)
    }

    /**
     * Anko's builder also lets a block handle nothing-selected; in this stub that event is always
     * ignored.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
