/*
 * Shows a list of cache directories fetched from a remote "QQ" table, marks which of them TCUtils
 * reports on external storage, and lets the user select rows and either delete them or pass them
 * to TCUtils.deleteforever. onCreateView wires everything in a fixed order: preferences, floating
 * buttons, selection bar, pull-to-refresh, recycler view, then the adapter, whose setup starts the
 * first load. Each refresh runs initData, which rebuilds item_models in place and asks TCUtils
 * about each directory. The main button toggles three action buttons; these act on the adapter's
 * selected positions, then refresh again and kill the background process of a fixed package. A
 * shared-preferences flag decides whether a tap-target tour runs when the menu is opened.
 */
package com.zendevia.app.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QQ_Cache_Fragment extends Fragment implements View.OnClickListener {

    /**
     * Root of external storage, read once when the class loads; every item's directory is resolved
     * against it, both for the existence check in initData and for deletion.
     */
    private static final String getPath = Environment.getExternalStorageDirectory().getPath();

    private View view;
    /**
     * Checked rows as returned by the adapter; the action buttons use each key as an index into
     * item_models and act only on entries whose value is true.
     */
    private SparseBooleanArray selected;
    /**
     * Number of entries in selected, used as the starting bound of the reverse loops over it.
     */
    private int selectedMessageSize;

    /**
     * In onClick, fab toggles the menu, fab1 selects or clears all, fab2 deletes and fab3 calls
     * TCUtils.deleteforever.
     */
    private FloatingActionButton fab, fab1, fab2, fab3;

    private Animation fab_open, fab_close;
    private Animation rotate_forward, rotate_backward;
    private RefreshLayout mRefreshLayout;
    private RecyclerView recyclerView;
    private View toolbar;
    private TextView checkedAmount;

    private SharedPreferences prefs;
    /**
     * True once the tour has finished, as stored under "finishedQQTapView"; it is re-read in
     * animateFAB and onPause because the tour listener writes only to preferences.
     */
    private boolean tapShow = false;
    private qq_cache_adapter adapter;

    /**
     * Set once in setUpAdapter from the adapter's selected and cleaned-selected lists.
     */
    private List<Item> checkedItem, cleanedItem;

    /**
     * The list the adapter is constructed with; initData clears and refills this same list instead
     * of replacing it, then notifies the adapter.
     */
    private List<Item> item_models = new ArrayList<>();
    /**
     * FAB状态，是否是打开状态
     */
    private Boolean isFabOpen = false;

    /**
     * Takes no arguments, so nothing is put into the fragment's arguments bundle.
     */
    public static QQ_Cache_Fragment newInstance() {
        return new QQ_Cache_Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching because the fragment framework adds the returned view itself;
        // the init calls below depend on their order, since setUpAdapter uses mRefreshLayout and
        // recyclerView set by the earlier calls.
        view = inflater.inflate(R.layout.fragment_tim_cache, container, false);
        /**
         * 初始化SP，用来判断什么时候第一次进入，显示taptargetview
         */
        initSP();
        /**
         * 初始化FAB
         */
        initFab();
        /**
         * 初始化Bar
         */
        initBar();
        /**
         * 初始化刷新
         */
        initSmartLayout();
        /**
         * 初始化RCV
         */
        InitRCVwithData();
        /**
         * 设定适配器，展示所有数据
         */
        setUpAdapter();

        return view;
    }

    private void initSmartLayout() {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setPrimaryColorsId(android.R.color.transparent, R.color.md_red);
        // Every pull, and each autoRefresh call from setUpAdapter and the action buttons, ends in
        // initData, which calls finishRefresh once its query returns, on success or failure.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
    }

    /**
     * 初始化SP
     */
    private void initSP() {
        // The file "timdialog" and key "finishedQQTapView" must match the ones the tour listener
        // writes, or the tour would show on every menu opening.
        prefs = getActivity().getSharedPreferences("timdialog", Context.MODE_PRIVATE);
        tapShow = prefs.getBoolean("finishedQQTapView", false);
    }

    /**
     * 初始化Bar
     */
    private void initBar() {
        // toolbar is the selection bar that refreshBar slides in and out; checkedAmount shows the
        // row and selection counts on it.
        toolbar = view.findViewById(R.id.toolbar);
        checkedAmount = view.findViewById(R.id.checkedText);
    }

    /**
     * 初始化FAB
     */
    private void initFab() {
        fab = view.findViewById(R.id.fab);
        fab1 = view.findViewById(R.id.fab1);
        fab2 = view.findViewById(R.id.fab2);
        fab3 = view.findViewById(R.id.fab3);

        // Loaded once and reused on every toggle, so animateFAB only starts them.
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
     * 操作FAB
     */
    private void animateFAB() {
        // Re-reads the flag on each toggle, so a tour finished earlier in this session is not
        // shown again; animateFAB is also reached from fab2 and fab3.
        initSP();
        // Canceling the tour leaves the flag false, so it is offered again the next time the menu
        // is toggled.
        if (!tapShow) {
            ShowTapView();
        }
        /**
         * 用isFabOpen标记FAB的开启状态，是开启？关闭？
         */
        if (isFabOpen) {
            /**
             * 开启则执行旋转关闭的动画
             */
            fab.startAnimation(rotate_backward);
            /**
             * fab1、fab2、fab3因状态为关闭，所以执行关闭动画
             */
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab3.startAnimation(fab_close);
            /**
             * 并因消失关闭其可点击性
             */
            fab1.setClickable(false);
            fab2.setClickable(false);
            fab3.setClickable(false);
            /**
             * 再将isFabOpen标记状态改为关闭
             */
            isFabOpen = false;
            // Closing the menu also drops any selection; with the selection empty, refreshBar
            // takes its hide branch.
            adapter.clearAllItemChecked();
            adapter.notifyDataSetChanged();
            refreshBar();
        } else {
            /**
             * 当开始查看时，执行旋转打开的动画
             */
            fab.startAnimation(rotate_forward);
            /**
             * 并且逐渐出现fab1、fab2、fab3
             */
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab3.startAnimation(fab_open);
            /**
             * 并打开其可点击性
             */
            fab1.setClickable(true);
            fab2.setClickable(true);
            fab3.setClickable(true);
            /**
             * 再将状态改为开启状态
             */
            isFabOpen = true;
        }
    }

    /**
     * 初始化RCV
     */
    private void InitRCVwithData() {
        // Rows are laid out by VegaLayoutManager; setHasFixedSize tells the RecyclerView that item
        // changes do not alter its own size, so it skips a relayout of itself.
        recyclerView = view.findViewById(R.id.rcv);
        VegaLayoutManager vega = new VegaLayoutManager(getActivity());
        recyclerView.setLayoutManager(vega);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Runs a three-step tour over fab1, fab2 and fab3 with ids 1 to 3; the buttons are looked up
     * through the activity, which finds them only while this fragment's layout is attached, as it
     * is when the tour is reached from a click.
     */
    private void ShowTapView() {
        TapTargetSequence sequence = new TapTargetSequence(getActivity())
                .targets(TapTarget.forView(getActivity().findViewById(R.id.fab1),
                        "这个是用来全选用的").id(1)
                        .outerCircleColor(R.color.green_teal)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle, 0-1f
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(30)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                        .dimColor(android.R.color.black)    // Dim behind the view with the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),                  // Specify the target radius (in dp)

                TapTarget.forView(getActivity().findViewById(R.id.fab2),
                        "这个是用来删除用的", "将会自动停止QQ。可以先多选，然后一起删除。").id(2)
                        .outerCircleColor(R.color.green_teal)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle, 0-1f
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(30)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                        .dimColor(android.R.color.black)    // Dim behind the view with the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60),// Specify the target radius (in dp)

                TapTarget.forView(getActivity().findViewById(R.id.fab3),
                        "这个是用来防建用的", "将会自动停止QQ。防建之后,，该应用不会再次创建这文件，实现“净化”。可以先多选，然后一起防建，想取消防建就再次删除").id(3)
                        .outerCircleColor(R.color.green_teal)      // Specify a color for the outer circle
                        .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle, 0-1f
                        .targetCircleColor(R.color.white)   // Specify a color for the target circle
                        .titleTextSize(30)                  // Specify the size (in sp) of the title text
                        .titleTextColor(R.color.white)      // Specify the color of the title text
                        .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                        .descriptionTextColor(R.color.white)  // Specify the color of the description text
                        .textColor(R.color.white)            // Specify a color for both the title and description text
                        .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                        .dimColor(android.R.color.black)    // Dim behind the view with the given color
                        .drawShadow(true)                   // Whether to draw a drop shadow or not
                        .cancelable(true)                  // Whether tapping outside the outer circle dismisses the view
                        .tintTarget(false)                   // Whether to tint the target view's color
                        .transparentTarget(false)           // Specify whether the target is transparent (displays the content underneath)
                        .targetRadius(60))                  // Specify the target radius (in dp)
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        // Writes the flag to the same file and key that initSP reads; commit
                        // writes synchronously, so a following initSP sees it.
                        SharedPreferences.Editor editor = App.getContext().getSharedPreferences("timdialog", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("finishedQQTapView", true);
                        editor.commit();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                });
        sequence.start();
    }

    /**
     * Shows the bar while at least one row is checked and hides it otherwise; it is called after
     * every change to the selection.
     */
    private void refreshBar() {
        if (adapter.getSelectedItem().size() != 0) {
            // Subtracts one from the item count for the intro card at position 0; for example six
            // items with two checked shows "5 / 2".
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
                            // Made visible as the slide starts, since the hide branch leaves it
                            // GONE.
                            toolbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                        }
                    })
                    .start();
        } else {
            // Slides the bar 500 px down while fading it over 300 ms, then sets it GONE so it no
            // longer takes layout space or touches.
            ViewCompat.animate(toolbar)
                    .translationY(500)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {

                        }

                        @Override
                        public void onAnimationCancel(View view) {

                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            toolbar.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }
    }

    /**
     * Clears the rows first so the old list disappears while the query runs.
     */
    private void initData() {
        item_models.clear();
        adapter.notifyDataSetChanged();
        // Queries the remote "QQ" class with the AVQuery API.
        final AVQuery<AVObject> query = new AVQuery<>("QQ");
        // The query is configured and started in the finally block, so it still runs if the 50 ms
        // sleep is interrupted; findInBackground does the actual fetch.
        new Thread() {
            public void run() {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Asks the network first and falls back to a cached result no older than one
                    // day (86,400,000 ms); ordering by "id" makes row positions follow server ids.
                    query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
                    query.setMaxCacheAge(TimeUnit.DAYS.toMillis(1));
                    query.orderByAscending("id");
                    query.findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {
                            if (e == null) {
                                // The intro card (id 0) comes only with a result, at position 0,
                                // which the click handlers skip; a failed query leaves the list
                                // empty, for the empty view.
                                item_models.add(new Item(0, "什么是应用缓存:", "(打个比方说就是QQ的聊天记录，表情，主题，照片。。。)。当本地存在这些数据之后，下次访问这些数据不再向服务器提交申请，即可降低流量，提高应用加载速度。不过这么做的话有个坏处，那就是当应用使用时间过久的话会占用许多空间。\n强烈不建议防建以下选项!!!", "fireworks", "fireworks", Item.BIG));
                                for (int i = 0; i < list.size(); i++) {
                                    AVObject av = list.get(i);
                                    // Each server row maps its id, Item_Name, Item_Subtitle,
                                    // StorageDir, Action and card_type columns onto an Item in
                                    // that order.
                                    Item item = new Item(av.getInt("id"), av.getString("Item_Name"), av.getString("Item_Subtitle"), av.getString("StorageDir"), av.getString("Action"), av.getInt("card_type"));
                                    item_models.add(item);
                                }
                            } else {
                                e.printStackTrace();
                                Log.e("获取列表", e.getMessage());
                            }
                            adapter.notifyDataSetChanged();
                            // Cleaned state is keyed by item id, while checked state elsewhere
                            // uses row position; for example, an item with id 7 whose path
                            // TCUtils.checkFile accepts gets setItemCleaned(7, true), and the
                            // intro card, id 0, always gets false.
                            if (item_models.size() > 0) {
                                for (Item data : item_models) {
                                    String dir = data.getDir();
                                    int id = data.getId();
                                    if (TCUtils.checkFile(getActivity(), getPath + File.separator + dir) && id > 0)
                                        try {
                                            adapter.setItemCleaned(id, true);
                                        } catch (Exception e1) {
                                            Toasty.error(getActivity(), "刷新中不能往下拉 ⊙ω⊙", Toast.LENGTH_SHORT).show();
                                        }
                                    else
                                        adapter.setItemCleaned(id, false);
                                }
                            } else {
                                // Reached when item_models is empty, which after a failed query is
                                // always the case.
                                Toasty.error(getActivity(), "刷新中不能往下拉 ⊙ω⊙", Toast.LENGTH_SHORT).show();
                            }
                            // A second notify so the rows redraw with the cleaned flags just set.
                            adapter.notifyDataSetChanged();
                            // Stops the refresh header on both success and failure.
                            mRefreshLayout.finishRefresh();
                        }
                    });
                }
            }
        }.start();
    }

    public void setUpAdapter() {
        // Requests the first load; initData, reached through the refresh listener, uses adapter,
        // which is assigned a few lines below.
        mRefreshLayout.autoRefresh();
        // Shown by the adapter while item_models is empty; tapping it calls initData directly to
        // retry.
        View emptyView = getActivity().getLayoutInflater().inflate(R.layout.view_empty, (ViewGroup) recyclerView.getParent(), false);
        emptyView.findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        adapter = new qq_cache_adapter(item_models);
        adapter.setEmptyView(emptyView);

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter quick, View v, int position) {
                // Long press is how a selection starts: it toggles any row except the intro card
                // at position 0, with a 10 ms vibration.
                if (position != 0) {
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(10);
                    if (adapter.isItemChecked(position))
                        adapter.setItemChecked(position, false);
                    else
                        adapter.setItemChecked(position, true);
                }
                refreshBar();
                adapter.notifyItemChanged(position);
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quick, View v, int position) {
                // A plain tap toggles a row only once something is already selected; for example
                // with nothing checked a tap does nothing, but after a long press on row 3 a tap
                // on row 5 checks it.
                if (position != 0 && adapter.getSelectedItem().size() != 0) {
                    if (adapter.isItemChecked(position))
                        adapter.setItemChecked(position, false);
                    else
                        adapter.setItemChecked(position, true);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:
                animateFAB();
                break;
            case R.id.fab1:
                boolean isAllChecked;
                // All rows count as checked when the selection equals the data size minus the
                // intro card; for example six items and five checked clears all, fewer than five
                // checks positions 1 to 5.
                if (adapter.getSelectedItem().size() == adapter.getData().size() - 1)
                    isAllChecked = true;
                else
                    isAllChecked = false;
                if (!isAllChecked)
                    for (int i = 1; i < adapter.getData().size(); i++) {
                        adapter.setItemChecked(i, true);
                    }
                else {
                    adapter.clearAllItemChecked();
                }
                adapter.notifyDataSetChanged();
                refreshBar();
                break;
            case R.id.fab2:
                // Iterates the selection from last to first; each checked row spawns a thread that
                // waits 100 ms and then posts the delete back to the main thread.
                selected = adapter.getSelectedIds();
                selectedMessageSize = selected.size();
                for (int i = selectedMessageSize - 1; i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        Item model = item_models.get(selected.keyAt(i));
                        final String dir = model.getDir();
                        final String action = model.getAction();
                        new Thread() {
                            public void run() {
                                // Captured on the worker thread so the delete can be posted back
                                // through runOnUiThread.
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
                                                // Only rows whose action is "delete", with a
                                                // directory that resolves inside the storage root,
                                                // are passed to TCUtils.delete.
                                                if (dir != null && isInStorage(dir))
                                                    TCUtils.delete(App.getContext(), getPath + File.separator + dir);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                }
                // These steps run on the main thread straight after the threads start, so the
                // posted deletes arrive about 100 ms after the selection is cleared and the
                // refresh is requested.
                adapter.clearAllItemChecked();
                adapter.notifyDataSetChanged();
                // fab2 becomes clickable in the open branch of animateFAB, so this call takes the
                // close branch.
                animateFAB();
                refreshBar();
                mRefreshLayout.autoRefresh();
                // Stops the package's background process once the deletes have been scheduled.
                stopQQ();
                break;
            // Same flow as fab2, but matching rows go to TCUtils.deleteforever.
            case R.id.fab3:
                selected = adapter.getSelectedIds();
                selectedMessageSize = selected.size();
                for (int i = selectedMessageSize - 1; i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        Item model = item_models.get(selected.keyAt(i));
                        final String dir = model.getDir();
                        final String action = model.getAction();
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
                                                // Same action and storage-root checks as fab2;
                                                // getActivity() is read when the posted runnable
                                                // runs on the main thread.
                                                if (dir != null && isInStorage(dir))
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
                stopQQ();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        prefs = getActivity().getSharedPreferences("timdialog", Context.MODE_PRIVATE);
        tapShow = prefs.getBoolean("finishedQQTapView", false);
    }

    @Override
    public void onDestroy() {
        // Clears the adapter's checked state before the fragment is torn down.
        adapter.clearAllItemChecked();
        adapter.notifyDataSetChanged();
        super.onDestroy();
    }

    /**
     * Returns true only when dir resolves strictly below the storage root, and false if resolving
     * fails.
     */
    private static boolean isInStorage(String dir) {
        try {
            // Canonical paths resolve "." and ".." and symbolic links, so a dir such as "../other"
            // lands outside base and is rejected.
            String base = new File(getPath).getCanonicalPath();
            String target = new File(getPath, dir).getCanonicalPath();
            // The separator is appended so a sibling that merely shares the prefix fails: with
            // base "/mnt/sd", "/mnt/sd2/x" does not start with "/mnt/sd/".
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Kills the background processes of a fixed package name; it has no effect on a process in the
     * foreground.
     */
    public void stopQQ() {
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission.
        am.killBackgroundProcesses("com.tencent.mobileqq");
    }
}
