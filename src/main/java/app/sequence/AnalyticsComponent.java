package app.sequence;

import app.sequence.usecase.AnalyticsTrackUseCase;
import core.AppComponent;

/**
 * The analytics component: hands out the use case that tracks analytics events. A module must
 * register it with the product (a ComponentBundle keyed by this class) for
 * {@code Product.get(AnalyticsComponent.class)} to find it.
 */
public class AnalyticsComponent implements AppComponent {

    @Override
    public void initialize() {
        // nothing to set up
    }

    /**
     * A use case that tracks analytics events.
     */
    public AnalyticsTrackUseCase create() {
        return new AnalyticsTrackUseCase();
    }
}
