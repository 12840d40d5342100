// Stand-in for FirebaseUI auth's com.firebase.ui.auth.data.model.FlowParameters: the settings of
// one sign-in flow, handed to a view model's init.
package com.firebase.ui.auth.data.model;

import java.util.Collections;
import java.util.List;

public class FlowParameters {
    public final List<String> providers;
    public final int themeId;
    public final boolean enableAnonymousUpgrade;

    public FlowParameters(List<String> providers, int themeId, boolean enableAnonymousUpgrade) {
        this.providers = Collections.unmodifiableList(providers);
        this.themeId = themeId;
        this.enableAnonymousUpgrade = enableAnonymousUpgrade;
    }

    public boolean isAnonymousUpgradeEnabled() {
        return enableAnonymousUpgrade;
    }
}
