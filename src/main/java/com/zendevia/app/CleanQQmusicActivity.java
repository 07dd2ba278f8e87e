package com.zendevia.app;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import com.zendevia.app.rcv.MyDividerItemDecoration;
import com.zendevia.app.screens.StatusBarCompat;
import com.zendevia.app.utils.TCUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists QQ Music's cache folders on shared storage; a tap offers to delete or protect one.
 */
public class CleanQQmusicActivity extends AppCompatActivity {
    private static final String getPath = Environment.getExternalStorageDirectory().getPath();

    private List<information> infoList = new ArrayList<>();
    private String[] fileNames, directories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toolbar_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.green));

        // Names and folders are paired by index, and a row's position picks its folder.
        fileNames = getResources().getStringArray(R.array.QQmusicTemporal_files);
        directories = getResources().getStringArray(R.array.QQmusicF_directory);
        for (int i = 0; i < fileNames.length && i < directories.length; i++) {
            infoList.add(new information(fileNames[i], directories[i]));
        }
        RecyclerView recyclerView = findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 16));
        recyclerView.setAdapter(new rcvAdapter(infoList));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                TCUtils.dodialog(CleanQQmusicActivity.this, getPath + File.separator + directories[position]);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        if (!checkapp.isPackageInstalled("com.tencent.qqmusic", getPackageManager())) {
            Toasty.info(this, "殿下，你好像没有安装QQ音乐耶(||๐_๐)", Toast.LENGTH_SHORT, true).show();
        }
    }
}
