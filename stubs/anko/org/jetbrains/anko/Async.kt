// Stand-in for the Anko library (doAsync / uiThread / runOnUiThread), written from how this app's callers use it.
@file:JvmName("AsyncKt")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Handed to a doAsync task; holds the receiver weakly so uiThread can skip work for a gone screen. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val executor: ExecutorService = Executors.newCachedThreadPool { r ->
    Thread(r, "anko-async").apply { isDaemon = true }
}

private fun onMain(block: () -> Unit) {
    val main = Looper.getMainLooper()
    if (Looper.myLooper() == main) block() else Handler(main).post { block() }
}

/** True while the receiver can still take UI work: not a finishing Activity, not a Fragment without its Activity. */
private fun alive(ref: Any?): Boolean = when (ref) {
    null -> false
    is Activity -> !ref.isFinishing
    is android.support.v4.app.Fragment -> ref.activity != null && !ref.isDetached
    else -> true
}

/** Runs [task] on a background thread. A throwable goes to [exceptionHandler], or is printed when there is none. */
@JvmOverloads
fun <T> T.doAsync(exceptionHandler: ((Throwable) -> Unit)? = null, task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit(Callable {
        try {
            context.task()
        } catch (t: Throwable) {
            if (exceptionHandler != null) exceptionHandler(t) else t.printStackTrace()
        }
    })
}

/** Runs [f] with the receiver on the main thread; returns false (and runs nothing) when the receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get()
    // Unlike Anko, whose uiThread only checks that the reference is still held, this stub also
    // skips a finishing Activity or a Fragment without its Activity, and checks again once on the
    // main thread.
    if (ref == null || !alive(ref)) return false
    onMain { if (alive(ref)) f(ref) }
    return true
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    onMain { f() }
}
