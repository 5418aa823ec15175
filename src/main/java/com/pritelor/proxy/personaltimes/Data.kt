package com.pritelor.proxy.personaltimes

import com.squareup.moshi.JsonClass

/**
 * The "data" of the proxy server's personal-times answer: the attendee's personal times. Read and
 * written by [DataJsonAdapter].
 */
@JsonClass(generateAdapter = true)
class Data(val personalTimes: Array<PersonalTime>)
