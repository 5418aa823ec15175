package com.pritelor.core.fragment.tags;

import core.mvp.MvpLceView;

import java.util.Collection;

/**
 * View contract for the tag list, with Collection<Tag> as its content data.
 */
public interface TagsView extends MvpLceView<Collection<Tag>> {

    /**
     * Navigates to the tags list with the given tag.
     */
    void addTag(String tag);
}
