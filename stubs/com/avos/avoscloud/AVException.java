/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud), which no registry here serves: a backend
 * local to the app's process, holding its classes of objects and its accounts.
 */
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int OBJECT_NOT_FOUND = 101;
    public static final int USERNAME_MISSING = 200;
    public static final int PASSWORD_MISSING = 201;
    public static final int USERNAME_TAKEN = 202;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
