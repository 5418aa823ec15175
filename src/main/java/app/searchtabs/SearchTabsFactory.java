/*
 * Builds the fragment for a search route: SearchFragment when the legacy search flag is on,
 * otherwise SearchTabsFragment. Either way the navigation arguments are stored as a Parcelable
 * under the "navigation" key of the fragment's argument Bundle.
 */
package app.searchtabs;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.analytics.MessageArguments;
import com.selbero.azimov.fragments.SearchFragment;

import app.config.AppConfig;

public class SearchTabsFactory implements MessageArguments.FragmentFactory {

    @Override
    public Fragment createFragment(MessageArguments arguments) {
        final Fragment fragment;

        if (AppConfig.getSearchLegacyEnabled()) {
            fragment = new SearchFragment();
        } else {
            fragment = new SearchTabsFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("navigation", arguments.asParcelable());
        fragment.setArguments(bundle);

        return fragment;
    }

}
