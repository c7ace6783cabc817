package us.zoom.proguard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/** Runs [block] in a transaction of this fragment's child fragments, committed even after the state is saved. */
fun Fragment.startSafeTransaction(block: FragmentTransaction.() -> Unit) {
    childFragmentManager.beginTransaction().apply(block).commitAllowingStateLoss()
}
