/*
 * Lets the user pick, add, select and remove background items shown in a recycler list, and opens
 * the system photo picker to add new images. Taps from the adapter go to the add, select and
 * remove handlers. Each handler asks the view model's use case to make the change and calls
 * refreshItems only when the use case reports success. Adding first passes a storage or image
 * permission check. The permission result then either opens the picker right away, or sets
 * tryOpenSelectPageOnResume so that onResume opens it. Picked URIs come back through
 * onActivityResult and are passed to addItems.
 */
package us.zoom.feature.videoeffects.ui.virtualbackground

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import us.zoom.feature.videoeffects.data.ZmVideoEffectsServiceImpl
import us.zoom.feature.videoeffects.ui.ZmAbsVideoEffectsFragment
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.proguard.LogUtil
import us.zoom.proguard.PhotoPicker
import us.zoom.proguard.ToastUtils
import us.zoom.proguard.VirtualBackgroundItem
import us.zoom.uicommon.utils.ZmPermissionUIUtils
import us.zoom.videomeetings.R

// Fragment for virtual background management.
class ZmVirtualBackgroundFragment : ZmAbsVideoEffectsFragment() {
    companion object {
        private const val TAG = "ZmVirtualBackgroundFragment"

        /**
         * The same code is used for the permission request, the picker launch and both result
         * callbacks, so all four must keep the same value.
         */
        private const val REQUEST_CODE_CHOOSE_PICTURE = 1000

        private const val MAX_SELECTED_IMAGE_COUNT_FOR_ZOOM_PHOTO_PICKER = 1
    }

    /**
     * This is set in onCreate. The adapter handlers and registerEvents run only after
     * onViewCreated, which comes later, so they always see it initialised.
     */
    internal lateinit var viewModel: ZmVirtualBackgroundViewModel
    /**
     * This is set when write-storage permission is granted while the fragment is not resumed.
     * onResume uses it once and then clears it.
     */
    private var tryOpenSelectPageOnResume = false

    override val fragmentName = TAG

    /**
     * The picker opens here only when checkAndRequestStoragePermission returns true. When it
     * returns false, onRequestPermissionsResult opens the picker later under the same request
     * code.
     */
    private fun onClickBtnAdd() {
        LogUtil.info(TAG, "onClickBtnAdd() called")
        if (ZmPermissionUIUtils.checkAndRequestStoragePermission(this, REQUEST_CODE_CHOOSE_PICTURE)) {
            // Failures are logged and dropped, so a failed launch shows the user nothing.
            try {
                PhotoPicker.choosePhoto(
                    this, R.string.zm_select_a_image, REQUEST_CODE_CHOOSE_PICTURE
                )
            } catch (e: ActivityNotFoundException) {
                LogUtil.errorWithCause(
                    TAG, e, "onClickAddBtn, choosePhoto failed, no system photo picker"
                )
            } catch (e: Exception) {
                LogUtil.errorWithCause(TAG, e, "onClickAddBtn, choosePhoto failed")
            }
        }
    }

    private fun onClickRemoveItem(item: VirtualBackgroundItem) {
        LogUtil.info(TAG, "onClickRemoveItem() called, item=$item")
        // The list refreshes only when removeItem reports true.
        if (viewModel.vbUseCase.removeItem(item)) {
            refreshItems()
        }
    }

    private fun onClickVBItem(item: VirtualBackgroundItem) {
        LogUtil.info(TAG, "onClickVBItem() called, item=$item")
        // The order of checks matters. A busy use case ignores every tap. A disabled item is never
        // passed to selectItem. Only a disabled blur item shows a toast; other disabled items are
        // ignored without a message.
        if (viewModel.vbUseCase.isBusy()) {
            return
        } else if (viewModel.vbUseCase.isItemDisabled(item)) {
            if (item.isBlur()) {
                // can not support blur virtual background when selected avatar
                ToastUtils.show(
                    context?.getString(R.string.zm_video_effects_toast_blur_unavailable_with_avatars_210764),
                    Toast.LENGTH_LONG
                )
            }
        } else if (viewModel.vbUseCase.selectItem(item)) {
            refreshItems()
        }
    }

    private fun registerEvents() {
        // register events from view model
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below RESUMED and restarts on resume. Because
            // sharedFlow has no replay, refresh events emitted while the fragment is paused are
            // lost.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.sharedFlow.collect(RefreshCollector(this@ZmVirtualBackgroundFragment))
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && resultCode == Activity.RESULT_OK) {
            val uris = mutableListOf<String>()
            // A multi-select result arrives in clipData and a single pick arrives in data. For
            // example, clipData with two items gives two strings, and data.data is then ignored.
            data?.clipData?.let { clipData ->
                for (index in 0..clipData.itemCount - 1) {
                    clipData.getItemAt(index)?.uri?.let {
                        uris.add(it.toString())
                    }
                }
            } ?: data?.data?.let { uris.add(it.toString()) }
            // If the result carries neither clipData nor data, the list stays empty and addItems
            // is not called.
            if (uris.isNotEmpty()) {
                if (viewModel.vbUseCase.addItems(uris)) {
                    refreshItems()
                }
            }
        } else {
            LogUtil.w(TAG, "onActivityResult, requestCode != REQUEST_CODE_CHOOSE_PICTURE || resultCode != Activity.RESULT_OK")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this fragment, so the same view model instance survives a
        // configuration change.
        viewModel = ViewModelProvider(
            this,
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.provideVirtualBackgroundViewModelFactory()
        )[ZmVirtualBackgroundViewModel::class.java]
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On Android 13 and later, the result for this request code is judged by
        // hasImagePermission and not by grantResults. The picker then opens at once, whatever the
        // resume state.
        if ((REQUEST_CODE_CHOOSE_PICTURE == requestCode
                    && ZmOsUtils.isAtLeastT())
        ) {
            if (ZmPermissionUIUtils.hasImagePermission(this)) {
                PhotoPicker.choosePhoto(
                    this,
                    R.string.zm_select_a_image,
                    REQUEST_CODE_CHOOSE_PICTURE
                )
            } else {
                ZmPermissionUIUtils.handlePermissionDenied(
                    this,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            }
        } else {
            // Only WRITE_EXTERNAL_STORAGE entries are acted on. getOrNull treats a missing grant
            // result as denied.
            for (i in 0..permissions.size - 1) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE == permissions[i]) {
                    if (grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED) {
                        ZmPermissionUIUtils.handlePermissionDenied(
                            this,
                            permissions[i]
                        )
                    } else if (REQUEST_CODE_CHOOSE_PICTURE == requestCode) {
                        // Launching the picker needs a resumed fragment, so the launch is deferred
                        // to onResume when the fragment is not resumed.
                        if (this.isResumed()) {
                            onClickBtnAdd()
                        } else {
                            tryOpenSelectPageOnResume = true
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (tryOpenSelectPageOnResume) {
            onClickBtnAdd()
            tryOpenSelectPageOnResume = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerEvents()

        val adapter = VirtualBackgroundAdapter(
            ZmVideoEffectsServiceImpl.getInstance().videoEffectsDiContainer.provideVirtualBackgroundItemSource()
        )

        adapter.listener = object : VirtualBackgroundAdapter.ItemActionListener {
            override fun onItemSelected(item: VirtualBackgroundItem) {
                // The add tile starts the permission and picker flow instead of selecting a
                // background.
                if (item.isAdd()) {
                    onClickBtnAdd()
                } else {
                    onClickVBItem(item)
                }
            }

            override fun onDeleteItem(item: VirtualBackgroundItem) {
                onClickRemoveItem(item)
            }
        }
        binding.recyclerView.adapter = adapter
    }

}
