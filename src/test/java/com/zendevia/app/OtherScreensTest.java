package com.zendevia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevia.app.activity.UserFileActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

public class OtherScreensTest extends AppTestCase {

    private static void install(String packageName, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void qqMusicListsItsFoldersAndATapOffersToDeleteOne() throws Exception {
        File cache = folderWithFile(storage(CleanQQmusicActivity.class), "qqmusic/cache");
        CleanQQmusicActivity screen = start(CleanQQmusicActivity.class);
        assertEquals("殿下，你好像没有安装QQ音乐耶(||๐_๐)", toast());
        RecyclerView list = screen.findViewById(R.id.rcv);
        assertEquals(4, list.getAdapter().getItemCount());

        tap(list, 0);
        AlertDialog dialog = press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("选择操作", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(cache.exists());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheOpenSourceList() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("v1.0版本", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.sourceId).performClick();
        assertEquals(SourceActivity.class.getName(), nextStarted(about).getComponent().getClassName());

        RecyclerView list = start(SourceActivity.class).findViewById(R.id.rcv);
        String[] titles = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Source_title);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        assertEquals(titles[0], ((TextView) row(list, 0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void othersLockTaobaoSaveTheDonateImageAndOpenTheirScreens() throws Exception {
        restActivity rest = start(restActivity.class);
        rest.findViewById(R.id.taobaoId).performClick();
        assertEquals("殿下，你好像没有安装淘宝耶(||๐_๐)", toast());
        install("com.taobao.taobao", true);
        rest.findViewById(R.id.taobaoId).performClick();
        assertTrue(suLog("chmod").contains("chattr -i /data/data/com.taobao.taobao/databases/\n"
                + "chmod 551 /data/data/com.taobao.taobao/databases/\n"));

        rest.findViewById(R.id.donateId).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        File qr = new File(Environment.getExternalStorageDirectory(), "Download/wechatpay.png");
        assertTrue(qr.length() > 0);
        assertEquals("com.tencent.mm", nextStarted(rest).getComponent().getPackageName());
        assertEquals("已保存收款图片", toast());

        rest.findViewById(R.id.changethemeId).performClick();
        assertEquals(ChangeThemeActivity.class.getName(), nextStarted(rest).getComponent().getClassName());
        rest.findViewById(R.id.changeiconId).performClick();
        assertEquals(ChangeIconActivity.class.getName(), nextStarted(rest).getComponent().getClassName());
    }

    @Test
    public void uiSwitchStoresTheChoiceAndRestartsAtTheLauncher() {
        restActivity rest = start(restActivity.class);
        rest.findViewById(R.id.changeId).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            fail("Reborn ends the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(rest.getSharedPreferences("changeui", Context.MODE_PRIVATE).getBoolean("IsUiChanged", false));
        Intent restart = nextStarted(rest);
        assertEquals("com.zendevia.app.LauncherDefault", restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void changeThemeStagesTheFolderAndSendsTheThemeCommands() throws Exception {
        File folder = new File(storage(ChangeThemeActivity.class), "tencent/MobileQQ/theme_pkg/theme/");
        ChangeThemeActivity theme = start(ChangeThemeActivity.class);
        assertTrue(folder.isDirectory());
        theme.findViewById(R.id.changethemebtn).performClick();
        assertEquals("主题设置成功", toast());
        assertTrue(suLog("chmod 555").contains("mv " + folder.getPath() + "/ /data/data/com.tencent.mobileqq/app_mobileqq_theme/1103_20000000\n"
                + "chattr -i /data/data/com.tencent.mobileqq/app_mobileqq_theme/1103_20000000\n"
                + "chmod 555 /data/data/com.tencent.mobileqq/app_mobileqq_theme/1103_20000000\n"));

        // su fails, as when root is denied, once it can't write its log
        SU_LOG.delete();
        SU_LOG.mkdir();
        theme.findViewById(R.id.changethemebtn).performClick();
        SU_LOG.delete();
        assertEquals("主题设置失败", toast());
    }

    @Test
    public void changeIconEnablesTheChosenLauncherEntry() {
        ChangeIconActivity icons = start(ChangeIconActivity.class);
        PackageManager pm = icons.getPackageManager();
        ComponentName standard = new ComponentName(icons, "com.zendevia.app.LauncherDefault");
        ComponentName alternative = new ComponentName(icons, "com.zendevia.app.LauncherAlternative");

        icons.findViewById(R.id.iconAlternativeId).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alternative));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(standard));
        assertEquals("图标已更换", toast());
        icons.findViewById(R.id.iconDefaultId).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(standard));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alternative));
    }

    @Test
    public void advancedMenuOpensTheCustomRules() {
        Advanced_menu menu = start(Advanced_menu.class);
        menu.findViewById(R.id.userfileId).performClick();
        assertEquals(UserFileActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void customRulesAreAddedListedAndActOnTheirPaths() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("myapp", Context.MODE_PRIVATE)
                .edit().putString("UserName", "dave").commit();
        UserFileActivity rules = start(UserFileActivity.class);
        for (String[] rule : new String[][]{{"Gift", "tencent/MobileQQ/.gift"}, {"Cache", "tencent/MobileQQ/.cache"}}) {
            rules.findViewById(R.id.fab).performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            java.util.List<EditText> fields = new java.util.ArrayList<>();
            editTexts(dialog.getWindow().getDecorView(), fields);
            fields.get(0).setText(rule[0]);
            fields.get(1).setText(rule[1]);
            ShadowToast.reset();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleUntil(() -> "创建成功".equals(toast()));
        }

        File storage = storage(UserFileActivity.class);
        File gift = folderWithFile(storage, "tencent/MobileQQ/.gift");
        rules = start(UserFileActivity.class);
        RecyclerView list = rules.findViewById(R.id.widget_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Cache", ((TextView) row(list, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("Gift", ((TextView) row(list, 2).findViewById(R.id.title)).getText().toString());

        row(list, 2).performLongClick();
        assertTrue(rules.onActionItemClicked(null, new RoboMenuItem(R.id.action_delete)));
        assertFalse(gift.exists());
        assertTrue(((com.zendevia.app.adapters.qq_cache_adapter) list.getAdapter()).getSelectedItem().isEmpty());
        assertEquals("com.tencent.tim", stopped());
        row(list, 2).performLongClick();
        rules.onActionItemClicked(null, new RoboMenuItem(R.id.action_noagain));
        assertEquals("Firework is the best", read(gift));
    }

    private static void editTexts(android.view.View view, java.util.List<EditText> found) {
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) editTexts(((ViewGroup) view).getChildAt(i), found);
        }
    }

    @Test
    public void checkappCountsADisabledPackageAsAbsent() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        install("com.example.disabled", false);
        install("com.example.enabled", true);
        assertFalse(checkapp.isPackageInstalled("com.example.disabled", pm));
        assertTrue(checkapp.isPackageInstalled("com.example.enabled", pm));
        assertFalse(checkapp.isPackageInstalled("com.example.missing", pm));
    }
}
