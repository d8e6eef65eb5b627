/*
 * Shows the forum site in a WebView inside the fragment. Any pop-up windows the page asks for open
 * in a second WebView stacked on the same FrameLayout. onViewCreated loads the URL, turns on
 * JavaScript, DOM storage and multiple windows, and installs two clients: one keeps every link
 * inside the WebView, and ForumChromeClient builds the pop-up in onCreateWindow. Views are looked
 * up through findCachedView, which keeps findViewById results in viewCache until onDestroyView
 * clears it. The Back key first walks back through the pop-up's or the forum page's own history.
 */
package cc.pridalio.hduin.view.Forum

import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import cc.pridalio.hduin.ResourceIds
import cc.pridalio.hduin.android.R
import cc.pridalio.hduin.view.BaseFragment

class ForumFragment : BaseFragment() {
    lateinit var loginWebView: WebView
    /**
     * Returns the view with id i, searching the fragment's root only when nothing is stored for
     * that id and reusing the stored view afterwards; a null result is stored too, so the next
     * call searches again.
     */
    fun findCachedView(i: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var v = viewCache!![i]
        if (v == null) {
            // Until onCreateView has produced a root view, nothing is looked up or cached and null
            // is returned.
            val root = view ?: return null
            v = root.findViewById(i)
            viewCache!![i] = v
        }
        return v
    }

    /**
     * Map from view id to the view found for it; created on first lookup and emptied in
     * onDestroyView so a later view hierarchy never gets views from an old one.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private val forumUrl = "http://bbs.university.example"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.forum_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findCachedView(ResourceIds.ViewIds.forum_web) as WebView).loadUrl(forumUrl)
        val webSettings = (findCachedView(ResourceIds.ViewIds.forum_web) as WebView).settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        // Multiple-window support plus letting JavaScript open windows is what routes the page's
        // new-window requests to ForumChromeClient.onCreateWindow.
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        (findCachedView(ResourceIds.ViewIds.forum_web) as WebView).webViewClient = ForumWebViewClient()
        (findCachedView(ResourceIds.ViewIds.forum_web) as WebView).webChromeClient = ForumChromeClient()
        (findCachedView(ResourceIds.ViewIds.forum_web) as WebView).setOnKeyListener { view, keyCode, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                // Back steps back in the forum page history when there is any; returning false
                // otherwise leaves the key unhandled for the rest of the app.
                if ((findCachedView(ResourceIds.ViewIds.forum_web) as WebView).canGoBack()) {
                    (findCachedView(ResourceIds.ViewIds.forum_web) as WebView).goBack()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so the next onViewCreated must look them
        // up again.
        viewCache?.clear()
    }

    private class ForumWebViewClient : WebViewClient() {
        /**
         * Loads every URL in this same WebView and returns true, so links never leave for an
         * outside browser.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }

    inner class ForumChromeClient : WebChromeClient() {
        override fun onCloseWindow(window: WebView?) {
            super.onCloseWindow(window)
        }

        // Pop-up windows open in a new WebView laid over the forum page
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            // Each new-window request replaces loginWebView with a fresh WebView that fills
            // forum_layout and sits on top of the forum page.
            loginWebView = WebView(this@ForumFragment.activity)
            loginWebView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            (findCachedView(ResourceIds.ViewIds.forum_layout) as FrameLayout).addView(loginWebView)
            val cookieSyncManager = CookieSyncManager.createInstance(activity)
            cookieSyncManager.startSync()
            val cookieManager = CookieManager.getInstance()
            // All cookies, session cookies included, are removed before the pop-up loads anything.
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncManager.stopSync()
            cookieSyncManager.sync()
            val webSettings = loginWebView.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = false
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.setDefaultTextEncodingName("utf-8")
            webSettings.loadsImagesAutomatically = true
            loginWebView.webChromeClient = object : WebChromeClient() {
                // When the pop-up's page closes its window, that WebView is taken out of
                // forum_layout.
                override fun onCloseWindow(window: WebView) {
                    CookieManager.getInstance()
                    (findCachedView(ResourceIds.ViewIds.forum_layout) as FrameLayout).removeView(window)
                    super.onCloseWindow(window)
                }
            }
            loginWebView.webViewClient = PopupWebViewClient()
            // Back in the pop-up goes back in its history, or removes the pop-up when there is
            // none; the key is consumed either way.
            loginWebView.setOnKeyListener { view, keyCode, keyEvent ->
                if (keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (loginWebView.canGoBack()) {
                        loginWebView.goBack()
                    } else {
                        (findCachedView(ResourceIds.ViewIds.forum_layout) as FrameLayout).removeView(loginWebView)
                    }
                    true
                } else {
                    false
                }
            }
            loginWebView.visibility = WebView.VISIBLE
            // Handing the new WebView to the transport and sending resultMsg completes the window
            // request; returning true reports that a window was created.
            val transport = resultMsg.obj as WebView.WebViewTransport
            transport.webView = loginWebView
            resultMsg.sendToTarget()
            return true
        }
    }
}
