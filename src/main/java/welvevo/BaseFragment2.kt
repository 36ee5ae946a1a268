package welvevo

import android.content.Context
import androidx.fragment.app.Fragment
import app.navigation.CatalogController
import com.tallebex.mimevan.android.ui.BaseActivity
import ru.mimevan.App

abstract class BaseFragment2 : Fragment(), BackPressHandler, BaseFragment3 {

    /**
     * Computed once, on the first isTablet() call; requireContext() throws if the fragment
     * is not attached at that moment.
     */
    private val tablet = lazy {
        App.isTablet(requireContext())
    }

    /**
     * Runs the screen's own attach hook right after the fragment attaches to its activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onFragmentAttached(context)
    }

    override fun onFragmentAttached(context: Context) {

    }

    override fun onCleanup() {

    }

    val session: CatalogController
        get() = App.navigation

    // The same navigator under the other names the screens use for it.
    val catalogController: CatalogController get() = App.navigation
    val toolbarHost: CatalogController get() = App.navigation
    fun host(): CatalogController = App.navigation
    fun hostActivity(): CatalogController = App.navigation
    fun navigator(): CatalogController = App.navigation
    fun router(): CatalogController = App.navigation
    fun controller(): CatalogController = App.navigation
    fun screenHost(): CatalogController = App.navigation
    fun navigationHost(): CatalogController = App.navigation

    /** The toolbar shows [title] while this screen is the one shown. */
    fun updateTitle(title: String) = catalogController.setTitle(this, title)


    /**
     * Both return null and show nothing when the fragment has no activity.
     */
    fun showMessage(res: Int) = (activity as BaseActivity?)?.showMessageRes(res)
    fun showMessageText(msg: String) = (activity as BaseActivity?)?.showMessage(msg)

    override fun onBackPressed(): Boolean {
        return false
    }

    fun isTablet(): Boolean {
        return tablet.value
    }

}
