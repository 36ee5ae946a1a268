/*
 * Serves street suggestions from a hard-coded list, without any lookup. The query text is only
 * checked for blankness, and the city code is never read. A blank query returns an empty list at
 * once. Any other query first suspends for the configured number of milliseconds and then returns
 * the same 27 entries, each with identical field values. Every call builds a new list and the
 * entries never vary, so callers see one street repeated whatever non-blank text they pass.
 */
package ru.mimevan.util

import kotlinx.coroutines.delay
import ru.mimevan.data.StreetSuggestionService
import ru.mimevan.model.SuggestedStreet

/**
 * Implements StreetSuggestionService with no state beyond the immutable delay value, so one
 * instance can serve concurrent callers. The delay is in milliseconds as passed to the coroutine
 * delay function. The default of 0 adds no wait, because that function returns immediately for
 * zero or negative values.
 */
class DummyStreetSuggestionService(
    val delay: Long = 0L,
) : StreetSuggestionService {

    /**
     * Only the query affects the result. For example, suggestStreets("77", "пуш") and
     * suggestStreets("", "x") both return the full list, while suggestStreets("77", "") returns an
     * empty list.
     */
    override suspend fun suggestStreets(cityCode: String, query: String): List<SuggestedStreet> {
        return when {
            // isBlank treats empty and whitespace-only text alike, so "" and "   " both give an
            // empty list. This branch returns before the delay, so blank queries never suspend.
            query.isBlank() -> emptyList()
            else -> {
                // The argument is the constructor property, and the call resolves to the
                // kotlinx.coroutines suspend function. This is a cancellation point: if the
                // calling coroutine is cancelled during the wait, a CancellationException is
                // thrown here and no list is returned.
                delay(delay)
                // A fresh read-only list is built on every call. Each entry has city "Moscow", the
                // same city and region codes, the lowercase street "пушкинская" and the
                // capitalised display_text "Пушкинская". The codes are not matched against the
                // cityCode argument.
                listOf(
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                    SuggestedStreet(
                        city = "Moscow",
                        city_code = "123123",
                        reg_code = "123123",
                        street = "пушкинская",
                        hint = "hint",
                        display_text = "Пушкинская",
                    ),
                )
            }
        }
    }
}
