/*
 * Robolectric tests of the subscription alert shown in SimpleActivity. open starts the activity
 * with the alert fragment and its four texts; click presses a Compose button in the latest dialog
 * by its label. Pressing OK must end the activity with RESULT_OK. The back key must leave the
 * dialog up, and Cancel must hide it and end with RESULT_CANCELED.
 */
package com.belrozo.videobox.billing

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.belrozo.videobox.AppStart
import com.belrozo.videobox.SimpleActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubscriptionAlertTest {

    private fun open(): SimpleActivity {
        val args = Bundle().apply {
            putString(SubscriptionAlertFragment.ARG_TITLE, "Plan ended")
            putString(SubscriptionAlertFragment.ARG_MESSAGE, "Renew it to keep recording.")
            putString(SubscriptionAlertFragment.ARG_OK_BUTTON, "OK")
            putString(SubscriptionAlertFragment.ARG_CANCEL_BUTTON, "Cancel")
        }
        val intent = AppStart.showIntent(SubscriptionAlertFragment::class.java.name, args)
        return Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Runs the main looper's work for 100 ms of virtual time, so posted and slightly delayed UI
     * work runs before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Depth-first search of the view tree for the first view that is a Compose root; gives null if
     * there is none.
     */
    private fun composeRoot(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { composeRoot(group.getChildAt(it)) } }

    /**
     * Flattens the semantics tree, parent before children, so a search can look at every node.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::nodes)

    private fun click(label: String) {
        val root = composeRoot(ShadowDialog.getLatestDialog().window!!.decorView)!!
        // Takes the first node that has a click action and a text exactly equal to the label.
        // first throws if no node matches, and each !! fails the test when the dialog window,
        // Compose root or action is missing.
        nodes(root.semanticsOwner.rootSemanticsNode).first {
            SemanticsActions.OnClick in it.config &&
                it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { text -> text.text == label }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    @Test
    fun okRunsOnOkClicked() {
        val activity = open()
        click("OK")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backKeepsTheDialogAndCancelHidesItAndFinishes() {
        val activity = open()
        val dialog = ShadowDialog.getLatestDialog()
        // Back must neither dismiss the alert nor finish the activity.
        dialog.onBackPressed()
        idle()
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        click("Cancel")
        assertFalse(dialog.isShowing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }
}
