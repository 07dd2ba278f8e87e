/*
 * Lists cache-cleaning rules from a cloud class named after the user name stored in
 * SharedPreferences, shows them in a selectable RecyclerView, and deletes the matching folders
 * under external storage. The list begins with a fixed header card, and fetched rules are appended
 * to it when the query returns. A long press selects an item and opens a contextual action mode
 * with this activity as its callback. The mode's two menu actions pass each selected path to
 * TCUtils, stop a fixed background package, and close the mode, which clears the selection. The
 * floating button opens a dialog whose two fields become a new rule saved to the same class.
 */
package com.zendevia.app.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zendevia.app.R;
import com.zendevia.app.adapters.qq_cache_adapter;
import com.zendevia.app.data.Item;
import com.zendevia.app.data.MyData;
import com.zendevia.app.screens.StatusBarCompat;
import com.zendevia.app.utils.TCUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserFileActivity extends AppCompatActivity implements ActionMode.Callback, View.OnClickListener {


    private RecyclerView recyclerView;
    /**
     * This is the adapter's backing list; adapter positions index directly into it, with the
     * header card at position 0.
     */
    private List<Item> item_models = new ArrayList<>();
    private qq_cache_adapter adapter;
    private List<Item> checkedItem;
    private SparseBooleanArray selected;
    private int selectedMessageSize;
    private ActionMode actionMode;
    private Toolbar toolbar;
    private FloatingActionButton fab;
    /**
     * Counts up-fetch pulls; startUpFetch turns up-fetch off once this passes 5.
     */
    private int count;
    private String title;
    private String subtitle;
    private String user;
    private AVUser currentUser;

    private static final String PRIVATE_PREF = "myapp";
    /**
     * Evaluated once, when the class loads, and used as the root of every path deleted from the
     * action mode.
     */
    private static final String getPath = Environment.getExternalStorageDirectory().getPath();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tim_main);
        StatusBarCompat.compat(this,  ContextCompat.getColor(this , R.color.darkblue));

        toolbar = findViewById(R.id.toolbar);
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(this);
        currentUser = AVUser.getCurrentUser();
    /* 通过拿到SharedPreference的接口，获取XML文件 */
        SharedPreferences prefer = getSharedPreferences(PRIVATE_PREF, MODE_PRIVATE);

        /* 通过保存时设置的键来获取值
        * 第一个参数是保存时的键值，第二个参数是默认的值。因为是通过键进行获取，因此需要保证两个键是对应的*/
        user = prefer.getString("UserName", null);
        // The RecyclerView must be found and configured before setUpAdapter, which attaches the
        // adapter to it.
        InitRCVwithData();
        setUpAdapter();

    }


    private void startUpFetch(){
        // Trace: pulls 1 to 5 leave up-fetch on; the sixth makes count 6, so when the runnable
        // runs, 6 > 5 turns up-fetch off for good.
        count++;
        this.adapter.setUpFetching(true);
        // The fetching indicator stays on for 300 ms and then clears; no data is loaded here.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.setUpFetching(false);
                if (count > 5) adapter.setUpFetchEnable(false);
            }
        },300);

    }


    private void InitRCVwithData(){
        recyclerView = findViewById(R.id.widget_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    public void setUpAdapter(){

        adapter = new qq_cache_adapter(item_models);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setUpFetchEnable(true);
        adapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
                startUpFetch();
            }
        });
        recyclerView.setAdapter(adapter);

        /* add header */
        item_models.add(new Item(0, "什么是应用缓存:","应用访问服务器并且返回数据储存到本地，这就是应用缓存(比如说QQ的聊天记录，表情，主题，照片。。。)。当本地存在这些数据之后，下次访问这些数据不再向服务器提交申请，即可降低流量，提高应用加载速度。不过这么做的话有个坏处，那就是当应用使用时间相当长的话会占用许多空间，这就是为什么QQ非常容易的上1GB。\n强烈不建议防建以下选项（!!!","","",Item.BIG));
        initData();
        adapter.notifyDataSetChanged();
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter quick, View v, int position) {
                Vibrator vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(10);
                // A long press toggles the item's checked state, both when it starts a selection
                // and when a selection already exists.
                if(adapter.isItemChecked(position)){
                    adapter.setItemChecked(position,false);
                } else {
                    adapter.setItemChecked(position,true);
                }
                // Only a long press with no mode open starts one, and only then does the second
                // vibration fire, giving a double pulse.
                if(actionMode == null){
                    actionMode = startActionMode(UserFileActivity.this);
                    vibrator.vibrate(10);
                }
                adapter.notifyItemChanged(position);
                return true;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quick, View v, int position) {
                // A plain tap toggles an item only while some item is already selected; otherwise
                // it does nothing.
                if(adapter.getSelectedItem().size() != 0) {
                    if (adapter.isItemChecked(position)) {
                        adapter.setItemChecked(position, false);
                    } else {
                        adapter.setItemChecked(position, true);
                    }
                    adapter.notifyItemChanged(position);
                }
            }
        });
        // The adapter's current selection list is stored here once, when the adapter is set up.
        checkedItem = adapter.getSelectedItem();
    }

    private void initData(){
        /* 创建查询 */
        AVQuery<AVObject> query = new AVQuery<>(user);

        query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
        // The limit is 24 × 3600 × 1000 = 86,400,000 ms, and this policy uses cached results when
        // they are available, falling back to the network otherwise.
        query.setMaxCacheAge(24*3600*1000);// 设置缓存有效期 1 天

        // saveRule writes the rule name into "title" as well, so new rules also sort by name here.
        query.orderByAscending("title");
        query.findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                // On error, the header card stays as the only item and the failure is only logged.
                if(e == null){
                    for (int i = 0;i < list.size();i++){
                        AVObject object = list.get(i);
                        Item item = new Item(object.getInt("id"),object.getString("Item_Name"),object.getString("Item_Subtitle"),object.getString("StorageDir"),object.getString("Action"),object.getInt("card_type"));
                        item_models.add(item);
                    }
                    // Results are added on top of whatever is already in item_models, so running
                    // the query again appends duplicates.
                    adapter.notifyDataSetChanged();
                }else {
                    e.printStackTrace();
                    Log.e("获取列表",e.getMessage());
                }
            }
        });
    }

    private List<MyData> getList(){
        List<MyData> list = new ArrayList<>();
        return list;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_select, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed after it was created.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.action_delete:

                // getSelectedIds maps adapter positions to checked flags. Entries with a false
                // flag are skipped, and keyAt gives the index into item_models. Example: with a
                // root of /sdcard and a subtitle of foo/cache, the path passed on is
                // /sdcard/foo/cache.
                selected = adapter.getSelectedIds();
                selectedMessageSize = selected.size();
                    for (int i = selectedMessageSize -1; i >= 0;i--){
                        if(selected.valueAt(i)) {
                            Item selectedItem = item_models.get(selected.keyAt(i));
                            TCUtils.delete(this, getPath + File.separator + selectedItem.getSubTitle());
                    }
                }
                // After the deletes, the selection is cleared, the fixed package is stopped, and
                // the mode is closed. Closing the mode calls onDestroyActionMode, which clears the
                // selection again.
                adapter.clearAllItemChecked();
                adapter.notifyDataSetChanged();
                stopTim();
                actionMode.finish();
                return true;

            case R.id.action_noagain:

                // The same selected paths are passed to TCUtils.deleteforever instead of delete.
                selected = adapter.getSelectedIds();
                selectedMessageSize = selected.size();
                for (int i = selectedMessageSize -1; i >= 0;i--){
                    if(selected.valueAt(i)) {
                        Item selectedItem = item_models.get(selected.keyAt(i));
                        TCUtils.deleteforever(this, getPath + File.separator + selectedItem.getSubTitle());
                    }
                }
                adapter.clearAllItemChecked();
                adapter.notifyDataSetChanged();
                stopTim();
                actionMode.finish();
            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Resetting the reference lets the next long press start a fresh action mode.
        actionMode = null;
        adapter.clearAllItemChecked();
        adapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fab:
                dialog();
                break;
        }

    }

    /**
     * Saves the rule confirmed in the dialog under the names the list reads, as a small card.
     */
    private void saveRule() {
        // Rule names or paths made only of spaces still pass this check; only empty text is
        // stopped.
        if (title.isEmpty() || subtitle.isEmpty()){
            Toasty.success(getApplicationContext(), "不能是空格呢", Toast.LENGTH_SHORT).show();
        }else {
            // The new object has no "id", "StorageDir" or "Action" fields, so initData reads
            // whatever defaults the SDK returns for those.
            AVObject cloud = new AVObject(user);
            cloud.put("Item_Name", title);
            cloud.put("title", title);
            cloud.put("Item_Subtitle", subtitle);
            cloud.put("card_type", Item.SMALL);
            cloud.put("owner", currentUser);
            // The save runs in the background, and the list is not reloaded here, so a new rule
            // shows up only after initData runs again.
            cloud.saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null){
                        Toasty.success(getApplicationContext(), "创建成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toasty.error(getApplicationContext(), "创建失败了呢，可能已经有这个啦", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    /**
     * The two fields are stacked in one vertical layout because setView takes a single view.
     * Confirm stores both texts as typed, including empty ones, and saves the rule; Cancel changes
     * nothing.
     */
    private void dialog(){
        /* @setView 装入包含两个EditText的布局 */

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText et_title = new EditText(this);
        et_title.setHint("名称");
        et_title.setTextColor(ContextCompat.getColor(this, R.color.material_deep_teal_500));
        layout.addView(et_title);
        final EditText et_subtitle = new EditText(this);
        et_subtitle.setHint("路径");
        et_subtitle.setTextColor(ContextCompat.getColor(this, R.color.material_deep_teal_500));
        layout.addView(et_subtitle);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("自定义规则");
        dialog.setView(layout);
        dialog.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The texts are read when Confirm is pressed, so they reflect what was
                        // typed at that moment. They are stored in fields because saveRule reads
                        // title and subtitle from there.
                        title = et_title.getText().toString();
                        subtitle = et_subtitle.getText().toString();
                        saveRule();

                    }
                })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        })
                .show();

    }

    private void stopTim(){
        // killBackgroundProcesses works only with the KILL_BACKGROUND_PROCESSES permission and
        // leaves processes that are in the foreground running.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        assert am != null;
        am.killBackgroundProcesses("com.tencent.tim");

    }
}
