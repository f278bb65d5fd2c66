/*
 * Checks the customer presentation under Robolectric. It must appear on a non-default display with
 * the stored link and stay absent when disabled or without a second display. It must reload on the
 * stored interval only when reload is on, and disappear together with its timer when settings are
 * saved with it off. The start helper stores fixed settings, optionally adds a fake display, then
 * runs the activity through setup.
 */
package com.alrorix.payv2

import android.app.Presentation
import android.os.Looper
import android.view.Display
import android.webkit.WebView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
class CustomerScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(secondDisplay: Boolean = true, enabled: Boolean = true, reload: Boolean = false): MainActivity {
        if (secondDisplay) ShadowDisplayManager.addDisplay("w480dp-h320dp")
        AppSettings.setMainScreenUrl(app, "https://cash.test/pos")
        AppSettings.setSecondaryScreenEnabled(app, enabled)
        AppSettings.setSecondaryScreenUrl(app, "https://cash.test/customer")
        AppSettings.setSecondaryReloadEnabled(app, reload)
        // Ten seconds is fixed here so reloadsOnceAfterNSeconds can step the clock to 9 and then
        // to 10 seconds.
        AppSettings.setSecondaryReloadSec(app, 10)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Filtering on isShowing skips presentations that were shown and later dismissed.
     */
    private fun customerScreen() = ShadowDialog.getShownDialogs().filterIsInstance<Presentation>().lastOrNull { it.isShowing }

    private fun customerWebView() = views(customerScreen()!!.window!!.decorView).filterIsInstance<WebView>().single()

    private fun idleSeconds(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun showsSecondaryLinkOnSecondDisplayWithoutReloadWhenOff() {
        start()
        assertNotEquals(Display.DEFAULT_DISPLAY, customerScreen()!!.display.displayId)
        assertEquals("https://cash.test/customer", shadowOf(customerWebView()).lastLoadedUrl)
        idleSeconds(60)
        assertEquals(0, shadowOf(customerWebView()).reloadInvocations)
    }

    @Test
    fun noCustomerScreenWhenOffOrWithoutSecondDisplay() {
        start(secondDisplay = false)
        assertNull(customerScreen())
        // This second start adds a display again but stores the switch as off, so null here comes
        // from the disabled setting.
        start(enabled = false)
        assertNull(customerScreen())
    }

    @Test
    fun reloadsOnceAfterNSeconds() {
        start(reload = true)
        idleSeconds(9)
        assertEquals(0, shadowOf(customerWebView()).reloadInvocations)
        idleSeconds(1)
        assertEquals(1, shadowOf(customerWebView()).reloadInvocations)
    }

    @Test
    fun savingWithSecondaryOffRemovesCustomerScreenAndItsReload() {
        val form = openSettings(start(reload = true))
        val shown = customerScreen()!!
        val webView = customerWebView()
        // The first switch is the secondary-screen one, following Form's order.
        form.switches[0].isChecked = false
        form.press("Lưu")
        assertFalse(shown.isShowing)
        assertNull(customerScreen())
        // A full interval passes after saving. Zero reloads on the old WebView show that the timer
        // went away along with the presentation.
        idleSeconds(10)
        assertEquals(0, shadowOf(webView).reloadInvocations)
    }
}
