/*
 * Forwards a nullable balance value to MainActivityBase.setMyBalanceCount for this base.
 */
package ru.mimevan.ui.main

internal class MyBalanceCountFunction(private val base: MainActivityBase) {
    suspend fun setMyBalanceCount(value: Double?) = MainActivityBase.setMyBalanceCount(base, value)
}
