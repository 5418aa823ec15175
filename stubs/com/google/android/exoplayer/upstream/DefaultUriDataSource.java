/*
 * Opens http(s) links through HttpURLConnection, file links and links with no scheme as files, and
 * every other scheme through the content resolver with an unknown length; the library's source
 * also reads asset links.
 */
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in (see com.google.android.exoplayer's package-info): reads http(s) links with the user
 * agent given, and file, content and android.resource links through the context's resolver.
 */
public final class DefaultUriDataSource implements DataSource {

    private final Context context;
    private final String userAgent;
    private InputStream input;

    public DefaultUriDataSource(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    @Override
    public long open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("Response code: " + code);
            }
            input = connection.getInputStream();
            return connection.getContentLengthLong();
        }
        if ("file".equals(scheme) || scheme == null) {
            java.io.File file = new java.io.File(uri.getPath());
            input = new java.io.FileInputStream(file);
            return file.length();
        }
        input = context.getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return input.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }
}
