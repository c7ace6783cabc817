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

class VideoFilterAdapter(val vfUseCase: VideoFilterUseCase) : RecyclerView.Adapter<VideoFilterAdapter.VideoFilterViewHolder>() {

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
        val item = list.getOrNull(position)
        if (item != null) {
            holder.bind(item, position)
            holder.binding.root.setOnClickListener {
                listener?.onItemSelected(item)
                setAccessibilityLabel(it, item.getLabel())
            }
        }
    }

    private fun setAccessibilityLabel(view: View, label: String?) {
        if (view.context != null) {
            val context = view.context
            if (AccessibilityUtils.isAccessibilityEnabled(context)) {
                val text = context.getString(R.string.zm_accessibility_region_country_code_selected_46328, label)
                AccessibilityUtils.announceForAccessibility(view, text)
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
                binding.noneLabel!!.visibility = View.VISIBLE
                binding.noneLabel!!.setText(R.string.zm_lbl_virtual_background_none_item_262452)
                binding.noneIcon!!.visibility = View.VISIBLE
                binding.noneIcon!!.setImageResource(R.drawable.icon_ve_none)
                Glide.with(context).load(Integer.valueOf(R.drawable.zm_ve_item_default_bg)).into(binding.imageView)
            } else {
                name = item.getName()
                binding.noneLabel!!.visibility = View.GONE
                binding.noneIcon!!.visibility = View.GONE
                Glide.with(context).load(item.getThumbnailPath()).into(binding.imageView)
            }
            if (vfUseCase.isLoading(item)) {
                binding.loadingView!!.visibility = View.VISIBLE
                binding.imageView!!.alpha = 0.5f
            } else {
                binding.loadingView!!.visibility = View.GONE
                binding.imageView!!.alpha = 1.0f
            }
            if (vfUseCase.isUnavailable(item)) {
                binding.contentView!!.alpha = 0.2f
            } else {
                binding.contentView!!.alpha = 1.0f
            }
            // Items without a name get a numbered filter label
            if (name.isEmpty()) {
                val stringBuilder = StringBuilder()
                stringBuilder.append(context.getString(R.string.zm_video_effects_tab_item_filters_210764))
                stringBuilder.append(" ")
                stringBuilder.append(position)
                item.setLabel(stringBuilder.toString())
            } else {
                item.setLabel(name)
            }
            binding.imageView!!.setSelected(item.isSelected())
            binding.root!!.setSelected(item.isSelected())
            binding.imageView!!.setContentDescription(item.getLabel())
            binding.actionView!!.visibility = View.GONE
            binding.badgeView!!.visibility = View.GONE
            binding.selectedView!!.visibility = if (item.isSelected()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        private const val TAG = "ZmVideoFilterRecyclerAdapter"
    }
}
