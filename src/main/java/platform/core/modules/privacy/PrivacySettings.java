package platform.core.modules.privacy;

import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResources;

/** The privacy links (terms of service, data protection officer): on when the app names a terms page. */
public class PrivacySettings {

    public boolean isEnabled() {
        return !TextUtils.isEmpty(Controller.getContext().getString(StringResources.terms_of_service_more_info_uri));
    }
}
