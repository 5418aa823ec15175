package com.pritelor.library.feature.recommendations.app.domain

import io.reactivex.Completable

/** Fetches the server's recommendations and keeps them on the device. */
interface SyncUseCase {
    fun sync(params: SyncParams): Completable
}
