// Stand-in for FirebaseUI auth's com.firebase.ui.auth.viewmodel.ViewModelBase: an AndroidViewModel
// that is given its arguments once.
package com.firebase.ui.auth.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public abstract class ViewModelBase<T> extends AndroidViewModel {
    private T arguments;

    protected ViewModelBase(Application application) {
        super(application);
    }

    public void init(T args) {
        if (arguments == null) {
            arguments = args;
            onCreate();
        }
    }

    protected void onCreate() {
    }

    protected T getArguments() {
        return arguments;
    }
}
