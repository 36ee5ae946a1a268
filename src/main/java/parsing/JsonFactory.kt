/*
 * Returns JsonHelper's lazily built Moshi, so both names give the same instance.
 */
package parsing

import com.squareup.moshi.Moshi
import json.JsonHelper

/**
 * Общий экземпляр Moshi для кода без внедрения зависимостей: тот же, что [JsonHelper.moshi] и что
 * внедряет Koin, с адаптерами и фабриками приложения.
 */
object JsonFactory {
    fun moshi(): Moshi = JsonHelper.moshi()
}
