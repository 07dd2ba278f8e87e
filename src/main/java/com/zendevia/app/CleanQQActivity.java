/*
 * Lists cleanable cache locations of the app named in qqPackage and clears or locks one when its
 * row is tapped. onCreate builds the RecyclerView from two string arrays, shows a notice unless a
 * SharedPreferences flag suppresses it, and attaches a touch listener. Each tap first kills the
 * target's background processes. It then either passes an external-storage path to
 * TCUtils.dodialog or opens rootdodialog for a path under the app's directory in /data/data. The
 * root dialog's two buttons pipe shell commands into su through the shared p and outputStream
 * fields, and a toast reports the exit status.
 */
package com.zendevia.app;

import adrt.ADRTLogCatReader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zendevia.app.rcv.MyDividerItemDecoration;
import com.zendevia.app.screens.StatusBarCompat;
import com.zendevia.app.utils.TCUtils;

import es.dmoral.toasty.Toasty;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CleanQQActivity extends AppCompatActivity {
    /**
     * stopQQ kills this package, but the root shell commands and the install check in onCreate
     * hard-code the same name instead of reading this constant, so all of them must change
     * together.
     */
    private static final String qqPackage = "com.tencent.mobileqq";
    private static final String TMSFlogs = "mobileqq";
    private static final String font = ".font_info";
    private static final String gift = ".gift"; // 礼物
    private static final String profilecard = ".profilecard";
    public static final String no_media = ".nomedia";

    private String[] fileNames;
    private String[] directories;
    private RecyclerView recyclerView;
    private List<information> infoList = new ArrayList<>();
    private rcvAdapter mAdapter;
    private Toolbar toolbar;
    /**
     * Shared by both root-dialog listeners and reassigned on each click. Clicks run on the main
     * thread and block in waitFor, so only one shell runs at a time.
     */
    private Process p;
    private DataOutputStream outputStream;

    /**
     * Read once at class load. The static fields are set in source order, and this one comes
     * first, so every folder path below is built from it before the static block runs.
     */
    private static String getPath = Environment.getExternalStorageDirectory().getPath();

    private static final String TMSFlogsfolder;

    private static final String tencentfolder;

    private static final String Emofolder;

    private static final String RedPacketfolder;

    private static String x5backupfolder = getPath + "/tencent/tbs/backup/com.tencent.mobileqq/";

    private static final String tbsbackupfolder = getPath + "/tencent/tbs/backup/";

    /**
     * Equals TMSFlogsfolder followed by TMSFlogs and a slash; row 6 opens this folder.
     */
    private static String MSFlogsfolder = getPath + "/tencent/msflogs/com/tencent/" + TMSFlogs + "/";

    static {
        TMSFlogsfolder = getPath + "/tencent/msflogs/com/tencent/";
        tencentfolder = getPath + "/tencent/MobileQQ/";
        Emofolder = getPath + "/tencent/MobileQQ/.emotionsm/";
        RedPacketfolder = getPath + "/tencent/MobileQQ/QWallet/.tmp/";
    }

    /**
     * Holds the qqdontshow value read in onCreate; the dialog buttons write the preference, not
     * this field.
     */
    private boolean dontShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.blue));

        recyclerView = findViewById(R.id.rcv);
        mAdapter = new rcvAdapter(infoList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 16));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Entry i of the two arrays forms row i, while the click switch below maps row indexes to
        // paths on its own without reading these arrays.
        fileNames = getApplicationContext().getResources().getStringArray(R.array.Temporal_files);
        directories = getApplicationContext().getResources().getStringArray(R.array.TF_directory);

        prepareInfoList();

        // Same preferences file and key that the notice's buttons write, so pressing the negative
        // button suppresses the notice on later launches.
        SharedPreferences sharedPref = getSharedPreferences("timdialog", MODE_PRIVATE);

        dontShow = sharedPref.getBoolean("qqdontshow", false);
        if (!dontShow)
            dialog();

        // Only decides whether to show the toast below; the list and the click handling are set up
        // either way.
        boolean isInstalled = checkapp.isPackageInstalled("com.tencent.mobileqq", this.getPackageManager());

        // Taps on rows are routed to ItemClickListener below.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ItemClickListener()));

        if (!isInstalled)
            Toasty.info(this, "殿下，你好像没有安装QQ耶(||๐_๐)", Toast.LENGTH_SHORT, true).show();
    }

    class ItemClickListener implements RecyclerTouchListener.ClickListener {
        @Override
        public void onClick(View view, int position) {
            // Runs before every branch, including row 0 and the default case.
            // killBackgroundProcesses leaves a process that is in the foreground running.
            stopQQ();
            // Rows either call TCUtils.dodialog with a full external-storage path or call
            // rootdodialog with a path relative to the app's /data/data directory. For example,
            // row 9 passes /app_tbs, which the shell commands append to that directory. Any index
            // without a case, such as 27, falls through to the default toast.
            switch (position) {
                case 0:
                    break;
                case 1:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/.pendant");
                    break;
                case 2:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/.gift");
                    break;
                case 3:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/.font_info");
                    break;
                case 4:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/.emotionsm");
                    break;
                case 5:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/QWallet/.tmp");
                    break;
                case 6:
                    TCUtils.dodialog(CleanQQActivity.this, MSFlogsfolder);
                    break;
                case 7:
                    rootdodialog("/app_qqprotect");
                    break;
                case 8:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/.profilecard");
                    break;
                case 9:
                    rootdodialog("/app_tbs");
                    break;
                case 10:
                    TCUtils.dodialog(CleanQQActivity.this, x5backupfolder);
                    break;
                case 11:
                    rootdodialog("/app_qqwifi_dir");
                    break;
                case 12:
                    rootdodialog("/app_mobileqq_theme");
                    break;
                case 13:
                    rootdodialog("/files/crashinfo");
                    break;
                case 14:
                    rootdodialog("/files/recommendEmotion.json");
                    break;
                case 15:
                    rootdodialog("/files/Qutu_xydata.json");
                    break;
                case 16:
                    rootdodialog("/files/bubble_info");
                    break;
                case 17:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/.apollo");
                    break;
                case 18:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/diskcache");
                    break;
                case 19:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/head/_hd");
                    break;
                case 20:
                    rootdodialog("/files/vipKerwordJson");
                    break;
                case 21:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/shortvideo");
                    break;
                case 22:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/thumb");
                    break;
                case 23:
                    rootdodialog("/files/splashpic");
                    break;
                case 24:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/Android/data/com.tencent.mobileqq/qzone/video_cache/local");
                    break;
                case 25:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/hotpic");
                    break;
                case 26:
                    TCUtils.dodialog(CleanQQActivity.this, getPath + "/tencent/MobileQQ/funcall");
                    break;
                default:
                    Toasty.info(CleanQQActivity.this
                            , "殿下，这个功能还在开发中啦!（*＾ワ＾*）", Toast.LENGTH_SHORT, true).show();
                    break;
            }
        }

        @Override
        public void onLongClick(View view, int position) {
        }
    }


    /**
     * Both buttons get null listeners because their real handlers are attached in onShow, once the
     * buttons exist.
     */
    private void dialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("现在你需要注意，因为有些选项会跑流量，发现了请告诉我。。\n偷偷的告诉你，有些选项是可以长按恢复的=^_^=")
                .setNegativeButton("不再提示", null)
                .setPositiveButton("俺知道啦", null)
                .create();
        dialog.setOnShowListener(new DialogShowListener(dialog));
        dialog.show();
    }

    /**
     * Setting a button's own click listener replaces the dialog's default handling, so the dialog
     * no longer dismisses itself on a press; each listener saves the flag and then calls dismiss.
     */
    private class DialogShowListener implements DialogInterface.OnShowListener {
        private final CleanQQActivity activity = CleanQQActivity.this;
        private final AlertDialog dialog;

        @Override
        public void onShow(DialogInterface dialogInterface) {
            Button dontshow = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            dontshow.setOnClickListener(new DontShowClickListener(dialog));
            Button showagain = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            showagain.setOnClickListener(new ShowAgainClickListener(dialog));
        }

        class DontShowClickListener implements View.OnClickListener {
            private final AlertDialog dialog;

            DontShowClickListener(AlertDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                // The negative button stores true under the key onCreate checks, so later launches
                // skip the notice.
                SharedPreferences sharedPref = activity.getSharedPreferences("timdialog", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("qqdontshow", true);
                // commit writes synchronously, so the flag is stored before the dialog closes.
                editor.commit();
                dialog.dismiss();
            }
        }

        class ShowAgainClickListener implements View.OnClickListener {
            private final AlertDialog dialog;

            ShowAgainClickListener(AlertDialog dialog) {
                this.dialog = dialog;
            }

            @Override
            public void onClick(View view) {
                SharedPreferences sharedPref = activity.getSharedPreferences("timdialog", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Storing false keeps the notice showing on later launches.
                editor.putBoolean("qqdontshow", false);
                editor.commit();
                dialog.dismiss();
            }
        }

        DialogShowListener(AlertDialog dialog) {
            this.dialog = dialog;
        }
    }

    /**
     * rootfile must begin with a slash because the shell commands append it directly to the app's
     * /data/data directory; for example, "/files/crashinfo" becomes the files/crashinfo entry
     * there. The negative button deletes that path and the positive button locks it.
     */
    private void rootdodialog(String rootfile) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("选择操作")
                .setNegativeButton("删除", null)
                .setPositiveButton("防建", null)
                .create();
        dialog.setOnShowListener(new RootDialogShowListener(dialog, rootfile));
        dialog.show();
    }

    /**
     * Uses the same deferred-listener pattern as DialogShowListener: each button handler is
     * attached once the buttons exist and dismisses the dialog itself.
     */
    private class RootDialogShowListener implements DialogInterface.OnShowListener {
        private final CleanQQActivity activity = CleanQQActivity.this;
        private final String rootFilePath;
        private final AlertDialog dialog;

        @Override
        public void onShow(DialogInterface dialogInterface) {
            Button delcache = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            delcache.setOnClickListener(new ClearCacheClickListener(rootFilePath, dialog));

            Button protect = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            protect.setOnClickListener(new ProtectFileClickListener(rootFilePath, dialog));
        }

        class ClearCacheClickListener implements View.OnClickListener {

            private final String rootFilePath;
            private final AlertDialog dialog;

            @Override
            public void onClick(View view) {
                try {
                    // Reuses the activity-wide p and outputStream fields; the shell from an
                    // earlier click was already destroyed in that click's finally block.
                    p = Runtime.getRuntime().exec("su");
                    outputStream = new DataOutputStream(p.getOutputStream());
                    // Order matters: remount /data/data read-write, clear any immutable attribute
                    // with busybox chattr -i, set mode 444, then rm -rf. The chattr step comes
                    // before rm because an immutable entry cannot be removed, even by root.
                    outputStream.writeBytes("mount -o rw,remount,rw /data/data/\n");
                    outputStream.flush();
                    outputStream.writeBytes("busybox chattr -i /data/data/com.tencent.mobileqq" + rootFilePath + "\n");
                    outputStream.writeBytes("chmod 444 /data/data/com.tencent.mobileqq" + rootFilePath + "\n");
                    outputStream.flush();
                    outputStream.writeBytes("rm -rf /data/data/com.tencent.mobileqq" + rootFilePath + "\n");
                    // Closing standard input lets the shell exit after the queued commands; the
                    // toast waits for its exit status.
                    outputStream.close();
                    // Zero is the status of the last command, the rm -rf, and rm -rf on a path
                    // that does not exist still exits with zero.
                    if (p.waitFor() == 0)
                        Toasty.success(CleanQQActivity.this, "成功删除缓存", Toast.LENGTH_SHORT, true).show();
                    else
                        Toasty.error(CleanQQActivity.this, "缓存删除失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    Toasty.error(CleanQQActivity.this, "缓存删除失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();
                } finally {
                    if (p != null)
                        p.destroy();
                }
                // Runs after the toast in every case, since the replaced button handler no longer
                // closes the dialog.
                dialog.dismiss();
            }

            ClearCacheClickListener(String rootFilePath, AlertDialog dialog) {
                this.rootFilePath = rootFilePath;
                this.dialog = dialog;
            }
        }

        class ProtectFileClickListener implements View.OnClickListener {

            private final String rootFilePath;
            private final AlertDialog dialog;

            @Override
            public void onClick(View view) {
                try {
                    p = Runtime.getRuntime().exec("su");
                    outputStream = new DataOutputStream(p.getOutputStream());
                    outputStream.writeBytes("mount -o rw,remount,rw /data/data/\n");
                    // Removes whatever is at the path, creates an empty regular file there with
                    // touch, then sets mode 444, leaving a read-only file in its place. The exit
                    // status checked below comes from the chmod.
                    outputStream.writeBytes("rm -rf /data/data/com.tencent.mobileqq" + rootFilePath + "\n");
                    outputStream.flush();
                    outputStream.writeBytes("touch /data/data/com.tencent.mobileqq" + rootFilePath + "\n");
                    outputStream.writeBytes("chmod 444 /data/data/com.tencent.mobileqq" + rootFilePath + "\n");
                    // Same close-then-wait sequence as the delete action.
                    outputStream.close();
                    if (p.waitFor() == 0)
                        Toasty.success(CleanQQActivity.this, "成功删除缓存", Toast.LENGTH_SHORT, true).show();
                    else
                        Toasty.error(CleanQQActivity.this, "文件权限设置失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                    Toasty.error(CleanQQActivity.this, "文件权限设置失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();
                } finally {
                    if (p != null)
                        p.destroy();
                }
                dialog.dismiss();
            }

            ProtectFileClickListener(String rootFilePath, AlertDialog dialog) {
                this.rootFilePath = rootFilePath;
                this.dialog = dialog;
            }
        }

        RootDialogShowListener(AlertDialog dialog, String rootFilePath) {
            this.dialog = dialog;
            this.rootFilePath = rootFilePath;
        }
    }

    /**
     * Called once from onCreate, so infoList starts empty and needs no clear. The loop stops at
     * the shorter array, which drops any unmatched entry.
     */
    private void prepareInfoList() {
        for (int i = 0; i < fileNames.length && i < directories.length; i++) {
            information info = new information(fileNames[i], directories[i]);
            infoList.add(info);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission and affects only
     * processes that are not in the foreground.
     */
    private void stopQQ() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        assert mActivityManager != null;
        mActivityManager.killBackgroundProcesses(qqPackage);
    }
}
