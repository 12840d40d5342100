package screens;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen of the sign-in flow that can start resolutions and ends with a result.
 */
public class ResolutionActivity extends AppCompatActivity {

    public void finishWithError(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
