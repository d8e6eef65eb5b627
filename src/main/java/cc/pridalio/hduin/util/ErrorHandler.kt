/*
 * Picks one message for a Volley error from its type and status; the ErrorCallback overload just
 * wraps the lambda one for Java callers, and instance gives Java the object itself.
 */
package cc.pridalio.hduin.util

import android.content.Context
import android.widget.Toast
import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

/**
 * Tells the user what went wrong with a request. An expired sign-in (401) signs the user out,
 * opens the login page and calls back, so that the caller can close its screen; other errors
 * only show a message.
 */
object ErrorHandler {
    @JvmField
    val instance: ErrorHandler = this

    interface ErrorCallback {
        fun onError()
    }

    @JvmStatic
    fun handle(error: VolleyError, activity: Context, callback: ErrorCallback) {
        handle(error, activity) { callback.onError() }
    }

    @JvmStatic
    fun handle(error: VolleyError, activity: Context, callback: () -> Unit) {
        val status = error.networkResponse?.statusCode
        val message = when {
            error is TimeoutError -> "网络连接超时"
            // Checked in this order: a timeout wins even with a response, and any error without a
            // network response, not only NoConnectionError, counts as a failed connection, so the
            // numeric cases below always have a status.
            error is NoConnectionError || status == null -> "网络连接失败"
            status == 401 -> "登录已过期,请重新登录"
            status == 404 -> "没有找到相关数据"
            status >= 500 -> "服务器出错了,请稍后再试"
            else -> "请求失败($status)"
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        if (status == 401) {
            NetworkUtil.logout(Preference.get(activity), activity)
            callback()
        }
    }
}
