package com.zendevia.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zendevia.app.screens.StatusBarCompat;

/**
 * The app's name, version and author, and the way to the open-source list.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(this, Color.parseColor("#EE7785"));

        TextView version = findViewById(R.id.about_version);
        version.setText("v" + getString(R.string.version) + "版本");
        findViewById(R.id.sourceId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, SourceActivity.class));
            }
        });
    }
}
