/*
 * Adapts the friends list for sharing a schedule. Data comes from SocialDataProvider's loader, the
 * bottom invite bar is hidden, no share toggle row is added, and the status text comes from the
 * "share_my_sched_all_friends" string. Tapping a row opens the AllCategoryLinksUseCase held in its
 * tag through Navigator.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.loader.content.Loader;

import com.selbero.azimov.R;
import com.selbero.azimov.adapters.FriendsAdapter;
import com.selbero.azimov.model.ActionBarIcons;
import com.selbero.azimov.social.SocialDataProvider;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.ViewUtils;
import com.selbero.azimov.view.BottomBarView;

import app.core.model.AllCategoryLinksUseCase;

public class ShareScheduleFragment extends FriendsFragment {

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // The id and args are ignored, so every loader id gets the same social loader.
    return SocialDataProvider.getInstance().createLoader(this.getActivity());
  }

  @Override
  protected void addInviteBar() {
    BottomBarView bbv = ViewUtils.find(this.getView(), R.id.bbv_bottom_bar);

    if (bbv != null) {
      // this is disabled for this list
      bbv.setVisibility(View.GONE);
    }
  }

  @Override
  protected String getShareStatus() {
    return ActionBarIcons.getString("share_my_sched_all_friends");
  }

  /**
   * The body is empty, so no share toggle row is added to the chain.
   */
  @Override
  protected void addShareToggle(final com.commonsware.cwac.merge.MergeAdapter chain) {}

  @Override
  protected void createAdapter() {
    adapter = new FriendsAdapter(this.getActivity(), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Each row's tag must hold an AllCategoryLinksUseCase, or the cast fails.
        AllCategoryLinksUseCase data = (AllCategoryLinksUseCase) view.getTag();
        Navigator.open(getActivity(), data);
      }
    });
  }
}
