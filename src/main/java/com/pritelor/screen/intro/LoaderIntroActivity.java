/*
 * onCreate builds the views in code, then loads the start-up pages off the main thread and passes
 * them to onPagesLoaded on the main thread. onNext moves pageIndex forward, and showPage redraws
 * the same views from it. pageIndex is saved across recreation and clamped once the pages arrive,
 * because the list may be shorter than before. Every exit (back, quit, skip, the last next, no
 * pages, a failed load) goes through finishWith.
 */
package com.pritelor.screen.intro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.ActivityTheme;
import com.selbero.azimov.model.IntroPage;
import com.selbero.azimov.util.Logger;

import java.util.Collections;
import java.util.List;

import app.config.AppConfig;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Shows the start-up intro pages one after another, then finishes with result 342 (done). Back,
 * or the optional quit button, finishes with 300 (quit the app); the optional skip button ends the
 * intro as done. The views are built in code.
 */
public class LoaderIntroActivity extends AppCompatActivity {

    /** Result code: the intro was seen to the end (or skipped). */
    private static final int RESULT_DONE = 342;
    /** Result code: the user left the intro, and the app. */
    private static final int RESULT_QUIT = 300;
    /** Saved-state key of the shown page's index. */
    private static final String STATE_PAGE = "page";

    /**
     * Stays empty until the load returns; the next button is invisible until then, so nothing
     * indexes into it early.
     */
    private List<IntroPage> pages = Collections.emptyList();
    /**
     * The index into pages of the page on screen, restored from saved state and kept in range by
     * onPagesLoaded.
     */
    private int pageIndex;

    private ImageView imageView;
    private TextView titleView;
    private TextView bodyView;
    private Button nextButton;

    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ActivityTheme(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A restored index may point past a list that is now shorter; onPagesLoaded clamps it.
            pageIndex = savedInstanceState.getInt(STATE_PAGE, 0);
        }
        // The views must exist before the load starts, because showPage writes to them without
        // checking for null.
        setContentView(createContentView());

        // Reads the pages on the io scheduler and delivers them, or the error, on the main thread,
        // where the views can be changed.
        loading = Single.fromCallable(() -> IntroPage.getPages(IntroPage.Placement.STARTUP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPagesLoaded, error -> {
                    Logger.warn("LoaderIntroActivity", "Could not load the intro", error);
                    // A failed load ends the intro as done (342), not as quit.
                    finishWith(RESULT_DONE);
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE, pageIndex);
    }

    @Override
    protected void onDestroy() {
        if (loading != null) {
            // Stops a load that is still running, so onPagesLoaded can't run after the activity is
            // destroyed.
            loading.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back leaves with quit (300) from any page; it does not go to the previous page.
        finishWith(RESULT_QUIT);
    }

    /**
     * Shows the first (or restored) page, or finishes as done when there are no pages.
     */
    private void onPagesLoaded(List<IntroPage> loaded) {
        pages = loaded;
        if (pages.isEmpty()) {
            finishWith(RESULT_DONE);
            return;
        }
        // Clamps a restored index: a saved 4 with three pages shows index 2, the last page.
        pageIndex = Math.min(pageIndex, pages.size() - 1);
        showPage();
    }

    /**
     * Moves to the next page, or finishes as done after the last one.
     */
    private void onNext() {
        // With three pages, indexes 0 and 1 move forward; at 2 the check 3 < 3 fails and the intro
        // finishes as done.
        if (pageIndex + 1 < pages.size()) {
            pageIndex++;
            showPage();
        } else {
            finishWith(RESULT_DONE);
        }
    }

    /**
     * Fills the views with the current page.
     */
    private void showPage() {
        IntroPage page = pages.get(pageIndex);
        titleView.setText(page.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(page.getTitle()) ? View.GONE : View.VISIBLE);
        bodyView.setText(page.getBody());

        // Looks up the image name as a drawable in this package; getIdentifier returns 0 when
        // there is no such drawable, and an empty name skips the lookup.
        int imageRes = TextUtils.isEmpty(page.getImage()) ? 0
                : getResources().getIdentifier(page.getImage(), "drawable", getPackageName());
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Clears the previous page's image so it doesn't stay on a page that has none.
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }

        // The last page's button reads Done, but it still calls onNext, which then finishes.
        nextButton.setText(pageIndex + 1 < pages.size() ? "Next" : "Done");
        nextButton.setVisibility(View.VISIBLE);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }

    /**
     * Builds the page: image, title and text above a bar with the optional quit and skip buttons
     * and the next button.
     */
    private View createContentView() {
        // 16dp in pixels: a density of 2.0 gives 32 px on every side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setVisibility(View.GONE);
        // A height of 0 with weight 1 gives the image whatever height the text and the buttons
        // leave.
        root.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        titleView = new TextView(this);
        titleView.setTextSize(22);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setPadding(0, padding, 0, padding / 2);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bodyView = new TextView(this);
        bodyView.setTextSize(16);
        bodyView.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(bodyView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(0, padding, 0, 0);

        // The optional buttons are added first, so they sit before the next button at the end of
        // the bar.
        if (AppConfig.getIntroEnableBottomBarNegativeButton()) {
            Button quitButton = new Button(this);
            quitButton.setText("Quit");
            quitButton.setOnClickListener(v -> finishWith(RESULT_QUIT));
            buttons.addView(quitButton);
        }
        if (AppConfig.getIntroEnableSkipAll()) {
            Button skipButton = new Button(this);
            skipButton.setText("Skip");
            skipButton.setOnClickListener(v -> finishWith(RESULT_DONE));
            buttons.addView(skipButton);
        }
        nextButton = new Button(this);
        nextButton.setText("Next");
        // Invisible rather than gone: it keeps its space but can't be pressed until showPage draws
        // the first page.
        nextButton.setVisibility(View.INVISIBLE);
        nextButton.setOnClickListener(v -> onNext());
        buttons.addView(nextButton);

        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }
}
