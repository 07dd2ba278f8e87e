/*
 * Lists one app's cleanable cache locations and opens a delete-or-recreate dialog for the one the
 * user taps. Names and directories from two string-array resources are paired by index into
 * infoList, which backs a RecyclerView. A notice dialog appears on each launch until the user opts
 * out, and that choice is stored in the "timdialog" preferences under "dontshow". Every tap first
 * kills the target package's background processes, then maps the position to a folder under
 * timfolder on external storage. Position 9 instead maps to a root-only path under /data/data/.
 */
package com.zendevia.app;

import adrt.ADRTLogCatReader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.zendevia.app.rcv.MyDividerItemDecoration;
import com.zendevia.app.screens.StatusBarCompat;
import com.zendevia.app.utils.TCUtils;

import es.dmoral.toasty.Toasty;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TimActivity extends AppCompatActivity {
  private boolean dontShow = false;
  private String[] fileNames;
  private String[] directories;
  private DataOutputStream outputStream;
  private Process p;

  /**
   * Read once when the class loads. timfolder and tencentfolder are built from it by
   * concatenation.
   */
  private static final String getPath = Environment.getExternalStorageDirectory().getPath();
  private static String timfolder = getPath+"/tencent/Tim/";
  private static final String tencentfolder = getPath + "/tencent/";

  private Toolbar toolbar;



  private List<information> infoList = new ArrayList<>();
  private RecyclerView recyclerView ;
  private rcvAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    ADRTLogCatReader.onContext(this,"com.aide.ui");

    super.onCreate(savedInstanceState);

    setContentView(R.layout.tim_main);
    toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    StatusBarCompat.compat(this, Color.parseColor("#6699FF"));

    recyclerView = findViewById(R.id.rcv);
    mAdapter = new rcvAdapter(infoList);

    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
    recyclerView.setLayoutManager(mLayoutManager);
    recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 16));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(mAdapter);

    // Both arrays must be loaded before prepareInfoList, which pairs them by index.
    fileNames = getApplicationContext().getResources().getStringArray(R.array.TimTemporal_files);
    directories = getApplicationContext().getResources().getStringArray(R.array.TimF_directory);

    // Must run after mAdapter is attached, because it fills the list the adapter already holds and
    // then notifies it.
    prepareInfoList();
    SharedPreferences preferences= this.getSharedPreferences("timdialog", Context.MODE_PRIVATE);
    // Defaults to false, so the notice shows until DontShowClickListener stores true.
    dontShow= preferences.getBoolean("dontshow",false);
    if(!dontShow){
    dialog();
    }

    // Only adds an info toast when the package is missing; the list stays usable either way.
    boolean isInstalled = checkapp.isPackageInstalled("com.tencent.tim",getPackageManager());

    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ItemClickListener()));

      if(!isInstalled){
        Toasty.info(this,"殿下，你好像没有安装Tim耶(||๐_๐)",Toast.LENGTH_SHORT, true).show();
      }
   }

  /**
   * Position 1 opens two dialogs back to back, for discache and for thumb, so the second is shown
   * over the first. Any position above 9 falls to the default branch.
   */
  class ItemClickListener implements RecyclerTouchListener.ClickListener {

    private final TimActivity activity = TimActivity.this;

    @Override
    public void onClick(View view, int position) {
      stopTim();
      switch (position) {
        case 0:
           TCUtils.dodialog(activity,timfolder + ".emotionsm");
          break;
        case 1:
          TCUtils.dodialog(activity,timfolder + "discache");
          TCUtils.dodialog(activity,timfolder + "thumb");
          break;
        case 2:
          TCUtils.dodialog(activity,timfolder + "head/_hd");
          break;
        case 3:
          TCUtils.dodialog(activity,timfolder + "log");
          break;
        case 4:
          TCUtils.dodialog(activity,timfolder + "photo");
          break;
        case 5:
          TCUtils.dodialog(activity,timfolder + "QQmail/log");
          break;
        case 6:
          TCUtils.dodialog(activity,timfolder + "QQmail/splash");
          break;
        case 7:
          TCUtils.dodialog(activity,timfolder + "TIMfile_recv/.thumbnails");
          break;
        case 8:
          TCUtils.dodialog(activity,timfolder + "tbs/backup/com.tencent.tim");
          break;
        case 9 :
          TCUtils.rootdodialog(activity,"com.tencent.tim/app_tbs");
          break;

       default:
          Toasty.info(activity,"殿下，这个功能还在开发中啦!（*＾ワ＾*）",Toast.LENGTH_SHORT,true).show();
      }
    }

    @Override
    public void onLongClick(View view, int position) {
    }

  }

  /**
   * Uses the same deferred-listener pattern as TCUtils.dodialog. The negative button stores the
   * opt-out and the positive button only dismisses.
   */
  private void dialog(){
    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
      .setMessage("Tim比QQ更干净，所以基本不需要删什么东西啦。\n你只要定期清理一下以下的选项就行啦。\n偷偷的告诉你，有些选项是可以长按恢复的=^_^=")
      .setNegativeButton("不再提示",null)
      .setPositiveButton("俺知道啦",null)
      .create();

    dialog.setOnShowListener(new NoticeDialogShowListener(dialog));
    dialog.show();

  }

  class NoticeDialogShowListener implements DialogInterface.OnShowListener {

    private final TimActivity activity = TimActivity.this;

    @Override
    public void onShow(DialogInterface dialogInterface)
    {
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DontShowClickListener(dialog));
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DismissClickListener(dialog));
    }

    private final AlertDialog dialog;

    NoticeDialogShowListener(AlertDialog dialog){
      this.dialog = dialog;
    }

    class DontShowClickListener implements View.OnClickListener {

      private final AlertDialog dialog;

      DontShowClickListener(AlertDialog dialog){
        this.dialog = dialog;
      }

      @Override
      public void onClick(View view)
      {
        SharedPreferences preferences= activity.getSharedPreferences("timdialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit= preferences.edit();
        edit.putBoolean("dontshow",true);
        // commit writes synchronously before the dismiss, so the next onCreate reads true and
        // skips the notice.
        edit.commit();
        dialog.dismiss();
      }
    }

    class DismissClickListener implements View.OnClickListener {
      private final AlertDialog dialog;

      DismissClickListener(AlertDialog dialog){
        this.dialog = dialog;
      }

      @Override
      public void onClick(View view)
      {
        dialog.dismiss();
      }

    }
  }

  //文件初始化
  private void prepareInfoList() {
    // Stops at the shorter array, so 10 names with 9 directories give 9 items and the extra name
    // is dropped.
    for(int i = 0;i<fileNames.length&&i<directories.length;i++){
      infoList.add(new information(fileNames[i], directories[i]));
    }
    mAdapter.notifyDataSetChanged();

  }

  //结束tim的方法

    private void stopTim(){
     ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
      assert mActivityManager != null;
      // Kills only the package's background processes, and it runs on every item tap before any
      // dialog opens.
      mActivityManager.killBackgroundProcesses("com.tencent.tim");
  }

}
