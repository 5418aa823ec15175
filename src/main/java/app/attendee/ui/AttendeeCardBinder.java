/*
 * Binds one attendee's card in a recycled list item: name, company, tags, favorite button, avatar,
 * an optional top-right image and a blurred copy of the avatar behind the card. Views and progress
 * flags live in a ViewHolder stored as the item view's tag, so each new binder reuses the same
 * holder, and the constructor resets the flags when that holder last showed another attendee.
 * bind() fills text and tags, shows a cached blur or a placeholder colour, then calls
 * bindImages(), whose avatar load triggers loadBlurredBackground(). Background work runs on
 * AsyncTask's thread pool, and results are applied only while the holder still shows the same
 * attendee id.
 */
package app.attendee.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import core.product.Product;
import app.core.modules.matchmaking.recommendations.RecommendationColors;
import app.core.modules.matchmaking.recommendations.RecommendationDimens;
import app.core.modules.matchmaking.recommendations.RecommendationDrawables;
import feature.recommendations.ViewIds;
import recommendations.app.RecommendationsAppComponent;
import recommendations.app.RecommendationsSettings;
import app.match.model.MatchViewModel;

import com.selbero.azimov.Controller;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.analytics.TagData;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.ButtonBinder;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.util.AdvertisingUtils;
import com.selbero.azimov.util.DrawableCache;
import com.selbero.azimov.util.PictureLoader;
import com.selbero.azimov.view.EllipseFlowLayout;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.TagEllipseView;
import com.selbero.azimov.view.TagItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttendeeCardBinder {

    private final MessageArguments navigation;
    private final Activity activity;
    private final boolean blurEnabled;
    private final long attendeeId;
    private final MatchViewModel attendeeData;
    /**
     * Settings whose isLocalEnabled() decides whether the avatar is loaded and shown at all.
     */
    private RecommendationsSettings photoSource = Product.getInstance().getComponent(RecommendationsAppComponent.class).getSettings();
    /**
     * Shared with every other binder built for the same item view; all progress flags are read and
     * written through it.
     */
    private ViewHolder holder;

    public AttendeeCardBinder(final View view,
                              final MatchViewModel attendeeData,
                              Activity activity,
                              MessageArguments navigation) {

        // A view that was bound before already carries its holder under this tag, so the
        // findViewById lookups run only once per item view.
        this.holder = (ViewHolder) view.getTag(ViewIds.tag_tag_holder);
        this.attendeeId = Long.parseLong(attendeeData.getId());
        this.activity = activity;
        this.attendeeData = attendeeData;
        this.navigation = navigation;

        final DataObject dataObject = attendeeData.getDataObject();

        if (holder == null) {

            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(ViewIds.txt_name);
            holder.favoriteView = (FavoriteView) view.findViewById(ViewIds.favorite);
            holder.avatarView = (ImageView) view.findViewById(ViewIds.img_thumbnail);
            holder.backgroundView = (ImageView) view.findViewById(ViewIds.img_background);
            holder.companyView = (TextView) view.findViewById(ViewIds.txt_company);

            holder.tagsLayout = (EllipseFlowLayout) view.findViewById(ViewIds.layout_tags_holder);
            // Tags are capped at two lines; the ellipsis view set below is shown when they
            // overflow.
            holder.tagsLayout.setMaxLines(2);
            holder.tagsEllipsis = new TagEllipseView(dataObject, 0, this.navigation);

            holder.tagsLayout.setEllipseView(holder.tagsEllipsis);
            holder.itemView = view;
            holder.attendee = dataObject;
            holder.topRightView = (ImageView) view.findViewById(ViewIds.iv_top_right);
            view.setTag(ViewIds.tag_tag_holder, holder);
        }

        // The view was recycled from a different attendee, so every done flag is cleared to force
        // tags, favorite and blur to bind again, and the old tags are hidden until bindTags()
        // rebuilds them.
        if (holder.attendee.getId() != attendeeId) {

            holder.tagsLoaded = false;
            holder.blurReady = false;
            holder.blurApplied = false;
            holder.favoriteBound = false;

            holder.attendee = dataObject;
            holder.tagsEllipsis.setDataObject(dataObject);
            holder.tagsLayout.setVisibility(View.GONE);
        }

        // Blur stays on unless the config value is exactly 0; the default 1 applies when the key
        // is absent.
        blurEnabled = ActionBarIcons.getConfigInt("matches_enable_tag_blurred_background", 1) != 0;

    }

    private void bindTags() {

        // Tags are built once per attendee; the flag is reset only when the constructor sees a new
        // attendee id.
        if (holder.tagsLoaded) {
            return;
        }

        final EllipseFlowLayout tagsLayout = holder.tagsLayout;
        // Kept invisible while the old children are removed and the new ones added, then made
        // visible at the end.
        tagsLayout.setVisibility(View.INVISIBLE);
        tagsLayout.removeAllViews();

        final Collection<String> tags = attendeeData.getTags();

        final List<TagItemView> itemViews = new ArrayList<>();
        for (String tag : tags) {

            TagData tagData = new TagData(tag);
            final TagItemView itemView = new TagItemView(tagData, navigation, tagsLayout);
            itemViews.add(itemView);
        }

        holder.tagsLoaded = true;

        for (TagItemView view : itemViews) {
            tagsLayout.addView(view);
        }

        tagsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the blur made earlier for this attendee by blurBitmap(), or null when none is
     * cached, in which case bind() falls back to the placeholder colour.
     */
    protected Drawable placeholderDrawable() {
        return DrawableCache.get(blurCacheKey());
    }

    public void bindImages() {

        //Avoid rebinding the graph of favoriting objects
        if (!holder.favoriteBound) {
            holder.favoriteView.bind(holder.attendee, "", activity);
            holder.favoriteBound = true;
        }

        if (photoSource.isLocalEnabled()) {

            //Background blur is async process. Trigger on bitmap load.
            PictureLoader.PictureRequest request = PictureLoader.PictureRequest.create(holder.avatarView, holder.attendee.getPictureUrl());
            // The blur needs the avatar bitmap, so it is started only from this load callback; a
            // null or false result leaves blurReady false and loadBlurredBackground() then does
            // nothing.
            request.onLoaded(success -> {
                holder.blurReady = success != null && success;
                loadBlurredBackground();
            });

            request.placeholder(RecommendationDrawables.placeholder_generic_attendee);
            request.load();

            holder.avatarView.setVisibility(View.VISIBLE);
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }

        // Only Attendee objects carry the top-right image property; for any other data object a
        // picture left over from a previous bind is cleared.
        if (holder.attendee instanceof Attendee) {
            loadTopRightImage((Attendee) holder.attendee);
        } else if (holder.topRightView != null) {
            holder.topRightView.setImageDrawable(null);
        }
    }

    protected void loadBlurredBackground() {
        // Runs only if the holder still shows this attendee, no blur is on screen yet, blur is
        // enabled and the avatar loaded.
        if (holder.attendee.getId() == attendeeId &&
                !holder.blurApplied &&
                blurEnabled &&
                holder.blurReady) {

            final String pictureUrl = holder.attendee.getPictureUrl();
            // Uses the background view's current size, which Android reports as 0 before the view
            // is laid out.
            final PictureLoader.ImageSize size = new PictureLoader.ImageSize(
                    holder.backgroundView.getWidth(),
                    holder.backgroundView.getHeight()
            );

            new AsyncTask<PictureLoader.ImageSize, Void, Drawable>() {

                @Override
                protected Drawable doInBackground(PictureLoader.ImageSize... params) {

                    // Runs on a pool thread; blurBitmap() first checks the drawable cache, so a
                    // repeat load skips the blur itself.
                    Bitmap bitmap = PictureLoader.loadBitmap(pictureUrl, params[0]);

                    if (bitmap != null) {
                        return blurBitmap(bitmap, pictureUrl);
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Drawable drawable) {
                    super.onPostExecute(drawable);

                    // The item view may have been rebound to another attendee while the bitmap
                    // loaded, so the id is checked again before showing it.
                    if (holder.attendee.getId() == attendeeId &&
                            drawable != null) {
                        showBlurredBackground(drawable);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, size);
        }
    }

    protected void showPlaceholderBackground() {
        AdvertisingUtils.runOnUiThread(() -> {
            int color = ActionBarIcons.getColor(Controller.getAppContext(), RecommendationColors.match_tag_bg_placeholder);
            ColorDrawable drawable = new ColorDrawable(color);

            // The image is cleared so the placeholder colour set as the background is what shows.
            holder.backgroundView.setImageDrawable(null);
            ButtonBinder.setBackground(holder.backgroundView, drawable);
        });
    }

    /**
     * Order matters: tags and text come first, then a cached blur or a placeholder, then
     * bindImages(), whose avatar callback may replace the placeholder with a fresh blur.
     */
    public void bind() {

        //Bind everything derived from the data object
        bindTags();

        holder.nameView.setText(holder.attendee.name());
        holder.companyView.setText(holder.attendee.getCompany());

        // Both flags are reset so a blur for this bind can be applied again even if an earlier
        // bind already set them.
        holder.blurReady = false;
        holder.blurApplied = false;

        //Use the cached blur if there is one
        Drawable drawable = placeholderDrawable();
        if (drawable != null) {
            showBlurredBackground(drawable);
        } else {
            showPlaceholderBackground();
        }

        bindImages();

    }

    protected void showBlurredBackground(Drawable drawable) {
        // blurApplied is set on the UI thread together with the image, so loadBlurredBackground()
        // sees it only once the blur is really shown.
        AdvertisingUtils.runOnUiThread(() -> {
            if (drawable != null) {
                holder.blurApplied = true;
                holder.backgroundView.setImageDrawable(drawable);
            }
        });
    }

    protected String blurCacheKey() {
        // Example: type name "T" and attendee id 42 give the key "T_42_blur"; bind() and
        // blurBitmap() share it for cache lookups.
        return holder.attendee.getTypeName() + "_" + attendeeId + "_blur";
    }

    private void loadTopRightImage(Attendee attendee) {
        new AsyncTask<Attendee, Void, Drawable>() {

            // Keeps the attendee passed to execute so onPostExecute compares that object's id, not
            // whatever the holder shows by then.
            Attendee attendee;

            @Override
            protected Drawable doInBackground(Attendee... params) {

                attendee = params[0];
                final String imageResource = attendee.getProperty("top_right_image_resource");

                return ButtonBinder.getDrawable(Controller.getAppContext(), imageResource);
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                super.onPostExecute(drawable);

                // The image is set only while the binder's attendee id still matches the attendee
                // it was loaded for, and the view exists.
                if (this.attendee.getId() == attendeeId && holder.topRightView != null) {
                    holder.topRightView.setImageDrawable(drawable);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, attendee);
    }

    /**
     * Called from a background thread; returns the cached blur for this attendee when there is
     * one, otherwise blurs the bitmap, applies the alpha and stores the result under the same key.
     */
    public Drawable blurBitmap(final Bitmap bitmap, final String pictureUrl) {

        final String cacheKey = blurCacheKey();

        Drawable drawable = DrawableCache.get(cacheKey);

        if (drawable == null) {

            ActionBarIcons.BlurOptions options = ActionBarIcons.BlurOptions.from(activity);
            options.withResource(RecommendationDimens.details_blurred_bg_blur_radius);
            // The blur radius comes from a dimension resource resolved against the activity.
            final Integer unscaledBlurRadius = options.getValue();

            final Bitmap blurredBitmap = PictureLoader.blur(activity, bitmap, pictureUrl, unscaledBlurRadius);
            // Alpha for the blurred background comes from an integer resource.
            final int alpha = Controller.getAppContext().getResources().getInteger(RecommendationDimens.matches_blurred_bg_alpha);

            drawable = new BitmapDrawable(activity.getResources(), blurredBitmap);
            drawable.setAlpha(alpha);

            DrawableCache.put(cacheKey, drawable);
        }

        return drawable;
    }

    /**
     * Holds the card's views and per-attendee progress flags; one instance is attached to each
     * item view through its tag.
     */
    public static class ViewHolder {

        TextView nameView;
        TextView companyView;
        FavoriteView favoriteView;
        ImageView avatarView;
        DataObject attendee;
        ImageView backgroundView;
        public ImageView topRightView;
        EllipseFlowLayout tagsLayout;
        public View itemView;
        public TagEllipseView tagsEllipsis;

        /**
         * Each flag marks a step done for the current attendee and is cleared in the constructor
         * when the attendee id changes.
         */
        public boolean tagsLoaded;
        public boolean favoriteBound;
        public boolean blurReady;
        public boolean blurApplied;

    }
}
