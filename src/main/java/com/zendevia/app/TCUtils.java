/*
 * Helpers that create, delete and check files and directories, reporting each outcome with a
 * Toasty toast and often a "TCLOG" log entry. delete and deleteFile branch on whether the path is
 * a file or a directory and send directories to deleteDirectory. createFile writes a fixed marker
 * text, and checkresult later compares a file's contents against that same text. dodialog and
 * rootdodialog build a two-button AlertDialog and attach the button actions only once it is shown.
 * The root actions pipe shell commands to an su process for paths under /data/data/. No state is
 * kept between calls, and each helper builds its own Storage from the Context it is given.
 */
package com.zendevia.app;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.snatik.storage.Storage;

import es.dmoral.toasty.Toasty;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public class TCUtils {
    /**
     * Returns false with an error toast when the path does not exist. Otherwise it returns
     * whatever deleteFile or deleteDirectory returns, and that method shows its own toast.
     */
    public static boolean delete(final Context context,final String filePath) {

        boolean flag = false;
        File f = new File(filePath);
        // 判断目录或文件是否存在
        if (!f.exists()) {  // 不存在返回 false
            Log.e("TCLOG","删除文件失败:" + filePath + "不存在！");
            Toasty.error(context, "删除失败，文件不存在", Toast.LENGTH_SHORT).show();
            return flag;
        } else {

            if (f.isFile()) {  // 判断是否为文件

                flag = deleteFile(context,filePath);

            } else {  // 为目录时调用删除目录方法

                flag = deleteDirectory(context,filePath);

            }
        }

    return flag;
    }

    /**
     * When the path already exists this returns the initial true without creating anything, after
     * an error toast. Otherwise it returns createFile's result and adds a success toast only when
     * that result is true.
     */
    public static boolean create(final Context context,final String Path) {

        boolean flag = true;
        File f = new File(Path);
        // 判断目录或文件是否存在
        if (f.exists()) {
            Log.e("TCLOG","创建文件失败:" + Path + "已存在！");
            Toasty.error(context, "创建文件失败"+Path+"已存在", Toast.LENGTH_SHORT).show();
            return flag;
        } else {

           flag = createFile(context,Path);

           if (flag)
             Toasty.success(context,"成功了",Toast.LENGTH_SHORT,true).show();

        }

      return flag;
    }

    /**
     * Only an existing regular file blocks creation here. A path that exists as a directory still
     * reaches storage.createFile, and any Exception thrown there makes the method return false.
     * The written text is the marker that checkresult tests for.
     */
    public static boolean createFile(final Context context,final String Path){

      boolean flag = false;
      File f = new File(Path);
      Storage storage = new Storage(context);
      if(f.exists() && f.isFile()){
        Toasty.error(context,"文件已存在!", Toast.LENGTH_SHORT,true).show();
      }else{
        try{
          // flag becomes true only if this call returns without throwing.
          storage.createFile(Path,"Firework is the best");
          flag = true;
        }catch(Exception e){
          Log.e("TCLOG","创建"+Path+"文件失败！");
          Toasty.error(context,"文件创建失败",Toast.LENGTH_SHORT,true).show();
          e.printStackTrace();
        }
      }
      return flag;
    }

    /**
     * Also accepts a directory path and delegates it to deleteDirectory, so callers get one entry
     * point for both kinds. The success toast and the true result follow only when
     * storage.deleteFile does not throw.
     */
    public static boolean deleteFile(final Context context,String filePath) {

      boolean flag = false;
      Storage storage = new Storage(context);
      File f = new File(filePath);
      //判断目录或文件是否存在
      if (!f.exists()) {  // 不存在返回 false
        Toasty.error(context,"删除文件失败："+filePath+"不存在",Toast.LENGTH_SHORT).show();
        Log.e("TCLOG","删除文件失败："+filePath+"不存在！");
        return flag;
      }else {
        //判断是否为文件
        if (f.isDirectory()) {  // 为目录时调用 deleteDirectory 方法
          flag = deleteDirectory(context, filePath);

          } else {  // 为文件
            try {
              storage.deleteFile(filePath);
              Toasty.success(context,"删除"+filePath+"成功",Toast.LENGTH_SHORT,true).show();
              flag = true;

            } catch (Exception e) {
              Toasty.error(context, "删除" + filePath + "失败", Toast.LENGTH_SHORT, true).show();
              Log.e("TCLOG", "删除文件：" + filePath + "失败！");
            }
      }
    }
  return flag;
  }


    /**
     * True only when the whole file text equals the marker exactly. The literal is on the left, so
     * a null from readTextFile yields false instead of a NullPointerException.
     */
    public static boolean checkresult(final Context context,String resultpath) {

      boolean check = false;
      Storage storage = new Storage(context);
      if ("Firework is the best".equals(storage.readTextFile(resultpath))) {
        check = true;
      }
      return check;
    }


    /* 删除文件夹以及目录下的文件
   *   @param   filePath 被删除目录的文件路径
   *   @return  目录删除成功返回true，否则返回false
   */
    public static boolean deleteDirectory(final Context context,String filePath) {

        // 如果dir不以文件分隔符结尾，自动添加文件分隔符

        boolean flag = true;
        Storage storage = new Storage(context);
        // The trailing separator is appended before use, so "/sdcard/x" becomes "/sdcard/x/". That
        // form is what storage and the toasts and log receive.
        if (!filePath.endsWith(File.separator)) {

            filePath = filePath + File.separator;

        }
        File dirFile = new File(filePath);

        // flag stays true unless storage.deleteDirectory throws. Any Exception is caught here and
        // turns into a false result with an error toast and log.
        try{
          storage.deleteDirectory(filePath);
          Toasty.success(context,"删除"+filePath+"成功",Toast.LENGTH_SHORT,true).show();
          } catch (Exception e) {
          e.printStackTrace();
          Toasty.error(context,"删除"+filePath+"失败",Toast.LENGTH_SHORT,true).show();
          Log.e("TCLOG","删除目录："+filePath+"失败！");
          flag = false;
        }

        return flag;

    }

    /**
     * Shows the toast only when folder is missing or is not a directory. An existing directory
     * produces no feedback.
     */
    public static void  checkfile(final Context context,String folder){
        File d = new File(folder);
        if(d.exists() && d.isDirectory()){

        }else{
            Toasty.success(context,"删除"+folder+"成功",Toast.LENGTH_SHORT,true).show();
        }
    }

    /**
     * Both buttons are created with null listeners and get their real listeners in the
     * OnShowListener, because getButton returns the buttons only after the dialog is shown. A
     * listener set directly on a button replaces the default auto-dismiss, so each click listener
     * dismisses the dialog itself.
     */
    public static void dodialog(final Context context,final String filepath){

      AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择操作")
        .setNegativeButton("删除",null)
        .setPositiveButton("防建",null)
        .create();

      dialog.setOnShowListener(new DeleteDialogShowListener(dialog, context, filepath));
      dialog.show();
    }
    /**
     * Holds the dialog, context and path so that onShow can hand them to both button listeners.
     */
    static class DeleteDialogShowListener implements DialogInterface.OnShowListener {

      private final AlertDialog dialog;
      private final Context context;
      private final String filepath;

      DeleteDialogShowListener(AlertDialog dialog,Context context,String path){
        this.dialog = dialog;
        this.context = context;
        this.filepath = path;
      }

      @Override
      public void onShow(DialogInterface dialogInterface)
      {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DeleteClickListener(context, filepath, dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new RecreateClickListener(context, filepath, dialog));
      }

      class DeleteClickListener implements View.OnClickListener {

        private final Context context;
        private final String filepath;
        private final AlertDialog dialog;

        DeleteClickListener(Context context, String path, AlertDialog dialog){
          this.context = context;
          this.filepath = path;
          this.dialog = dialog;
        }

        @Override
        public void onClick(View view)
        {
          // delete chooses between file and directory removal. dismiss runs whatever the result.
          delete(context,filepath);
          dialog.dismiss();
        }
      }

      class RecreateClickListener implements View.OnClickListener {

        private final Context context;
        private final String filepath;
        private final AlertDialog dialog;

        RecreateClickListener(Context context, String path, AlertDialog dialog){
          this.context = context;
          this.filepath = path;
          this.dialog = dialog;
        }

        @Override
        public void onClick(View view)
        {
          // Removes the path as a directory first, then creates the marker file at the same path.
          // deleteDirectory works on the path with a separator appended, while createFile uses it
          // unchanged. Each step shows its own toast.
          deleteDirectory(context,filepath);
          createFile(context,filepath);
          dialog.dismiss();
        }
      }
    }

    /**
     * Same deferred-listener pattern as dodialog. Here the path is relative, and the click
     * listeners prefix it with /data/data/.
     */
    public static void rootdodialog(final Context context,final String rootfilepath){

      AlertDialog dialog = new AlertDialog.Builder(context).setTitle("选择操作")
        .setNegativeButton("删除",null)
        .setPositiveButton("防建",null)
        .create();

      dialog.setOnShowListener(new RootDialogShowListener(dialog, rootfilepath, context));
      dialog.show();
    }
    static class RootDialogShowListener implements DialogInterface.OnShowListener {
      private final AlertDialog dialog;
      private final String rootfilepath;
      private final Context context;

      RootDialogShowListener(AlertDialog dialog,String path,Context context){
        this.dialog = dialog;
        this.rootfilepath = path;
        this.context = context;

      }
      @Override
      public void onShow(DialogInterface dialogInterface)
      {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new RootDeleteClickListener(rootfilepath, context, dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new RootResetClickListener(rootfilepath, context, dialog));
      }

      class RootDeleteClickListener implements View.OnClickListener {

        private final String rootfilepath;
        private final Context context;
        private final AlertDialog dialog;

        RootDeleteClickListener(String path,Context context,AlertDialog dialog){
          this.rootfilepath = path;
          this.context = context;
          this.dialog = dialog;
        }

        @Override
        public void onClick(View view)
        {
          // Declared outside the try so the finally block can destroy the process even when a
          // command write fails.
          Process p = null;
          try {
            p = Runtime.getRuntime().exec("su");
            DataOutputStream out = new DataOutputStream(p.getOutputStream());
            // Three commands, each ended by a newline so su executes it: clear the immutable
            // attribute, open the permissions, then remove the path recursively.
            out.writeBytes("busybox chattr -i /data/data/" + rootfilepath + "\n");
            out.writeBytes("chmod 777 /data/data/" + rootfilepath + "\n");
            out.writeBytes("rm -rf /data/data/" + rootfilepath + "\n");
            // Closing stdin ends su's input, so the shell exits after the commands. waitFor relies
            // on that exit to return.
            out.close();
            // This toast waits for the shell's exit status.
            if (p.waitFor() == 0)
              Toasty.success(context,"成功删除缓存",Toast.LENGTH_SHORT,true).show();
            else
              Toasty.error(context,"缓存删除失败(需要Root权限)",Toast.LENGTH_SHORT,true).show();
          }
          catch (IOException | InterruptedException e)
          {
            // IOException covers su failing to start or a failed write, and InterruptedException
            // covers the wait. Both paths lead to the same error toast.
            e.printStackTrace();
            Toasty.error(context,"缓存删除失败(需要Root权限)",Toast.LENGTH_SHORT,true).show();
          }
          finally
          {
            if (p != null)
              p.destroy();
          }
          // Dismisses after success and after failure alike.
          dialog.dismiss();
        }
      }

      class RootResetClickListener implements View.OnClickListener {

        private final String rootfilepath;
        private final Context context;
        private final AlertDialog dialog;

        RootResetClickListener(String path,Context context,AlertDialog dialog){
          this.rootfilepath = path;
          this.context = context;
          this.dialog = dialog;
        }


        @Override
        public void onClick(View view)
        {
          // Replaces the path with an empty read-only file: rm -rf, then touch, then chmod 444.
          // The success toast follows close() directly without waiting for su, and only an
          // IOException from exec or a write leads to the error toast.
          try{
          Process p = Runtime.getRuntime().exec("su");
          DataOutputStream out = new DataOutputStream(p.getOutputStream());
          out.writeBytes("rm -rf /data/data/" + rootfilepath + "\n");
          out.flush();
          out.writeBytes("touch /data/data/" + rootfilepath + "\n");
          out.writeBytes("chmod 444 /data/data/" + rootfilepath + "\n");
          out.close();
          Toasty.success(context,"成功删除缓存",Toast.LENGTH_SHORT,true).show();
          }
          catch (IOException e)
          {
            e.printStackTrace();
            Toasty.error(context,"文件权限设置失败(需要Root权限)",Toast.LENGTH_SHORT,true).show();
          }
          dialog.dismiss();
        }
      }
    }
    /**
     * Clears the immutable attribute and the permissions, then removes the path with rm -f, which
     * is not recursive, leaving the path absent. As in the reset action, the success toast does
     * not wait for the shell's result.
     */
    public static void rootrecoverfile(Context context,String rootfilepath){
      try{
        Process p = Runtime.getRuntime().exec("su");
        DataOutputStream out = new DataOutputStream(p.getOutputStream());
        out.writeBytes("busybox chattr -i /data/data/" + rootfilepath + "\n");
        out.writeBytes("chmod 777 /data/data/" + rootfilepath + "\n");
        out.writeBytes("rm -f /data/data/" + rootfilepath + "\n");
        out.close();
        Toasty.success(context,"成功恢复",Toast.LENGTH_SHORT,true).show();
      }catch (IOException e){
        e.printStackTrace();
        Toasty.error(context,"恢复失败(需要Root权限)",Toast.LENGTH_SHORT,true).show();
      }
    }
}
