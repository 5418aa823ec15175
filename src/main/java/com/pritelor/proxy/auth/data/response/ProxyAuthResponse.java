package com.pritelor.proxy.auth.data.response;

import com.squareup.moshi.Json;

/**
 * The proxy server's answer to a sign-in: the signed-in user's id and token, under "data" (read
 * by Moshi's reflective adapter).
 */
public final class ProxyAuthResponse {

    public Data data;

    /** The signed-in user's id and session token. */
    public static final class Data {

        @Json(name = "user_id")
        public String userId;

        @Json(name = "user_token")
        public String userToken;
    }
}
