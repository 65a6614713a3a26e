/*
 * Bridges web vitals measurements from a WebView page back into Kotlin listeners. addInterface
 * exposes this object to page JavaScript under the IBGVitals name. injectVitals stores the
 * listener and runs a script that loads an external vitals library and reports CLS, FID and LCP
 * values, including every change, to that object. Both steps do something only when JavaScript is
 * enabled on the WebView and the OS is Android O or newer. Values arriving before a listener is
 * stored are dropped.
 */
package com.instabug.apm.webview.vital

import android.os.Build
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.instabug.library.util.DeviceStateProvider

internal class WebVitalsBridge : WebVitalsListener {

    private var vitalsListener: WebVitalsListener? = null

    companion object {
        private const val IBG_VITALS = "IBGVitals"
        private const val WEB_VITALS_JS =
            """(function() {
    var script = document.createElement('script');
    script.src = 'https://unpkg.com/web-vitals/dist/web-vitals.iife.js';
    script.onload = function() {
        webVitals.onCLS(
            function(vital) {
                $IBG_VITALS.onCls(vital.value);
            }, {
                reportAllChanges: true
            });
        webVitals.onFID(function(vital) {
            $IBG_VITALS.onFid(vital.value);
        }, {
            reportAllChanges: true
        });
        webVitals.onLCP(function(vital) {
            $IBG_VITALS.onLCP(vital.value);
        }, {
            reportAllChanges: true
        });
    };
    document.head.appendChild(script);
})();"""

    }

    fun injectVitals(webView: WebView, listener: WebVitalsListener) {
        // If the check fails the listener is not stored, so a listener from an earlier successful
        // call keeps receiving values.
        if (webView.settings.javaScriptEnabled &&
            DeviceStateProvider.getOSVersion() >= Build.VERSION_CODES.O
        ) {
            vitalsListener = listener
            webView.evaluateJavascript(WEB_VITALS_JS, null)
        }
    }

    fun addInterface(webView: WebView): Boolean {
        if (webView.settings.javaScriptEnabled &&
            DeviceStateProvider.getOSVersion() >= Build.VERSION_CODES.O
        ) {
            // Android exposes an added interface to JavaScript only after the page next loads, so
            // this is normally called before the page that injectVitals targets.
            webView.addJavascriptInterface(this, IBG_VITALS)
            return true
        }
        return false
    }

    @JavascriptInterface
    override fun onCls(value: Double) {
        vitalsListener?.onCls(value)
    }

    @JavascriptInterface
    override fun onFid(value: Double) {
        vitalsListener?.onFid(value)
    }

    @JavascriptInterface
    override fun onLCP(value: Double) {
        vitalsListener?.onLCP(value)
    }
}
