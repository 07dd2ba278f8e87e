/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud), which no registry here serves: a backend
 * local to the app's process, holding its classes of objects and its accounts.
 */
package com.avos.avoscloud;

@AVClassName("_User")
public class AVUser extends AVObject {
    private String password;

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Creates the account; a missing or taken name, or a missing password, is an error. */
    public void signUpInBackground(final SignUpCallback callback) {
        final AVException error = Backend.signUp(this, password);
        Backend.deliver(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }

    /** Succeeds only for an account signed up with that password, which then is the current user. */
    public static void logInInBackground(String username, String password, final LogInCallback<AVUser> callback) {
        final AVUser user = Backend.logIn(username, password);
        Backend.deliver(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    callback.done(null, new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch."));
                } else {
                    callback.done(user, null);
                }
            }
        });
    }

    public static AVUser getCurrentUser() {
        return Backend.currentUser();
    }
}
