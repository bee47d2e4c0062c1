/*
 * Turns on JavaScript and DOM storage and installs a WebViewClient that shows an optional progress
 * bar when a page starts and hides it when the page finishes.
 */
package dk.sylazo.saudiaramco.ui.controls

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * A WebView with JavaScript on that keeps links inside itself and shows its progress bar while a
 * page loads.
 */
@SuppressLint("SetJavaScriptEnabled")
class BetterWebView(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    /**
     * Null until a host sets it; while null, nothing is shown.
     */
    var progressBar: ProgressBar? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Having any WebViewClient keeps clicked links loading in this view rather than in an
        // external browser.
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar?.visibility = View.GONE
            }
        }
    }
}
