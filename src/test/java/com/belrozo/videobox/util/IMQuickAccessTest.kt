/*
 * Checks that a message item reads its blocked and starred flags from the app's messenger. A buddy
 * flagged imBlockedByIB makes that sender's messages blocked. A message counts as starred when its
 * session id and server time match a "session/time" entry. The test also covers bindVisibility and
 * bindInverseVisibility, which collect a flow of booleans and show or hide views. After
 * flowOf(true, false) the last value leaves the view gone, and bindInverseVisibility with true
 * shows the first view and hides the second.
 */
package com.belrozo.videobox.util

import android.view.View
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import us.zoom.proguard.ZmInstanceHolder
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy
import us.zoom.zmsg.view.mm.MMMessageItem

@RunWith(RobolectricTestRunner::class)
class IMQuickAccessTest {

    @Test
    fun messageFlagsComeFromTheAppsMessengerAndFlowsDriveVisibility() {
        val messenger = getZoomMessenger()!!
        messenger.addBuddy(ZoomBuddy("ib@x", "Barred").apply { imBlockedByIB = true })
        messenger.starredMessages.add("s1/42")
        val item = MMMessageItem(ZmInstanceHolder.getInstance(), null).apply {
            sessionId = "s1"; senderJid = "ib@x"; serverSideTime = 42L
        }
        assertTrue(item.isBlockedByIB())
        assertTrue(item.isStarMessage())
        // With the time changed to 43, the item no longer matches the starred entry s1/42.
        item.serverSideTime = 43L
        assertFalse(item.isStarMessage())

        val shown = View(getAppContext())
        val hidden = View(getAppContext())
        runBlocking {
            bindVisibility(flowOf(true, false), shown)
            assertEquals(View.GONE, shown.visibility)
            bindInverseVisibility(flowOf(true), shown, hidden)
        }
        assertEquals(View.VISIBLE, shown.visibility)
        assertEquals(View.GONE, hidden.visibility)
    }
}
