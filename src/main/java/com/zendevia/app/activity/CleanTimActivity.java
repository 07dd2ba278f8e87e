package com.zendevia.app.activity;

import android.os.Bundle;

import com.zendevia.app.fragments.Tim_Clean_Fragment;
import com.zendevia.app.fragments.Tim_RootClean_Fragment;

/**
 * Cleans TIM's caches: the rules on shared storage and the root rules under /data/data.
 */
public class CleanTimActivity extends CleanPagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPages(Tim_Clean_Fragment.newInstance(), Tim_RootClean_Fragment.newInstance());
    }
}
