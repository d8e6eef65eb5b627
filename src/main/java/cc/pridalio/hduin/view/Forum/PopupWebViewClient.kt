/*
 * Keeps every URL a pop-up WebView navigates to inside that same WebView by loading it there.
 */
package cc.pridalio.hduin.view.Forum

import android.webkit.WebView
import android.webkit.WebViewClient

class PopupWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
