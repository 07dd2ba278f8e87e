/*
 * Shows a pull-to-refresh list of cleanable entries read from the cloud table "RootClean_TIM", and
 * runs recover or permanent-delete actions on the directories of the entries the user selects.
 * onCreateView looks up the views and then calls setUpAdapter, which builds the adapter over
 * item_models and requests a refresh whose listener calls initData to reload the list and mark
 * each entry as cleaned or not. A floating button opens a menu of three more buttons in
 * animateFAB; they select all, recover or force-clean the selection. After recovering or
 * force-cleaning, the selection is cleared, the menu is toggled, the list refreshes and stopTim
 * runs. refreshBar slides a counter bar in while any entry is selected and out when none is.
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
import android.support.design.widget.Snackbar;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for all four floating buttons; onClick tells them apart by view id.
 */
public class Tim_RootClean_Fragment extends Fragment implements View.OnClickListener {

    private qq_cache_adapter adapter;
    private RecyclerView recyclerView;
    private View view;
    private Snackbar sb;
    /**
     * Backing list handed to the adapter in setUpAdapter; initData clears and refills this same
     * instance, so the adapter sees new rows once it is notified. Index 0 holds the header item
     * that initData adds first.
     */
    private List<Item> item_models = new ArrayList<>();
    private SharedPreferences prefs;
    private FloatingActionButton fab, fab1, fab2, fab3;
    /**
     * Filled from adapter.getSelectedIds in the recover and clean branches; its keys are used as
     * indexes into item_models.
     */
    private SparseBooleanArray selected;
    private int selectedMessageSize;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * Toggled only by animateFAB; while true, the three child buttons are clickable.
     */
    private Boolean isFabOpen = false;
    private List<Item> checkedItem;
    private List<Item> cleanedItem;
    private View toolbar;
    private TextView checkedAmount;
    /**
     * Evaluated once when the class is initialized, not on each use.
     */
    private static final String getPath = Environment.getExternalStorageDirectory().getPath();
    private static final String tencentfolder = getPath + "/tencent/MobileQQ/";
    private RefreshLayout mRefreshLayout;

    public static Tim_RootClean_Fragment newInstance() {
        Tim_RootClean_Fragment fragment = new Tim_RootClean_Fragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_tim_cache, container, false);
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(android.R.color.transparent, R.color.darkblue);
        // Order matters: setUpAdapter needs recyclerView from InitRCVwithData for its parent and
        // setAdapter, and refreshBar needs toolbar and checkedAmount from initBar.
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
        // The four animations are loaded once here and reused by every animateFAB call.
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
     * When open, closes the menu, disables the child buttons, clears every checked item and calls
     * refreshBar, which then takes its hide branch because the selection is empty. When closed, it
     * only opens the menu.
     */
    private void animateFAB() {
        initSP();
        if (isFabOpen) {
            fab.startAnimation(rotate_backward);
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab3.startAnimation(fab_close);
            // Disables the children so taps on the hidden buttons do nothing.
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
        // Tells the RecyclerView that adapter changes never alter its own size, so it skips
        // re-measuring on updates.
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The counter text is built left to right, so the subtraction happens before string
     * concatenation: with an item count of 6 and 2 selected it reads "5 / 2".
     */
    private void refreshBar() {
        if (adapter.getSelectedItem().size() != 0) {
            checkedAmount.setText(adapter.getItemCount() - 1 + " / " + adapter.getSelectedItem().size());
            // Snaps the bar 500 px down before the animator reads its start value, so it slides
            // up from below.
            toolbar.setTranslationY(500);
            ViewCompat.animate(toolbar)
                    .translationY(0)
                    .alpha(1.0f)
                    .setDuration(500)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            // Made visible when the animation starts, because the hide branch
                            // leaves it GONE.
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
            // Slides the bar 500 px down and fades it out over 300 ms. GONE is set only when the
            // animation ends, so it stops taking layout space afterwards.
            ViewCompat.animate(toolbar)
                    .translationY(500)
                    .alpha(0.0f)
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


    private void initData() {
        // Empties the list and redraws it before the query, so old rows are not shown while
        // loading.
        item_models.clear();
        adapter.notifyDataSetChanged();

        AVQuery<AVObject> query = new AVQuery<>("RootClean_TIM");
        // The query is configured and sent from a short-lived thread after a 50 ms pause. Because
        // the setup sits in finally, it still runs if the sleep is interrupted.
        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }finally {
                    // Network first, falling back to cached results no older than 24 hours when
                    // the network request fails.
                    query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                    query.setMaxCacheAge(TimeUnit.HOURS.toMillis(24));
                    query.orderByAscending("id");
                    query.findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {
                            if (e == null) {
                                // The header row gets id 0 and card type BIG. It is added only on
                                // success, and first, so it sits at position 0, which both click
                                // listeners ignore.
                                item_models.add(new Item( 0 ,"关于Root删除","既然你已经有了Root权限，辣么你应该有一些基础知识，所以我就不再啰嗦啦(◍ ´꒳` ◍)\n建议防建以下选项","fireworks","fireworks",Item.BIG));
                                for (int i = 0; i < list.size(); i++) {
                                    AVObject avobject = list.get(i);
                                    // Each row maps its columns in order: id, name, subtitle,
                                    // storage dir, action and card type.
                                    Item item = new Item(
                                            avobject.getInt("id"),
                                            avobject.getString("Item_Name"),
                                            avobject.getString("Item_Subtitle"),
                                            avobject.getString("StorageDir"),
                                            avobject.getString("Action"),
                                            avobject.getInt("card_type")
                                    );
                                    item_models.add(item);
                                }
                            } else {
                                // On failure nothing is added, so item_models stays empty and the
                                // toast branch below runs.
                                e.printStackTrace();
                                Log.e("获取列表", e.getMessage());

                            }
                            adapter.notifyDataSetChanged();
                            if (item_models.size() > 0) {
                                for (Item item : item_models) {
                                    String dir = item.getDir();
                                    int id = item.getId();
                                    // An item is marked cleaned only when checkFile returns true
                                    // for "data/data/" plus its dir and its id is above 0. The
                                    // header, with id 0, is therefore always marked not cleaned.
                                    if (TCUtils.checkFile(getActivity() ,"data/data/" +  dir) && id > 0) {
                                        adapter.setItemCleaned(id, true);
                                    } else {
                                        adapter.setItemCleaned(id, false);
                                    }
                                }
                            } else {
                                // Shown whenever the list is still empty after the callback,
                                // including after a failed query.
                                Toasty.error(getActivity() ,"刷新中不能往下拉 ⊙ω⊙" ,Toast.LENGTH_SHORT).show();
                            }
                            adapter.notifyDataSetChanged();
                            // Ends the refresh spinner in both the filled and the empty case.
                            mRefreshLayout.finishRefresh();
                        }
                    });
                }
            }
        }.start();

    }

    public void setUpAdapter() {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Every pull-down refresh, like the autoRefresh call below, reloads through initData.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
        mRefreshLayout.autoRefresh();
        // Inflated with the RecyclerView's parent only to get layout params; the adapter shows it
        // when the list is empty, and tapping it reloads.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
        emptyView.findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // empty view touching
                initData();
            }
        });
        // The adapter shares item_models rather than holding a copy of its own.
        adapter = new qq_cache_adapter(item_models);
        adapter.setEmptyView(emptyView);
        // Long-press toggles selection for any row but the header, with a 10 ms vibration. It is
        // the only way to start selecting, since plain taps do nothing while no item is checked.
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //第一位不可选中
                if (position == 0) {
                } else {
                    //震动手机
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(10);
                    if (adapter.isItemChecked(position)) {
                        adapter.setItemChecked(position, false);
                    } else {
                        adapter.setItemChecked(position, true);
                    }
                }
                // Runs even for the header, so the bar always matches the current selection count.
                refreshBar();
                //刷新view
                adapter.notifyItemChanged(position);

                return true;
            }
        });
        // A tap toggles a row only while at least one row is already checked.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                //第一位不可选中
                if (position == 0) {
                } else {
                    if (adapter.getSelectedItem().size() == 0) {
                    } else {
                        if (adapter.isItemChecked(position)) {
                            adapter.setItemChecked(position, false);
                        } else {
                            adapter.setItemChecked(position, true);
                        }
                        refreshBar();
                        //刷新view
                        adapter.notifyItemChanged(position);

                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // These references are taken once, after the adapter exists.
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
                //全选or取消全部
                boolean isAllChecked;
                // All rows count as selected when the checked count equals the data size minus the
                // header. With a header plus 5 rows, 5 checked means clear all; anything fewer
                // checks rows 1 to 5.
                if (adapter.getSelectedItem().size() == adapter.getData().size() - 1) {
                    isAllChecked = true;
                } else {
                    isAllChecked = false;
                }
                if (!isAllChecked) {
                    // Starts at 1 to skip the header row.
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
                //恢复所选项
                selected = adapter.getSelectedIds();
                selectedMessageSize = selected.size();
                // Walks the sparse array from its last entry to its first, acting only on keys
                // whose value is true.
                for (int i = (selectedMessageSize - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {

                        // Model, dir and action are read on the UI thread before the worker
                        // starts. Their values are captured, so the refresh requested below, which
                        // clears item_models, does not affect them.
                        final Item model = item_models.get(selected.keyAt(i));
                        final String dir = model.getDir();
                        final String action = model.getAction();
                        // Each selected entry gets its own thread. It waits 100 ms, then posts the
                        // file action back to the UI thread through the activity it read at start.
                        new Thread() {
                            @Override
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
                                            // Dispatches on action: "rootdelete" recovers the dir,
                                            // "fireworks" does nothing, "no" calls unlock. Any
                                            // other action, or a null dir, leaves the entry
                                            // untouched.
                                            if (action.equals("rootdelete") && dir != null) {
                                                TCUtils.rootrecoverfile(App.getContext(), dir);
                                            }else if(action.equals("fireworks") && dir != null){
                                            }else if(action.equals("no") && dir != null){
                                                TCUtils.unlock(App.getContext(), dir);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();

                    }
                }
                // Clears the selection right after starting the workers and does not wait for
                // them.
                adapter.clearAllItemChecked();
                adapter.notifyDataSetChanged();
                // The child buttons are clickable only while the menu is open, so this toggle
                // closes the menu.
                animateFAB();
                refreshBar();
                mRefreshLayout.autoRefresh();
                // Runs after the refresh request, still on the UI thread.
                stopTim();
                break;
            // Follows the same flow as the recover branch, except that "rootdelete" entries go to
            // rootdeleteforever.
            case R.id.fab3:
                //强力清理
                selected = adapter.getSelectedIds();
                selectedMessageSize = selected.size();
                for (int i = (selectedMessageSize - 1); i >= 0; i--) {
                    if (selected.valueAt(i)) {

                        final Item model = item_models.get(selected.keyAt(i));
                        final String dir = model.getDir();
                        final String action = model.getAction();

                        new Thread() {
                            @Override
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
                                            // The same dispatch as recover, with permanent
                                            // deletion in place of recovery for "rootdelete".
                                            if (action.equals("rootdelete") && dir != null) {
                                                TCUtils.rootdeleteforever(App.getContext(), dir);
                                            }else if(action.equals("fireworks") && dir != null){
                                            }else if(action.equals("no") && dir != null){
                                                TCUtils.unlock(App.getContext(), dir);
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
        // Fetches the same "timdialog" preferences as initSP.
        prefs = getActivity().getSharedPreferences("timdialog", Context.MODE_PRIVATE);
    }

    @Override
    public void onDestroy() {
        // Clears the checked state before the fragment is destroyed.
        adapter.clearAllItemChecked();
        adapter.notifyDataSetChanged();
        super.onDestroy();
    }


    /**
     * Asks ActivityManager to kill the background processes of the package named in the call. The
     * app needs the KILL_BACKGROUND_PROCESSES permission for this.
     */
    public void stopTim() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        am.killBackgroundProcesses("com.tencent.tim");
    }

}
