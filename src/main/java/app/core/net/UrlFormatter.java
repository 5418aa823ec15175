package app.core.net;

/**
 * Writes a URL as it may appear in logs and messages: without its query string and fragment,
 * where tokens and signatures travel.
 */
public final class UrlFormatter {

    private UrlFormatter() {
    }

    /** The URL up to its query string or fragment; null stays null. */
    public static String format(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
