package ru.mimevan.util

import ru.mimevan.model.UserInfo2
import tf.c_2

/**
 * Eventbus для всего приложения
 */
object AkEventBus {

    private val instance: tf.c_2 = c_2.c()

    fun register(subscriber: Any) {
        instance.o(subscriber)
    }

    fun unregister(subscriber: Any) {
        instance.q(subscriber)
    }

    fun fireUserLoggedIn(userInfo: UserInfo2) {
        instance.k(Event.UserLoggedIn(userInfo))
    }

    fun fireUserLoggedOff() {
        instance.k(Event.UserLoggedOut)
    }

    sealed class Event {

        class UserLoggedIn(val userInfo: UserInfo2) : Event()

        object UserLoggedOut : Event()
    }
}
