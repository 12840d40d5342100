package com.selrinix.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.NotificationsFragment;
import board.result.rajasthan.R;

/**
 * Screen of the saved notifications (opened from the toolbar bell): shows the "title" extra and
 * hosts NotificationsFragment.
 */
public class ATActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_at);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.an_fragment_container, new NotificationsFragment())
                    .commit();
        }
    }
}
