package com.zendevia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.zendevia.app.activity.CleanQQActivity;
import com.zendevia.app.activity.CleanTimActivity;
import com.zendevia.app.activity.CleanWechatActivity;
import com.zendevia.app.utils.SignCheck;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;

public class MainScreenTest extends AppTestCase {

    private static NewMainActivity startMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class).putExtra("username", "alice");
        return Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
    }

    private static View card(int id) {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setId(id);
        return view;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void thisBuildShowsTheGenuineAppDialogAndTheCardsOpenTheirScreens() throws Exception {
        NewMainActivity main = startMain();
        assertEquals("请前往官方渠道下载正版 app", message(ShadowDialog.getLatestDialog()));
        assertNull(main.findViewById(R.id.qqId));

        Object[][] cards = {{R.id.qqId, CleanQQActivity.class}, {R.id.weixinId, CleanWechatActivity.class},
                {R.id.timId, CleanTimActivity.class}, {R.id.qqmusicId, CleanQQmusicActivity.class},
                {R.id.authorId, AboutActivity.class}, {R.id.restId, restActivity.class}};
        for (Object[] card : cards) {
            main.onClick(card((Integer) card[0]));
            assertEquals(((Class<?>) card[1]).getName(), nextStarted(main).getComponent().getClassName());
        }
        main.onClick(card(R.id.updateId));
        assertEquals("https://www.coolapk.com/apk/com.zendevia.app",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        Class<?> type = Class.forName(NewMainActivity.class.getName() + "$LongClickListener");
        Constructor<?> constructor = type.getDeclaredConstructor(NewMainActivity.class);
        constructor.setAccessible(true);
        View.OnLongClickListener longClick = (View.OnLongClickListener) constructor.newInstance(main);
        assertFalse(longClick.onLongClick(card(R.id.qqId)));
        assertEquals(Advanced_menu.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void updateDialogShowsUntilNoMoreRemindersStoresTheVersionAndName() throws Exception {
        NewMainActivity main = startMain();
        Field username = NewMainActivity.class.getDeclaredField("username");
        username.setAccessible(true);
        username.set(main, "alice");
        Method checkUpdateDialog = NewMainActivity.class.getDeclaredMethod("checkUpdateDialog");
        checkUpdateDialog.setAccessible(true);

        checkUpdateDialog.invoke(main);
        idle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        ((android.support.v7.app.AlertDialog) update).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertFalse(update.isShowing());
        assertEquals(1, main.getSharedPreferences("myapp", Context.MODE_PRIVATE).getInt("version_number", 0));
        assertEquals("alice", main.getSharedPreferences("myapp", Context.MODE_PRIVATE).getString("UserName", null));

        checkUpdateDialog.invoke(main);
        assertSame(update, ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstBackPressOnlyWarns() {
        NewMainActivity main = startMain();
        main.onBackPressed();
        assertEquals("再按一次退出程序", toast());
    }

    @Test
    public void signCheckAcceptsOnlyTheExpectedCertificate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse("unsigned", new SignCheck(context, "52:EF:42:D2:49:FA:D5:D7:11:FB:48:4B:B6:8B:CD:CB:BC:2F:A0:BE").check());

        Signature certificate = new Signature("0123456789abcdef");
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{certificate};
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(certificate.toByteArray())) {
            sha1.append(sha1.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        assertFalse(new SignCheck(context, "52:EF:42:D2:49:FA:D5:D7:11:FB:48:4B:B6:8B:CD:CB:BC:2F:A0:BE").check());
        assertTrue(new SignCheck(context, sha1.toString()).check());
        assertFalse("lower case", new SignCheck(context, sha1.toString().toLowerCase()).check());
    }
}
