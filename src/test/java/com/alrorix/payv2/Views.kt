package com.alrorix.payv2

import android.view.View
import android.view.ViewGroup

/** The view and all below it, in layout order. */
fun views(view: View): List<View> =
    listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()
