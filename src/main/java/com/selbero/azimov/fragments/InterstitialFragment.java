package com.selbero.azimov.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbero.azimov.ColorResources;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimenResources;
import com.selbero.azimov.LayoutResources;
import com.selbero.azimov.R;
import com.selbero.azimov.StyleDimenResources;
import com.selbero.azimov.game.GameAnalyticsEvent;
import com.selbero.azimov.game.GameApi;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.PictureLoader;

import app.config.AppConfig;
import app.config.InterstitialConfig;
import com.selbero.azimov.util.Logger;
import app.sequence.usecase.AnalyticsTrackUseCase;
import core.product.Product;
import app.analytics.AnalyticsComponent;

import io.reactivex.Single;

import java.lang.ref.WeakReference;

/**
 * Shows a full-screen interstitial image. The layout stays hidden until an image is ready, and the
 * host is asked to close it through InterstitialListener.
 */
public class InterstitialFragment extends BaseLifecycleFragment {

    /**
     * Notified when the interstitial should be closed.
     */
    public interface InterstitialListener {
        /**
         * Called when the skip button is pressed, or when no image could be shown.
         */
        void onInterstitialClosed();
    }

    // the screen name that the interstitial's analytics events are credited to
    private static final String SCREEN_NAME = "interstitial";

    // listener set when attached to a host that implements it
    private WeakReference<InterstitialListener> listenerRef = new WeakReference<>(null);

    // interstitial layout
    private RelativeLayout interstitialLayout;
    private ImageView interstitialImage;
    private TextView skipButton;

    // the bitmap
    private Bitmap interstitialBitmap;

    // load data
    private AnalyticsTrackUseCase adLoader;

    // disposables
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Loads the interstitial
     */
    private void loadInterstitial() {
        // load the interstitial image
        loadInterstitialImage();

        // setup the skip button
        setupSkipButton();

        // get the interstitial url
        final String interstitialUrl = InterstitialConfig.getInterstitialUrl();

        // on clicking this dialog open the url
        interstitialImage.setOnClickListener(v -> {
            // open the URL
            if (AdvertisingUtils.hasValue(interstitialUrl)) {
                // The link is opened and the click logged only for a non-empty URL. The click is
                // reported to adLoader even when the URL is empty.
                AdvertisingUtils.openLink(getActivity(), interstitialUrl);

                // log the click
                GameApi.getInstance().logEvent(GameAnalyticsEvent.INTERSTITIAL_CLICK);
            }

            // report the click
            adLoader.track(new InterstitialClickEvent(interstitialUrl), ProfileUpdateAction.INSTANCE);
        });
    }

    /**
     * Loads the interstitial image
     */
    private void loadInterstitialImage() {
        // Before the first layout the view has no size. For example, a 0x0 view falls back to the
        // full screen width and height.
        int imageWidth = interstitialImage.getWidth();
        int imageHeight = interstitialImage.getHeight();

        if (imageWidth == 0 || imageHeight == 0) {
            imageWidth = PictureLoader.getScreenWidth(Controller.getAppContext());
            imageHeight = PictureLoader.getScreenHeight(Controller.getAppContext());
        }

        PictureLoader.Size imageSize = new PictureLoader.Size(imageWidth, imageHeight);

        // create the image in the background and show it on the main thread
        disposables.add(Single.just(imageSize).map(size ->
                createImage(size)
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(d -> {
            // Each resume starts a new load held in disposables, which onPause acts on. An error
            // is logged, and the host is asked to close.
            showDrawable(d);
        }, e -> {
            // log
            Logger.log("Interstitial_F", e.getMessage());
            showDrawable(null);
        }));
    }

    /**
     * Setup skip button
     */
    private void setupSkipButton() {
        // When disabled, the skip button is neither styled nor made visible here.
        if (AppConfig.getInterstitialSkipButtonEnabled()) {
            final Context context = getAppContext();

            // background color
            skipButton.setBackgroundColor(ActionBarIcons.getColor(context, ColorResources.interstitial_skip_bgColor));
            skipButton.setText(ActionBarIcons.getString("interstitial_skip_text"));
            skipButton.setTextSize(ActionBarIcons.getDimension("interstitial_skip_textSize", DimenResources.interstitial_skip_textSize));
            skipButton.setTypeface(null, ActionBarIcons.getInt("interstitial_skip_textStyle", StyleDimenResources.interstitial_skip_textStyle));
            skipButton.setTextColor(ActionBarIcons.getColor(context, ColorResources.interstitial_skip_textColor));


            ViewGroup.LayoutParams params = skipButton.getLayoutParams();
            // The alignment rule applies only when the button sits in a RelativeLayout.
            if (params instanceof  RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(ActionBarIcons.getInt("interstitial_skip_textAlign", StyleDimenResources.interstitial_skip_textAlign));
            }

            // With no listener attached, pressing skip does nothing.
            skipButton.setOnClickListener(v -> {
                // get the listener
                InterstitialListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onInterstitialClosed();
                }
            });
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (interstitialImage != null) {
            // Drops the view's reference to the shown image when the view goes away.
            interstitialImage.setImageBitmap(null);
        }

        // clear the interstitial bitmap
        if (interstitialBitmap != null && !interstitialBitmap.isRecycled()) {
            interstitialBitmap.recycle();
            interstitialBitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        disposables.clear();
    }

    @Override
    protected boolean shouldAutoRegister() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // load the interstitial
        loadInterstitial();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is taken only from a host that implements it and is held weakly. Otherwise
        // it stays empty and close requests are dropped.
        if (context instanceof InterstitialListener) {
            listenerRef = new WeakReference<>((InterstitialListener) context);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create the loader
        adLoader = Product.getInstance().get(AnalyticsComponent.class).create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_interstitial, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        interstitialLayout = view.findViewById(R.id.interstitial_layout);
        interstitialImage = interstitialLayout.findViewById(R.id.interstitial_image);
        skipButton = interstitialLayout.findViewById(R.id.interstitial_skip);

        // make sure we are hidden
        interstitialLayout.setVisibility(View.GONE);
    }

    /**
     * Attempts to load the interstitial image and returns this as a drawable
     *
     * @param size the size of the interstitial
     * @return the drawable containing the image
     */
    private Drawable createImage(PictureLoader.Size size) {
        // Uses the app context, not the fragment, because this runs off the main thread.
        final Context context = Controller.getAppContext();
        final Resources resources = context.getResources();

        // at this point load the image
        Bitmap bitmap = null;

        // try the orientation first
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the landscape image is tried first, then portrait. In portrait only the
            // portrait image is tried, with the placeholder as the last resort.
            bitmap = InterstitialConfig.getLandscapeImage(size.getWidth(), size.getHeight());
        }

        // still don't know the bitmap?
        if (bitmap == null) {
            bitmap = InterstitialConfig.getPortraitImage(size.getWidth(), size.getHeight());
        }

        // still don't have it? Load placeholder
        if (bitmap == null) {
            return ButtonBinder.createDrawable(context, InterstitialConfig.getPlaceholderResId());
        } else {
            return new BitmapDrawable(resources, bitmap);
        }
    }

    // What the tracking lambdas ProfileUpdateAction and SyncAfterCallback do to the payload: each
    // credits it to this screen.

    /**
     * Marks the clicked page as the interstitial's
     */
    static void creditScreen(InterstitialPage page) {
        page.setScreen(SCREEN_NAME);
    }

    /**
     * Marks the shown state as the interstitial's
     */
    static void creditScreen(InterstitialState state) {
        state.setScreen(SCREEN_NAME);
    }

    /**
     * Show the drawable if visible
     */
    private void showDrawable(Drawable drawable) {
        // set the drawable
        if (interstitialImage != null && drawable != null) {
            // With no view or no drawable, the host is asked to close instead. The shown event is
            // reported only after an actual display.
            interstitialImage.setImageDrawable(drawable);

            // show the interstitial
            interstitialLayout.setVisibility(View.VISIBLE);

            // log the open
            adLoader.track(new InterstitialShownEvent(), SyncAfterCallback.INSTANCE);
        } else {
            // close the dialog
            InterstitialListener listener = listenerRef.get();
            if (listener != null) {
                listener.onInterstitialClosed();
            }
        }
    }
}
