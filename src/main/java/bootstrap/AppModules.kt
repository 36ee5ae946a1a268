package bootstrap

import ru.mimevan.ui.orderHistory.OrderHistoryViewModel
import android.content.Context
import android.content.SharedPreferences
import app.analytics.AnalyticsTracker
import app.analytics.AppsFlyerTracker
import app.analytics.CompositeTracker
import app.analytics.YandexMetricaTracker
import app.deeplink.DeepLinkHandler
import app.favorites.FavoritesViewModel
import app.filter.FilterViewModel
import app.productlist.ProductListViewModel
import app.home.HomeViewModel
import app.profile.ProfileViewModel
import app.stories.StoryViewModel
import app.tracking.ShopTracker
import bestoffers.BestOffersViewModel
import product.ProductDetailViewModel
import ru.mimevan.presentation.questions.QuestionsViewModel
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.squareup.moshi.Moshi
import json.GsonHolder
import json.JsonHelper
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import resources.ContextResourceStrings
import resources.ResourceStrings
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import ru.mimevan.data.CatalogRepository
import ru.mimevan.presentation.categoriesTree.CategoryTreeViewModel
import ru.mimevan.data.Net
import ru.mimevan.data.ProductRepository
import ru.mimevan.data.SearchRepository
import ru.mimevan.data.UserRepository
import ru.mimevan.data.WebService
import ru.mimevan.presentation.ordering.OrderingViewModel
import ru.mimevan.ui.certificates.GiftCertificateViewModel
import ru.mimevan.data.WebServiceMobileNew
import ru.mimevan.data.WebServiceNew
import ru.mimevan.data.balancehistory.BalanceHistoryRepository
import ru.mimevan.data.cart.CartDataSource
import ru.mimevan.data.children.ChildrenRepository
import presentation.children.ChildrenViewModel
import ru.mimevan.data.favorites.FavoritesDataSource
import ru.mimevan.data.homePage.HomePageRepository
import ru.mimevan.data.tallavio.TallavioRepository
import tallavio.TallavioViewModel
import ru.mimevan.data.ordering.OrderingService
import ru.mimevan.data.products.ProductRepositoryNew
import ru.mimevan.data.questions.QuestionsRepository
import ru.mimevan.ui.allBrands.BrandsViewModel
import ru.mimevan.ui.cart.CartViewModel
import ru.mimevan.ui.mybalance.MyBalanceViewModel

/**
 * The app's Koin definitions, started by [AppBootstrap]. Each part of the app keeps its definitions
 * in its own block below.
 */
val appModule = module {

    // ── settings and JSON ────────────────────────────────────────────────────

    /** The app's preferences: tokens (Net), cart, favourites, user data, story history. */
    single<SharedPreferences> {
        androidContext().getSharedPreferences(androidContext().packageName + "_preferences", Context.MODE_PRIVATE)
    }
    single<Moshi> { JsonHelper.moshi() }
    single { Json { ignoreUnknownKeys = true } }

    // ── web client ───────────────────────────────────────────────────────────

    /** Net adds the client credentials and tokens to every request, so it is set up with the client. */
    single {
        Net.init(androidContext(), get(), get())
        OkHttpClient.Builder().addInterceptor(Net).build()
    }
    single<WebService> {
        retrofit(get(), "${AppBootstrap.endpoint}/mobile/api/", MoshiConverterFactory.create(get()))
            .create(WebService::class.java)
    }
    single<WebServiceMobileNew> {
        retrofit(get(), "${AppBootstrap.endpoint}/mobile/api/", get<Json>().asConverterFactory(JSON))
            .create(WebServiceMobileNew::class.java)
    }
    single<WebServiceNew> {
        retrofit(get(), "${AppBootstrap.endpoint}/", get<Json>().asConverterFactory(JSON))
            .create(WebServiceNew::class.java)
    }

    // ── data ─────────────────────────────────────────────────────────────────

    single { FavoritesDataSource(get(), get(), get()) }
    single { CartDataSource(get(), get(), get()) }
    single { UserRepository(get(), get(), get(), get(), get(), get(), get()) }
    single { HomePageRepository(get(), get(), get()) }
    single { CatalogRepository(get(), get()) }
    single { SearchRepository(get(), get()) }
    single { ProductRepository(get()) }
    single { ProductRepositoryNew(get(), get()) }
    single { OrderingService(get(), get(), get(), get(), get()) }
    single { ChildrenRepository(get(), get()) }
    single { QuestionsRepository(get()) }
    /** One per balance screen: it keeps the pages it loaded, so a reopened screen starts from the first. */
    factory { BalanceHistoryRepository(get()) }

    // ── product lists, filters and search ────────────────────────────────────

    /** The app's texts for view models and formatters (lists, filters, bags). */
    single<ResourceStrings> { ContextResourceStrings(androidContext()) }

    // ── analytics and start ──────────────────────────────────────────────────

    single { ShopTracker(androidContext()) }
    /** Every analytics event goes to AppsFlyer, AppMetrica and Mindbox (ShopTracker). */
    single<AnalyticsTracker> {
        CompositeTracker(listOf(AppsFlyerTracker(androidContext()), YandexMetricaTracker(), get<ShopTracker>()))
    }
    single { DeepLinkHandler(get()) }

    // ── screens ──────────────────────────────────────────────────────────────

    /** The main screen's profile: badges and the drawer balance. */
    viewModel { ProfileViewModel(get()) }
    viewModel { HomeViewModel(get(), get()) }
    viewModel { CartViewModel(get(), get(), get()) }

    /** The stories viewer, started at the story index it is given. */
    viewModel { params -> StoryViewModel(get(), params.get()) }

    viewModel { FavoritesViewModel(get()) }
    viewModel { app.history.HistoryViewModel() }
    viewModel { CategoryTreeViewModel(get(), get()) }

    viewModel { MyBalanceViewModel(get(), get(), get()) }
    viewModel { OrderHistoryViewModel(get()) }
    viewModel { BrandsViewModel(get()) }
    viewModel { BestOffersViewModel(get()) }

    // ── bags builder ─────────────────────────────────────────────────────────

    single { TallavioRepository(get(), get()) }
    viewModel { TallavioViewModel(get(), get()) }

    // ── feedback forms ───────────────────────────────────────────────────────

    /** The feedback sender reads the server's refusals with it. */
    single { GsonHolder.gson() }

    /** A product list and its filter panel, both bound by the list screen to one data source. */
    viewModel { ProductListViewModel(get(), get(), get()) }
    viewModel { FilterViewModel(get(), get(), get()) }
    /** The product page of the product, colour and size it is given (a CartItemRequest). */
    viewModel { params -> ProductDetailViewModel(params.get(), get(), get(), get(), get(), get()) }

    /** A product's questions and answers, for the product id it is given. */
    factory { params -> QuestionsViewModel(params.get(), get(), get()) }
    // ── checkout and gift certificates ───────────────────────────────────────

    viewModel { GiftCertificateViewModel(get(), get()) }
    viewModel { OrderingViewModel(get(), get(), get(), get()) }

    /** The account: the children screen (personal data, addresses and phones take UserRepository as they are). */
    viewModel { ChildrenViewModel(get()) }
}

private val JSON = "application/json".toMediaType()

/**
 * A Retrofit for [baseUrl] over [client]: plain strings and numbers as they are, other bodies through
 * [converter]; `WebResult` results through Net's call adapter and `Deferred` ones through the
 * coroutine adapter.
 */
private fun retrofit(client: OkHttpClient, baseUrl: String, converter: Converter.Factory): Retrofit =
    Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(converter)
        .addCallAdapterFactory(Net.callAdapterFactory())
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .build()
