/*
 * Suspend action that asks the base activity's home-page repository to load.
 */
package ru.mimevan.ui.main

internal class LoadHomePage(private val base: MainActivityBase) {
    suspend operator fun invoke() {
        MainActivityBase.getHomePageRepository(base).load()
    }
}
