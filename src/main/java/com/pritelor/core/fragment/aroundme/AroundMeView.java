/*
 * View contract for the around-me screen, adding nothing to MvpLceView typed with AroundMeState.
 */
package com.pritelor.core.fragment.aroundme;

import core.mvp.MvpLceView;

public interface AroundMeView extends MvpLceView<AroundMeState> {
}
