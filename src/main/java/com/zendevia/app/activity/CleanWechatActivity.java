package com.zendevia.app.activity;

import android.os.Bundle;

import com.zendevia.app.fragments.Wechat_Clean_Fragment;
import com.zendevia.app.fragments.Wechat_RootClean_Fragment;

/**
 * Cleans WeChat's caches: the rules on shared storage and the root rules under /data/data.
 */
public class CleanWechatActivity extends CleanPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPages(Wechat_Clean_Fragment.newInstance(), Wechat_RootClean_Fragment.newInstance());
    }
}
