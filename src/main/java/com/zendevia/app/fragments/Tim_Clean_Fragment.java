/*
 * Shows a pull-to-refresh list of cleanable cache entries fetched through an AVQuery, marks each
 * entry whose storage folder passes a file check, and lets the user select entries and delete
 * their folders under external storage. onCreateView wires the views, the floating menu buttons
 * and the adapter; the refresh listener and the empty view both call initData, which rebuilds the
 * shared item_models list that the adapter displays. Selection lives in the adapter and is keyed
 * by list position, with position 0 reserved for a fixed intro card, and refreshBar slides a
 * counter bar in or out after each change. The two delete buttons hand each selected folder to a
 * deferred task on the UI thread, then clear the selection, close the menu, start a fresh load and
 * stop the background processes of a fixed package.
 */
package com.zendevia.app.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendevia.app.App;
import com.zendevia.app.R;
import com.zendevia.app.adapters.qq_cache_adapter;
import com.zendevia.app.data.Item;
import com.zendevia.app.utils.TCUtils;
import com.zendevia.app.utils.VegaLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the main button and the three menu buttons; onClick
 * dispatches on the view id.
 */
public class Tim_Clean_Fragment extends Fragment implements View.OnClickListener {

    private RefreshLayout mRefreshLayout;
    private View view;
    private RecyclerView recyclerView;
    private qq_cache_adapter adapter;
    /**
     * Position-keyed selection flags taken from the adapter when a delete button is pressed; only
     * entries whose value is true are acted on.
     */
    private SparseBooleanArray selected;
    private int selectedMessageSize;
    private List<Item> checkedItem, cleanedItem;
    /**
     * The list the adapter is built over; initData clears and refills it, and the delete handlers
     * index it by the row positions held in the selection.
     */
    private List<Item> item_models = new ArrayList<>();
    private TextView checkedAmount;
    private SharedPreferences prefs;
    private View toolbar;

    /**
     * Evaluated once when the class loads; every folder path is this root, a separator and an
     * item's dir, and isInsideStorage measures paths against it.
     */
    private static final String getPath = Environment.getExternalStorageDirectory().getPath();
    private static final String tencentfolder = getPath + "/tencent/MobileQQ/";

    private FloatingActionButton fab1, fab2, fab3, fab;
    /**
     * True while the three menu buttons are shown; animateFAB flips it, and closing the menu also
     * drops the selection.
     */
    private Boolean isFabOpen = false;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;

    public static Tim_Clean_Fragment newInstance() {
        return new Tim_Clean_Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tim_cache, container, false);

        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(android.R.color.transparent, R.color.darkblue);
        initSP();
        initFab();
        initBar();
        // The list must be looked up before setUpAdapter, which reads recyclerView's parent for
        // the empty view and attaches the adapter to it; initBar must also run first because every
        // selection change calls refreshBar.
        InitRCVwithData();
        setUpAdapter();
        return view;
    }

    private void initSP() {
        prefs = getActivity().getSharedPreferences("timdialog", Context.MODE_PRIVATE);
    }

    private void initBar() {
        toolbar = view.findViewById(R.id.toolbar);
        checkedAmount = view.findViewById(R.id.checkedText);

    }

    /**
     * All four buttons share this fragment as their listener, and the four animations are loaded
     * once and reused on every toggle.
     */
    private void initFab() {
        fab = view.findViewById(R.id.fab);
        fab1 = view.findViewById(R.id.fab1);
        fab2 = view.findViewById(R.id.fab2);
        fab3 = view.findViewById(R.id.fab3);

        fab_open = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_backward);

        fab.setOnClickListener(this);
        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
    }

    /**
     * Closing rotates the main button back, hides the three buttons and makes them unclickable so
     * hidden buttons ignore taps, then clears every check and lets refreshBar hide the counter
     * bar; opening does the reverse and keeps the current selection.
     */
    private void animateFAB() {
        initSP();
        if (isFabOpen) {
            fab.startAnimation(rotate_backward);
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab3.startAnimation(fab_close);
            fab1.setClickable(false);
            fab2.setClickable(false);
            fab3.setClickable(false);
            isFabOpen = false;
            adapter.clearAllItemChecked();
            adapter.notifyDataSetChanged();
            refreshBar();
        } else {
            fab.startAnimation(rotate_forward);
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab3.startAnimation(fab_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            fab3.setClickable(true);
            isFabOpen = true;
        }
    }

    private void InitRCVwithData() {
        recyclerView = view.findViewById(R.id.rcv);
        VegaLayoutManager vega = new VegaLayoutManager(getActivity());
        recyclerView.setLayoutManager(vega);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Shows the bar while at least one row is checked and hides it otherwise; it is called after
     * every change to the selection.
     */
    private void refreshBar() {

        if (adapter.getSelectedItem().size() != 0) {
            // The subtraction runs before the string join, so with six rows (intro card included)
            // and two checked the text reads "5 / 2".
            checkedAmount.setText(adapter.getItemCount() - 1 + " / " + adapter.getSelectedItem().size());
            // Snaps the bar 500 px down before the animator reads its start value, so it slides
            // up from below.
            toolbar.setTranslationY(500);
            ViewCompat.animate(toolbar).translationY(0).alpha(1).setDuration(500).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    // The bar is made visible as the slide starts, since the hide branch leaves it
                    // GONE.
                    toolbar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            }).start();
        } else {
            // Slides the bar 500 px down while fading it over 300 ms, and removes it from layout
            // only when the animation ends so the slide stays visible.
            ViewCompat.animate(toolbar).translationY(500).alpha(0).setDuration(300).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                }

                @Override
                public void onAnimationEnd(View view) {
                    toolbar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            }).start();
        }
    }

    /**
     * Clears the list and notifies the adapter at once, so old rows vanish while the query runs;
     * the callback then refills item_models and marks which rows pass the file check.
     */
    private void initData() {

            item_models.clear();
            adapter.notifyDataSetChanged();

            final AVQuery<AVObject> query = new AVQuery<>("Clean_TIM");

            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Setup sits in finally, so an interrupted 50 ms pause still goes on to
                        // the load; the query tries the network first and falls back to a cached
                        // result at most one day old, sorted by ascending id.
                        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                        query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
                        query.orderByAscending("id");
                        query.findInBackground(new FindCallback<AVObject>() {
                            @Override
                            public void done(List<AVObject> list, AVException e) {


                                    if (e == null) {
                                        // The intro card (id 0) comes only with a result, at
                                        // position 0, which the click handlers skip; a failed query
                                        // leaves the list empty, for the empty view.
                                        item_models.add(new Item(0, "关于卡顿优化:", "前面我们提过当缓存储存到本地之后，下次调用这些数据的时候不会再次从服务器加载，直接访问本地。这个页面的选项也就是一些QQ日常功能的缓存，防建它们可以实现本地屏蔽的效果。既然没有的东西，那么就不需要加载，也就是说，应用运行速度会更快。建议防建以下选项（最后两个看个人需求）!!!", "fireworks", "fireworks", Item.BIG));
                                        for (int i = 0; i < list.size(); i++) {
                                            AVObject av = list.get(i);
                                            // Maps the remote fields id, Item_Name, Item_Subtitle,
                                            // StorageDir, Action and card_type into an Item in
                                            // that order.
                                            Item item = new Item(av.getInt("id"), av.getString("Item_Name"), av.getString("Item_Subtitle"), av.getString("StorageDir"), av.getString("Action"), av.getInt("card_type"));
                                            item_models.add(item);
                                        }

                                    } else {
                                        e.printStackTrace();
                                        Log.e("获取列表", e.getMessage());
                                    }

                                    adapter.notifyDataSetChanged();

                                    // The list is empty here only after a failed query, since a
                                    // successful one always adds the intro card; in that case an
                                    // error toast replaces the scan.
                                    if (item_models.size() > 0) {
                                    for (Item data : item_models) {
                                        final String dir = data.getDir();
                                        final int id = data.getId();

                                        // A row is marked cleaned only when TCUtils.checkFile
                                        // succeeds on its full path and its id is positive, so the
                                        // intro card with id 0 is always set to false.
                                        if (TCUtils.checkFile(getActivity(), getPath + File.separator +dir) && id > 0) {
                                            adapter.setItemCleaned(id, true);
                                        } else  adapter.setItemCleaned(id, false);
                                        }
                                    } else Toasty.error(getActivity(), "刷新中不能往下拉 ⊙ω⊙", Toast.LENGTH_SHORT).show();

                                    adapter.notifyDataSetChanged();
                                    // Ends the refresh spinner on both the success and the failure
                                    // path.
                                    mRefreshLayout.finishRefresh();
                                }
                        });
                    }
                }

            }.start();
    }


    /**
     * The refresh listener and the empty view's tap both route to initData, so a failed load can
     * be retried either way.
     */
    public void setUpAdapter() {

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                    initData();
            }
        });

        // Starts a load right away, showing the refresh spinner as if the user had pulled.
        mRefreshLayout.autoRefresh();

            View emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
            emptyView.findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });

            adapter = new qq_cache_adapter(item_models);
            adapter.setEmptyView(emptyView);

        // Long press is the way into selection mode: on any row but the intro card it vibrates for
        // 10 ms and toggles that row's check. Returning true consumes the press, so the ordinary
        // click listener does not also fire.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (position != 0) {
                    Vibrator mVibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    mVibrator.vibrate(10);

                    if (adapter.isItemChecked(position)) {
                        adapter.setItemChecked(position, false);
                    } else adapter.setItemChecked(position, true);
                }
                refreshBar();
                adapter.notifyItemChanged(position);

                return true;
            }

        }
        );

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Plain taps toggle only once something is already checked, so the first check
                // must come from a long press; position 0 is never toggled.
                if (position != 0 && adapter.getSelectedItem().size() != 0) {
                    if (adapter.isItemChecked(position)) {
                        adapter.setItemChecked(position, false);
                    } else adapter.setItemChecked(position, true);

                    refreshBar();
                    adapter.notifyItemChanged(position);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        checkedItem = adapter.getSelectedItem();
        cleanedItem = adapter.getCleanedSelectedItem();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                animateFAB();

                break;
            case R.id.fab1:

                boolean isAllChecked = adapter.getSelectedItem().size() == adapter.getData().size() - 1; //由于头部不能选择，要check去掉头部标识

                // With six rows and five checked, isAllChecked is true and the tap clears
                // everything; otherwise every position from 1 onward is checked, leaving the intro
                // card out.
                if (!isAllChecked) {
                    for (int i = 1; i < adapter.getData().size(); i++) {
                        adapter.setItemChecked(i, true);
                    }
                } else adapter.clearAllItemChecked();

                adapter.notifyDataSetChanged();
                refreshBar();

                break;
            case R.id.fab2:
                // 遍历获取被选中的项
                 selected = adapter.getSelectedIds();
                 selectedMessageSize = selected.size();
                // Walks the selection from the last entry to the first; keyAt gives the row
                // position used to index item_models, and valueAt skips entries stored as false.
                for (int i = selectedMessageSize - 1; i >= 0; i--) {

                    if (selected.valueAt(i)) {

                        // Item, dir and action are read now, before the selection is cleared
                        // below, so the deferred task needs no adapter state.
                        final Item model = item_models.get(selected.keyAt(i));
                        final String dir = model.getDir();
                        final String action = model.getAction();

                        new Thread() {
                            @Override
                            public void run() {
                                // The activity is fetched on the worker thread before the 100 ms
                                // pause, and the deletion itself is posted back to the UI thread.
                                final Activity activity = getActivity();
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally  {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                                // Only rows whose action is "delete" and whose dir
                                                // is non-null are touched, and only when the
                                                // resolved path lies strictly inside external
                                                // storage.
                                                if (action.equals("delete") && dir != null && isInsideStorage(getPath + File.separator + dir)) {
                                                    TCUtils.delete(App.getContext(), getPath + File.separator + dir);
                                                }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }

                // These steps run at once on the click rather than after the posted deletions: the
                // selection is cleared, the open menu is toggled closed, the bar hides, a reload
                // starts and the background processes are stopped.
                adapter.clearAllItemChecked();
                adapter.notifyDataSetChanged();
                animateFAB();
                refreshBar();
                mRefreshLayout.autoRefresh();
                stopTim();
                break;
            // Same flow as the fab2 branch, except that each folder goes to TCUtils.deleteforever
            // with the activity context instead of TCUtils.delete with the application context.
            case R.id.fab3:
                // 遍历获取被选中的项
                selected = adapter.getSelectedIds();
                selectedMessageSize = selected.size();
                for (int i = selectedMessageSize - 1; i >= 0; i--) {

                    if (selected.valueAt(i)) {

                        final Item model = item_models.get(selected.keyAt(i));
                        final String dir = model.getDir();
                        final String action = model.getAction();

                        new Thread() {
                            @Override
                            public void run() {
                                final Activity activity = getActivity();
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally  {
                                    activity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (action.equals("delete") && dir != null && isInsideStorage(getPath + File.separator + dir)) {
                                                TCUtils.deleteforever(getActivity(), getPath + File.separator + dir);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }

                adapter.clearAllItemChecked();
                adapter.notifyDataSetChanged();
                animateFAB();
                refreshBar();
                mRefreshLayout.autoRefresh();
                stopTim();

                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        prefs = getActivity().getSharedPreferences("timdialog", Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {

        // Clears all checks and redraws before the fragment is torn down.
        adapter.clearAllItemChecked();
        adapter.notifyDataSetChanged();
        super.onDestroy();

    }

    /**
     * Resolves both paths with getCanonicalPath, which removes . and .. segments, then requires
     * the target to start with the root plus a separator. A dir such as ../other resolves outside
     * the root and yields false; the root itself yields false because the separator is required,
     * and any IOException also yields false.
     */
    private static boolean isInsideStorage(String path) {
        try {
            String base = new File(getPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks the system to end the background processes of the single package named below;
     * foreground processes are not affected, and the call needs the KILL_BACKGROUND_PROCESSES
     * permission.
     */
    public void stopTim (){
        ActivityManager am = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        am.killBackgroundProcesses("com.tencent.tim");
    }
}
