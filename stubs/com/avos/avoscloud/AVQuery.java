/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud), which no registry here serves: a backend
 * local to the app's process, holding its classes of objects and its accounts.
 */
package com.avos.avoscloud;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AVQuery<T extends AVObject> {
    /** How a real client mixes its cache with the network. */
    public enum CachePolicy { CACHE_ELSE_NETWORK, NETWORK_ELSE_CACHE }

    private final String className;
    private String orderKey;

    public AVQuery(String className) {
        this.className = className;
    }

    /** There is no cache to choose: every query reads the local backend. */
    public void setCachePolicy(CachePolicy policy) {
    }

    public void setMaxCacheAge(long maxAgeInMillis) {
    }

    public AVQuery<T> orderByAscending(String key) {
        orderKey = key;
        return this;
    }

    /** The class's objects, sorted by the order key; the callback comes on the main thread. */
    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> found = (List<T>) Backend.find(className);
        if (found != null && orderKey != null) {
            Collections.sort(found, new Comparator<T>() {
                @Override
                @SuppressWarnings({"rawtypes"})
                public int compare(T a, T b) {
                    Comparable x = (Comparable) a.get(orderKey), y = (Comparable) b.get(orderKey);
                    if (x == null || y == null) return x == y ? 0 : x == null ? -1 : 1;
                    return x.compareTo(y);
                }
            });
        }
        Backend.deliver(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    callback.done(null, new AVException(AVException.OBJECT_NOT_FOUND, "Class or object doesn't exist: " + className));
                } else {
                    callback.done(found, null);
                }
            }
        });
    }
}
