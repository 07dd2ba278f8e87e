/*
 * Stand-in for the android-donate library (android.didikee.donate), which no registry here
 * serves: it hands the donation to the Alipay app, where any payment would happen.
 */
package android.didikee.donate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AlipayDonate {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean hasInstalledAlipayClient(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens Alipay on the payment page of the given pay code. */
    public static boolean startAlipayClient(Activity activity, String payCode) {
        String qrcode = Uri.encode("https://qr.alipay.com/" + payCode);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + qrcode));
        try {
            activity.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }
}
