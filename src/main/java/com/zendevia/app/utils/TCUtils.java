package com.zendevia.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zendevia.app.App;
import com.snatik.storage.Storage;

import es.dmoral.toasty.Toasty;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers that delete paths or replace them with placeholder files, either through Storage
 * with the app's own access or through a root shell under /data/data. Every outcome is reported by
 * a toast, so callers need a Context that can show one.
 */
public class TCUtils {
    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param path 需删除的文件路径
     * @return 删除成功返回true，否则返回false
     */
    public static boolean delete(Context context, String path) {
        boolean flag = false;

        File file = new File(path);
        String TCLOG="TCLOG";
        if (!file.exists()) {
            Log.e(TCLOG,"删除文件失败:" + path + "不存在！");
            Toasty.error(context, "删除失败，文件不存在", Toast.LENGTH_SHORT).show();
            return flag;

        } else  {
            // 路径为文件则删除文件，否则删除目录
            if (file.isFile()) {
                flag = deleteFile(context, path);

            } else
                flag = deleteDirectory(context, path);
        }

        return flag;
    }

    /**
     * The existence and type checks use path as given, while the root helpers it calls run their
     * commands on "/data/data/" plus path.
     */
    public static boolean rootdelete(Context context, String path) {
        boolean flag = false;

        File file = new File(path);
        String TCLOG="TCLOG";
        if (!file.exists()) {
            Log.e(TCLOG,"删除文件失败:" + path + "不存在！");
            Toasty.error(context, "删除失败，文件不存在", Toast.LENGTH_SHORT).show();
            return flag;

        } else  {
            // 路径为文件则删除文件，否则删除目录
            if (file.isFile()) {
                flag = rootrecoverfile(context, path);

            } else
                flag = rootdeleteDirectory(context, path);
        }

        return flag;
    }

    /**
     * Returns true when the path already exists. Otherwise it returns createFile's result, so only
     * a failed creation gives false.
     */
    public static boolean create(Context context, String path) {
        boolean flag = true;

        File file = new File(path);
        String TCLOG="TCLOG";
        if(file.exists()) {
            Log.e(TCLOG,"创建文件失败:" + path + "已存在！");

            Toasty.error(context, "创建文件失败" + path + "已存在", Toast.LENGTH_SHORT).show();
        } else {
            flag = createFile(context,path);
            if (flag)
                Toasty.success(context, "成功了", Toast.LENGTH_SHORT, true).show();
        }
        return flag;
    }
    /**
     * 创建文件
     *
     * @param Path  文件的完整路径
     * @return 创建成功返回true，否则返回false
     * 传入的Path 必须是 绝对路径
     */
    public static boolean createFile(Context context, String Path) {

        boolean flag = false;
        String prefix = "TCLOG";
        File file = new File(Path);
        Storage storage = new Storage(context);

        // Only an existing regular file stops creation. An existing directory at Path falls
        // through to the create attempt.
        if (file.exists()&&file.isFile()) {
            Toasty.error(context, "文件已存在!",Toast.LENGTH_SHORT, true).show();

        } else {
            try {


                // Writes fixed text, so the placeholder is never an empty file.
                storage.createFile(Path, "Firework is the best");
                Toasty.success(context, "防建成功",
                Toast.LENGTH_SHORT).show();
                flag = true;
            } catch (Exception e) {
                Log.e(prefix,"创建" + Path + "文件失败！");
                Toasty.error(context, "文件创建失败",
                        Toast.LENGTH_SHORT, true).show();
                //打印异常信息
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 检查文件是否存在
     *
     * @param Path  文件的完整路径
     * @return 路径存在且为文件返回true，否则返回false
     */
    public static boolean checkFile(Context context, String Path) {
        final File file = new File(Path);
        // length() is 0 for a missing path. Integer division truncates, e.g. 1500 bytes logs as 1.
        long sizeKb = file.length()/1024;

        boolean flag = false;
        String prefix = "TCLOG";

        if (file.exists()&&file.isFile()) {
            // 文件存在，记录其大小（KB）
            Log.e(prefix, "路径:"+Path+"是文件！"+sizeKb);
            flag = true;
        } else {
            Log.e(prefix,"路径:"+Path+"未防建！");
        }

        return flag;
    }

    /**
     * 删除单个文件
     *
     * @param sPath 被删除文件的绝对路径
     * @return 删除成功返回true，否则返回false
     */
    public static boolean deleteFile(Context context, String sPath) {

        boolean flag = false;
        String prefix = "TCLOG";
        Storage storage = new Storage(context);
        File file = new File(sPath);

        if(!file.exists()){
            Toasty.error(context, "删除文件失败："+sPath + "不存在", Toast.LENGTH_SHORT).show();
            Log.e(prefix,"删除文件失败："+sPath + "不存在！");
            return flag;
        }

        // 路径为目录则删除目录，否则删除文件
        if (file.isDirectory()) {
            flag =deleteDirectory(context, sPath);

        } else
            try {


                storage.deleteFile(sPath);
                Toasty.success(context, "删除"+sPath+"成功", Toast.LENGTH_SHORT, true).show();

                flag = true;

            } catch (Exception e) {
                Toasty.error(context, "删除"+sPath+"失败", Toast.LENGTH_SHORT, true).show();
                Log.e(prefix,"删除文件："+sPath + "失败！");

            }

        return flag;
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param sPath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(Context context, String sPath) {
        // Stays true unless Storage throws.
        boolean flag = true;
        String prefix = "TCLOG";
        Storage storage = new Storage(context);
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        try{

            storage.deleteDirectory(sPath);
            Toasty.success(context, "删除"+sPath+"成功", Toast.LENGTH_SHORT, true).show();

        }catch (Exception e){
            //打印异常信息
            e.printStackTrace();
            Toasty.error(context, "删除"+sPath+"失败", Toast.LENGTH_SHORT, true).show();
            Log.e(prefix,"删除目录："+sPath + "失败！");
            flag = false;
        }
        return flag;
    }

    public static void dodialog(Context context, String filepath) {

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("选择操作")
                .setNegativeButton("删除", null)
                .setPositiveButton("防建", null)
                .create();

        // The buttons are wired in onShow because getButton returns them only once the dialog is
        // shown. Setting the button's own click listener stops the automatic dismiss, so each
        // handler calls dismiss itself.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delete(context, filepath);
                        dialog.dismiss();
                    }
                });

                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This branch rebuilds the path as a file: any directory there is removed,
                        // then a placeholder file is written in its place.
                        deleteDirectory(context, filepath);
                        createFile(context, filepath);
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();

    }

    /*
    delete 4 Root use
     */

    public static void rootdodialog(Context context, String rootfilepath) {

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("选择操作")
                .setNegativeButton("删除", null)
                .setPositiveButton("防建", null)
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Process p = null;
                        try {
                            // The commands go to su's standard input. The success toast waits for
                            // the shell's exit status. IOException mostly comes from exec when su
                            // cannot be started.
                            p = Runtime.getRuntime().exec("su");
                            DataOutputStream outputStream = new DataOutputStream(p.getOutputStream());
                            // chattr -i clears an immutable flag first, since that flag would make
                            // the chmod and rm that follow fail.
                            outputStream.writeBytes("busybox chattr -i /data/data/" +rootfilepath+"\n");
                            outputStream.writeBytes("chmod 777 /data/data/" +rootfilepath+"\n");
                            outputStream.writeBytes("rm -rf /data/data/" +rootfilepath+"\n");
                            outputStream.close();
                            if (p.waitFor() == 0)
                                Toasty.success(context, "成功删除缓存", Toast.LENGTH_SHORT, true).show();
                            else
                                Toasty.error(context, "缓存删除失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();
                        }catch(IOException | InterruptedException e){
                            e.printStackTrace();
                            Toasty.error(context, "缓存删除失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();
                        }finally {
                            if (p != null)
                                p.destroy();
                        }

                        dialog.dismiss();
                    }
                });

                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Process p;
                            p = Runtime.getRuntime().exec("su");
                            DataOutputStream outputStream = new DataOutputStream(p.getOutputStream());
                            // rm must come before touch, because touch on an existing directory
                            // only updates its time. The path ends up as an empty file with mode
                            // 444, read-only for everyone, so its owner cannot write to it.
                            outputStream.writeBytes("rm -rf /data/data/" +rootfilepath+"\n");

                            outputStream.flush();

                            outputStream.writeBytes("touch /data/data/" +rootfilepath+"\n");
                            outputStream.writeBytes("chmod 444 /data/data/" +rootfilepath+"\n");

                            outputStream.close();
                            Toasty.success(context, "成功删除缓存", Toast.LENGTH_SHORT, true).show();
                        }catch(IOException e){
                            e.printStackTrace();
                            Toasty.error(context, "文件权限设置失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();

                        }
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();

    }
    // chattr -i 解除文件锁定
    public static boolean rootrecoverfile(Context context, String rootfilepath) {
        boolean flag = true;

        try {
            Process p;

            p = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(p.getOutputStream());
            outputStream.writeBytes("busybox chattr -i /data/data/" +rootfilepath+"\n");
            outputStream.writeBytes("chmod 777 /data/data/" +rootfilepath+"\n");
            // rm -f without -r, since this helper is reached only for regular files.
            outputStream.writeBytes("rm -f /data/data/" +rootfilepath+"\n");
            outputStream.close();

            Toasty.success(context, "成功删除 " + rootfilepath, Toast.LENGTH_SHORT, true).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toasty.error(context, "删除失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();
            flag = false;

        }
        return flag;
    }

    public static boolean rootdeleteDirectory(Context context, String sPath) {
        boolean flag = true;

        //如果sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        try {
            Process p;
            p = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(p.getOutputStream());
            outputStream.writeBytes("busybox chattr -i /data/data/" +sPath+"\n");
            outputStream.writeBytes("chmod 777 /data/data/" +sPath+"\n");
            outputStream.writeBytes("rm -rf /data/data/" +sPath+"\n");
            outputStream.close();
            Toasty.success(context, "成功删除 " + sPath, Toast.LENGTH_SHORT, true).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toasty.error(context, "删除失败(需要Root权限)", Toast.LENGTH_SHORT, true).show();
            flag = false;

        }
        return flag;
    }

    /**
     * Runs the same sequence as the positive button in rootdodialog, without the dialog.
     */
    public static void rootdeleteforever(Context mcontext, String rootfilepath) {
        try {
            Process p;
            p = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(p.getOutputStream());
            outputStream.writeBytes("rm -rf /data/data/" + rootfilepath + "\n");
            outputStream.flush();
            outputStream.writeBytes("touch /data/data/" + rootfilepath + "\n");
            outputStream.writeBytes("chmod 444 /data/data/" + rootfilepath + "\n");
            outputStream.close();


            Toasty.success(mcontext, "防建"+rootfilepath+"成功", Toast.LENGTH_SHORT, true).show();
        }catch (Exception e){
            e.printStackTrace();
            Toasty.error(mcontext, rootfilepath+"防建失败", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * When the path is missing, delete only reports an error and returns false. createFile still
     * runs, so this also creates a placeholder where nothing existed.
     */
    public static void deleteforever(Context mcontext, String filepath) {
        try{
            delete(mcontext,filepath);
            createFile(mcontext, filepath);

        }catch (Exception e){
            e.printStackTrace();
            Toasty.error(mcontext, filepath+"exception", Toast.LENGTH_SHORT, true).show();
        }
    }

    public static void unlock(Context mcontext, String rootfilepath) {
        try {
            Process p;
            p = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(p.getOutputStream());
            // Runs the same three commands as rootdeleteDirectory, so the path is removed
            // recursively, not just unlocked.
            outputStream.writeBytes("busybox chattr -i /data/data/" +rootfilepath+"\n");
            outputStream.writeBytes("chmod 777 /data/data/" +rootfilepath+"\n");
            outputStream.writeBytes("rm -rf /data/data/" +rootfilepath+"\n");
            outputStream.close();
            Toasty.success(mcontext, "成功了", Toast.LENGTH_SHORT, true).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toasty.error(mcontext, "殿下，你连Root都没有，怎么可能会是本App造成的呢~(*+﹏+*)~", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Prefers the telephony device ID and falls back to ANDROID_ID when that is null or empty. It
     * returns null only if both are missing.
     */
    public static String getDeviceIMEI() {
        String deviceUniqueIdentifier = null;
        TelephonyManager tm = (TelephonyManager) App.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            if(ActivityCompat.checkSelfPermission(App.getContext(), Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){

            }
            deviceUniqueIdentifier = tm.getDeviceId();
        }
        if (null == deviceUniqueIdentifier || 0 == deviceUniqueIdentifier.length()) {
            deviceUniqueIdentifier = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceUniqueIdentifier;
    }

    /**
     * The salt is fed in before the password, so this equals hashing salt followed by password.
     * Each byte becomes two lowercase hex digits: adding 0x100 forces three digits and substring
     * drops the leading 1, e.g. 0x0a gives "10a" and then "0a". The result is 128 characters, or
     * null if SHA-512 is unavailable.
     */
    public static String get_SHA512(String passwordToHash, String salt) {
        String generatedPassword = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = md.digest(passwordToHash.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            generatedPassword = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return generatedPassword;
    }

}
