package parsing

import com.squareup.moshi.Moshi
import ru.mimevan.util.JSON_ADAPTERS
import ru.mimevan.util.JSON_ADAPTER_FACTORIES

/**
 * Общий экземпляр Moshi для кода без внедрения зависимостей: с адаптерами и фабриками
 * приложения ([JSON_ADAPTERS], [JSON_ADAPTER_FACTORIES]). Создаётся при первом обращении.
 */
object JsonFactory {
    private val moshi: Moshi by lazy {
        Moshi.Builder().apply {
            JSON_ADAPTERS.forEach { add(it) }
            JSON_ADAPTER_FACTORIES.forEach { add(it) }
        }.build()
    }

    fun moshi(): Moshi = moshi
}
