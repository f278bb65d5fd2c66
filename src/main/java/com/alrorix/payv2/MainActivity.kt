package com.alrorix.payv2

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * Màn hình chính: trang thu ngân trong WebView, nút "Cài đặt" ở góc trên mở SettingsDialog.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var mainWebView: WebView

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
    }
}
