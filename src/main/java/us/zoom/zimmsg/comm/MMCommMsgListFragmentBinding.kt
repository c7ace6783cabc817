/*
 * Inflates the message list screen and resolves its views once, when the binding is constructed.
 */
package us.zoom.zimmsg.comm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import us.zoom.proguard.TitleBarBinding
import us.zoom.videomeetings.R

/** The views of the message list screen (layout zm_mm_comm_msg_list_fragment). */
class MMCommMsgListFragmentBinding(val root: View) {
    val titleBar = TitleBarBinding(root.findViewById(R.id.titleBar))
    /**
     * The !! makes a missing id throw NullPointerException here, when the binding is built,
     * instead of later at first use.
     */
    val swipeRefreshLayout: SwipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout)!!
    val listView: RecyclerView = root.findViewById(R.id.listView)!!

    companion object {
        /**
         * The layout is not attached to container, which only supplies layout params, so root is
         * the inflated layout itself.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?) =
            MMCommMsgListFragmentBinding(inflater.inflate(R.layout.zm_mm_comm_msg_list_fragment, container, false))
    }
}
