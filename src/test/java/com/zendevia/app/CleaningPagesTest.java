package com.zendevia.app;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.AVException;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.zendevia.app.activity.CleanQQActivity;
import com.zendevia.app.activity.CleanTimActivity;
import com.zendevia.app.activity.CleanWechatActivity;
import com.zendevia.app.adapters.qq_cache_adapter;
import com.zendevia.app.data.Item;
import com.zendevia.app.fragments.QQ_Cache_Fragment;
import com.zendevia.app.fragments.Tim_Clean_Fragment;
import com.zendevia.app.fragments.Wechat_Clean_Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleaningPagesTest extends AppTestCase {

    /** One page of a cleaning screen, used through its views. */
    static class Page {
        final Fragment fragment;
        final RecyclerView list;

        Page(AppCompatActivity screen, int position) throws Exception {
            idle();
            fragment = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
            list = fragment.getView().findViewById(R.id.rcv);
            idleUntil(() -> adapter().getData().size() > 1);
        }

        qq_cache_adapter adapter() {
            return (qq_cache_adapter) list.getAdapter();
        }

        List<String> titles() {
            List<String> titles = new ArrayList<>();
            for (Item item : adapter().getData()) titles.add(item.getTitle());
            return titles;
        }

        void click(int id) {
            fragment.getView().findViewById(id).performClick();
        }

        void longPress(int position) {
            row(list, position).performLongClick();
        }

        String bar() {
            View bar = fragment.getView().findViewById(R.id.toolbar);
            return bar.getVisibility() == View.VISIBLE
                    ? ((TextView) fragment.getView().findViewById(R.id.checkedText)).getText().toString() : null;
        }

        /** Selects the rows, then opens the menu and presses the fab. */
        void act(int fab, int... positions) throws Exception {
            for (int position : positions) longPress(position);
            click(R.id.fab);
            click(fab);
        }
    }

    private static void addRule(String className, int id, String dir) throws Exception {
        AVObject rule = new AVObject(className);
        rule.put("id", id);
        rule.put("Item_Name", "rule " + id);
        rule.put("Item_Subtitle", dir);
        rule.put("StorageDir", dir);
        rule.put("Action", "delete");
        rule.put("card_type", Item.SMALL);
        final boolean[] saved = {false};
        rule.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                saved[0] = e == null;
            }
        });
        idleUntil(() -> saved[0]);
    }

    @Test
    public void qqPagesListTheirRulesDeleteAndSendRootCommands() throws Exception {
        File storage = storage(QQ_Cache_Fragment.class);
        File gift = folderWithFile(storage, "tencent/MobileQQ/.gift");
        CleanQQActivity screen = start(CleanQQActivity.class);

        Page clean = new Page(screen, 0);
        assertEquals(List.of("什么是应用缓存:", "小表情", "礼物", "挂件", "缩略图", "热图"), clean.titles().subList(0, 6));
        clean.act(R.id.fab2, 2);
        idleUntil(() -> !gift.exists());
        assertEquals("com.tencent.mobileqq", stopped());

        Page root = new Page(screen, 1);
        assertEquals(List.of("关于Root删除", "X5内核", "崩溃日志", "启动图", "QQ安全防护"), root.titles());
        root.act(R.id.fab3, 1);
        idleUntil(SU_LOG::exists);
        assertTrue(suLog("chmod 444").contains(
                "rm -rf /data/data/com.tencent.mobileqq/app_tbs\ntouch /data/data/com.tencent.mobileqq/app_tbs\nchmod 444 /data/data/com.tencent.mobileqq/app_tbs\n"));
    }

    @Test
    public void timPagesProtectAFolderAndUnlockARootPath() throws Exception {
        File storage = storage(Tim_Clean_Fragment.class);
        File log = folderWithFile(storage, "tencent/Tim/log");
        CleanTimActivity screen = start(CleanTimActivity.class);

        Page clean = new Page(screen, 0);
        assertEquals(List.of("小表情", "缩略图", "日志", "邮件启动图"), clean.titles().subList(1, 5));
        clean.act(R.id.fab3, 3);
        idleUntil(() -> log.isFile());
        assertEquals("Firework is the best", read(log));

        Page root = new Page(screen, 1);
        assertEquals("启动图", root.titles().get(3));
        root.act(R.id.fab2, 3);
        idleUntil(SU_LOG::exists);
        assertTrue(suLog("rm -rf").contains("busybox chattr -i /data/data/com.tencent.tim/files/splashpic\n"
                + "chmod 777 /data/data/com.tencent.tim/files/splashpic\nrm -rf /data/data/com.tencent.tim/files/splashpic\n"));
    }

    @Test
    public void wechatPagesDeleteAFolderAndARootFile() throws Exception {
        File storage = storage(Wechat_Clean_Fragment.class);
        File crash = folderWithFile(storage, "tencent/MicroMsg/crash");
        CleanWechatActivity screen = start(CleanWechatActivity.class);

        Page clean = new Page(screen, 0);
        assertEquals(List.of("日志", "崩溃日志", "资源更新", "下载缓存"), clean.titles().subList(1, 5));
        clean.act(R.id.fab2, 2);
        idleUntil(() -> !crash.exists());

        Page root = new Page(screen, 1);
        assertEquals(List.of("缓存", "X5内核", "小程序缓存"), root.titles().subList(1, 4));
        root.act(R.id.fab2, 1);
        idleUntil(SU_LOG::exists);
        assertTrue(suLog("rm -f").contains("rm -f /data/data/com.tencent.mm/cache\n"));
    }

    @Test
    public void rootActionsOnManyRowsLeaveTheMainThreadFree() throws Exception {
        Page root = new Page(start(CleanQQActivity.class), 1);
        root.act(R.id.fab2, 1, 2, 3, 4);
        long busy = idleUntil(() -> SU_LOG.exists() && read(SU_LOG).contains("app_tbs") && read(SU_LOG).contains("crashinfo")
                && read(SU_LOG).contains("splashpic") && read(SU_LOG).contains("app_qqprotect"));
        assertTrue("the main thread was held " + busy + " ms", busy < 4 * 100);
    }

    @Test
    public void pathsLeavingSharedStorageAreRefused() throws Exception {
        File storage = storage(Wechat_Clean_Fragment.class);
        File outside = folderWithFile(storage.getParentFile(), "outside");
        File inside = folderWithFile(storage, "inside");
        addRule("Clean_Wechat", 98, "../outside");
        addRule("Clean_Wechat", 99, "inside");
        Page clean = new Page(start(CleanWechatActivity.class), 0);
        int last = clean.adapter().getData().size() - 1;

        clean.act(R.id.fab2, last - 1, last);
        idleUntil(() -> !inside.exists());
        assertTrue(new File(outside, "cache.dat").exists());
    }

    @Test
    public void selectionLeavesTheIntroCardOutAndTheBarCountsIt() throws Exception {
        Page page = new Page(start(CleanTimActivity.class), 0);
        qq_cache_adapter adapter = page.adapter();
        int rows = adapter.getItemCount() - 1;

        row(page.list, 1).performClick();
        assertTrue("a tap alone selects nothing", adapter.getSelectedItem().isEmpty());
        page.longPress(0);
        assertFalse(adapter.isItemChecked(0));
        page.longPress(1);
        row(page.list, 2).performClick();
        assertEquals(2, adapter.getSelectedItem().size());
        assertEquals(rows + " / 2", page.bar());
        row(page.list, 2).performClick();
        assertEquals(rows + " / 1", page.bar());

        page.click(R.id.fab1);
        assertEquals(rows, adapter.getSelectedItem().size());
        assertFalse(adapter.isItemChecked(0));
        page.click(R.id.fab1);
        assertTrue(adapter.getSelectedItem().isEmpty());
    }

    @Test
    public void onlyRowsWhosePathIsAFileShowAsCleaned() throws Exception {
        File storage = storage(QQ_Cache_Fragment.class);
        File pendant = new File(storage, "tencent/MobileQQ/.pendant");
        pendant.getParentFile().mkdirs();
        pendant.createNewFile();
        folderWithFile(storage, "tencent/MobileQQ/.gift");
        Page page = new Page(start(CleanQQActivity.class), 0);

        Context context = RuntimeEnvironment.getApplication();
        int pink = context.getResources().getColor(R.color.pink);
        int black = context.getResources().getColor(R.color.black);
        assertEquals(pink, ((TextView) row(page.list, 3).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(black, ((TextView) row(page.list, 2).findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(black, ((TextView) row(page.list, 1).findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void firstMenuOpeningShowsTheGuideAndTheEmptyViewRetries() throws Exception {
        CleanQQActivity screen = start(CleanQQActivity.class);
        Page page = new Page(screen, 0);
        int loaded = page.adapter().getData().size();

        page.click(R.id.fab);
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof TapTargetView);
        assertTrue(page.fragment.getView().findViewById(R.id.fab1).isClickable());

        page.adapter().getData().clear();
        page.adapter().notifyDataSetChanged();
        View empty = row(page.list, 0).findViewById(R.id.empty_view);
        empty.performClick();
        idleUntil(() -> page.adapter().getData().size() == loaded);
    }
}
