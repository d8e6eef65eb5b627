// Stand-in for the Anko library (toast helper), written from how this app's callers use it.
@file:JvmName("ToastsKt")

package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Short toast. The receiver may be a Fragment's (nullable) activity; a null receiver shows nothing. */
fun Context?.toast(message: CharSequence) {
    // Anko's receiver is non-null; here a null receiver shows nothing.
    if (this != null) Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
