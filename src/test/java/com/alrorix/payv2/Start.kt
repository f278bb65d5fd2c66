/*
 * Launches MainActivity under Robolectric with native graphics and no stored settings, then draws
 * its window into a bitmap written to target/main-screen.png. It then prints the URL the main
 * WebView last loaded. Native graphics mode makes the drawing produce real pixels. Nothing is
 * asserted; the output is the file and the printed line.
 */
package com.alrorix.payv2

import android.graphics.Bitmap
import android.webkit.WebView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Starts the app as the launcher does on a fresh install (not a test: run with -Dtest=Start). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(android.graphics.Canvas(bitmap))
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val webView = views(decor).filterIsInstance<WebView>().single()
        println("Main screen loaded: \"${shadowOf(webView).lastLoadedUrl}\"; picture: target/main-screen.png")
    }
}
