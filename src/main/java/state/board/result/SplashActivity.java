package state.board.result;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import app.auth2.AuthManager;
import app.common.UiUtils;
import app.login.ResultCallback;
import app.util2.AdManager;
import app.util2.AppLog;

/**
 * Entry screen that initializes the application and then forwards to MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    String tag = "SplashActivity";

    /**
     * Returns the launch intent, or a new empty intent when there is none.
     *
     * @return the activity's intent or an empty intent
     */
    private Intent getLaunchIntent() {
        // Never returns null, so callers can chain calls on the result.
        return  this.getIntent()==null?new Intent():this.getIntent();
    }

    private void finishSplash(){
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Finishes this activity and those below it with the same affinity. MainActivity
                // was started on top of it, so it is not among them.
                finishAffinity();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts the main activity in a new task with the data of the launch intent
     * and finishes the splash screen after 500ms.
     *
     * @see MainActivity
     */
    private void launchMain() {

        // setClass keeps the data and extras of the launch intent, so MainActivity's onNewIntent
        // handles them.
        Intent launchIntent = this.getLaunchIntent().setClass(this, MainActivity.class);
        // Add flag to start activity in new task
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Start Home activity
        startActivity(launchIntent);

        // Cleanup after short delay
        Handler cleanupHandler = new Handler();
        // The splash stays open for 500 ms after MainActivity is started.
        cleanupHandler.postDelayed(this::finishSplash, 500);

    }

    /**
     * Checks if the splash screen was launched without any data or extras.
     *
     * @return true if the launch intent has neither data nor extras
     */
    private boolean hasNoLaunchData() {
        return this.getLaunchIntent().getData() == null
                && this.getLaunchIntent().getExtras() == null;
    }

    /**
     * Runs the AuthManager flow and opens the main activity on success or cancel.
     * On failure the error message is shown and the task is finished.
     */
    private void loadConfigAndProceed() {

        AuthManager.getInstance()
                // Register callback for pre-login events
                .addPreLoginCallback(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        launchMain();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling also opens the main screen. Only a failure stops the app.
                        launchMain();
                    }

                    @Override
                    public void onFailure(Exception error) {
                        UiUtils.showToast(SplashActivity.this, error.getMessage());
                        SplashActivity.this.finishAffinity();
                    }
                })
                .launchFlow(this, true);

    }

    /**
     * Initializes the application, then runs the config flow for a plain launch
     * or opens the main activity directly.
     *
     * @param savedInstanceState Bundle containing the activity's previously saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log(tag, "Start");
        MyApplication.getInstance().initApp();
        MyApplication.getInstance().initUpdateManager();
        // The config flow runs only for a bare launch of a result app. Launches that carry data or
        // extras go straight to MainActivity.
        if (AdManager.isResultApp(this) && this.hasNoLaunchData()) {
            this.loadConfigAndProceed();
        } else {
            this.launchMain();
        }
    }

}
