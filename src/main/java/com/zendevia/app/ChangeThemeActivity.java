/*
 * Installs a theme folder prepared on external storage into another app's private data directory
 * by piping commands into a root shell. onCreate lays out the screen, creates the source folder on
 * external storage if it is absent, and hooks the button to StartProcess. StartProcess feeds a
 * fixed command sequence to su, waits for the shell to exit and shows a success or failure toast
 * from its exit status.
 */
package com.zendevia.app;

import adrt.ADRTLogCatReader;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zendevia.app.screens.StatusBarCompat;

import es.dmoral.toasty.Toasty;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class ChangeThemeActivity extends AppCompatActivity {
    private static final String TAG = "ChangeThemeActivity";
    private static final String themefolder;

    /**
     * Read once at class load, and themefolder is built from it, so a later change of the storage
     * path is not seen.
     */
    private static final String getPath = Environment.getExternalStorageDirectory().getPath();

    private static final String themefile = getPath + "/tencent/MobileQQ/theme_pkg/theme/theme.zip";

    static {
        themefolder = getPath + "/tencent/MobileQQ/theme_pkg/theme/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        StatusBarCompat.compat(this, Color.rgb(0, 170, 141));

        // mkdirs also creates missing parents; a failure is only logged and the activity carries
        // on.
        File f = new File(themefolder);
        if (!f.exists()) {
            boolean isCreateSuccess = true;
            if (!f.exists())
                isCreateSuccess = f.mkdirs();
            if (!isCreateSuccess)
                Log.d(TAG, "Create folder failed");
        }

        Button button = findViewById(R.id.changethemebtn);
        button.setOnClickListener(new ThemeClickListener());
    }

    class ThemeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StartProcess();
        }
    }

    /**
     * Blocks the calling thread in waitFor until the su shell exits; the finally block destroys
     * the process on every path, including exceptions.
     */
    private void StartProcess() {
        DataOutputStream outputStream;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("su");
            outputStream = new DataOutputStream(p.getOutputStream());
            // The commands run in this order: remove the target directory, recreate it empty, move
            // themefolder into it, clear its immutable attribute, then set mode 555, which gives
            // read and execute but no write to everyone.
            outputStream.writeBytes("rm -rf /data/data/com.tencent.mobileqq/app_mobileqq_theme/1103_20000000\n");
            outputStream.writeBytes("mkdir /data/data/com.tencent.mobileqq/app_mobileqq_theme/1103_20000000\n");
            outputStream.writeBytes("mv " + themefolder + " /data/data/com.tencent.mobileqq/app_mobileqq_theme/1103_20000000\n");
            outputStream.writeBytes("chattr -i /data/data/com.tencent.mobileqq/app_mobileqq_theme/1103_20000000\n");
            outputStream.writeBytes("chmod 555 /data/data/com.tencent.mobileqq/app_mobileqq_theme/1103_20000000\n");
            // Closing standard input lets the shell exit after the queued commands; the toast
            // waits for its exit status.
            outputStream.close();
            // A shell's exit status is that of the last command it ran, so zero here comes from
            // the chmod step.
            if (p.waitFor() == 0)
                Toasty.success(this, "主题设置成功", Toast.LENGTH_SHORT, true).show();
            else
                Toasty.error(this, "主题设置失败", Toast.LENGTH_SHORT, true).show();
        } catch (IOException | InterruptedException e) {
            // Covers su failing to start, a broken pipe or an interrupted wait, and reports all of
            // them with the same toast as a nonzero exit.
            e.printStackTrace();
            Toasty.error(this, "主题设置失败", Toast.LENGTH_SHORT, true).show();
        } finally {
            if (p != null)
                p.destroy();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
