/*
 * Shows one chat's top-level messages from the messenger engine and reloads them on
 * swipe-to-refresh; the title bar toggles select mode. Tapping a row opens the retry menu for a
 * message that failed to send, or the file menu for a file message. Saving a file may first ask
 * for the storage permission, and permissionHelper keeps the item until the answer comes.
 * Permission results that arrive while the fragment isn't resumed wait in pendingTasks and run on
 * the next onResume.
 */
package us.zoom.zimmsg.comm

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.proguard.BizFileMenu
import us.zoom.proguard.BizRetryMenu
import us.zoom.proguard.IMNavContext
import us.zoom.proguard.UiElement
import us.zoom.proguard.UiTask
import us.zoom.proguard.ZmInstanceHolder
import us.zoom.uicommon.fragment.ZMFragment
import us.zoom.zmsg.view.mm.MMMessageItem
import us.zoom.zmsg.view.mm.MMThreadsAdapter

/**
 * A chat's message list (argument "sessionId"): pull to refresh, select mode in the title bar, the menu of a file
 * message (save needs the storage permission before Android 13) and of a message that failed to send.
 */
class MMCommMsgListFragment : ZMFragment(), UiElement {
    /**
     * Set only between onCreateView and onDestroyView; getBinding throws outside that span.
     */
    private var binding: MMCommMsgListFragmentBinding? = null
    private val bizFileMenu by lazy(BizFileMenuFactory)
    private val bizRetryMenu by lazy(BizRetryMenuFactory)
    /**
     * Room for two buffered values lets tryEmit accept both the true and the false of one refresh
     * even if the collector hasn't taken the first yet. With no collector, tryEmit drops them.
     */
    private val refreshing = MutableSharedFlow<Boolean>(extraBufferCapacity = 2)
    private val selectMode = MutableLiveData(false)
    private val permissionHelper = PermissionHelper()
    /** UI tasks that arrived while the screen was not active. */
    private val pendingTasks = ArrayList<UiTask>()
    /**
     * Built on first use with requireContext, so it must not be touched before the fragment is
     * attached.
     */
    private val adapter by lazy { MMThreadsAdapter(requireContext()) }

    fun getBinding(): MMCommMsgListFragmentBinding = binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = MMCommMsgListFragmentBinding.inflate(inflater, container)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = getBinding()
        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        binding.listView.adapter = adapter
        adapter.setOnItemClickListener(::onMessageClick)
        initTitleBar()
        // Each refresh emits true, reloads synchronously on the main thread, then emits false.
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshing.tryEmit(true)
            loadMessages()
            refreshing.tryEmit(false)
        }
        // Collection runs in the view's lifecycle scope, so it stops when the view is destroyed
        // and starts again with a new view.
        viewLifecycleOwner.lifecycleScope.launch { refreshing.collect(RefreshStateCollector(this@MMCommMsgListFragment)) }
        loadMessages()
    }

    private fun initTitleBar() {
        val titleBar = getBinding().titleBar
        titleBar.normalModeButton.setOnClickListener { selectMode.value = true }
        titleBar.selectModeView.setOnClickListener { selectMode.value = false }
        // LiveData hands over its current value once the view's owner starts, so the bar begins in
        // normal mode (false) and then follows every toggle.
        selectMode.observe(viewLifecycleOwner, Observer(TitleBarSelectModeObserver(titleBar)))
    }

    /** Shows the chat's messages (not the replies) as the engine holds them. */
    fun loadMessages() {
        // Without a session id argument nothing is loaded and the list keeps what it had.
        val sessionId = arguments?.getString(ARG_SESSION_ID) ?: return
        val inst = ZmInstanceHolder.getInstance()
        val ids = inst.zoomMessenger.threadDataProvider.getThreadData(sessionId).threadIdsList
        // The adapter's items list is cleared and refilled in place, so this must run on the main
        // thread before the notify call. Ids for which from returns null are skipped, so the list
        // can be shorter than ids.
        adapter.items.clear()
        ids.mapNotNullTo(adapter.items) { MMMessageListData.from(requireContext(), inst, IMNavContext.getInstance(), sessionId, it) }
        adapter.notifyDataSetChanged()
    }

    private fun onMessageClick(item: MMMessageItem) {
        // The failed-send check comes first, so a file message that failed to send gets the retry
        // menu. Any other message does nothing on tap.
        if (item.messageState == BizRetryMenu.STATE_SEND_FAILED) {
            bizRetryMenu.show(this, item)
        } else if (item.isFileMessage) {
            bizFileMenu.show(this, item)
        }
    }

    /** Saves the file of item into Downloads, after asking for the storage permission if needed (before Android 13). */
    fun saveFile(item: MMMessageItem) {
        // From Android 13 on no permission is asked. Before that, the save goes ahead at once only
        // if the storage permission is already granted.
        if (ZmOsUtils.isAtLeastT() || ContextCompat.checkSelfPermission(requireContext(), STORAGE) == PackageManager.PERMISSION_GRANTED) {
            BizFileMenu.saveFile(item)
            return
        }
        // Kept so the permission answer can finish the save; a second request before that answer
        // replaces it.
        permissionHelper.pendingSave = item
        @Suppress("DEPRECATION")
        requestPermissions(arrayOf(STORAGE), REQUEST_SAVE_FILE)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val task = UiActionTask(requestCode, permissions, grantResults, "onRequestPermissionsResult")
        // Results that arrive while not resumed are queued rather than run, so they run against a
        // resumed fragment in onResume.
        if (isResumed) task.run(this) else pendingTasks.add(task)
    }

    override fun onResume() {
        super.onResume()
        // Copied and cleared before running, so a task that queues more work doesn't change the
        // list being walked and no task runs twice.
        val tasks = ArrayList(pendingTasks)
        pendingTasks.clear()
        tasks.forEach { it.run(this) }
    }

    override fun onDestroyView() {
        // Dropping the binding lets the old view be collected while the fragment itself lives on.
        binding = null
        super.onDestroyView()
    }

    /** Finishes what waited for a permission: saving a file. */
    class PermissionHelper {
        var pendingSave: MMMessageItem? = null

        fun onRequestPermissionsResult(fragment: MMCommMsgListFragment, requestCode: Int,
                                       permissions: Array<out String>, grantResults: IntArray) {
            // With no save waiting, the result is ignored whatever its code.
            val item = pendingSave ?: return
            if (requestCode != REQUEST_SAVE_FILE) return
            // Cleared before the grant is checked, so a denial drops the save rather than keeping
            // it for a later answer.
            pendingSave = null
            // An empty grantResults, as when the request is cancelled, counts as not granted.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                BizFileMenu.saveFile(item)
            }
        }
    }

    companion object {
        const val ARG_SESSION_ID = "sessionId"
        const val REQUEST_SAVE_FILE = 1001
        private const val STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE

        @JvmStatic
        fun getPermissionHelper(fragment: MMCommMsgListFragment): PermissionHelper = fragment.permissionHelper
    }
}
