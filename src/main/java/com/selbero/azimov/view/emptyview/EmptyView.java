package com.selbero.azimov.view.emptyview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selbero.azimov.R;

/**
 * What a screen shows in place of content it does not have: one view per state, of which
 * {@link #setState(int)} shows one. State 0 is "no data": a title (R.layout.empty_view_state).
 */
public class EmptyView extends FrameLayout {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.empty_view_state, this, true);
    }

    /**
     * Shows the view of the state and hides the others; a state without a view shows none.
     */
    public void setState(int state) {
        View shown = getViewForState(state);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getChildAt(i) == shown ? View.VISIBLE : View.GONE);
        }
    }

    /** The view of the state (0: "no data"; 2: the sign-in prompt, in the same view), or null when the state has none. */
    public View getViewForState(int state) {
        if (contents.get(state) != null) {
            return contents.get(state);
        }
        if (state == 2) {
            state = 0;
        }
        return state >= 0 && state < getChildCount() && contents.indexOfValue(getChildAt(state)) < 0 ? getChildAt(state) : null;
    }

    /** Views set for states (as -1, an error), in place of the state's own view. */
    private final android.util.SparseArray<View> contents = new android.util.SparseArray<>();

    /** Makes the view the one the state shows (replacing one set before). */
    public void setContent(int state, View view) {
        if (contents.get(state) != null) {
            removeView(contents.get(state));
        }
        contents.put(state, view);
        addView(view);
    }

    /**
     * Sets up the "no data" state of an empty view.
     */
    public static final class Builder {

        private final EmptyView view;
        private CharSequence title;
        private CharSequence subtitle;
        private android.graphics.drawable.Drawable icon;
        private View.OnClickListener buttonListener;
        private CharSequence buttonLabel;
        private Integer iconPadding;
        private Integer titleColor;
        private Integer subtitleColor;

        private Builder(EmptyView view) {
            this.view = view;
        }

        public static Builder of(EmptyView view) {
            return new Builder(view);
        }

        /** Same as {@link #of(EmptyView)}. */
        public static Builder from(EmptyView view) {
            return of(view);
        }

        /** The state whose view {@link #commit()} fills (see {@link EmptyView#getViewForState(int)}). */
        private Integer type;

        public Builder type(int state) {
            this.type = state;
            return this;
        }

        /** Same as {@link #setTitle(CharSequence)}. */
        public Builder tag(CharSequence title) {
            return setTitle(title);
        }

        /** Same as {@link #setSubtitle(CharSequence)}. */
        public Builder text(CharSequence subtitle) {
            return setSubtitle(subtitle);
        }

        /** Same as {@link #setIcon(android.graphics.drawable.Drawable)}. */
        public Builder drawable(android.graphics.drawable.Drawable icon) {
            return setIcon(icon);
        }

        /** Same as {@link #setButton(View.OnClickListener, CharSequence)}. */
        public Builder action(View.OnClickListener listener, CharSequence label) {
            return setButton(listener, label);
        }

        /** Fills the view of the state set by {@link #type(int)}; a state without a view takes nothing. */
        public EmptyView commit() {
            return build();
        }

        /** Same as {@link #of(EmptyView)}. */
        public static Builder with(EmptyView view) {
            return of(view);
        }

        /** The padding around the picture, in pixels. */
        public Builder setIconPadding(int padding) {
            this.iconPadding = padding;
            return this;
        }

        /** The colour of the title. */
        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        /** The colour of the line under the title. */
        public Builder setSubtitleColor(int color) {
            this.subtitleColor = color;
            return this;
        }

        /** The title; none (null or empty) hides it. */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The line under the title; none (null or empty) hides it. */
        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /** The picture over the title; null hides it. */
        public Builder setIcon(android.graphics.drawable.Drawable icon) {
            this.icon = icon;
            return this;
        }

        /** Shows the view of the state at once (see {@link EmptyView#setState(int)}). */
        public Builder setState(int state) {
            view.setState(state);
            return this;
        }

        /** A button with the label, calling the listener when tapped. */
        public Builder setButton(View.OnClickListener listener, CharSequence label) {
            this.buttonListener = listener;
            this.buttonLabel = label;
            return this;
        }

        /** A button with the label that starts the sign-in from the activity; the callback hears how it ended. */
        public Builder setLoginButton(androidx.fragment.app.FragmentActivity activity, CharSequence label,
                com.selbero.azimov.services.AppSettings.LoginCallback callback) {
            return setButton(v -> com.selbero.azimov.services.AppSettings.getInstance().login(activity, callback), label);
        }

        /** Applies the settings to the view. */
        public EmptyView build() {
            View target = type == null ? view : view.getViewForState(type);
            if (target == null) {
                return view;
            }
            TextView titleView = target.findViewById(R.id.empty_title);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            TextView subtitleView = target.findViewById(R.id.empty_subtitle);
            subtitleView.setText(subtitle);
            subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            android.widget.ImageView iconView = target.findViewById(R.id.empty_icon);
            iconView.setImageDrawable(icon);
            iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
            if (iconPadding != null) {
                iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            }
            if (titleColor != null) {
                titleView.setTextColor(titleColor);
            }
            if (subtitleColor != null) {
                subtitleView.setTextColor(subtitleColor);
            }
            android.widget.Button button = target.findViewById(R.id.empty_button);
            button.setText(buttonLabel);
            button.setOnClickListener(buttonListener);
            button.setVisibility(buttonListener == null ? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
