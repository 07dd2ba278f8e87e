/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud), which no registry here serves: a backend
 * local to the app's process, holding its classes of objects and its accounts.
 */
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The backend's data: its classes, first filled from backend.json, and its accounts. */
class Backend {
    private static Map<String, List<AVObject>> classes;
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, AVUser> users = new HashMap<>();
    private static AVUser currentUser;

    /** Answers come on the main thread after the call returns, as the real SDK's do. */
    static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** A copy of the class's objects, or null where there is no such class. */
    static synchronized List<AVObject> find(String className) {
        List<AVObject> objects = classes().get(className);
        return objects == null ? null : new ArrayList<>(objects);
    }

    static synchronized AVException save(AVObject object) {
        String className = object.getClassName();
        if (className == null || className.isEmpty()) {
            return new AVException(AVException.OBJECT_NOT_FOUND, "An object needs a class name.");
        }
        List<AVObject> objects = classes().get(className);
        if (objects == null) {
            objects = new ArrayList<>();
            classes.put(className, objects);
        }
        if (!objects.contains(object)) {
            objects.add(object);
        }
        return null;
    }

    static synchronized AVException signUp(AVUser user, String password) {
        String name = user.getUsername();
        if (name == null || name.isEmpty()) {
            return new AVException(AVException.USERNAME_MISSING, "The username is empty.");
        }
        if (password == null || password.isEmpty()) {
            return new AVException(AVException.PASSWORD_MISSING, "The password is empty.");
        }
        if (passwords.containsKey(name)) {
            return new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
        }
        passwords.put(name, password);
        users.put(name, user);
        return null;
    }

    static synchronized AVUser logIn(String name, String password) {
        if (name == null || password == null || !password.equals(passwords.get(name))) {
            return null;
        }
        currentUser = users.get(name);
        return currentUser;
    }

    static synchronized AVUser currentUser() {
        return currentUser;
    }

    private static Map<String, List<AVObject>> classes() {
        if (classes == null) {
            classes = new HashMap<>();
            try (InputStream in = Backend.class.getResourceAsStream("backend.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                JSONObject data = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                for (Iterator<String> names = data.keys(); names.hasNext(); ) {
                    String className = names.next();
                    JSONArray rows = data.getJSONArray(className);
                    List<AVObject> objects = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        AVObject object = new AVObject(className);
                        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            object.put(key, row.get(key));
                        }
                        objects.add(object);
                    }
                    classes.put(className, objects);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("backend.json can't be read", e);
            }
        }
        return classes;
    }
}
