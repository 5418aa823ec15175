package com.pritelor.library.feature.recommendations.app.domain

/** The background work that a scheduled recommendations sync runs in. */
interface SyncWorker
