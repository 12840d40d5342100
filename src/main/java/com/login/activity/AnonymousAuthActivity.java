/*
 * Lets the user sign in to Firebase anonymously, re-read the current user, and fetch a fresh ID
 * token, each from its own button. onCreate stores the FirebaseAuth instance that every handler
 * and lifecycle method reads, so none of them may run before it. Sign-in results are reported
 * through log lines, plus a toast on failure.
 */
package com.login.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

public class AnonymousAuthActivity extends AppCompatActivity {

    private FirebaseAuth auth;

    private void onSignInClick(View view) {
        signInAnonymously();
    }

    private void onRefreshClick(View view) {
        refreshUi();
    }

    private void onGetTokenClick(View view) {
        requestIdToken();
    }

    /**
     * Writes the token only when the fetch succeeded; a failed fetch produces no output.
     */
    private static void logTokenError(@NonNull Task<GetTokenResult> task) {
        // getResult() throws when the task failed
        if (task.isSuccessful()) {
            Log.e("signInGoogleAsync",task.getResult().getToken());
        }
    }

    private void requestIdToken() {
        FirebaseUser user = auth.getCurrentUser();
        // Passing true makes Firebase fetch a new token from the server even if the cached one has
        // not expired. With no signed-in user, nothing is requested.
        if (user != null)
            user.getIdToken(true).addOnCompleteListener(task -> logTokenError(task));
    }

    /**
     * Logs a fixed line; the user argument is not read.
     */
    private void updateUI(FirebaseUser user) {
        Log.d("AnonymousAuth", "signInAnonymously:success");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(LayoutIds.activityAnonymousAuth);

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance();

        // Set click for button "sign in"
        findViewById(ResourceIds.signInButton).setOnClickListener(view -> onSignInClick(view));

        // Set click for button "refresh"
        findViewById(ResourceIds.refreshButton).setOnClickListener(view -> onRefreshClick(view));

        // Set click for button "get token"
        findViewById(ResourceIds.getTokenButton).setOnClickListener(view -> onGetTokenClick(view));
    }

    @Override
    public void onStart() {
        // Runs on every return to the foreground, so the current user is re-read each time.
        super.onStart();
        // Pass the current user (null when signed out) to updateUI.
        FirebaseUser currentUser = auth.getCurrentUser();
        updateUI(currentUser);
    }

    public void signInAnonymously() {
        // Passing the activity scopes the listener to it, so the callback is dropped once the
        // activity stops.
        auth.signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, log the signed-in user's UID
                    Log.d("AnonymousAuth", "signInAnonymously:success");
                    FirebaseUser user = auth.getCurrentUser();
                    Log.d("AnonymousAuth", "UID : " + user.getUid());
                    updateUI(user);
                } else {
                    // If sign in fails, display a message to the user.
                    Log.w("AnonymousAuth", "signInAnonymously:failure", task.getException());
                    Toast.makeText(AnonymousAuthActivity.this, "Authentication failed.",
                            Toast.LENGTH_SHORT).show();
                    // A null user stands for the signed-out state.
                    updateUI(null);
                }
            }
        });
    }

    public void refreshUi() {
        // Re-reads the user from the shared auth instance rather than from any stored copy.
        updateUI(auth.getCurrentUser());
    }

}
