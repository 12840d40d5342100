package core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: setupViews runs each time a layout is set, so a subclass looks up
 * its views there.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void setupViews();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupViews();
    }
}
