package com.zendevia.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.didikee.donate.AlipayDonate;
import android.didikee.donate.WeiXinDonate;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zendevia.app.screens.StatusBarCompat;

import es.dmoral.toasty.Toasty;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class restActivity extends AppCompatActivity {

    private Context mContext;
    private CardView taobaocard, donatecard, changeuicard, changethemecard, changeiconcard;


    /**
     * Relaunches the app's launcher activity in a fresh task, then ends the process.
     * NewMainActivity therefore rereads IsUiChanged on a clean start. The package must have a
     * launch intent.
     */
    private static void Reborn(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        assert intent != null;
        ComponentName componentName = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rest);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(this, Color.parseColor("#EE7785"));

        mContext = this;
        taobaocard = findViewById(R.id.taobaoId);
        donatecard = findViewById(R.id.donateId);
        changeuicard = findViewById(R.id.changeId);
        changethemecard = findViewById(R.id.changethemeId);
        changeiconcard = findViewById(R.id.changeiconId);
        donatecard.setOnClickListener(new CardClickListener());
        changethemecard.setOnClickListener(new CardClickListener());
        changeiconcard.setOnClickListener(new CardClickListener());
        changeuicard.setOnClickListener(new CardClickListener());
        taobaocard.setOnClickListener(new CardClickListener());
    }


    /**
     * One listener class is shared by all five cards.
     */
    public class CardClickListener implements View.OnClickListener {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.taobaoId:
                    boolean isInstalled = checkapp.isPackageInstalled("com.taobao.taobao", getApplication().getPackageManager());
                    if (isInstalled) {
                        try {
                            // Requires a root shell. Each line written is one shell command ended
                            // by "\n", and closing the stream ends the shell's input. chattr -i
                            // clears the immutable flag first so the chmod can take effect. Mode
                            // 551 (r-x r-x --x) removes the owner's write permission on that
                            // databases folder.
                            Process p = Runtime.getRuntime().exec("su");
                            DataOutputStream os = new DataOutputStream(p.getOutputStream());
                            os.writeBytes("mount -o rw,remount,rw /data/data\n");
                            os.writeBytes("chattr -i /data/data/com.taobao.taobao/databases/\n");
                            os.writeBytes("chmod 551 /data/data/com.taobao.taobao/databases/\n");
                            os.close();
                            // These toasts only mean the commands were written. The shell's exit
                            // status is never read. An IOException, for example when su is absent,
                            // shows the error toast instead.
                            Toasty.success(restActivity.this,"Database文件夹权限设置成功",Toast.LENGTH_SHORT,true).show();
                            Toasty.info(restActivity.this,"如果未生效请重装淘宝，然后再次点击",Toast.LENGTH_SHORT,true).show();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toasty.error(restActivity.this,"Database文件夹权限设置失败(需要Root权限)",Toast.LENGTH_SHORT,true).show();
                        }
                    }else {
                        Toasty.info(restActivity.this,"殿下，你好像没有安装淘宝耶(||๐_๐)",Toast.LENGTH_SHORT,true).show();
                    }
                    break;
                case R.id.donateId:
                    donateDialog();
                    break;
                case R.id.changeId:
                    dialog();
                    break;
                case R.id.changethemeId:
                    startActivity(new Intent(restActivity.this, ChangeThemeActivity.class));
                    break;
                case R.id.changeiconId:
                    startActivity(new Intent(restActivity.this, ChangeIconActivity.class));
                    break;
            }
        }
    }

    /**
     * "更换旧版UI" stores true (layout new_main), and "恢复默认" stores false (new_main2). commit, rather
     * than apply, is used because Reborn ends the process right after, and the value must already
     * be saved.
     */
    private void dialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("更改UI")
                .setMessage("殿下，你真的是要这么做嘛 (´･ᆺ･`)")
                .setNeutralButton("更换旧版UI", null)
                .setNegativeButton("取消", null)
                .setPositiveButton("恢复默认", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences settings = getSharedPreferences("changeui", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("IsUiChanged", false);
                        editor.commit();
                        dialog.dismiss();
                        Reborn(restActivity.this);
                    }
                });
                Button btnNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                btnNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences settings = getSharedPreferences("changeui", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("IsUiChanged", true);
                        editor.commit();
                        dialog.dismiss();
                        Reborn(restActivity.this);
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * The buttons are rewired in onShow for the same reason as in dialog(): getButton returns null
     * before show.
     */
    private void donateDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("选择渠道")
                .setNeutralButton("微信", null)
                .setNegativeButton("取消", null)
                .setPositiveButton("支付宝", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        donateAlipay("YOUR_ALIPAY_PAY_CODE");
                        dialog.dismiss();
                    }
                });
                Button btnNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                btnNeutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        donateWeixin();
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * Does nothing, without any message, when the Alipay client is not installed.
     */
    private void donateAlipay(String payCode) {
        boolean hasInstalledAlipayClient = AlipayDonate.hasInstalledAlipayClient(this);
        if (hasInstalledAlipayClient) {
            AlipayDonate.startAlipayClient(this, payCode);
        }
    }

    //微信二维码转图片
    private void donateWeixin() {
        // The QR image is copied from a raw resource into the shared Download folder. WeiXinDonate
        // is then handed that file path. Each call overwrites wechatpay.png.
        InputStream inputStream = getResources().openRawResource(R.raw.wechatpay);

        String qrPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Download" + File.separator +
                "wechatpay.png";
        WeiXinDonate.saveDonateQrImage2SDCard(
                qrPath
                , BitmapFactory.decodeStream(inputStream));
        WeiXinDonate.donateViaWeiXin(this, qrPath);
        // This toast is shown after the save and donate calls in every case.
        Toasty.success(restActivity.this,"已保存收款图片").show();
    }
}
