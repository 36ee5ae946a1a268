/*
 * Reads the current photo URL from the user info flow and removes the image loader's entries keyed
 * by it; with no photo URL it does nothing.
 */
package app.mimevan.passcash

import coil.imageLoader
import coil.memory.MemoryCache
import ru.mimevan.App
import ru.mimevan.data.UserRepository

/**
 * Сбрасывает кэши профиля: фото пользователя убирается из памяти и с диска загрузчика картинок,
 * чтобы после сохранения профиля аватар загрузился заново, даже если его адрес не изменился.
 */
fun dropProfileCaches(userRepository: UserRepository) {
    val photoUrl = userRepository.userInfoFlow.value.authData?.photoUrl
    if (photoUrl.isNullOrBlank()) return

    val imageLoader = App.context.imageLoader
    // Either cache can be disabled in the loader, hence the safe calls.
    imageLoader.memoryCache?.remove(MemoryCache.Key(photoUrl))
    imageLoader.diskCache?.remove(photoUrl)
}
