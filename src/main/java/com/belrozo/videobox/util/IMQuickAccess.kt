/*
 * Gives short access to app-wide singletons (application context, messenger, search manager,
 * instance managers) and adds small helpers. These are a coroutine launcher bound to a fragment's
 * view lifecycle, an error-detail formatter, message-item checks that use a passed messenger or
 * else fetch the shared one, and suspend functions that mirror a Boolean flow onto view
 * visibility.
 */
package com.belrozo.videobox.util

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import us.zoom.libtools.ZmBaseApplication
import us.zoom.proguard.InstanceManager
import us.zoom.proguard.InstanceManagerHolder
import us.zoom.proguard.MessengerProvider
import us.zoom.proguard.ZmInstanceHolder
import us.zoom.zmsg.ptapp.mgr.SearchMgr
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger
import us.zoom.zmsg.view.mm.MMMessageItem

fun getAppContext(): Context {
    return ZmBaseApplication.getAppContext()
}

fun getZoomMessenger(): ZoomMessenger? {
    return ZmInstanceHolder.getInstance().zoomMessenger
}

fun getSdkInstance(): MessengerProvider {
    return ZmInstanceHolder.getInstance()
}

fun getInstanceManager(): InstanceManager {
    return InstanceManagerHolder.getInstance()
}

fun getSearchMgr(): SearchMgr? {
    return ZmInstanceHolder.getInstance().searchMgr
}

/**
 * The coroutine is cancelled when the fragment's view is destroyed, and viewLifecycleOwner is only
 * available between onCreateView and onDestroyView.
 */
fun Fragment.launchInViewScope(
        block: suspend CoroutineScope.() -> Unit
) = viewLifecycleOwner.lifecycleScope.launch(block = block)

/**
 * Each non-null argument adds a part that starts with a comma, so the result is meant to be
 * appended to an existing message; errorCode = 5 with the others null yields ", errorCode = 5",
 * and when all three are null nothing is appended.
 */
fun buildErrorDetails(errorCode: Int?, errorMsg: String?, e: Throwable?): String {
    return buildString {
        errorCode?.let {
            append(", errorCode = $it")
        }
        errorMsg?.let {
            append(", errorMsg = $it")
        }
        e?.let {
            append(", exception = " + e.message)
        }
    }
}

/**
 * Returns false when no messenger is available or the sender's buddy is not found.
 */
internal fun MMMessageItem.isBlockedByIB(messenger: ZoomMessenger? = null): Boolean =
        (messenger ?: getZoomMessenger())?.getBuddyWithJID(senderJid)?.isIMBlockedByIB ?: false

internal fun MMMessageItem.isStarMessage(messenger: ZoomMessenger? = null): Boolean =
        (messenger ?: getZoomMessenger())?.isStarMessage(sessionId, serverSideTime) ?: false


fun <T> Result.Companion.createResultFailure(msg: String): Result<T> =
        Result.failure(Exception(msg))

/**
 * Suspends until the flow completes or the calling coroutine is cancelled, so run it in its own
 * coroutine.
 */
suspend fun bindVisibility(flow: Flow<Boolean>, view: View): Unit =
        flow.collect { bool ->
            view.isVisible = bool
        }

suspend fun bindInverseVisibility(flow: Flow<Boolean>, viewVisible: View, viewHidden: View): Unit =
        flow.collect { bool ->
            viewVisible.isVisible = bool
            viewHidden.isVisible = !bool
        }
