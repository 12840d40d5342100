// Stand-in for FirebaseUI auth's com.firebase.ui.auth.viewmodel.AuthViewModelBase: a view model of
// the sign-in flow, with FirebaseAuth at hand.
package com.firebase.ui.auth.viewmodel;

import android.app.Application;

import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.data.model.Resource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public abstract class AuthViewModelBase<T> extends OperableViewModel<FlowParameters, Resource<T>> {
    protected AuthViewModelBase(Application application) {
        super(application);
    }

    protected FirebaseAuth getAuth() {
        return FirebaseAuth.getInstance();
    }

    protected FirebaseUser getCurrentUser() {
        return getAuth().getCurrentUser();
    }
}
