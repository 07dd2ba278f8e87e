/*
 * Shows name and directory pairs from two string-array resources as rows in a RecyclerView.
 * onCreateView inflates the layout, hands infoList to the adapter and loads both arrays. It then
 * fills infoList in place and notifies the adapter, so the rows appear without the list ever being
 * reassigned.
 */
package com.zendevia.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CacheFragment extends Fragment{
    private RecyclerView recyclerView;
    /**
     * Given to the adapter once in onCreateView, then cleared and refilled in place by
     * prepareInfoList; the field is never reassigned.
     */
    private List<information> infoList = new ArrayList<information>();
    private rcvAdapter mAdapter;
    private String[] directories;
    private String[] fileNames;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.cache_fragment_main, container, false);

        recyclerView = v.findViewById(R.id.rcv);
        mAdapter = new rcvAdapter(infoList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, 16));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Entry i of fileNames pairs with entry i of directories, and prepareInfoList builds row i
        // from that pair.
        fileNames = getActivity().getResources().getStringArray(R.array.WechatTemporal_files);
        directories = getActivity().getResources().getStringArray(R.array.WechatF_directory);

        // Runs after setAdapter, so the notifyDataSetChanged in prepareInfoList reaches the
        // attached adapter.
        prepareInfoList();

        return v;
    }

    private void prepareInfoList() {
        // Stops at the shorter array, so a surplus name or directory is dropped instead of causing
        // an ArrayIndexOutOfBoundsException. infoList outlives the view, so it is emptied first.
        infoList.clear();
        for (int i = 0; i < fileNames.length && i < directories.length; i++) {
            information info = new information(fileNames[i], directories[i]);
            infoList.add(info);
        }
        // Signals a full refresh because the whole list was rebuilt rather than single rows
        // changing.
        mAdapter.notifyDataSetChanged();
    }
}
