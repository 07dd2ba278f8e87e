/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud), which no registry here serves: a backend
 * local to the app's process, holding its classes of objects and its accounts.
 */
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {
    public abstract void done(List<T> list, AVException e);
}
