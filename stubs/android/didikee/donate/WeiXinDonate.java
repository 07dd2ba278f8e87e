/*
 * Stand-in for the android-donate library (android.didikee.donate), which no registry here
 * serves: it saves the QR image and opens WeChat's scanner, where any payment would happen.
 */
package android.didikee.donate;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeiXinDonate {

    /** Writes the bitmap as a PNG to the path, making its folder if needed. */
    public static void saveDonateQrImage2SDCard(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Opens WeChat's scanner, from which the saved QR image can be picked. */
    public static void donateViaWeiXin(Activity activity, String qrSavePath) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
