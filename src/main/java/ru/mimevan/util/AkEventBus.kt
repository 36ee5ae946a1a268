/*
 * Wraps the default EventBus so app code registers subscribers and broadcasts login and logout
 * through one object, posting the sealed Event subclasses that subscribers receive.
 */
package ru.mimevan.util

import ru.mimevan.model.UserInfo2
import org.greenrobot.eventbus.EventBus

/**
 * Eventbus для всего приложения
 */
object AkEventBus {

    private val instance: EventBus = EventBus.getDefault()

    fun register(subscriber: Any) {
        instance.register(subscriber)
    }

    fun unregister(subscriber: Any) {
        instance.unregister(subscriber)
    }

    fun fireUserLoggedIn(userInfo: UserInfo2) {
        // Each login posts a new UserLoggedIn carrying the given user info.
        instance.post(Event.UserLoggedIn(userInfo))
    }

    fun fireUserLoggedOff() {
        instance.post(Event.UserLoggedOut)
    }

    sealed class Event {

        class UserLoggedIn(val userInfo: UserInfo2) : Event()

        object UserLoggedOut : Event()
    }
}
