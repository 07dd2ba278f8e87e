package com.zendevia.app.activity;

import android.os.Bundle;

import com.zendevia.app.fragments.QQ_Cache_Fragment;
import com.zendevia.app.fragments.QQ_RootClean_Fragment;

/**
 * Cleans QQ's caches: the rules on shared storage and the root rules under /data/data.
 */
public class CleanQQActivity extends CleanPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPages(QQ_Cache_Fragment.newInstance(), QQ_RootClean_Fragment.newInstance());
    }
}
