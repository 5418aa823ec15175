/*
 * Contract for shareable content that exposes a path, a share view and its fragment.
 */
package app.share;

import androidx.fragment.app.Fragment;

import core.Component;
import app.main.core.ui.share.view.ShareView;

public interface ShareableContent extends Component {
    String getPath();

    ShareView getShareView();

    Fragment getFragment();
}
