package com.zendevia.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Compares the SHA-1 of the certificate this app is signed with to the expected one.
 */
public class SignCheck {
    private final Context context;
    private final String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    /**
     * The SHA-1 of the first signing certificate as colon-separated upper-case hex, or null when
     * it can't be read.
     */
    private String getCertificateSHA1Fingerprint() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                if (hex.length() > 0) hex.append(':');
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when the app's certificate is the expected one.
     */
    public boolean check() {
        String cer = getCertificateSHA1Fingerprint();
        return cer != null && cer.equals(realCer);
    }
}
