package com.pritelor.personaltimes.app.domain

/**
 * Where the user's personal times come from, as ProxyApi's domain hands it to other components.
 * Nothing calls a member of it yet.
 */
interface PersonalTimeSource
