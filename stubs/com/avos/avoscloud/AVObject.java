/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud), which no registry here serves: a backend
 * local to the app's process, holding its classes of objects and its accounts.
 */
package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AVObject implements Parcelable {
    private final String className;
    private final Map<String, Object> data = new HashMap<>();

    /** For subclasses: the class name comes from their AVClassName. */
    public AVObject() {
        AVClassName name = getClass().getAnnotation(AVClassName.class);
        className = name != null ? name.value() : getClass().getSimpleName();
    }

    public AVObject(String className) {
        this.className = className;
    }

    public AVObject(Parcel in) {
        className = in.readString();
        in.readMap(data, getClass().getClassLoader());
    }

    public String getClassName() {
        return className;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public int getInt(String key) {
        Object value = data.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public String getString(String key) {
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }

    /** Stores the object in its class; the callback comes on the main thread. */
    public void saveInBackground(final SaveCallback callback) {
        final AVException error = Backend.save(this);
        Backend.deliver(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeMap(data);
    }

    public static class AVObjectCreator implements Parcelable.Creator<AVObject> {
        public static final AVObjectCreator instance = new AVObjectCreator();

        @Override
        public AVObject createFromParcel(Parcel source) {
            return new AVObject(source);
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    }
}
