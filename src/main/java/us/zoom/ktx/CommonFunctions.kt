package us.zoom.ktx

import android.content.Context

/** Density-independent pixels to pixels of this screen. */
fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
