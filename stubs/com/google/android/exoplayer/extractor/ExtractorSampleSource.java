/*
 * Reads the whole stream on a thread of its own, keeping only the byte count and the first 44
 * bytes, and extracts no samples, where the library's source parses the container through its
 * extractors.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

/**
 * Stand-in (see com.google.android.exoplayer's package-info): loads the stream of a link on a
 * thread of its own, piece by piece, and takes a WAV stream's duration from its header.
 */
public final class ExtractorSampleSource implements SampleSource {

    private final Uri uri;
    private final DataSource dataSource;
    private final Allocator allocator;
    private volatile long length = -1;
    private volatile long loaded;
    private volatile long durationMs = ExoPlayer.UNKNOWN_TIME;
    private volatile IOException error;
    private volatile boolean released;

    /**
     * The requested buffer size is ignored here.
     */
    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.allocator = allocator;
    }

    @Override
    public void prepare(Runnable done) {
        Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        new Thread(() -> {
            try {
                length = dataSource.open(uri);
                byte[] piece = new byte[Math.max(1, allocator.getIndividualAllocationLength())];
                byte[] header = new byte[44];
                int read;
                while (!released && (read = dataSource.read(piece, 0, piece.length)) != -1) {
                    if (loaded < header.length) {
                        System.arraycopy(piece, 0, header, (int) loaded, (int) Math.min(read, header.length - loaded));
                    }
                    loaded += read;
                }
                if (length < 0) {
                    length = loaded;
                }
                durationMs = wavDurationMs(header, loaded);
            } catch (IOException e) {
                error = e;
            } finally {
                try {
                    dataSource.close();
                } catch (IOException ignored) {
                }
            }
            handler.post(done);
        }, "ExtractorSampleSource").start();
    }

    /** A RIFF/WAVE stream's duration: its data bytes over its bytes per second. */
    private static long wavDurationMs(byte[] header, long size) {
        if (size < 44 || !new String(header, 0, 4).equals("RIFF") || !new String(header, 8, 4).equals("WAVE")) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        long byteRate = (header[28] & 0xff) | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16 | (long) (header[31] & 0xff) << 24;
        return byteRate == 0 ? ExoPlayer.UNKNOWN_TIME : (size - 44) * 1000 / byteRate;
    }

    @Override
    public IOException getError() {
        return error;
    }

    @Override
    public long getDurationMs() {
        return durationMs;
    }

    @Override
    public int getBufferedPercentage() {
        return length <= 0 ? 0 : (int) Math.min(100, loaded * 100 / length);
    }

    @Override
    public void release() {
        released = true;
    }
}
