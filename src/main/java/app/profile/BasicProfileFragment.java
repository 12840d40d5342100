/*
 * Minimal concrete profile screen: it uses the shared profile layout, switches to editing in
 * place, stays in its host after save or cancel, and reports no form errors, so every save goes
 * ahead.
 */
package app.profile;

import android.os.Bundle;
import android.view.View;

import app.ids.LayoutIds;

public class BasicProfileFragment extends BaseProfileFragment {

    @Override
    protected int getLayoutId() {
        return LayoutIds.profileLayout;
    }

    @Override
    protected boolean canEditProfile() {
        return false;
    }

    @Override
    protected void setEditableMode(boolean editable) {
        // No additional editable controls by default
    }

    @Override
    protected void onEditRequested() {
        // No custom edit navigation by default
    }

    @Override
    protected boolean isStandaloneMode() {
        return false;
    }

    @Override
    protected void applyArguments(Bundle arguments) {
    }

    @Override
    protected void onLayoutReady(View rootView) {
    }

    @Override
    protected void onLoginStateChanged(boolean loggedIn) {
    }

    @Override
    protected void initSession() {
    }

    @Override
    protected boolean hasFormErrors() {
        return false; // No custom errors
    }

    @Override
    protected boolean isFormValid() {
        // Read only when hasFormErrors returns true, which never happens here.
        return false;
    }
}
