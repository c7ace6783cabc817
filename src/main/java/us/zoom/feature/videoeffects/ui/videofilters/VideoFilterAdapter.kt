/*
 * Shows video filter items from the use case's repository in a RecyclerView. The adapter keeps no
 * copy of the list: it reads it again both for the count and for each bind. Each row inflates a
 * virtual background item binding. bind fills in the label, the icon and the thumbnail (loaded
 * through Glide), plus the loading, unavailable and selected states, all taken from the use case.
 * A click passes the item to the listener given through setListener. When accessibility is on, the
 * click also announces the label that bind stored on the item.
 */
package us.zoom.feature.videoeffects.ui.videofilters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import us.zoom.proguard.AccessibilityUtils
import us.zoom.proguard.VideoFilterItem
import us.zoom.proguard.VideoFilterUseCase
import us.zoom.proguard.VirtualBackgroundItemBinding
import us.zoom.videomeetings.R

/**
 * The use case is the only source of items and of their per-item states. The adapter observes
 * nothing itself, so list changes show only when rows are bound again.
 */
class VideoFilterAdapter(val vfUseCase: VideoFilterUseCase) : RecyclerView.Adapter<VideoFilterAdapter.VideoFilterViewHolder>() {

    /**
     * Null until setListener is called. Until then a click does nothing but the accessibility
     * announcement.
     */
    private var listener: OnItemClickListener? = null

    fun getListener(): OnItemClickListener? {
        return listener
    }

    override fun getItemCount(): Int {
        return vfUseCase.getRepository().getItems().size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoFilterViewHolder {
        val zmVirtualBackgroundItemBinding = VirtualBackgroundItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
        return VideoFilterViewHolder(zmVirtualBackgroundItemBinding)
    }

    override fun onBindViewHolder(holder: VideoFilterViewHolder, position: Int) {
        val list = vfUseCase.getRepository().getItems()
        // When position is past the end of the current list, for example after the list shrank,
        // getOrNull leaves the row unbound and without a new click handler.
        val item = list.getOrNull(position)
        if (item != null) {
            holder.bind(item, position)
            // The item is captured at bind time, so a recycled row gets a fresh handler for its
            // new item on each bind.
            holder.binding.root.setOnClickListener {
                listener?.onItemSelected(item)
                // The label is read after the listener has run, and it is the one that bind last
                // stored on the item.
                setAccessibilityLabel(it, item.getLabel())
            }
        }
    }

    private fun setAccessibilityLabel(view: View, label: String?) {
        if (view.context != null) {
            val context = view.context
            // Nothing is announced unless AccessibilityUtils reports accessibility as on. The
            // label fills the format argument of the announcement string.
            if (AccessibilityUtils.isAccessibilityOn(context)) {
                val text = context.getString(R.string.zm_accessibility_video_effect_selected, label)
                AccessibilityUtils.announce(view, text)
            }
        }
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemSelected(item: VideoFilterItem)
    }

    inner class VideoFilterViewHolder(val binding: VirtualBackgroundItemBinding) : RecyclerView.ViewHolder(
        binding.root!!) {
        fun bind(item: VideoFilterItem, position: Int) {
            var name: String
            val context = binding.root!!.context
            if (context == null) {
                return
            } else if (item.isNone()) {
                name = context.getString(R.string.zm_lbl_virtual_background_none_item_262452)
                binding.txtLabel!!.visibility = View.VISIBLE
                binding.txtLabel!!.setText(R.string.zm_lbl_virtual_background_none_item_262452)
                binding.imgIcon!!.visibility = View.VISIBLE
                binding.imgIcon!!.setImageResource(R.drawable.icon_ve_none)
                Glide.with(context).load(R.drawable.zm_ve_item_default_bg).into(binding.imgThumbnail)
            } else {
                name = item.getName()
                binding.txtLabel!!.visibility = View.GONE
                binding.imgIcon!!.visibility = View.GONE
                Glide.with(context).load(item.getThumbnailPath()).into(binding.imgThumbnail)
            }
            // Each state branch sets the value both ways, so a recycled row keeps no alpha or
            // visibility left over from its previous item.
            if (vfUseCase.isLoading(item)) {
                binding.loadingView!!.visibility = View.VISIBLE
                binding.imgThumbnail!!.alpha = 0.5f
            } else {
                binding.loadingView!!.visibility = View.GONE
                binding.imgThumbnail!!.alpha = 1.0f
            }
            // Unavailable items fade the whole panel to 0.2 but still take clicks, and the
            // fragment answers those clicks with a toast.
            if (vfUseCase.isUnavailable(item)) {
                binding.itemPanel!!.alpha = 0.2f
            } else {
                binding.itemPanel!!.alpha = 1.0f
            }
            // Items without a name get a numbered filter label
            if (name.isEmpty()) {
                val stringBuilder = StringBuilder()
                stringBuilder.append(context.getString(R.string.zm_video_effects_tab_item_filters_210764))
                stringBuilder.append(" ")
                // Position is zero based, so an unnamed item in the first row is labelled with the
                // filters string followed by " 0".
                stringBuilder.append(position)
                item.setLabel(stringBuilder.toString())
            } else {
                item.setLabel(name)
            }
            binding.imgThumbnail!!.setSelected(item.isSelected())
            binding.root!!.setSelected(item.isSelected())
            binding.imgThumbnail!!.setContentDescription(item.getLabel())
            // The delete button and overlay are hidden for every filter row.
            binding.btnDelete!!.visibility = View.GONE
            binding.overlayView!!.visibility = View.GONE
            binding.selectedIndicator!!.visibility = if (item.isSelected()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val TAG = "ZmVideoFilterRecyclerAdapter"
    }
}
