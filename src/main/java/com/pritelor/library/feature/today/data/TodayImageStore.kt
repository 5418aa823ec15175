package com.pritelor.library.feature.today.data

import kotlinx.coroutines.flow.Flow

/**
 * The Today greeting's background images, as the Today service answers them.
 */
interface TodayImageStore {
    fun get(): Flow<Result>
}

/** One answer of the [TodayImageStore]: fresh from the network, from the cache, or an error. */
sealed class Result {
    data class Success(val data: TodayImageResponse.Data) : Result()
    data class Cached(val data: TodayImageResponse.Data) : Result()
    data class Error(val error: Throwable) : Result()
}
