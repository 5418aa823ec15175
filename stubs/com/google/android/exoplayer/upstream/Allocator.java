package com.google.android.exoplayer.upstream;

/** Stand-in (see com.google.android.exoplayer's package-info): hands out the buffer's pieces. */
public interface Allocator {

    /** The size of each piece in bytes. */
    int getIndividualAllocationLength();
}
