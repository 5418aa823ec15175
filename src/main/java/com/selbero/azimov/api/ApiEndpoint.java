package com.selbero.azimov.api;

import com.selbero.azimov.R;
import com.selbero.azimov.Settings;

/**
 * The backend's endpoints, as paths under one base URL that the api_base_url setting gives.
 */
public enum ApiEndpoint {
    /** A request made from a URL of its own rather than a known endpoint: not signed, no token. */
    custom("", false, false),
    /** The game's tabs, with the user's progress on each action. */
    action_get_sections("v1/game/sections", true, true),
    /** The user's overall game stats and rank. */
    action_get_rank("v1/game/rank", true, true),
    /** The game's leaderboard. */
    action_leaderboard("v1/game/leaderboard", true, true),
    /** Sends the game actions the user took; answers with the new rank. */
    action_add_actions("v1/game/actions", true, true),
    /** Sends the user's feedback answers. */
    feedback("v1/feedback", true, true),
    /** A session's live polls with their vote totals. */
    polls("v1/polls", true, true),
    /** Sends the user's vote on a live poll. */
    poll_vote("v1/polls/vote", true, true),
    /** The user's direct message conversations with their messages and unread counts. */
    direct_messages("v1/messages", true, true),
    /** Sends a direct message to another user. */
    direct_message_send("v1/messages/send", true, true),
    /** Marks a direct message conversation read. */
    direct_message_read("v1/messages/read", true, true),
    /** A session's live stream (Q&A) posts. */
    stream("v1/stream", true, true),
    /** Sends a post (or a reply) to a session's live stream. */
    stream_post("v1/stream/post", true, true),
    /** The private social network's posts with their comments, newest first. */
    psn("v1/psn", true, true),
    /** Sends a post to the private social network. */
    psn_post("v1/psn/post", true, true),
    /** Sends a comment in a post's thread. */
    psn_comment("v1/psn/comment", true, true),
    /** Deletes one of the user's posts. */
    psn_delete("v1/psn/delete", true, true),
    /** The user's schedule sharing state and the friends who share theirs, with their schedules. */
    friends("v1/friends", true, true),
    /** Turns the user's schedule sharing on. */
    friends_activate("v1/friends/activate", true, true),
    /** Turns the user's schedule sharing off. */
    friends_leave("v1/friends/leave", true, true),
    /** Invites a friend (by e-mail) to share schedules. */
    friends_invite("v1/friends/invite", true, true),
    /** Uploads the user's profile picture; answers its picture_url. */
    profile_picture("v1/auth/profile/picture", true, true);

    private final String path;
    private final boolean secure;
    private final boolean authToken;

    ApiEndpoint(String path, boolean secure, boolean authToken) {
        this.path = path;
        this.secure = secure;
        this.authToken = authToken;
    }

    /** The backend's base URL, ending in a slash. */
    public static String getBaseUrl() {
        String url = Settings.getStringRes("api_base_url", R.string.api_base_url);
        return url.endsWith("/") ? url : url + "/";
    }

    /** The endpoint's full URL: the base URL and the endpoint's path. */
    public String getUrl() {
        return getBaseUrl() + path;
    }

    /** Whether requests to it are signed: they carry a request id, body length and signature. */
    public boolean isSecure() {
        return secure;
    }

    /** Whether requests to it need the signed-in user's session token. */
    public boolean needsAuthToken() {
        return authToken;
    }
}
