/*
 * Builds its screen in code: a RecyclerView with a FastAdapter over a single ItemAdapter of
 * CityAdapter rows. The rows are set once the city list arrives in the lifecycle scope. The city
 * from the starting intent only marks the row with the same code. The result intent carries the
 * tapped city's short info under the same extra key that the companion's readers use.
 */
package ru.mimevan.ui.selectcity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.city.CityAdapter
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.tallebex.mimevan.android.R
import com.tallebex.mimevan.android.ui.BaseActivity
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import ru.mimevan.data.WebService
import ru.mimevan.model.CityInfo

/**
 * The city picker: the server's cities (get_all_cities.php) in a list, the city the caller passed
 * marked. A tap closes the screen with RESULT_OK and that city; back leaves without one.
 */
class SelectCityActivity : BaseActivity() {

    companion object {
        /**
         * One key serves both the city passed in and the city returned.
         */
        private const val EXTRA_CITY = "city"

        fun createIntent(context: Context, city: CityInfo? = null): Intent =
            Intent(context, SelectCityActivity::class.java).putExtra(EXTRA_CITY, city)

        /**
         * The same as createIntent with no city, so no row is marked.
         */
        fun newIntent(context: Context): Intent = createIntent(context)

        /** The picked city of a RESULT_OK result, or null when the result carries none. */
        fun cityFromResult(data: Intent): CityInfo? = data.getParcelableExtra(EXTRA_CITY)

        /** The picked city of a RESULT_OK result (which always carries one). */
        fun parseResult(data: Intent): CityInfo = cityFromResult(data)!!
    }

    private val webService by inject<WebService>()
    private val items = ItemAdapter<CityAdapter>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the caller passed no city, in which case no row is marked.
        val current = intent.getParcelableExtra<CityInfo>(EXTRA_CITY)
        val adapter = FastAdapter.with(items)
        // Returning true marks the click as handled once the result is set and the screen is
        // finishing.
        adapter.onClickListener = { _, _, item, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_CITY, item.city.toShortInfo()))
            finish()
            true
        }
        setContentView(RecyclerView(this).apply {
            id = R.id.recyclerView
            layoutManager = LinearLayoutManager(this@SelectCityActivity)
            this.adapter = adapter
        })
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.ab_city)
        lifecycleScope.launch {
            // A failed request or a missing body leaves the list empty and shows no message.
            val cities = runCatching { webService.getAllCities().body()?.cities }.getOrNull() ?: return@launch
            // The negation puts cities flagged isMobileShowFirst first, because false sorts before
            // true. Within each group the cities go by sort: A (show first, sort 5) comes before B
            // (not flagged, sort 1).
            items.set(cities.sortedWith(compareBy({ !it.isMobileShowFirst }, { it.sort })).map { city ->
                CityAdapter(city).apply { isSelected = city.code == current?.code }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes without calling setResult, so the caller gets RESULT_CANCELED, as
        // with back.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
