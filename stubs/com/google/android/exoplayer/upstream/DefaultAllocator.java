package com.google.android.exoplayer.upstream;

/** Stand-in (see com.google.android.exoplayer's package-info): pieces of one fixed size. */
public final class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationSize;
    }
}
