package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;

/** Stand-in (see com.google.android.exoplayer's package-info): reads the bytes of a link. */
public interface DataSource {

    /** Opens the link; the stream's length in bytes, -1 when not known. */
    long open(Uri uri) throws IOException;

    /** Reads into the buffer; -1 at the end. */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;
}
