/*
 * Shows the cashier page in a full-screen WebView with a settings button in the top-right corner.
 * When the secondary screen is enabled and a non-default display exists, it also shows a customer
 * page on that display. applySettings is where stored settings take effect: it runs once at
 * creation and again from the callback passed to SettingsDialog. Each run tears down the previous
 * customer screen and its reload timer before building new ones, so at most one presentation and
 * one reload loop exist at a time.
 */
package com.alrorix.payv2

import android.app.Presentation
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.alrorix.payv2.databinding.PresentationCustomerBinding

/**
 * Màn hình chính: trang thu ngân trong WebView, nút "Cài đặt" ở góc trên mở SettingsDialog.
 * Màn hình khách hàng (Presentation) hiện trên màn hình phụ nếu được bật.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var mainWebView: WebView
    /**
     * Null while no customer screen is shown; it is kept so dismissCustomerScreen can close it.
     */
    private var customerScreen: Presentation? = null
    /**
     * Runs reload callbacks on the main thread, where the WebView must be touched. The only posts
     * in this class are the reload loop, which lets dismissCustomerScreen clear the whole queue.
     */
    private val reloadHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainWebView = WebView(this).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient() // Mở link ngay trong ứng dụng
        }
        val settingsButton = Button(this).apply {
            text = "Cài đặt"
            setOnClickListener { SettingsDialog(this@MainActivity) { applySettings() }.show() }
        }
        val root = FrameLayout(this)
        root.addView(mainWebView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(settingsButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        setContentView(root)
        applySettings()
    }

    // Áp dụng cài đặt đã lưu
    private fun applySettings() {
        mainWebView.loadUrl(AppSettings.getMainScreenUrl(this))
        if (AppSettings.isKeepScreenOn(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        dismissCustomerScreen()
        showCustomerScreen()
    }

    // Hiện màn hình khách hàng trên màn hình phụ đầu tiên, nếu được bật và có màn hình phụ
    private fun showCustomerScreen() {
        if (!AppSettings.isSecondaryScreenEnabled(this)) return
        // Picks the first display whose id is not the default one, and returns without showing
        // anything when there is none.
        val display = (getSystemService(DISPLAY_SERVICE) as DisplayManager).displays
            .firstOrNull { it.displayId != Display.DEFAULT_DISPLAY } ?: return
        val presentation = Presentation(this, display)
        val binding = PresentationCustomerBinding.inflate(presentation.layoutInflater)
        presentation.setContentView(binding.root)
        val webView = binding.customerWebView.apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            loadUrl(AppSettings.getSecondaryScreenUrl(this@MainActivity))
        }
        presentation.show()
        customerScreen = presentation

        if (AppSettings.isSecondaryReloadEnabled(this)) {
            // Converts to milliseconds in Long arithmetic. For example, a stored 10 gives 10000
            // ms, so the first reload comes ten seconds after showing and then every ten seconds.
            val delayMs = AppSettings.getSecondaryReloadSec(this) * 1000L
            reloadHandler.postDelayed(object : Runnable {
                override fun run() {
                    webView.reload()
                    // The runnable posts itself again after each reload, making a repeating timer
                    // that only removeCallbacksAndMessages stops.
                    reloadHandler.postDelayed(this, delayMs)
                }
            }, delayMs)
        }
    }

    private fun dismissCustomerScreen() {
        reloadHandler.removeCallbacksAndMessages(null)
        customerScreen?.dismiss()
        customerScreen = null
    }

    override fun onDestroy() {
        dismissCustomerScreen()
        super.onDestroy()
    }
}
