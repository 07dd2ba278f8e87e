package com.zendevia.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists temporary-file folders, pairing names and paths read from string-array resources.
 */
public class CleanQQFragment extends android.support.v4.app.Fragment{

    private List<information> infoList = new ArrayList<>();

    private RecyclerView recyclerView;
    private rcvAdapter mAdapter;

    View rootView;

    private List<String> mDatas;

    private String[] tempFileNames;//临时文件夹名称
    private String[] tempFileDirs;//临时文件夹路径
    private static final String ARG_TITLE = "title";
    private String mTitle;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        View  view = inflater.inflate(R.layout.cleanqqfragment, container, false);

        recyclerView = view.findViewById(R.id.rcv);

        // The adapter is given this same list, so rows added to infoList later appear after
        // notifyDataSetChanged.
        mAdapter = new rcvAdapter(infoList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 16));//设置item之间的间隔
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Both arrays must be loaded before prepareInfoList, which reads them by index.
        tempFileNames = getActivity().getResources().getStringArray(R.array.Temporal_files);
        tempFileDirs = getActivity().getResources().getStringArray(R.array.TF_directory);
        prepareInfoList();

        return view;
    }


    // Pairs each temporary-file name with its directory; extra entries in the longer array are ignored.
    private void prepareInfoList() {
        infoList.clear();
        for( int i =0 ; i < tempFileNames.length && i < tempFileDirs.length ;i++ ) {
            infoList. add( new information(  tempFileNames[i], tempFileDirs[i]) );
        }

        mAdapter.notifyDataSetChanged();
    }


}
