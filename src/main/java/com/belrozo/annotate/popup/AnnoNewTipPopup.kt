/*
 * Shows a tip popup built from zm_anno_new_tip that ignores outside touches, so it closes through
 * the ivClose or btnClose view, each of which calls dismiss.
 */
package com.belrozo.annotate.popup

import android.content.Context
import android.view.View

import us.zoom.videomeetings.R

class AnnoNewTipPopup(context: Context) : BaseToolbarPopup(context, true) {
    init {
        // If either id is absent from the layout, the safe calls skip setting that listener.
        contentView?.findViewById<View>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
        contentView?.findViewById<View>(R.id.btnClose)?.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.zm_anno_new_tip
    }

    /**
     * Returning false keeps outside touches from dismissing the tip.
     */
    override fun shouldDismissWhenTouchOutSide(): Boolean {
        return false;
    }
}
