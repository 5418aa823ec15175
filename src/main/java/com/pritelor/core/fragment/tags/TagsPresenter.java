/*
 * Loads one user's tags off the main thread and hands them to the attached TagsView. loadTags runs
 * TagSearch on the BackgroundExecutor, converts each TagItem into a Tag, and delivers the list
 * with setData followed by showContent. A blank user id is reported through showError instead.
 */
package com.pritelor.core.fragment.tags;

import android.os.AsyncTask;

import com.selbero.azimov.contract.TagItem;
import com.selbero.azimov.panel.TagSearch;
import com.selbero.azimov.services.BackgroundExecutor;
import com.selbero.azimov.util.AdvertisingUtils;

import core.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.Collection;

public class TagsPresenter extends BasePresenter<TagsView> {

    /**
     * Loads the attendee's tags.
     *
     * @param userId The id of the user to which the tags are loaded.
     */
    public void loadTags(String userId, boolean showLoading) {

        new AsyncTask<String, Void, Collection<Tag>>() {
            @Override
            protected Collection<Tag> doInBackground(String... strings) {

                // Reads the id that was passed to executeOnExecutor; it is the same value as the
                // method's parameter.
                String userId = strings[0];

                // Null, empty or whitespace-only ids stop here. The error is posted to the UI
                // thread because doInBackground runs on a worker thread, and returning null makes
                // onPostExecute skip delivery.
                if (userId == null || userId.trim().length() <= 0) {

                    AdvertisingUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // report the missing id on the UI thread
                            TagsView view = getView();
                            if (view != null) {
                                view.showError(new NullPointerException());
                            }
                        }
                    });

                    return null;
                }

                Collection<Tag> tags = new ArrayList<Tag>();

                // pass the query to the operation and get the result.
                Collection<TagItem> operationResult = new TagSearch(userId).load();

                // A null or empty search result yields an empty list, which is still delivered and
                // shown as content.
                if (operationResult != null && !operationResult.isEmpty()) {
                    for (TagItem tag : operationResult) {
                        // Tag takes the id first, then the name.
                        tags.add(new Tag(tag.getId(), tag.getName()));
                    }
                }

                return tags;
            }

            @Override
            protected void onPreExecute() {

                super.onPreExecute();

                TagsView view = getView();

                // show loading here
                if (showLoading && view != null) {
                    view.showLoading();
                }

            }

            @Override
            protected void onPostExecute(Collection<Tag> tags) {

                TagsView view = getView();
                if (view != null && tags != null) {
                    view.setData(tags);
                    view.showContent();
                }

            }
        }.executeOnExecutor(BackgroundExecutor.getInstance().getExecutor(), userId);
    }
}
