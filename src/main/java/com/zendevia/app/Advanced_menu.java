package com.zendevia.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zendevia.app.activity.UserFileActivity;
import com.zendevia.app.screens.StatusBarCompat;

/**
 * The advanced menu, opened by a long press on the QQ card: the way to the custom rules.
 */
public class Advanced_menu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_menu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.darkblue));

        findViewById(R.id.userfileId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Advanced_menu.this, UserFileActivity.class));
            }
        });
    }
}
