package com.zendevia.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.transition.Slide;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevia.app.activity.CleanQQActivity;
import com.zendevia.app.activity.CleanTimActivity;
import com.zendevia.app.activity.CleanWechatActivity;
import com.zendevia.app.screens.StatusBarCompat;
import com.zendevia.app.utils.IntentUtils;
import com.zendevia.app.utils.SignCheck;

import es.dmoral.toasty.Toasty;

public class NewMainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "NewMainActivity";

    private Toolbar toolbar;
    private CardView qqcard, weixincard, timcard, qqmusiccard, authorcard, restcard, updatecard;
    /*记录上次已显示更新内容的版本号*/
    private static final String PRIVATE_PREF = "myapp";
    private static final String VERSION_KEY = "version_number";
    private String username;

    private String appversion;
    private long firstTime;
    /**
     * This stays 0 if the package lookup fails, which makes the update dialog never show.
     */
    int currentVersionNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //启用activity的内容过渡动画
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // All screen setup depends on this signature check. When it fails, no layout is set and
        // only the message dialog is shown.
        SignCheck signCheck = new SignCheck(this, "52:EF:42:D2:49:FA:D5:D7:11:FB:48:4B:B6:8B:CD:CB:BC:2F:A0:BE");
        boolean issafe = signCheck.check();
        if (issafe) {
            SharedPreferences prefs = getSharedPreferences("changeui", Context.MODE_PRIVATE);
            // restActivity's UI dialog writes this flag. The default false selects new_main2 with
            // a fixed status-bar color, and true selects new_main. Both layouts must contain the
            // toolbar, all seven card ids and the version text, or the lookups below return null.
            boolean isuichanged = prefs.getBoolean("IsUiChanged", false);
            if (!isuichanged) {
                setContentView(R.layout.new_main2);
                toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                StatusBarCompat.compat(this, Color.parseColor("#f73132"));
            } else {
                setContentView(R.layout.new_main);
                toolbar = findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.colorPrimary));
            }
            qqcard = findViewById(R.id.qqId);
            weixincard = findViewById(R.id.weixinId);
            timcard = findViewById(R.id.timId);
            qqmusiccard = findViewById(R.id.qqmusicId);
            authorcard = findViewById(R.id.authorId);
            restcard = findViewById(R.id.restId);
            updatecard = findViewById(R.id.updateId);
            // This must run before the version text is set, because it is what assigns appversion.
            // Otherwise the label would read "vnull版本".
            checkUpdateDialog();
            TextView versiontextview = findViewById(R.id.version);
            versiontextview.setText("v" + appversion + "版本");
            Intent intent = getIntent();
            // The extra may be absent, leaving username null. It is only read later, when "不再提示"
            // stores it, so it is assigned by the time the dialog can be clicked.
            username = intent.getStringExtra("username");
            Log.e(TAG, "firework " + username);
            if (username == null) {
                finishActivity(0);
            }
            qqcard.setOnClickListener(this);
            qqcard.setLongClickable(true);
            qqcard.setOnLongClickListener(new LongClickListener());
            weixincard.setOnClickListener(this);
            timcard.setOnClickListener(this);
            qqmusiccard.setOnClickListener(this);
            restcard.setOnClickListener(this);
            restcard.setOnLongClickListener(new LongClickListener());
            authorcard.setOnClickListener(this);
            updatecard.setOnClickListener(this);
            updatecard.setLongClickable(true);
            updatecard.setOnLongClickListener(new LongClickListener());
        } else {
            new AlertDialog.Builder(NewMainActivity.this)
                    .setMessage("请前往官方渠道下载正版 app")
                    .setPositiveButton("确定", null).show();
            finishActivity(0);
        }
    }

    /**
     * The dialog shows while the installed versionCode is above the stored one. The stored value
     * defaults to 0, so a fresh install always shows it. For example, stored 3 and installed 4
     * shows the dialog; after "不再提示" stores 4, it stays hidden until 5.
     */
    private void checkUpdateDialog() {
        appversion = getResources().getString(R.string.version);
        final SharedPreferences settings =
                getSharedPreferences(PRIVATE_PREF, MODE_PRIVATE);
        int savedVersionNumber = settings.getInt(VERSION_KEY, 0);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersionNumber = pi.versionCode;
        } catch (Exception e) {
        }
        if (currentVersionNumber > savedVersionNumber) {
            dialog();
        }
    }

    /**
     * The buttons get null listeners and are rewired in onShow, because getButton returns null
     * before show. Listeners set directly on the buttons skip auto-dismiss, so each handler
     * dismisses explicitly. Only the negative button records the version; "知道啦" lets the dialog
     * return on the next launch.
     */
    private void dialog() {
        final AlertDialog dialog = new AlertDialog.Builder(NewMainActivity.this)
                .setTitle(appversion + "更新内容")
                .setMessage("修复重复刷新闪退的问题\n修复删除已防建的项目不会自动变色的问题\n" +
                        "登录是为了后期的自定义规则，头部banner图片。。\n防建之后想取消的话就再次删除\n已防建的文件标题会变色(◍ ´꒳` ◍)\n")
                .setNegativeButton("不再提示", null)
                .setPositiveButton("知道啦", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences settings = getSharedPreferences(PRIVATE_PREF, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt(VERSION_KEY, currentVersionNumber);
                        editor.putString("UserName", username);
                        // commit writes synchronously, so the version is on disk before the dialog
                        // closes.
                        editor.commit();
                        dialog.dismiss();
                    }
                });
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qqId:
                startActivity(new Intent(this, CleanQQActivity.class));
                break;
            case R.id.weixinId:
                startActivity(new Intent(this, CleanWechatActivity.class));
                break;
            case R.id.timId:
                startActivity(new Intent(this, CleanTimActivity.class));
                break;
            case R.id.qqmusicId:
                startActivity(new Intent(this, CleanQQmusicActivity.class));
                break;
            case R.id.authorId:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.restId:
                startActivity(new Intent(this, restActivity.class));
                break;
            case R.id.updateId:
                IntentUtils.openUrl(getApplicationContext(), "https://www.coolapk.com/apk/com.zendevia.app");
                break;
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so the card's click listener also fires on
     * release. restId has no case here, so a long press on it only gives the normal click.
     */
    private class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            switch (view.getId()) {
                case R.id.qqId:
                    startActivity(new Intent(NewMainActivity.this, Advanced_menu.class));
                    break;
                case R.id.updateId:
                    dialog();
                    break;
            }
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // firstTime starts at 0, so the first press always shows the toast. A second press within
        // 2000 ms kills the process. For example, presses at t and t+1500 exit, while t+2500 shows
        // the toast again.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 2000) {
            Toasty.info(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = secondTime;
        } else {
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Slide slide = new Slide();
        getWindow().setExitTransition(slide);
    }
}
