package ru.mimevan.data

import kotlinx.coroutines.Deferred
import retrofit2.Response

/**
 * Gives the request lambda a named type; invoking it simply calls block.
 */
private class UpdateUserContactResponseBlock(block: () -> Deferred<Response<UserContactsResponse>>) :
    () -> Deferred<Response<UserContactsResponse>> by block
