package ru.mimevan.data

import kotlinx.coroutines.Deferred
import retrofit2.Response

/**
 * Gives the request lambda a named type; invoking it simply calls v.
 */
private class UpdateUserContactResponseBlock(v: () -> Deferred<Response<UserContactsResponse>>) :
    () -> Deferred<Response<UserContactsResponse>> by v
