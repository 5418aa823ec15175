package app.settings;

/**
 * The built-in texts and values that settings fall back to when an event leaves them unset (see
 * app.settings.proxy.ProxyConfig): each field is named for the text it stands for.
 */
public final class Strings {

    public static final String API_EB_proxy_version = "v1";

    /** No proxy server unless the event names one. */
    public static final String API_EB_proxy_host = "";

    public static final String generic_error_msg = "Something went wrong. Please try again.";

    public static final String error = "Error";

    public static final String api_registration_failure_message =
            "The registration failed. Please try again.";

    public static final String SEMANTICS_EB_proxy_registration_pending_affirmative_title = "Remove";

    public static final String SEMANTICS_EB_proxy_registration_pending_negative_title = "Keep";

    public static final String SEMANTICS_EB_proxy_registration_pending_removal_message =
            "Your registration is still pending. Do you want to remove it?";

    public static final String SEMANTICS_EB_proxy_registration_add_success_message =
            "You are registered.";

    public static final String SEMANTICS_EB_proxy_registration_add_waitlist_message =
            "You are on the waitlist.";

    public static final String SEMANTICS_EB_proxy_registration_remove_success_message =
            "Your registration was removed.";

    public static final String SEMANTICS_EB_proxy_meeting_organizer_title = "Organizer";

    public static final String SEMANTICS_EB_proxy_meeting_participants_title = "Participants";

    public static final String SEMANTICS_EB_proxy_meeting_status_title = "Status";

    /** No status is renamed unless the event maps it. */
    public static final String CONFIG_EB_proxy_meeting_status_mapping = "{}";

    /** No icon unless the event names one: the row keeps its own. */
    public static final String default_top_right_icon = "";

    private Strings() {
    }
}
