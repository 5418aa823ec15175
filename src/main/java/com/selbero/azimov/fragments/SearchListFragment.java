package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.selbero.azimov.R;
import com.selbero.azimov.util.CursorLoaderBuilder;

/**
 * Abstract search list
 */
public abstract class SearchListFragment extends BaseNavigationFragment {

  /**
   * A search query
   */
  public static class SearchQuery {

    public String text;

    public SearchQuery(String text) {
      this.text = text;
    }
  }

  /**
   * The last applied query
   */
  protected String currentQuery = null;

  /**
   * Apply a new search query
   */
  protected void applyQuery(SearchQuery query) {
    String text = query.text;
    // Repeating the same text does nothing. The first query always runs because currentQuery
    // starts null. text must not be null.
    if (!text.equals(currentQuery)) {
      currentQuery = text;
      this.search(text);
    }
  }

  /**
   * Formats the result count
   */
  protected String formatResultCount(int count, String searchText) {
    String results = getResources().getQuantityString(R.plurals.x_results, count, count);
    // Example: count 3 gives the plural form for 3, then the search_in string and the search text,
    // all uppercased.
    return (results + this.getString(R.string.search_in) + searchText).toUpperCase();
  }

  /**
   * Gets the minimum search string length
   */
  abstract protected int getMinQueryLength();

  /**
   * Search and update the list
   */
  public void search(String query) {

    // null query if too short
    String useQuery = query;
    // Length is counted after trimming; text below the minimum is sent as a null query. With a
    // minimum of 3, " ab " becomes null. Longer text is sent untrimmed.
    if (query.trim().length() < this.getMinQueryLength()) {
      useQuery = null;
    }

    // start the query
    Bundle args = new Bundle();
    // This key must match the one read in onCreateLoader.
    args.putString("com.selbero.azimov.fragments.Se.LOADER_ARG_TEXT", useQuery);
    this.startLoader(args);
  }

  /**
   * Start the loader
   */
  abstract protected void startLoader(Bundle args);

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {

    // args must be non-null; a loader started without the bundle fails here.
    String query = args.getString("com.selbero.azimov.fragments.Se.LOADER_ARG_TEXT");
    return this.createSearchCursor(id, query);
  }

  /**
   * Create search cursor
   */
  abstract protected CursorLoaderBuilder createSearchCursor(int loaderId, String query);

  /**
   * Adds a custom adapter to the chain
   */
  protected abstract void addAdapters(com.commonsware.cwac.merge.MergeAdapter chain);

  @Override
  protected void setupContent() {

    com.commonsware.cwac.merge.MergeAdapter chain = new com.commonsware.cwac.merge.MergeAdapter();

    this.addAdapters(chain);

    this.getListView().setAdapter(chain);
    this.getListView().setFastScrollEnabled(false);

    // show no result found text
    this.setEmptyText(this.getString(R.string.no_result_found));

    this.setListShown(true);
  }
}
