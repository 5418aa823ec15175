package com.selbero.stub;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device's camera, which this host lacks: a run holds a code in front of it
 * ({@link #show}), and while the camera is open it hands each open listener a frame with that
 * code's QR picture. Nothing is seen while no one has the camera open.
 */
public final class CameraLens {

    /** Gets the camera's frames while it is open for it. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static final List<FrameListener> open = new CopyOnWriteArrayList<>();

    private CameraLens() {
    }

    public static void open(FrameListener listener) {
        if (!open.contains(listener)) {
            open.add(listener);
        }
    }

    public static void close(FrameListener listener) {
        open.remove(listener);
    }

    /** True while someone has the camera open. */
    public static boolean isOpen() {
        return !open.isEmpty();
    }

    /** The camera sees the code as a QR code: every open listener gets the frame. */
    public static void show(String code) {
        Bitmap frame = qrPicture(code, 300);
        for (FrameListener listener : open) {
            listener.onFrame(frame);
        }
    }

    private static Bitmap qrPicture(String code, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            frame.setPixels(pixels, 0, size, 0, 0, size, size);
            return frame;
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
