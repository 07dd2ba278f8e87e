package com.zendevia.app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.zendevia.app.rcv.MyDividerItemDecoration;
import com.zendevia.app.screens.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class SourceActivity extends AppCompatActivity {
    private List<information> infoList = new ArrayList<>();
    private String[] titles, descriptions;
    private rcvAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.source);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        StatusBarCompat.compat(this, Color.parseColor("#EE7785"));
        RecyclerView recyclerView = findViewById(R.id.rcv);
        // The adapter holds infoList itself. Rows added later by prepareInfoList appear only
        // after notifyDataSetChanged.
        mAdapter = new rcvAdapter(infoList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // 添加分隔线
        recyclerView.addItemDecoration(new MyDividerItemDecoration(this, DividerItemDecoration.VERTICAL, 16));
        // 添加动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置adapter
        recyclerView.setAdapter(mAdapter);
        // Titles and descriptions are paired by index across the two arrays, so their order must
        // match.
        titles = getApplicationContext().getResources().getStringArray(R.array.Source_title);
        descriptions = getApplicationContext().getResources().getStringArray(R.array.Source_description);
        prepareInfoList();
    }

    private void prepareInfoList() {
        // Stops at the shorter array, so extra entries in the longer one are dropped. For example,
        // 5 titles and 4 descriptions give 4 rows.
        for (int i = 0; i < titles.length && i < descriptions.length; i++) {
            information info = new information(titles[i], descriptions[i]);
            infoList.add(info);
        }
        mAdapter.notifyDataSetChanged();
    }
}
