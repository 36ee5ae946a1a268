/*
 * Keeps weak references to the fragments pushed into one container, in the same order as the
 * fragment manager's back stack, and uses them to handle back presses. push either hides the
 * previous fragment and adds the new one, or replaces the container's contents, and then records a
 * back stack entry. onBackPressed lets the top fragment take the press first and pops only if it
 * doesn't. onEmpty runs after every push and every pop, not just when the stack empties.
 */
package welvevo

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.tallebex.mimevan.android.R
import java.lang.ref.WeakReference

class FragmentNavigator(
    private val fragmentManager: FragmentManager,
    private val containerId: Int
) : BackPressHandler {

    private val enterAnim = R.anim.fragment_appear_enter
    private val exitAnim = R.anim.fragment_appear_exit
    private val fragments = ArrayList<WeakReference<Fragment>>()

    public var onEmpty: () -> Unit = {}

    override fun onBackPressed(): Boolean {
        purgeCleared()

        if( fragments.isEmpty() ) {
            return false
        }

        val last = fragments.last().get()
        // If the top fragment handles back itself, nothing is popped and the stack stays the same.
        val consumed = last is BackPressHandler && last.onBackPressed()

        if (!consumed) {
            fragmentManager.popBackStack()
            fragments.remove(fragments.last())
            onEmpty()
        }

        // Returns false after popping the last fragment, so the caller can handle that press. For
        // example, with two entries one is popped and this returns true.
        return fragments.isNotEmpty()
    }

    fun applyAnimations(transaction: FragmentTransaction): FragmentTransaction {
        // The same enter/exit pair is also used for the pop animations.
        return transaction.setCustomAnimations(
            enterAnim, exitAnim, enterAnim, exitAnim
        )
    }

    /**
     * Drops entries whose fragments have been garbage collected, so the stack only holds live
     * fragments.
     */
    fun purgeCleared() {
        val new = ArrayList<WeakReference<Fragment>>()
        new.addAll(fragments.filter { it.get() != null })

        fragments.clear()
        fragments.addAll(new)
    }

    fun getFragments(): List<Fragment?> {
        purgeCleared()
        return fragments.map { it.get() }.filterNotNull()
    }

    fun beginTransaction(): FragmentTransaction {
        return applyAnimations(fragmentManager.beginTransaction())
    }

    fun push( fragment: Fragment, forceReplace: Boolean ) {
        purgeCleared()

        val transaction = beginTransaction()
        val previous = getFragments().lastOrNull()

        // With no previous fragment or with forceReplace, the container's current fragment is
        // replaced rather than hidden.
        if( previous!=null && !forceReplace) {
            transaction.hide(previous).add(containerId, fragment)
        } else {
            transaction.replace(containerId,fragment)
        }

        transaction.addToBackStack(null).commit()

        // The fragment is recorded right away, even though commit() only schedules the
        // transaction.
        fragments.add(WeakReference(fragment))
        onEmpty()
    }

}
