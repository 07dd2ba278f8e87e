/*
 * Stand-in for the LeanCloud SDK (com.avos.avoscloud), which no registry here serves: a backend
 * local to the app's process, holding its classes of objects and its accounts.
 */
package com.avos.avoscloud;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the backend class that an AVObject subclass stands for. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AVClassName {
    String value();
}
