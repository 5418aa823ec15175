/*
 * Base for master-pane list screens that pass a loaded cursor to a CursorSwapper and then reveal
 * the list. The title comes from the navigation arguments, empty when there are none, and back
 * presses are never consumed here.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.CursorSwapper;
import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.contract.ScreenHost;
import com.selbero.azimov.objecttype.ScreenType;

public abstract class MasterListFragment extends AdBannerListFragment implements ScreenHost {

  protected CursorSwapper cursorAdapter;

  protected int selectedPosition = -1;

  @Override
  public ScreenType getScreenType() {
    return ScreenType.MASTER;
  }

    @Override
    public CharSequence getTitle() {
      MessageArguments arguments = this.getNavigationArgs();
      return arguments != null ? arguments.getTitle() : "";
    }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    if (this.cursorAdapter != null) {
      this.cursorAdapter.setCursor(data);
    }

    // The list should now be shown.
    if (this.isResumed()) {
      // The reveal is animated only when the fragment is resumed; otherwise the list is shown at
      // once.
      this.setListShown(true);
    } else {
      this.setListShownNoAnimation(true);
    }

    // The superclass runs after the cursor is swapped in and the list is shown.
    super.onLoadFinished(loader, data);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // The cursor is cleared only while the activity exists and is not finishing.
    if ((getActivity() != null) && !getActivity()
      .isFinishing()) {
      if (this.cursorAdapter != null) {
        this.cursorAdapter.setCursor(null);
      }
    }
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }
}
