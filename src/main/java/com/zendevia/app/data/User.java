/*
 * A User stored as an AVObject under the remote class name "User", with a CREATOR so it can pass
 * through a Parcel.
 */
package com.zendevia.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

@AVClassName("User")
public class User extends AVObject {

    public static final Parcelable.Creator CREATOR = AVObject.AVObjectCreator.instance;

    public User() {
        super();
    }

    public User(Parcel in) {
        super(in);
    }

}
