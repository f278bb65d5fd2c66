/*
 * Builds a full-screen settings form in code, fills it from AppSettings when the dialog is
 * created, and writes the edited values back through AppSettings once they pass validation.
 * onCreate builds the view tree with createMainLayout, which assigns every lateinit view field,
 * and then calls loadCurrentSettings, which reads from those fields, so the two calls must stay in
 * that order. Two switches change the form live: one shows or hides the secondary-screen block,
 * and the other enables or dims the reload-seconds input. saveSettings validates the input,
 * persists it, dismisses the dialog and then calls onSettingsChanged. Back presses and outside
 * taps are disabled, so the form's own buttons are how the user leaves.
 */
package com.alrorix.payv2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat

/**
 * Dialog cài đặt ứng dụng.
 * Không có nút X - phải bấm Hủy hoặc Lưu.
 */
class SettingsDialog(
    context: Context,
    private val onSettingsChanged: () -> Unit
) : Dialog(context) {

    // Các view của form
    private lateinit var mainUrlInput: EditText
    private lateinit var secondaryScreenSwitch: SwitchCompat
    private lateinit var secondaryUrlInput: EditText
    private lateinit var secondaryReloadSwitch: SwitchCompat
    private lateinit var secondaryReloadInput: EditText
    private lateinit var keepScreenOnSwitch: SwitchCompat
    /**
     * Holds the secondary URL, reload switch and reload-seconds input, so a single visibility
     * change hides or shows all three together.
     */
    private lateinit var secondarySettingsContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = createMainLayout()
        setContentView(view)

        // A transparent window background lets the root's dimmed overlay show instead of the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window fills the screen so the overlay covers everything, while the form itself is
        // limited to 340dp in createMainLayout.
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // Không cho đóng bằng back hoặc tap bên ngoài
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // This runs after the layout exists because it writes into the lateinit fields. Setting
        // isChecked there may also fire the switch listeners attached during layout.
        loadCurrentSettings()
    }

    private fun createMainLayout(): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.parseColor("#80000000")) // overlay đen mờ
        }

        val scrollView = ScrollView(context).apply {
            setOnClickListener { } // Chặn chạm để không đóng dialog
        }

        val formLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(dp(24), dp(20), dp(24), dp(20))
            setOnClickListener { } // Chặn chạm
        }

        // Tiêu đề
        val titleText = TextView(context).apply {
            text = "Cài đặt ứng dụng"
            textSize = 20f
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
            // createMarginParams takes dp values, so 20 here becomes dp(20) pixels.
            layoutParams = createMarginParams(top = 0, bottom = 20)
        }
        formLayout.addView(titleText)
        formLayout.addView(createDivider())

        // Link màn hình chính
        formLayout.addView(createLabel("Link màn hình chính:"))
        mainUrlInput = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            hint = "https://cash.example"
            textSize = 14f
            setBackgroundColor(Color.parseColor("#F5F5F5"))
            setPadding(dp(12), dp(10), dp(12), dp(10))
            layoutParams = createMarginParams(top = 0, bottom = 16)
        }
        formLayout.addView(mainUrlInput)
        formLayout.addView(createDivider())

        // Hiển thị màn hình phụ
        val secRow = createSwitchRow("Hiển thị màn hình phụ")
        secondaryScreenSwitch = secRow.second
        // The lambda uses secondarySettingsContainer, which is only assigned further down. That is
        // fine because the lambda runs only when the checked state changes, which first happens in
        // loadCurrentSettings. Toggling the switch before the container is assigned would throw an
        // uninitialized-property error.
        secondaryScreenSwitch.setOnCheckedChangeListener { _, checked ->
            secondarySettingsContainer.visibility = if (checked) View.VISIBLE else View.GONE
        }
        formLayout.addView(secRow.first, createMarginParams(top = 0, bottom = 16))

        // Container cho cài đặt màn hình phụ
        secondarySettingsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Link màn hình phụ
        secondarySettingsContainer.addView(createLabel("Link màn hình phụ:"))
        secondaryUrlInput = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            hint = "https://cash.example/payment-customer"
            textSize = 14f
            setBackgroundColor(Color.parseColor("#F5F5F5"))
            setPadding(dp(12), dp(10), dp(12), dp(10))
            layoutParams = createMarginParams(top = 0, bottom = 16)
        }
        secondarySettingsContainer.addView(secondaryUrlInput)

        // Tự động reload
        val reloadRow = createSwitchRow("Tự động reload màn hình phụ")
        secondaryReloadSwitch = reloadRow.second
        // Like the listener above, this refers to secondaryReloadInput before it is assigned, so
        // it relies on no state change happening until the layout is built.
        secondaryReloadSwitch.setOnCheckedChangeListener { _, checked ->
            secondaryReloadInput.isEnabled = checked
            secondaryReloadInput.alpha = if (checked) 1f else 0.5f
        }
        secondarySettingsContainer.addView(reloadRow.first, createMarginParams(top = 0, bottom = 16))

        // Thời gian reload
        secondarySettingsContainer.addView(createLabel("Reload màn hình phụ sau (giây):"))
        secondaryReloadInput = EditText(context).apply {
            // A number keyboard helps entry, but saveSettings still parses and range-checks the
            // text. For example, "99999999999" overflows Int, toIntOrNull returns null, and the
            // save is rejected.
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "60"
            textSize = 14f
            setBackgroundColor(Color.parseColor("#F5F5F5"))
            setPadding(dp(12), dp(10), dp(12), dp(10))
            layoutParams = createMarginParams(top = 0, bottom = 16)
        }
        secondarySettingsContainer.addView(secondaryReloadInput)

        formLayout.addView(secondarySettingsContainer, createMarginParams(top = 0, bottom = 0))
        formLayout.addView(createDivider())

        // Luôn bật màn hình
        val keepRow = createSwitchRow("Luôn bật màn hình")
        keepScreenOnSwitch = keepRow.second
        formLayout.addView(keepRow.first, createMarginParams(top = 0, bottom = 20))
        formLayout.addView(createDivider())

        // Nút bấm
        val buttonRow = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val cancelBtn = Button(context).apply {
            text = "Hủy"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#9E9E9E"))
            // Cancel writes nothing and never calls onSettingsChanged, so all edits made in the
            // form are discarded.
            setOnClickListener { dismiss() }
        }
        buttonRow.addView(cancelBtn, LinearLayout.LayoutParams(dp(100), ViewGroup.LayoutParams.WRAP_CONTENT).apply { marginEnd = dp(16) })

        val saveBtn = Button(context).apply {
            text = "Lưu"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#4CAF50"))
            setOnClickListener { saveSettings() }
        }
        buttonRow.addView(saveBtn, LinearLayout.LayoutParams(dp(100), ViewGroup.LayoutParams.WRAP_CONTENT))
        formLayout.addView(buttonRow, createMarginParams(top = 16, bottom = 0))

        scrollView.addView(formLayout)
        // The form is fixed at 340dp wide. The scroll view wraps its content but is bounded by the
        // full-screen root, so a tall form scrolls inside the 32dp top and bottom margins.
        val dialogParams = LinearLayout.LayoutParams(dp(340), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER
            topMargin = dp(32)
            bottomMargin = dp(32)
        }
        root.addView(scrollView, dialogParams)
        return root
    }

    // Tạo label cho form
    private fun createLabel(text: String) = TextView(context).apply {
        this.text = text
        textSize = 14f
        setTextColor(Color.parseColor("#333333"))
    }

    // Tạo hàng chứa switch có label
    private fun createSwitchRow(label: String): Pair<LinearLayout, SwitchCompat> {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val labelView = TextView(context).apply {
            text = label
            textSize = 14f
            setTextColor(Color.parseColor("#333333"))
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        val switch = SwitchCompat(context)
        row.addView(labelView)
        row.addView(switch)
        return Pair(row, switch)
    }

    // Tạo đường phân cách
    private fun createDivider(): View {
        return View(context).apply {
            setBackgroundColor(Color.parseColor("#E0E0E0"))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)).apply {
                topMargin = dp(8)
                bottomMargin = dp(16)
            }
        }
    }

    // Tạo LayoutParams với margin
    private fun createMarginParams(top: Int = 0, bottom: Int = 0, start: Int = 0, end: Int = 0) = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).apply {
        topMargin = dp(top)
        bottomMargin = dp(bottom)
        marginStart = dp(start)
        marginEnd = dp(end)
    }

    // Tải cài đặt hiện tại vào form
    private fun loadCurrentSettings() {
        mainUrlInput.setText(AppSettings.getMainScreenUrl(context))
        secondaryUrlInput.setText(AppSettings.getSecondaryScreenUrl(context))

        val secEnabled = AppSettings.isSecondaryScreenEnabled(context)
        secondaryScreenSwitch.isChecked = secEnabled
        secondarySettingsContainer.visibility = if (secEnabled) View.VISIBLE else View.GONE

        val reloadEnabled = AppSettings.isSecondaryReloadEnabled(context)
        secondaryReloadSwitch.isChecked = reloadEnabled
        // The stored seconds are shown even when reload is off; the field is only dimmed and
        // disabled.
        secondaryReloadInput.setText(AppSettings.getSecondaryReloadSec(context).toString())
        secondaryReloadInput.isEnabled = reloadEnabled
        secondaryReloadInput.alpha = if (reloadEnabled) 1f else 0.5f

        keepScreenOnSwitch.isChecked = AppSettings.isKeepScreenOn(context)
    }

    // Lưu cài đặt
    private fun saveSettings() {
        // Kiểm tra link màn hình chính
        val mainUrl = mainUrlInput.text.toString().trim()
        // The URL is trimmed first, so a value of only spaces counts as empty. The first failed
        // check shows a toast and returns before anything is written.
        if (mainUrl.isEmpty()) {
            Toast.makeText(context, "Link màn hình chính không được để trống", Toast.LENGTH_SHORT).show()
            return
        }

        // Kiểm tra link màn hình phụ
        val secEnabled = secondaryScreenSwitch.isChecked
        // When the secondary screen is off, its URL, reload flag and seconds are neither validated
        // nor written, so the previously stored values stay as they were.
        if (secEnabled) {
            val secUrl = secondaryUrlInput.text.toString().trim()
            if (secUrl.isEmpty()) {
                Toast.makeText(context, "Link màn hình phụ không được để trống", Toast.LENGTH_SHORT).show()
                return
            }

            // The seconds are checked whenever the secondary screen is on, even with reload
            // switched off, so an empty or zero value in the disabled field still blocks saving.
            // The text is not trimmed, so " 30" parses to null and is rejected.
            val reloadSec = secondaryReloadInput.text.toString().toIntOrNull()
            if (reloadSec == null || reloadSec < 1) {
                Toast.makeText(context, "Thời gian reload màn hình phụ phải >= 1 giây", Toast.LENGTH_SHORT).show()
                return
            }

            // Lưu cài đặt màn hình phụ
            AppSettings.setSecondaryScreenUrl(context, secUrl)
            AppSettings.setSecondaryReloadEnabled(context, secondaryReloadSwitch.isChecked)
            AppSettings.setSecondaryReloadSec(context, reloadSec)
        }

        // Lưu cài đặt chung
        AppSettings.setMainScreenUrl(context, mainUrl)
        AppSettings.setSecondaryScreenEnabled(context, secEnabled)
        AppSettings.setKeepScreenOn(context, keepScreenOnSwitch.isChecked)

        Toast.makeText(context, "Đã lưu cài đặt", Toast.LENGTH_SHORT).show()
        dismiss()
        // The callback runs after dismiss, so whatever it does happens with the dialog already
        // closed.
        onSettingsChanged()
    }

    // Chuyển dp sang pixel
    private fun dp(value: Int): Int {
        // The result is truncated toward zero. For example, at density 2.75, dp(1) is 2.75, which
        // becomes 2 pixels, and dp(0) is always 0.
        return (value * context.resources.displayMetrics.density).toInt()
    }
}
