package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.selbero.azimov.R;
import com.selbero.azimov.contract.BooleanCallback;
import com.selbero.azimov.services.BackgroundExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Picture sizes: a requested width and height, and the screen's size in pixels; and loading a
 * picture from its URL into an image view.
 */
public final class PictureLoader {

    private PictureLoader() {
    }

    /**
     * The screen's width in pixels, for the display the context's resources describe.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * The screen's height in pixels, for the display the context's resources describe.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Loads a picture from its URL into an image view: the placeholder shows at once, the picture
     * is downloaded off the main thread and replaces it, unless the view was given another
     * request in the meantime. A failed download leaves the placeholder.
     */
    /** A request to load the picture at the URL into the view. */
    public static PictureRequest create(ImageView view, String url) {
        return PictureRequest.of(view, url);
    }

    public static final class PictureRequest {

        private final ImageView view;
        private final String url;
        private Drawable placeholder;
        private BooleanCallback callback;
        private boolean fade;

        private PictureRequest(ImageView view, String url) {
            this.view = view;
            this.url = url;
        }

        public static PictureRequest of(ImageView view, String url) {
            return new PictureRequest(view, url);
        }

        public PictureRequest setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /** The placeholder by its drawable resource id (0: none). */
        public PictureRequest placeholder(int resId) {
            return setPlaceholder(resId == 0 ? null : androidx.core.content.ContextCompat.getDrawable(view.getContext(), resId));
        }

        /** Told on the main thread whether the picture was shown (true) or could not be (false). */
        public PictureRequest setCallback(BooleanCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Shows the placeholder picture of the kind of object while the picture loads. */
        public PictureRequest setIconType(DrawableUtils.IconType type) {
            return setPlaceholder(DrawableUtils.getIcon(view.getContext(), type));
        }

        /** Scales the picture to fill the view, cropping what overflows (true). */
        public PictureRequest centerCrop(boolean crop) {
            if (crop) {
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            return this;
        }

        /** This loader draws no progress indicator: the placeholder shows until the picture comes. */
        public PictureRequest setShowProgress(boolean show) {
            return this;
        }

        /** Fades the picture in when it replaces the placeholder. */
        public PictureRequest setFade(boolean fade) {
            this.fade = fade;
            return this;
        }

        public void load() {
            view.setTag(R.id.picture_request, url);
            if (placeholder != null) {
                view.setImageDrawable(placeholder);
            }
            if (!AdvertisingUtils.isUsable(url)) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }
            BackgroundExecutor.getNetworkExecutor().execute(() -> {
                Bitmap bitmap = download(url);
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                }
                AdvertisingUtils.runOnMain(() -> {
                    boolean shown = false;
                    if (bitmap != null && url.equals(view.getTag(R.id.picture_request))) {
                        view.setImageBitmap(bitmap);
                        if (fade) {
                            view.setAlpha(0f);
                            view.animate().alpha(1f).setDuration(300);
                        }
                        shown = true;
                    }
                    if (callback != null) {
                        callback.onResult(shown);
                    }
                });
            });
        }

        private static Bitmap download(String url) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | RuntimeException e) {
                Logger.warn("PictureLoader", "Could not load the picture " + url, e);
                return null;
            }
        }
    }

    /**
     * A width and height in pixels that a picture is loaded for.
     */
    public static final class Size {

        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * Decodes a stored picture file, scaled down by powers of two to about the size; null when
     * the file is missing or not a picture.
     */
    public static Bitmap load(java.io.File file, Size size) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= size.getWidth()
                && bounds.outHeight / (options.inSampleSize * 2) >= size.getHeight()) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    /** The pictures downloaded lately, by url (about 8 MB of them). */
    private static final android.util.LruCache<String, Bitmap> CACHE =
            new android.util.LruCache<String, Bitmap>(8 * 1024 * 1024) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    /** The picture of the url if it was downloaded lately, else null. */
    /** Downloads the picture and hands it (null when it could not be had) to the callback on the main thread. */
    public static void load(String url, androidx.core.util.Consumer<Bitmap> callback) {
        BackgroundExecutor.getNetworkExecutor().execute(() -> {
            Bitmap bitmap = PictureRequest.download(url);
            if (bitmap != null) {
                CACHE.put(url, bitmap);
            }
            AdvertisingUtils.runOnMain(() -> callback.accept(bitmap));
        });
    }

    public static Bitmap getCachedBitmap(String url) {
        return url == null ? null : CACHE.get(url);
    }

    /** The bitmap as a drawable sized for the context's screen. */
    public static Drawable toDrawable(Context context, Bitmap bitmap) {
        return new android.graphics.drawable.BitmapDrawable(context.getResources(), bitmap);
    }

    /** Opens the gallery to pick a picture; the result comes to the fragment under the request code. */
    public static void pickFromGallery(androidx.fragment.app.Fragment fragment, int requestCode) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(android.content.Intent.createChooser(intent, null), requestCode);
    }

    /** A camera request: the intent and the file the photo goes to, or the message why there is none. */
    public static final class PhotoResult {
        public android.content.Intent intent;
        public java.io.File photoFile;
        public String errorMessage;
    }

    /**
     * The camera's intent with the photo going to a new file in the cache folder of that name; an
     * error message when no camera app is there or the file can't be made.
     */
    public static PhotoResult createCameraIntent(android.app.Activity activity, String cacheFolder) {
        PhotoResult result = new PhotoResult();
        android.content.Intent intent = new android.content.Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            result.errorMessage = activity.getString(R.string.error_message_camera_take_photo);
            return result;
        }
        try {
            java.io.File folder = new java.io.File(activity.getCacheDir(), cacheFolder);
            folder.mkdirs();
            java.io.File file = java.io.File.createTempFile("photo_", ".jpg", folder);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, AdvertisingUtils.getFileUri(activity, file));
            intent.addFlags(android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            result.intent = intent;
            result.photoFile = file;
        } catch (IOException e) {
            result.errorMessage = e.getMessage();
        }
        return result;
    }

    /** The file a picked picture's URI names (a file: URI), or null for any other URI. */
    public static String getPath(android.net.Uri uri) {
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** The picture of the file, or null when there is none or it is no picture. */
    public static Bitmap decodeFile(java.io.File file) {
        return file == null ? null : android.graphics.BitmapFactory.decodeFile(file.getPath());
    }

    /** The picture the URI's content holds, or null when it can't be read. */
    public static Bitmap decodeUri(android.net.Uri uri) {
        try (java.io.InputStream in = com.selbero.azimov.Controller.getContext().getContentResolver().openInputStream(uri)) {
            return android.graphics.BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Writes the picture as a JPEG to a new file of the pictures folder: its path, or null when it could not. */
    public static String saveBitmap(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        java.io.File file = new java.io.File(com.selbero.azimov.model.MediaStorage.getPicturesDir(com.selbero.azimov.Controller.getContext()),
                System.currentTimeMillis() + ".jpg");
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
            return file.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
