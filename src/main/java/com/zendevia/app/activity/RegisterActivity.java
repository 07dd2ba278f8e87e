package com.zendevia.app.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.zendevia.app.R;
import com.zendevia.app.screens.StatusBarCompat;

import es.dmoral.toasty.Toasty;

/**
 * Register screen: creates the account with the entered name and password, then returns to the
 * login screen.
 */
public class RegisterActivity extends AppCompatActivity {

    private EditText etUsername;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.colorPrimary));

        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.bt_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AVUser user = new AVUser();
                user.setUsername(etUsername.getText().toString());
                user.setPassword(etPassword.getText().toString());
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(AVException e) {
                        if (e == null) {
                            Toasty.success(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toasty.error(getApplicationContext(), "注册失败，用户名为空或已被注册", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }
}
