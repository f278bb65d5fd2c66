/*
 * Drives MainActivity and its settings dialog under Robolectric through the Form helper. It checks
 * what loads at start, what the dialog shows, and what Save and Cancel store and apply. Settings
 * are written straight into AppSettings before the activity starts. Results are read back from
 * AppSettings and from the live WebView and window flags. Fields and switches are picked by index,
 * in the order the dialog adds them.
 */
package com.alrorix.payv2

import android.view.WindowManager
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun mainWebView(activity: MainActivity) = views(activity.window.decorView).filterIsInstance<WebView>().single()

    /**
     * Infix and binds tighter than !=, so this tests (flags and FLAG_KEEP_SCREEN_ON) != 0, which
     * is true only when that bit is set.
     */
    private fun keepsScreenOn(activity: MainActivity) =
        activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    /**
     * Writes the secondary settings other than the enabled switch, which tests either set through
     * the dialog or leave unstored.
     */
    private fun storeSecondary(url: String, reload: Boolean, seconds: Int) {
        AppSettings.setSecondaryScreenUrl(app, url)
        AppSettings.setSecondaryReloadEnabled(app, reload)
        AppSettings.setSecondaryReloadSec(app, seconds)
    }

    @Test
    fun startLoadsStoredMainLinkAndKeepsScreenOn() {
        AppSettings.setMainScreenUrl(app, "https://cash.test/pos")
        AppSettings.setKeepScreenOn(app, true)
        val activity = start()
        assertEquals("https://cash.test/pos", shadowOf(mainWebView(activity)).lastLoadedUrl)
        assertTrue(keepsScreenOn(activity))
    }

    @Test
    fun dialogShowsStoredSettings() {
        AppSettings.setMainScreenUrl(app, "https://cash.test/pos")
        storeSecondary("https://cash.test/customer", false, 15)
        val form = openSettings(start())
        assertTrue(form.dialog.isShowing)
        assertEquals(listOf("https://cash.test/pos", "https://cash.test/customer", "15"), form.fields.map { it.text.toString() })
        // With the enable and keep-on flags unstored and reload stored as false, all three
        // switches are expected to read off.
        assertEquals(listOf(false, false, false), form.switches.map { it.isChecked })
        // With the secondary switch off, the link field is expected hidden and the seconds field
        // disabled.
        assertFalse(form.fields[1].isShown)
        assertFalse(form.fields[2].isEnabled)
    }

    @Test
    fun saveStoresEverySettingAndAppliesIt() {
        val activity = start()
        assertFalse(keepsScreenOn(activity))
        val form = openSettings(activity)
        // Spaces are typed around the link so the stored value checked below shows that the dialog
        // trims them.
        form.fields[0].setText(" https://cash.test/new ")
        form.switches.forEach { it.isChecked = true }
        assertTrue(form.fields[1].isShown)
        assertTrue(form.fields[2].isEnabled)
        form.fields[1].setText("https://cash.test/customer")
        form.fields[2].setText("30")
        form.press("Lưu")

        assertEquals("Đã lưu cài đặt", ShadowToast.getTextOfLatestToast())
        assertFalse(form.dialog.isShowing)
        assertEquals("https://cash.test/new", AppSettings.getMainScreenUrl(app))
        assertEquals("https://cash.test/customer", AppSettings.getSecondaryScreenUrl(app))
        assertTrue(AppSettings.isSecondaryScreenEnabled(app))
        assertTrue(AppSettings.isSecondaryReloadEnabled(app))
        assertEquals(30, AppSettings.getSecondaryReloadSec(app))
        assertTrue(AppSettings.isKeepScreenOn(app))
        assertEquals("https://cash.test/new", shadowOf(mainWebView(activity)).lastLoadedUrl)
        assertTrue(keepsScreenOn(activity))
    }

    @Test
    fun saveRefusesMissingLinksAndBadSeconds() {
        AppSettings.setMainScreenUrl(app, "https://cash.test/pos")
        val form = openSettings(start())
        // A blank main link is refused first; each later step fixes the previous error so the next
        // check can be reached.
        form.fields[0].setText(" ")
        form.press("Lưu")
        assertEquals("Link màn hình chính không được để trống", ShadowToast.getTextOfLatestToast())

        form.fields[0].setText("https://cash.test/new")
        form.switches[0].isChecked = true
        form.fields[1].setText("")
        form.press("Lưu")
        assertEquals("Link màn hình phụ không được để trống", ShadowToast.getTextOfLatestToast())

        form.fields[1].setText("https://cash.test/customer")
        // An empty entry and a zero entry both get the same message, so the dialog rejects at
        // least these two values.
        for (seconds in listOf("", "0")) {
            form.fields[2].setText(seconds)
            form.press("Lưu")
            assertEquals("Thời gian reload màn hình phụ phải >= 1 giây", ShadowToast.getTextOfLatestToast())
        }
        // After every refusal the dialog is still open and the stored main link, secondary link
        // and enabled flag keep their earlier values.
        assertTrue(form.dialog.isShowing)
        assertEquals("https://cash.test/pos", AppSettings.getMainScreenUrl(app))
        assertEquals("", AppSettings.getSecondaryScreenUrl(app))
        assertFalse(AppSettings.isSecondaryScreenEnabled(app))
    }

    @Test
    fun saveWithSecondaryOffKeepsStoredSecondaryValues() {
        storeSecondary("https://cash.test/customer", true, 15)
        val form = openSettings(start())
        form.fields[0].setText("https://cash.test/pos")
        form.fields[1].setText("https://cash.test/other")
        form.fields[2].setText("0")
        // The secondary switch stays off, so saving succeeds despite the "0" seconds entry and
        // leaves the stored secondary link, reload flag and interval as they were.
        form.switches[1].isChecked = false
        form.press("Lưu")
        assertEquals("Đã lưu cài đặt", ShadowToast.getTextOfLatestToast())
        assertEquals("https://cash.test/customer", AppSettings.getSecondaryScreenUrl(app))
        assertTrue(AppSettings.isSecondaryReloadEnabled(app))
        assertEquals(15, AppSettings.getSecondaryReloadSec(app))
    }

    @Test
    fun cancelClosesAndStoresNothing() {
        AppSettings.setMainScreenUrl(app, "https://cash.test/pos")
        val activity = start()
        val form = openSettings(activity)
        form.fields[0].setText("https://cash.test/new")
        // The third switch is keep-screen-on; Cancel must leave both its stored flag and the
        // window flag off.
        form.switches[2].isChecked = true
        form.press("Hủy")
        assertFalse(form.dialog.isShowing)
        assertEquals("https://cash.test/pos", AppSettings.getMainScreenUrl(app))
        assertFalse(AppSettings.isKeepScreenOn(app))
        assertEquals("https://cash.test/pos", shadowOf(mainWebView(activity)).lastLoadedUrl)
        assertFalse(keepsScreenOn(activity))
    }
}
