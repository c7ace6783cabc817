/*
 * Feeds a RecyclerView of virtual background choices from the use case's current state, reading
 * the item list again on every count and bind so the adapter keeps no copy of it. Each bind sorts
 * the item into one of four looks. The none, add and blur entries get a fixed label, icon and
 * thumbnail, and any other item shows its own image centre-cropped with no label. The bind then
 * works out a readable label and writes it back onto the item. Taps on the tile or its delete
 * button go to the single listener, and a tile tap also speaks the label when accessibility is on.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import us.zoom.proguard.AccessibilityUtils
import us.zoom.proguard.VirtualBackgroundItem
import us.zoom.proguard.VirtualBackgroundItemBinding
import us.zoom.proguard.VirtualBackgroundUseCase
import us.zoom.videomeetings.R

/**
 * vbUseCase is the only source of items, dim state and delete permission; nothing here observes
 * it, so callers must notify the adapter when its state changes.
 */
public class VirtualBackgroundAdapter(
    public val vbUseCase: VirtualBackgroundUseCase,
) : RecyclerView.Adapter<VirtualBackgroundAdapter.ItemViewHolder>() {

    public companion object {
        private const val TAG = "ZmVirtualBackgroundRecyclerAdapter"
    }

    /**
     * Receives select and delete events; while null, taps are dropped, though a tile tap still
     * announces the label.
     */
    public var listener: ItemActionListener? = null

    override fun getItemCount(): Int {
        return vbUseCase.state().items().count()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = VirtualBackgroundItemBinding.inflate(inflater, parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A position with no item in the current state returns early and leaves the holder's
        // previous content and click listeners in place.
        val data = vbUseCase.state().items().getOrNull(position) ?: return
        holder.bind(data, position)
        with(holder.binding) {
            // Listeners are set again on every bind so they capture this item rather than whatever
            // the recycled holder showed before.
            root.setOnClickListener { view ->
                onItemClick(data, view)
            }
            btnDelete.setOnClickListener {
                onDeleteClick(data)
            }
        }
    }

    private fun onItemClick(item: VirtualBackgroundItem, view: View) {
        listener?.onItemSelected(item)
        // Reads the label stored during bind, so the spoken text matches the thumbnail's content
        // description, including any numbered form.
        view.announceSelectedEffect(item.label())
    }

    private fun onDeleteClick(item: VirtualBackgroundItem) {
        listener?.onDeleteItem(item)
    }

    private fun View.announceSelectedEffect(label: String?) {
        val context = context ?: return
        if (AccessibilityUtils.isAccessibilityOn(context)) {
            val text = context.getString(
                R.string.zm_accessibility_video_effect_selected,
                label
            )
            AccessibilityUtils.announce(this, text)
        }
    }

    public inner class ItemViewHolder(val binding: VirtualBackgroundItemBinding) : RecyclerView.ViewHolder(binding.root) {
        public fun bind(item: VirtualBackgroundItem, position: Int) {
            val context = binding.root.context ?: return
            // The first matching kind wins, so an item reporting both none and blur is styled as
            // none; each branch yields the label and styles the tile as a side effect inside also.
            var itemName = when {
                item.isNone() -> {
                    context.getString(R.string.zm_lbl_virtual_background_none_item_262452).also {
                        binding.txtLabel.isVisible = true
                        binding.txtLabel.text = it
                        binding.imgIcon.isVisible = true
                        binding.imgIcon.setImageResource(R.drawable.icon_ve_none)
                        Glide.with(context)
                            .load(R.drawable.zm_ve_item_default_bg)
                            .into(binding.imgThumbnail)
                    }
                }
                item.isAdd() -> {
                    context.getString(R.string.zm_lbl_virtual_background_add_item_327545).also {
                        binding.txtLabel.isVisible = true
                        binding.txtLabel.text = it
                        binding.imgIcon.isVisible = true
                        binding.imgIcon.setImageResource(R.drawable.icon_ve_add)
                        Glide.with(context)
                            .load(R.drawable.zm_ve_item_default_bg)
                            .into(binding.imgThumbnail)
                    }
                }
                item.isBlur() -> {
                    context.getString(R.string.zm_lbl_virtual_background_blur_item_262452).also {
                        binding.txtLabel.isVisible = true
                        binding.txtLabel.text = it
                        binding.imgIcon.isVisible = true
                        binding.imgIcon.setImageResource(R.drawable.icon_ve_blur)
                        Glide.with(context)
                            .load(R.drawable.zm_ic_vb_blur)
                            .into(binding.imgThumbnail)
                    }
                }
                else -> {
                    // Other items keep their own name and hide both label and icon, so only the
                    // thumbnail shows.
                    item.name().also {
                        binding.txtLabel.isVisible = false
                        binding.imgIcon.isVisible = false
                        Glide.with(context)
                            .load(item.imagePath())
                            .centerCrop()
                            .into(binding.imgThumbnail)
                    }
                }
            }
            // Alpha is written in both branches because holders are recycled and a dimmed value
            // would otherwise carry over to the next item.
            if (vbUseCase.isItemDimmed(item)) {
                binding.itemPanel.alpha = 0.2f
            } else {
                binding.itemPanel.alpha = 1f
            }
            // Built-in image names get a generic numbered label
            if (itemName.startsWith("zmvb")) {
                itemName = "${binding.root.context.getString(R.string.zm_sip_sms_summary_single_image_187397)} $position"
            }
            // Storing the label on the item lets later reads reuse it; for example, a matching
            // name at position 4 becomes the single-image string followed by 4.
            item.setLabel(itemName)
            binding.imgThumbnail.isSelected = item.isSelected()
            binding.root.isSelected = item.isSelected()
            binding.imgThumbnail.contentDescription = item.label()
            // Joins the localised delete word with the label so a screen reader says which
            // background the button removes.
            binding.btnDelete.contentDescription = "${context.getString(R.string.zm_sip_accessbility_delete_button_61381)} ${item.label()}"
            binding.btnDelete.isVisible = vbUseCase.canDelete(item)
            binding.selectedIndicator.isVisible = item.isSelected()
            // The overlay is hidden on every bind, whatever state the recycled view had.
            binding.overlayView.isVisible = false
        }
    }

    public interface ItemActionListener {
        public fun onItemSelected(item: VirtualBackgroundItem)
        public fun onDeleteItem(item: VirtualBackgroundItem)
    }
}
