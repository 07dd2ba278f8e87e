/*
 * Signs a user in against the AVOS cloud backend and, on success, opens NewMainActivity with the
 * typed username, replacing this screen. On API 23 and above, onCreate first checks four
 * permissions and, if any is missing, asks for a wider set through a RequestPermissionHandler,
 * whose result callback this activity forwards. A floating button opens RegisterActivity with a
 * shared-element transition; it is hidden on restart and shown again on resume.
 */
package com.zendevia.app.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;
import com.zendevia.app.NewMainActivity;
import com.zendevia.app.R;
import com.zendevia.app.utils.RequestPermissionHandler;

import es.dmoral.toasty.Toasty;

public class LoginActivity extends AppCompatActivity{

    private EditText etUsername;
    private EditText etPassword;
    private Button btGo;
    private CardView cv;
    public String username;
    public String pass;
    private ProgressBar pb;
    private FloatingActionButton fab;
    private RequestPermissionHandler mRequestPermissionHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws; this enables
        // the scene transition the floating button uses.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_main);
        checkperm();
        initView();
        setListener();


    }

    private void checkperm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Missing even one of these four is enough to request the full seven-permission list
            // in requestPerm.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED ){
                requestPerm();
            }
        }
    }

    private void initView() {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        btGo = findViewById(R.id.bt_go);
        cv = findViewById(R.id.cv);
        fab = findViewById(R.id.fab);
        pb = findViewById(R.id.pg);
    }


    private void setListener() {
        btGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                username = etUsername.getText().toString();
                pass = etPassword.getText().toString();
                // If either field is empty, the click does nothing and shows no message.
                if (!username.isEmpty() && !pass.isEmpty()) {
                    // The button is swapped for the progress bar while the request is in flight,
                    // so it cannot be pressed again until the callback runs.
                    pb.setVisibility(View.VISIBLE);
                    btGo.setVisibility(View.GONE);
                    AVUser.logInInBackground(username, pass, new LogInCallback<AVUser>() {
                        @Override
                        public void done(AVUser avUser, AVException e) {
                            // The button and progress bar are restored on both success and
                            // failure, before the result is checked.
                            pb.setVisibility(View.GONE);
                            btGo.setVisibility(View.VISIBLE);
                            if (e == null){
                                Toasty.success(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(LoginActivity.this,NewMainActivity.class);
                                // NewMainActivity receives the name under the "username" key.
                                i.putExtra("username", username);
                                startActivity(i);
                                // Finishing removes the login screen from the back stack, so Back
                                // from the main screen does not return here.
                                LoginActivity.this.finish();
                            }else {
                                // Any exception, whether a bad password or a network failure,
                                // shows this same error toast.
                                Toasty.error(getApplicationContext(), "密码错误!!", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing this window's enter and exit transitions leaves only the shared-element
                // animation of the floating button.
                getWindow().setExitTransition(null);
                getWindow().setEnterTransition(null);

                // The shared element is paired by the button's transition name, so the register
                // screen needs a view with the same name for the animation to match.
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(LoginActivity.this, fab, fab.getTransitionName());
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class),options.toBundle());
            }
        });
    }



    private void requestPerm(){
        mRequestPermissionHandler = new RequestPermissionHandler();
        // Request code 123 tags this request; the system's answer comes back through
        // onRequestPermissionsResult, which passes it to this same handler.
        mRequestPermissionHandler.requestPermission(this, new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.VIBRATE",
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_WIFI_STATE"
        }, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                Toasty.success(getApplicationContext(), "殿下，权限获取成功了啊（*＾ワ＾*）", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed() {
                Toasty.error(getApplicationContext(), "殿下，权限获取失败了呢(｡•́︿•̀｡)", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The handler is created only in requestPerm, so this forwarding depends on checkperm
        // having made a request.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume runs right after onRestart, so the button is shown again as soon as the
        // activity returns to the foreground.
        fab.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fab.setVisibility(View.VISIBLE);
    }
}
