/*
 * Opens product pages from the home page's hot products strip and checks the page's data, buy
 * button states, cart, bundle group, reviews and questions screens. Page state is read directly
 * from the fragment's ProductDetailViewModel, taken by reflection from its lazy delegate. Compose
 * texts are read through the first ViewRootForTest under a view. Robolectric only records the
 * activities a page starts, so each test rebuilds the reviews or questions activity from the next
 * started intent. All waits go through ShopHost.idleUntil, and Koin is stopped after every test.
 */
package ru.mimevan

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.recyclerview.widget.RecyclerView
import app.productpage.components.BuyButtonState
import com.tallebex.mimevan.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import product.MainData
import product.ProductDetailViewModel
import product.ProductDetailViewModel.ProductDetailState
import product.ProductFragment
import ru.mimevan.data.UserRepository
import ru.mimevan.ui.main.MainActivity_tablet
import android.widget.ListView
import android.widget.RadioGroup
import com.tallebex.mimevan.android.ui.reviews.ReviewsActivity
import com.tallebex.mimevan.android.ui.reviews.UserReviewView
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowDialog
import ru.mimevan.presentation.questions.QuestionsActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.mimevan.model.product.DetailedProduct

/** The product page as a user reaches it from the home page, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
class ProductTest {
    /**
     * This block runs before the initializer of main, because Kotlin initializes in declaration
     * order, so the host is started before the activity is built.
     */
    init { ShopHost.start() }

    @After fun tearDown() = stopKoin()

    private val main = Robolectric.buildActivity(MainActivity_tablet::class.java).setup().get()
    private val content get() = main.supportFragmentManager.findFragmentById(R.id.layout_container_main)

    /**
     * Returns the first ViewRootForTest found depth-first, so only one Compose hierarchy under v
     * is ever read.
     */
    private fun composeRoot(v: View): ViewRootForTest? = v as? ViewRootForTest
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
    /**
     * By default this reads the current fragment's view, and content!! throws when no fragment
     * fills the container. It returns an empty list when no Compose root is found.
     */
    private fun pageNodes(root: View = content!!.requireView()) = composeRoot(root)?.semanticsOwner?.unmergedRootSemanticsNode
        ?.let { nodes(it) }.orEmpty()
    /** Lays [root] out again, as the host draws no frames by itself: lazy lists place their items then. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun texts(root: View = content!!.requireView()) = composeRoot(root)?.measureAndLayoutForTest().let { pageNodes(root) }
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
    private fun click(text: String, root: View = content!!.requireView()) {
        // Unlike the joined match, each text part is compared on its own, and the first node
        // holding an exact part wins.
        val node = pageNodes(root).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        // The walk climbs to the nearest ancestor with OnClick, because the text node itself
        // usually has no action.
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * The field "viewModel$delegate" is the backing field Kotlin generates for a `by` property.
     * Its Lazy is forced to get the instance, and this breaks if the property stops being a lazy
     * delegate.
     */
    private val viewModel get() = ProductFragment::class.java.getDeclaredField("viewModel\$delegate")
        .apply { isAccessible = true }.get(content).let { (it as Lazy<*>).value as ProductDetailViewModel }
    /**
     * This is null until the state is Loaded, so the waits test data != null before reading it.
     */
    private val data get() = (viewModel.stateFlow.value as? ProductDetailState.Loaded)?.data

    /** Opens the home page's hot product at [position] and waits for its page. */
    private fun openHot(position: Int): MainData {
        // This is a lambda so that the strip is looked up again on every poll.
        val strip = { main.findViewById<RecyclerView>(R.id.recyclerHotProducts) }
        // The test waits until the strip has laid out a child at position before clicking it.
        ShopHost.idleUntil { strip().childCount > position }
        strip().getChildAt(position).performClick()
        // The wait needs the fragment, its loaded state and some composed text, because each can
        // be ready without the others.
        ShopHost.idleUntil { content is ProductFragment && data != null && texts().isNotEmpty() }
        // This returns the state at this moment; later checks read data again to see the states
        // that follow.
        return data!!
    }

    @Test fun aHotProductOpensItsPageAndTheChosenVariantGoesIntoTheCart() {
        val page = openHot(2)
        assertEquals("Кроха Комбинезон зимний, рост 92", page.title)
        assertTrue(texts().toString(), texts().containsAll(listOf("Кроха", "Возраст: от 1 года до 3 лет", "Доставка курьером")))
        assertEquals(listOf("Синий", "Красный"), page.colors.map { it.text })
        assertEquals(2, page.questionsCount)
        // two colours with sizes: nothing bought until a size is chosen
        assertEquals(BuyButtonState.Disabled, page.buyBtnState)

        // Index 1 is "Красный", and choosing it replaces the size list with that colour's sizes.
        viewModel.selectColor(page.colors[1])
        ShopHost.idleUntil { data!!.sizes.map { it.text } == listOf("86", "92") }
        viewModel.selectSize(data!!.sizes.first { it.text == "92" })
        // Size 92 leaves the product unavailable, while 86 below makes it buyable.
        ShopHost.idleUntil { data!!.buyBtnState == BuyButtonState.ProductNotAvailable }
        viewModel.selectSize(data!!.sizes.first { it.text == "86" })
        ShopHost.idleUntil { data!!.buyBtnState == BuyButtonState.NotInCart && "Купить" in texts() }

        click("Купить")
        ShopHost.idleUntil { data!!.buyBtnState == BuyButtonState.InCart }
        // The cart is checked in the UserRepository from Koin's global context, not only through
        // the button.
        assertTrue(GlobalContext.get().get<UserRepository>().isInCart(104, 42, 86))
        assertTrue("В корзине" in texts())
    }

    @Test fun theSalePriceAndTheBundleGroupFollowTheSeed() {
        val page = openHot(0)
        val price = page.price as MainData.Price.SalePrice
        // The discount follows from the prices: 1 − 1490 / 1990 ≈ 0.251, shown as 25.
        assertEquals(listOf(1490, 1990, 25), listOf(price.price, price.oldPrice, price.discount))
        // one colour without sizes: ready to buy at once
        assertEquals(BuyButtonState.NotInCart, page.buyBtnState)
        // single() fails unless the page has exactly one bundle group.
        val group = page.additionalItems.filterIsInstance<product.ProductSection.Group>().single()
        assertEquals(listOf("101", "110", "109"), group.items.map { it.id })
        // The group price is the sum of its items, 1490 + 350 + 390 = 2230.
        assertEquals(1490 + 350 + 390, group.price)
        // Deselecting item 110 drops its 350 from the group price, leaving 1880.
        viewModel.toggleKitSelection(cart.CartItemRequest(110))
        ShopHost.idleUntil { data!!.additionalItems.filterIsInstance<product.ProductSection.Group>().single().price == 1490 + 390 }
    }

    @Test fun reviewsOpenFromThePageThreadedAndSortedAndAGuestCannotVote() {
        openHot(2)
        click("Отзывы")
        // nextStartedActivity removes the intent from Robolectric's record, so a second call would
        // return the next one.
        val intent = shadowOf(main).nextStartedActivity
        val reviews = Robolectric.buildActivity(ReviewsActivity::class.java, intent).setup().get()
        val list = reviews.findViewById<ListView>(R.id.listReviews)
        fun authors() = (0 until (list.adapter?.count ?: 0)).map { (list.adapter.getItem(it) as DetailedProduct.UserReview).username }
        // Reviews load asynchronously, so the test waits until all three are in the adapter.
        ShopHost.idleUntil { authors().size == 3 }
        // newest first, the shop's reply under the review it answers
        assertEquals(listOf("Игорь", "Анна", "Магазин"), authors())
        // Checking the radio button re-sorts the list at once, so the assertion follows without a
        // wait.
        reviews.findViewById<RadioGroup>(R.id.sortGroup).check(R.id.radioHelpfulness)
        assertEquals(listOf("Анна", "Магазин", "Игорь"), authors())

        assertEquals(View.VISIBLE, reviews.findViewById<View>(R.id.notSignedView).visibility)
        // The list is laid out by hand so that its first row exists as a child view.
        list.measure(800, 2000); list.layout(0, 0, 800, 2000)
        (list.getChildAt(0) as UserReviewView).findViewById<View>(R.id.thumbUp).performClick()
        // A guest's vote is refused with a toast instead of being sent.
        assertEquals(reviews.getString(R.string.review_not_authorized), ShadowToast.getTextOfLatestToast())
    }

    @Test fun aSignedInUserAsksAndRepliesOnTheQuestionsScreenAndSeesBothInTheList() {
        ShopHost.signIn(main)
        openHot(2)
        click("Вопросы")
        val controller = Robolectric.buildActivity(QuestionsActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val root = controller.get().window.decorView
        // The test waits for an existing question so that the page is loaded before the add button
        // is looked for.
        ShopHost.idleUntil { "Можно ли стирать в машинке?" in texts(root) }
        /** Types [text] into the field under [where], sends it and closes the thanks that follows. */
        fun send(where: () -> View, text: String) {
            // The test waits until some node accepts SetText, meaning the input field is composed.
            ShopHost.idleUntil { pageNodes(where()).any { SemanticsActions.SetText in it.config } }
            pageNodes(where()).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
            // This is a lambda because the tree is rebuilt as state changes, so the button node is
            // found again on each use.
            val button = { pageNodes(where()).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Отправить" } }
                .let { generateSequence(it) { n -> n.parent }.first { n -> SemanticsActions.OnClick in n.config } } }
            // The send button carries Disabled until the typed text has been accepted, and
            // clicking before that would do nothing.
            ShopHost.idleUntil { SemanticsProperties.Disabled !in button().config }
            button().config[SemanticsActions.OnClick].action!!.invoke()
            // This yields the decor view of the latest dialog only while it is showing, and null
            // otherwise.
            val thanks = { ShadowDialog.getLatestDialog().takeIf { it.isShowing }?.window?.decorView }
            ShopHost.idleUntil { thanks()?.let { "OK" in texts(it) } == true }
            click("OK", thanks()!!)
        }
        // the add button: the lowest clickable without text
        pageNodes(root).filter { n -> SemanticsActions.OnClick in n.config && nodes(n).none { SemanticsProperties.Text in it.config } }
            .maxBy { it.boundsInRoot.bottom }.config[SemanticsActions.OnClick].action!!.invoke()
        // The add button opens a dialog, so the question is typed into the latest dialog's window.
        send({ ShadowDialog.getLatestDialog().window!!.decorView }, "Есть ли капюшон?")
        // newest first: the question heads the list, and its reply shows under it
        ShopHost.idleUntil { texts(root).firstOrNull { it.endsWith("?") } == "Есть ли капюшон?" }
        assertEquals(texts(root).toString(), "Есть ли капюшон?", texts(root).first { it.endsWith("?") })
        click("Ответить", root)
        // The reply field opens inside the questions screen itself, so root is searched rather
        // than a dialog.
        send({ root }, "Анна, да, съёмный")
        ShopHost.idleUntil { "Анна, да, съёмный" in texts(root) }
        val list = texts(root)
        // The reply's index must lie from the new question up to, but not including, the older
        // question. For example, with the question at 3, the reply at 4 and the older question at
        // 6, 4 is in 3 until 6.
        assertTrue(list.toString(), list.indexOf("Анна, да, съёмный") in list.indexOf("Есть ли капюшон?") until list.indexOf("Можно ли стирать в машинке?"))
    }

    @Test fun aSignedInUserPostsAReviewThatHeadsTheListAndVotesOnAnother() {
        ShopHost.signIn(main)
        openHot(2)
        click("Отзывы")
        val reviews = Robolectric.buildActivity(ReviewsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val list = reviews.findViewById<ListView>(R.id.listReviews)
        fun shown() = (0 until (list.adapter?.count ?: 0)).map { list.adapter.getItem(it) as DetailedProduct.UserReview }
        ShopHost.idleUntil { shown().size == 3 }
        // The sign-in prompt is hidden for a signed-in user.
        assertEquals(View.GONE, reviews.findViewById<View>(R.id.notSignedView).visibility)

        reviews.findViewById<View>(R.id.btnPostReview).performClick()  // no text: refused, nothing sent
        assertEquals(reviews.getString(R.string.no_comment), ShadowToast.getTextOfLatestToast())
        reviews.findViewById<android.widget.EditText>(R.id.enterCommentField).setText("Тёплый, сын доволен")
        reviews.findViewById<View>(R.id.btnPostReview).performClick()
        // The new review is added to the adapter, making four.
        ShopHost.idleUntil { shown().size == 4 }
        assertEquals(listOf("Тёплый, сын доволен", "Анна"), shown().first().let { listOf(it.comment, it.username) })

        // A taller layout gives all four rows child views, so adapter positions line up with child
        // indexes.
        list.measure(800, 4000); list.layout(0, 0, 800, 4000)
        // With no scrolling, the adapter index of this review is also its child index in the list.
        val igor = shown().indexOfFirst { it.username == "Игорь" }
        val likes = shown()[igor].likes
        list.getChildAt(igor).findViewById<View>(R.id.thumbUp).performClick()
        // A thumbs-up sets myVoteValue to 1 once the vote is stored.
        ShopHost.idleUntil { shown()[igor].myVoteValue == 1 }
        // The shown count rises by one, for example from 3 likes to "4".
        assertEquals("${likes + 1}", list.getChildAt(igor).findViewById<android.widget.TextView>(R.id.tvLikes).text.toString())
    }
}
