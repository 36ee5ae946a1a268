/*
 * Wraps the web service's children endpoints for the current user, sending the user id with each
 * request. The id is looked up once from the contacts and kept in a field for later calls. Fetch
 * calls unwrap the body through dataOrThrow. Change calls throw HttpException on a non-success
 * response.
 */
package ru.mimevan.data.children

import retrofit2.HttpException
import ru.mimevan.data.UserRepository
import ru.mimevan.data.WebServiceNew
import ru.mimevan.util.dataOrThrow
import org.threeten.bp.LocalDate

class ChildrenRepository(
    private val userRepository: UserRepository,
    private val api: WebServiceNew,
) {
    /**
     * Cached after the first successful lookup; stays null if that lookup throws, so the next call
     * tries again.
     */
    private var userId: Long? = null

    private suspend fun ensureUserId(): Long {
        // Throws IllegalStateException when the contacts have no personal info or no userId.
        return userId ?: checkNotNull(userRepository.getContacts().personalInfo?.userId).also {
            userId = it
        }
    }

    suspend fun getUserChildren(): List<UserChild> {
        val userId = ensureUserId()
        val childrenResponse = api.getUserChildren(userId)
        return childrenResponse.dataOrThrow("Cannot fetch user children").data.children
    }

    suspend fun getMaxChildrenLimit(): Int {
        val userId = ensureUserId()
        val settingsResponse = api.getUserChildrenViewSettings(userId)
        return settingsResponse.dataOrThrow().data.maxChildrenLimit
    }

    suspend fun deleteChild(id: Long) {
        val userId = ensureUserId()
        val response = api.deleteUserChild(userId, id)
        // A reply outside the 2xx range becomes an HttpException that carries the response.
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
    }

    suspend fun addChild(
        name: String,
        birthday: LocalDate,
        sex: Sex,
    ) {
        val userId = ensureUserId()
        val response = api.addUserChild(
            userId,
            NewChildPayload(
                name = name,
                birthday = birthday,
                sex = sex
            )
        )
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
    }


    suspend fun saveChild(
        id: Long,
        name: String,
        birthday: LocalDate,
        sex: Sex,
    ) {
        val userId = ensureUserId()
        val response = api.setUserChild(
            userId,
            id,
            NewChildPayload(
                name = name,
                birthday = birthday,
                sex = sex
            )
        )
        if (!response.isSuccessful) {
            throw HttpException(response)
        }
    }
}
