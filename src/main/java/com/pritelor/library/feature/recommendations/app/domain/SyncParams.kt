package com.pritelor.library.feature.recommendations.app.domain

/** What a recommendations sync is asked for: the default provider's recommendations. */
class SyncParams
