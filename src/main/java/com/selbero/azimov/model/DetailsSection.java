package com.selbero.azimov.model;

import java.util.Locale;

/**
 * The section styles of a details page. A details section row names its style by a lower-case
 * name ("header", "add_favorite", "add_interest"...); {@link Definition} resolves such a name to
 * its built-in {@link Style} and to the {@link ActionTypes.ActionType} a section acts with.
 */
public final class DetailsSection {

    private DetailsSection() {
    }

    /**
     * The built-in section styles. A style name that matches none of them is {@link #UNKNOWN}:
     * such rows come from registered section providers or fall back to a web link section.
     */
    public enum Style {
        HEADER,
        HEADER_CENTERED_TITLE,
        HEADER_LONGBREATHED_TITLE_AND_CATEGORY,
        DESCRIPTION_SHOW_MORE,
        ADD_FAVORITE,
        ADD_REMINDER,
        SCHEDULE,
        NOTES,
        PARENT_OBJS,
        VENUE_MAP,
        SUBVENUES_MAP,
        PARTICIPANTS,
        SESSION_LIVE_STREAM,
        SESSION_LIVE_POLLS,
        ACTION_ADDRESS,
        ACTION_TICKETS,
        ACTION_LAUNCH_EXTERNAL,
        SHARE,
        SHARE_MY_SCHEDULE,
        CATEGORIES,
        SUBEVENTS,
        SUBVENUES,
        SUBINDEX_COMBINED,
        SUBINDEX_BY_GROUP,
        TAGS,
        SPONSORS,
        FRIEND_COMMON_FAVORITES,
        FRIEND_SCHEDULE,
        RELATED,
        FEEDBACK,
        UNKNOWN;

        /** The style a section style name stands for, {@link #UNKNOWN} for null or other names. */
        public static Style fromName(String name) {
            if (name != null) {
                try {
                    return valueOf(name.trim().toUpperCase(Locale.US));
                } catch (IllegalArgumentException e) {
                    // not a built-in style
                }
            }
            return UNKNOWN;
        }

        /** The name rows use for this style: the constant's name in lower case. */
        public String getStyleName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * A section style name with what it resolves to.
     */
    public static final class Definition {

        private final String name;

        private final Style type;

        public Definition(String name) {
            this.name = name;
            this.type = Style.fromName(name);
        }

        /** The style name as the section row gives it. */
        public String getName() {
            return name;
        }

        /** The built-in style of this name, {@link Style#UNKNOWN} if none. */
        public Style getType() {
            return type;
        }

        /** The action type of this style name, {@link ActionTypes.ActionType#NONE} if it is none. */
        public ActionTypes.ActionType build() {
            return ActionTypes.fromName(name);
        }
    }
}
