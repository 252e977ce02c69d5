/*
 * Hosts SettingFragment in the MainContainer of activity_main.
 */
package com.velbelix.photoeditor.exit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velbelix.photoeditor.R;
import com.velbelix.photoeditor.fragments.SettingFragment;

/**
 * Shows the More Apps screen (SettingFragment) in its own MainContainer.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment itself, and replacing again
        // would discard it for a fresh instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new SettingFragment()).commit();
        }
    }
}
