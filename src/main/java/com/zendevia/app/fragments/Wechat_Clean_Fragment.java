/*
 * Shows a pull-to-refresh list of storage folders fetched from a remote AVQuery class, lets the
 * user select cards, deletes the selected folders under external storage and then asks the system
 * to stop one app's background processes. onCreateView wires the views in a fixed order and calls
 * setUpAdapter last, because that step reads recyclerView's parent and builds the adapter that
 * every button and bar handler uses. A refresh calls initData, which refills item_models, the list
 * the adapter displays, and marks each card cleaned or not from a file check. The main button
 * shows or hides three action buttons: select all, delete and permanent delete. Both delete paths
 * clear the selection, collapse the buttons, hide the bar and start a new refresh.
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

public class Wechat_Clean_Fragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RefreshLayout mRefreshLayout;
    private qq_cache_adapter adapter;
    private View toolbar;
    /**
     * The adapter is built over this same list, so clear() and add() here change what is shown,
     * and each change needs a notify call before the view catches up.
     */
    private List<Item> item_models = new ArrayList<>();
    /**
     * Read once, when the class loads; every folder is addressed as getPath plus a separator plus
     * the card's relative dir.
     */
    private final static String getPath = Environment.getExternalStorageDirectory().getPath();
    private final static String tencentfolder = getPath + "/tencent/MobileQQ/";
    private FloatingActionButton fab, fab1, fab2, fab3;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * True while fab1 to fab3 are shown and clickable; only animateFAB flips it.
     */
    private Boolean isFabOpen = false;
    private TextView checkedAmount;
    private List<Item> checkedItem;
    private List<Item> cleanedItem;
    private View view;
    /**
     * A snapshot of the adapter's selected ids, taken by the fab2 and fab3 handlers when clicked;
     * selectedMessageSize is its entry count.
     */
    private SparseBooleanArray selected;
    private int selectedMessageSize;
    private SharedPreferences prefs;

    public static Wechat_Clean_Fragment newInstance() {
        return new Wechat_Clean_Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tim_cache, container, false);
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(android.R.color.transparent,R.color.green);
        initSP();
        initFab();
        initBar();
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
     * Closing clears every check and calls refreshBar, which then hides the bar because the
     * selection is empty; opening leaves the selection as it is. Clickability follows visibility,
     * so hidden buttons take no taps.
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


    /**
     * Only the layout manager is set here; the adapter and the data come later from setUpAdapter
     * and initData.
     */
    private void InitRCVwithData() {
        recyclerView = view.findViewById(R.id.rcv);
        VegaLayoutManager vega = new VegaLayoutManager(getActivity());
        recyclerView.setLayoutManager(vega);
        recyclerView.setHasFixedSize(true);

    }

    /**
     * Shows the bar while anything is selected and hides it otherwise. The text subtracts one from
     * the adapter's item count for the intro card; for example, 5 items with 2 checked reads "4 /
     * 2".
     */
    private void refreshBar() {
        if (adapter.getSelectedItem().size() != 0) {
            checkedAmount.setText((adapter.getItemCount() - 1) + " / " + adapter.getSelectedItem().size());
            // Snaps the bar 500 px down before the animator reads its start value, so it slides
            // up from below.
            toolbar.setTranslationY(500);
            ViewCompat.animate(toolbar)
                    .translationY(0)
                    .alpha(1)
                    .setDuration(500)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            // Made visible at the start because the hide branch leaves the bar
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
            // Slides the bar down 500 px and fades it out over 300 ms. It becomes GONE only when
            // the animation ends, so the slide stays visible.
            ViewCompat.animate(toolbar)
                    .translationY((float) 500)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new ViewPropertyAnimatorListener() {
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
     * Empties the list and notifies at once, so old cards disappear while the query runs. The
     * query is set up on a new thread after a 50 ms sleep. The setup sits in finally, so it still
     * runs if the sleep is interrupted.
     */
    private void initData() {
        item_models.clear();
        adapter.notifyDataSetChanged();
        AVQuery<AVObject> query = new AVQuery<>("Clean_Wechat");

        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Tries the network first and falls back to a cached result no older than one
                    // day (TimeUnit.DAYS.toMillis(1) is 86,400,000 ms).
                    query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                    query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
                    // Sorting by id keeps the remote cards in a stable order after the intro card.
                    query.orderByAscending("id");
                    query.findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {


                            if (e == null) {
                                // The intro card (id 0) comes only with a result, at position 0,
                                // which the click handlers skip; a failed query leaves the list
                                // empty, for the empty view.
                                item_models.add(new Item(0, "关于卡顿优化:", "前面我们提过当缓存储存到本地之后，下次调用这些数据的时候不会再次从服务器加载，直接访问本地。这个页面的选项也就是一些微信的日常功能的缓存，防建它们可以实现本地屏蔽的效果。既然没有的东西，那么就不需要加载，也就是说，应用运行速度会更快。建议防建以下选项（看个人需求）", "fireworks", "fireworks", Item.BIG));
                                for (int i = 0; i < list.size(); i++) {
                                    AVObject av = list.get(i);
                                    // Each remote row maps its id, Item_Name, Item_Subtitle,
                                    // StorageDir, Action and card_type columns onto one card.
                                    Item item = new Item(av.getInt("id"), av.getString("Item_Name"), av.getString("Item_Subtitle"), av.getString("StorageDir"), av.getString("Action"), av.getInt("card_type"));
                                    item_models.add(item);
                                }
                            } else {
                                e.printStackTrace();
                                Log.e("获取列表", e.getMessage());
                            }
                            adapter.notifyDataSetChanged();
                            // Marks every card by id. The intro card has id 0, so the id > 0 test
                            // always marks it not cleaned whatever checkFile returns.
                            if (item_models.size() > 0) {
                                for (Item data : item_models) {
                                    String dir = data.getDir();
                                    int id = data.getId();
                                    if (TCUtils.checkFile(getActivity(), getPath + File.separator + dir) && id > 0) {
                                        adapter.setItemCleaned(id, true);
                                    } else {
                                        adapter.setItemCleaned(id, false);
                                    }

                                }
                            } else {
                                // Reached when the query failed or returned no rows, since a
                                // result always adds the intro card.
                                Toasty.error(getActivity(), "刷新中不能往下拉 ⊙ω⊙", Toast.LENGTH_SHORT).show();
                            }
                            adapter.notifyDataSetChanged();
                            // Runs in both the success and failure paths, so the refresh spinner
                            // always stops.
                            mRefreshLayout.finishRefresh();
                        }

                    });
                }
            }
        }.start();
    }

    /**
     * Must run after InitRCVwithData, since it reads recyclerView. It also stores the adapter that
     * initData, refreshBar and onClick all use.
     */
    public void setUpAdapter() {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });

        mRefreshLayout.autoRefresh();

        // Inflated against recyclerView's parent for layout parameters but not attached; the
        // adapter shows it while the list is empty, and tapping it runs initData again.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_empty , ((ViewGroup)recyclerView.getParent()) ,  false) ;
        View empty_view = emptyView.findViewById(R.id.empty_view);
        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        adapter = new qq_cache_adapter(item_models);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        // A long press is how selection starts: it toggles the check on any card except position 0
        // and gives a 10 ms vibration. refreshBar and notifyItemChanged still run for position 0.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter quick, View view, int position) {
                if (position != 0) {
                    Vibrator vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vib.vibrate(10);
                    if (adapter.isItemChecked(position)) {
                        adapter.setItemChecked(position, false);

                    } else {
                        adapter.setItemChecked(position, true);

                    }
                }
                refreshBar();
                adapter.notifyItemChanged(position);
                return true;
            }
        });

        // A plain tap toggles a card only when something is already selected, so taps do nothing
        // until a long press has started a selection.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quick, View view, int position) {
                if (position != 0) {
                    if (adapter.getSelectedItem().size() != 0) {
                        if (adapter.isItemChecked(position)) {
                            adapter.setItemChecked(position, false);

                        } else {
                            adapter.setItemChecked(position, true);

                        }
                        refreshBar();
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        });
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
                Boolean isAllChecked;

                // All is counted as checked when the selection size equals the data size minus the
                // intro card. For example, with 6 entries, 5 checked counts as all and the click
                // clears them; otherwise positions 1 to 5 are checked.
                if (adapter.getSelectedItem().size() == adapter.getData().size() - 1) {
                    isAllChecked = true;
                } else {
                    isAllChecked = false;
                }
                if (isAllChecked == false) {
                    for (int i = 1; i < adapter.getData().size(); i++) {
                        adapter.setItemChecked(i, true);
                    }
                } else {

                    adapter.clearAllItemChecked();
                }
                adapter.notifyDataSetChanged();
                refreshBar();
                break;

            case R.id.fab2:

                // Walks the sparse array from its last entry to its first and acts only on entries
                // whose value is true. Each key is an adapter position and is used directly as an
                // index into item_models, where the intro card sits at 0.
                selected = adapter.getSelectedIds();//Get selected ids
                selectedMessageSize = selected.size();
                for (int i = (selectedMessageSize - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        final Item model = item_models.get(selected.keyAt(i));
                        String dir = model.getDir();
                        String action = model.getAction();
                        // One thread per selected card. dir and action are captured as locals, so
                        // clearing the selection below does not change what each thread deletes.
                        new Thread() {
                            public void run() {
                                // The 100 ms sleep runs on this thread and the delete on the main
                                // thread. The delete sits in finally, so it still runs if the sleep
                                // is interrupted.
                                final Activity activity = getActivity();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only cards whose action is "delete" are removed, and
                                            // only when dir is non-null and resolves below
                                            // getPath.
                                            if (action.equals("delete")) {
                                                if (dir != null && isInsideStorage(dir)) {
                                                    TCUtils.delete(App.getContext(), getPath + File.separator + dir); //在主线程中调用
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();


                    }
                }

                // Runs as soon as the threads are started, before their 100 ms delay ends, so the
                // selection and bar clear at once.
                adapter.clearAllItemChecked();
                adapter.notifyDataSetChanged();
                // fab2 and fab3 are clickable only while the menu is open, so this toggle closes
                // it.
                animateFAB();
                refreshBar();
                mRefreshLayout.autoRefresh();
                stopWechat();
                break;
            // Same flow as fab2, except that deletion goes through TCUtils.deleteforever with the
            // activity as context.
            case R.id.fab3:
                selected = adapter.getSelectedIds();//Get selected ids
                selectedMessageSize = selected.size();
                for (int i = (selectedMessageSize - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        final Item model = item_models.get(selected.keyAt(i));
                        String dir = model.getDir();
                        String action = model.getAction();
                        new Thread() {
                            public void run() {
                                final Activity activity = getActivity();
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (action.equals("delete")) {
                                                if (dir != null && isInsideStorage(dir)) {
                                                    TCUtils.deleteforever(getActivity(), getPath + File.separator + dir); //在主线程中调用
                                                }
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
                stopWechat();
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
        // Drops any selection held by the adapter before the fragment goes away.
        adapter.clearAllItemChecked();
        adapter.notifyDataSetChanged();
        super.onDestroy();
    }

    /**
     * Canonical paths resolve ".." and links before comparing, and only paths strictly below the
     * base count. For example, "a/b" passes, while "../x" resolves outside the base and "."
     * resolves to the base itself, so both fail. An IOException while resolving also returns
     * false.
     */
    private static boolean isInsideStorage(String dir) {
        try {
            String base = new File(getPath).getCanonicalPath();
            String target = new File(getPath, dir).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * ActivityManager.killBackgroundProcesses stops only that package's background processes and
     * needs the KILL_BACKGROUND_PROCESSES permission.
     */
    public void stopWechat() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        am.killBackgroundProcesses("com.tencent.mm");
    }
}
