package com.zendevia.app;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.zendevia.app.screens.StatusBarCompat;

import es.dmoral.toasty.Toasty;

/**
 * Switches the launcher icon: each choice enables its launcher entry, an activity-alias of
 * LoginActivity, and disables the other one.
 */
public class ChangeIconActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String DEFAULT_ICON = "com.zendevia.app.LauncherDefault";
    private static final String ALTERNATIVE_ICON = "com.zendevia.app.LauncherAlternative";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_icon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(this, Color.parseColor("#EE7785"));

        findViewById(R.id.iconDefaultId).setOnClickListener(this);
        findViewById(R.id.iconAlternativeId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iconDefaultId:
                switchIcon(DEFAULT_ICON, ALTERNATIVE_ICON);
                break;
            case R.id.iconAlternativeId:
                switchIcon(ALTERNATIVE_ICON, DEFAULT_ICON);
                break;
        }
    }

    private void switchIcon(String enabled, String disabled) {
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, enabled),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, disabled),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Toasty.success(this, "图标已更换", Toast.LENGTH_SHORT, true).show();
    }
}
