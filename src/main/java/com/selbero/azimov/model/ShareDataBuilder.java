package com.selbero.azimov.model;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig;
import app.share3.ShareMessages;

/**
 * The texts a share of a data object sends: its name, link (its website_link, else the app's
 * shared url) and subtitle, put together for an e-mail or a text message with the share message
 * template ("{:name:} at {:INFO_event_name:} {:website_link:}").
 */
public class ShareDataBuilder {

    private final DataObject data;

    /** The texts of the object's share; the context is not needed (texts come from settings). */
    public ShareDataBuilder(Context context, DataObject data) {
        this.data = data;
    }

    /** The object's name, "" when it has none. */
    public String getTitle() {
        return nonNull(data.name());
    }

    /** The object's own link (its website_link), "" when it has none. */
    public String getTitleLink() {
        return nonNull(data.readColumn("website_link"));
    }

    /** The object's subtitle, "" when it has none. */
    public String getDescription() {
        return nonNull(data.getSubtitle());
    }

    public String getEmailSubject() {
        return getTitle();
    }

    /** The share message, then the description after a blank line when there is one. */
    public String getEmailBody() {
        String description = getDescription();
        return TextUtils.isEmpty(description) ? getMessage() : getMessage() + "\n\n" + description;
    }

    public String getSmsText() {
        return getMessage();
    }

    /** The link a share sends: the object's own link, else the app's shared url ("" when none). */
    public String getUrl() {
        String link = getTitleLink();
        return link.isEmpty() ? nonNull(AppConfig.getSharedUrl()) : link;
    }

    private String getMessage() {
        return new ShareMessages().buildShareMessage(getTitle(), AppIdentity.getPidName(), getUrl()).trim();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
