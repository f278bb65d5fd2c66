package com.alrorix.payv2

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The view and all below it, in layout order. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

/** SettingsDialog's views, in the order it adds them. */
class Form(val dialog: Dialog) {
    val all = views(dialog.window!!.decorView)
    val fields = all.filterIsInstance<EditText>() // chính, phụ, giây
    val switches = all.filterIsInstance<SwitchCompat>() // màn hình phụ, reload, luôn bật
    fun press(label: String) {
        all.filterIsInstance<Button>().single { it.text == label }.performClick()
        ShadowLooper.idleMainLooper()
    }
}

/** Opens SettingsDialog with the activity's "Cài đặt" button. */
fun openSettings(activity: Activity): Form {
    views(activity.window.decorView).filterIsInstance<Button>().single { it.text == "Cài đặt" }.performClick()
    ShadowLooper.idleMainLooper()
    return Form(ShadowDialog.getLatestDialog())
}
