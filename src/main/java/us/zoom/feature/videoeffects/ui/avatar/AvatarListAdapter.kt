/*
 * Shows the avatar use case's items as a grid of tiles, reading items() afresh for both the count
 * and each bind, so the use case's list is the only source and nothing is cached here. Each bind
 * derives the icon, label, loading spinner, selection and delete button from the item and the use
 * case, and forwards taps, long presses and delete taps to the optional listener.
 */
package us.zoom.feature.videoeffects.ui.avatar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import us.zoom.proguard.AvatarItem
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.VirtualBackgroundItemBinding
import us.zoom.videomeetings.R

/** The avatars grid: none, the engine's avatars, the add tile; remove buttons in edit mode. */
class AvatarListAdapter(private val avatarUseCase: AvatarUseCase) : RecyclerView.Adapter<AvatarListAdapter.ItemViewHolder>() {

    /**
     * Callbacks receive the item bound at bind time and are dropped while no listener is set.
     */
    interface AvatarItemListener {
        fun onRemoveItem(item: AvatarItem)
        fun onItemClick(item: AvatarItem)
        fun onItemLongClick(item: AvatarItem)
    }

    private var listener: AvatarItemListener? = null

    fun setListener(listener: AvatarItemListener?) {
        this.listener = listener
    }

    override fun getItemCount() = avatarUseCase.items().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ItemViewHolder(VirtualBackgroundItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // The list is read again here, so if it shrank since getItemCount the holder is left
        // untouched instead of throwing.
        val item = avatarUseCase.items().getOrNull(position) ?: return
        with(holder.binding) {
            // 0 means no overlay icon; only the none and add tiles get one.
            val icon = when {
                item.isNone() -> R.drawable.icon_ve_none
                item.isAddItem() -> R.drawable.icon_ve_add
                else -> 0
            }
            imgIcon.visibility = if (icon != 0) View.VISIBLE else View.GONE
            // Reused holders keep a stale icon image, but it stays hidden for tiles without one.
            if (icon != 0) imgIcon.setImageResource(icon)
            imgThumbnail.setImageResource(R.drawable.zm_ve_item_default_bg)
            txtLabel.text = when {
                item.isNone() -> root.context.getString(R.string.zm_lbl_virtual_background_none_item_262452)
                item.isAddItem() -> root.context.getString(R.string.zm_lbl_virtual_background_add_item_327545)
                else -> item.name
            }
            // The thumbnail is announced by the tile's label, the item's name for ordinary
            // avatars.
            imgThumbnail.contentDescription = txtLabel.text
            loadingView.visibility = if (avatarUseCase.isLoading(item)) View.VISIBLE else View.GONE
            selectedIndicator.visibility = if (item.selected) View.VISIBLE else View.GONE
            root.isSelected = item.selected
            // Shown only in edit mode and only for the user's own avatars, per canRemove.
            btnDelete.visibility = if (avatarUseCase.canRemove(item)) View.VISIBLE else View.GONE
            // Listeners are set on every bind because reused holders must point at the item now
            // shown.
            root.setOnClickListener { listener?.onItemClick(item) }
            root.setOnLongClickListener {
                listener?.onItemLongClick(item)
                // Returning true consumes the long press so no click follows it.
                true
            }
            btnDelete.setOnClickListener { listener?.onRemoveItem(item) }
        }
    }

    class ItemViewHolder(val binding: VirtualBackgroundItemBinding) : RecyclerView.ViewHolder(binding.root)
}
