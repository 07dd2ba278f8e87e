package com.zendevia.app.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.zendevia.app.R;
import com.zendevia.app.ViewPagerAdapter;
import com.zendevia.app.screens.StatusBarCompat;

/**
 * A cleaning screen of one app: its clean page and its root page, in tabs.
 */
public abstract class CleanPagerActivity extends AppCompatActivity {

    protected void setUpPages(Fragment cleanPage, Fragment rootPage) {
        setContentView(R.layout.activity_clean);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.colorPrimary));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.AddFragment(cleanPage, "缓存清理");
        adapter.AddFragment(rootPage, "Root清理");
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }
}
