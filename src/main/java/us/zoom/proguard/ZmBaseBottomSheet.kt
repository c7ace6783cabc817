package us.zoom.proguard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet dialog whose content view the subclass gives; it can be kept from being dragged. */
abstract class ZmBaseBottomSheet : BottomSheetDialogFragment() {

    private var topbar = true

    abstract fun onGetContentView(inflater: LayoutInflater, container: ViewGroup?): View?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onGetContentView(inflater, container)

    fun setDraggable(draggable: Boolean) {
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = draggable
    }

    /** Whether the sheet has a top bar (a drag handle); set before it is shown. */
    fun setTopbar(show: Boolean) {
        topbar = show
    }
}
