package com.zendevia.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.zendevia.app.activity.LoginActivity;
import com.zendevia.app.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestCase {

    private static void fill(android.app.Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.et_username)).setText(name);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.bt_go).performClick();
    }

    private static void register(String name, String password) throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        fill(register, name, password);
        idleUntil(() -> toast() != null);
    }

    @Test
    public void startAsksForPermissionsAndReportsTheAnswer() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        LoginActivity login = start(LoginActivity.class);
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains("android.permission.WRITE_EXTERNAL_STORAGE"));

        int[] granted = new int[asked.length];
        login.onRequestPermissionsResult(123, asked, granted);
        assertEquals("殿下，权限获取成功了啊（*＾ワ＾*）", toast());

        granted[1] = PackageManager.PERMISSION_DENIED;
        login.onRequestPermissionsResult(123, asked, granted);
        assertEquals("殿下，权限获取失败了呢(｡•́︿•̀｡)", toast());
    }

    @Test
    public void logInOpensTheMainScreenWithTheName() throws Exception {
        register("alice", "secret");
        LoginActivity login = start(LoginActivity.class);
        fill(login, "alice", "wrong");
        idleUntil(() -> "密码错误!!".equals(toast()));
        assertNull(nextStarted(login));

        fill(login, "alice", "secret");
        idleUntil(() -> "登录成功".equals(toast()));
        Intent main = nextStarted(login);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("alice", main.getStringExtra("username"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerCreatesTheAccountThatThenLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.fab).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        fill(login, "bob", "pw");
        idleUntil(() -> "密码错误!!".equals(toast()));

        RegisterActivity register = start(RegisterActivity.class);
        fill(register, "bob", "pw");
        idleUntil(() -> "注册成功".equals(toast()));
        assertTrue(register.isFinishing());

        fill(login, "bob", "pw");
        idleUntil(() -> "登录成功".equals(toast()));
    }

    @Test
    public void registerRefusesATakenOrEmptyName() throws Exception {
        register("carol", "pw");
        for (String name : new String[]{"carol", ""}) {
            RegisterActivity register = start(RegisterActivity.class);
            org.robolectric.shadows.ShadowToast.reset();
            fill(register, name, "other");
            idleUntil(() -> toast() != null);
            assertEquals("注册失败，用户名为空或已被注册", toast());
            assertFalse(register.isFinishing());
        }
    }
}
