package com.zendevia.app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class OldListsTest extends AppTestCase {

    private static boolean stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("timdialog", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    @Test
    public void oldQqListProtectsAFolderAndSendsRootCommands() throws Exception {
        File gift = folderWithFile(storage(CleanQQActivity.class), "tencent/MobileQQ/.gift");
        File redPackets = folderWithFile(storage(CleanQQActivity.class), "tencent/MobileQQ/QWallet/.tmp");
        CleanQQActivity screen = start(CleanQQActivity.class);
        assertEquals("殿下，你好像没有安装QQ耶(||๐_๐)", toast());
        press(DialogInterface.BUTTON_POSITIVE);
        RecyclerView list = screen.findViewById(R.id.rcv);
        assertEquals(27, list.getAdapter().getItemCount());

        tap(list, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Firework is the best", read(gift));
        tap(list, 5);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(redPackets.exists());

        tap(list, 7);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(suLog("rm -rf").contains("mount -o rw,remount,rw /data/data/\n"
                + "busybox chattr -i /data/data/com.tencent.mobileqq/app_qqprotect\n"
                + "chmod 444 /data/data/com.tencent.mobileqq/app_qqprotect\n"
                + "rm -rf /data/data/com.tencent.mobileqq/app_qqprotect\n"));
    }

    @Test
    public void oldTimListDeletesAFolderAndSendsRootCommands() throws Exception {
        File log = folderWithFile(storage(TimActivity.class), "tencent/Tim/log");
        TimActivity screen = start(TimActivity.class);
        assertEquals("殿下，你好像没有安装Tim耶(||๐_๐)", toast());
        press(DialogInterface.BUTTON_POSITIVE);
        RecyclerView list = screen.findViewById(R.id.rcv);
        assertEquals(10, list.getAdapter().getItemCount());

        tap(list, 3);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(log.exists());

        tap(list, 9);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(suLog("chmod 444").contains("rm -rf /data/data/com.tencent.tim/app_tbs\n"
                + "touch /data/data/com.tencent.tim/app_tbs\nchmod 444 /data/data/com.tencent.tim/app_tbs\n"));
    }

    @Test
    public void noticeDialogsStayAwayAfterNoMoreReminders() {
        start(CleanQQActivity.class);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(stored("qqdontshow"));
        start(CleanQQActivity.class);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(stored("qqdontshow"));
        int shown = ShadowDialog.getShownDialogs().size();
        start(CleanQQActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        start(TimActivity.class);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(stored("dontshow"));
        shown = ShadowDialog.getShownDialogs().size();
        start(TimActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
