/*
 * Fragment hosting the attendee matches list: it gets its presenter from the MatchConfig module,
 * adds a header built by that presenter, loads an ad for the screen, and on resume refreshes the
 * list and queues a screen-view event. Changing the object type detaches the adapter, refreshes
 * and attaches it again.
 */
package app.attendee.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import core.product.Product;
import app.recommendations.app.feature.match.MatchConfig;
import g.c.o.a.f.k.k.recommendationanalytics.RecommendationsScreenView;

import com.selbero.azimov.contract.ListPresenter;
import com.selbero.azimov.fragments.MatchesListFragment;
import com.selbero.azimov.analytics.screenview.CategoryLoader;
import com.selbero.azimov.objecttype.ObjectTypeSelection;

import java.lang.ref.WeakReference;

public class AttendeeListFragment extends MatchesListFragment {

    private MatchConfig presenterFactory;

    private void postLoadEvent() {
        // The event is queued only while the fragment has navigation arguments and a view.
        if (getNavigation() != null && getView() != null) {
            final RecommendationsScreenView arguments = new RecommendationsScreenView(getNavigation(),
                    new WeakReference<>(getActivity()));
            CategoryLoader.enqueue(arguments);
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads data through the presenter before logging the screen view.
        super.onResume();
        ((AttendeeListView) listPresenter).refresh();
        postLoadEvent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        matchesList.loadAd(getNavigation().getScreenName());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before the superclass call so that createPresenter(), which reads this field, finds
        // it set if it is called during that step.
        presenterFactory = Product.getInstance().getModule(MatchConfig.class);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ListPresenter createPresenter() {
        return presenterFactory.createListPresenter(this);
    }

    @Override
    protected void bindHeader(View listView) {
        RelativeLayout listHeader = new RelativeLayout(getActivity());
        listPresenter.populateHeader(listHeader);
        matchesList.addHeaderView(listHeader);
    }

    @Override
    public void onObjectTypeSelected(ObjectTypeSelection objectTypeSelection) {
        super.onObjectTypeSelected(objectTypeSelection);

        if (listPresenter != null) {
            // The adapter is detached while the refresh starts and attached again afterwards, so
            // the list binds to the presenter's adapter anew.
            matchesList.setAdapter(null);
            ((AttendeeListView) listPresenter).refresh();
            matchesList.setAdapter(listPresenter.getAdapter());
        }
    }
}
