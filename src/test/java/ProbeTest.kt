import org.robolectric.RuntimeEnvironment
import android.app.Application
import org.junit.Test
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProbeTest {
    @Test fun strings() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Мимеван", app.getString(com.tallebex.mimevan.android.R.string.app_name))
        println(app.resources.getResourceName(com.tallebex.mimevan.android.R.id.ALT))
        println(app.resources.getResourceName(com.tallebex.mimevan.android.R.color.abc_search_url_text))
    }
}
