package com.elvonia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;

import com.elvonia.mobile.business.main.LauncherActivity;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.common.ConfigManager;
import com.elvonia.mobile.urlscheme.Routes;
import com.ljpz.store.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The title bar, about us, the password screen and the debug panel. */
public class AboutPasswordDebugTest extends AppTestCase {

    /**
     * Runs the launcher as a start would, so the about screen below has the configuration it reads
     * its texts and phone from.
     */
    private static void launch() {
        open(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    /**
     * Each tap first asserts that the button is on screen, so a hidden button fails the test
     * rather than clicking nothing.
     */
    private static void tap(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            assertTrue(a.findViewById(id).isShown());
            a.findViewById(id).performClick();
        }
    }

    @Test
    public void aboutUsShowsConfigurationDialsAndHidesTheDebugPanel() {
        launch();
        Activity about = open("ljpz://aboutour");
        assertEquals("关于我们 | 　　社区生鲜便利店，新鲜商品送货到家。 | 400-800-1234 | 1.0",
                screenText(about).replace("返回 | ", ""));
        // The phone number opens the dialer with a tel: URI; nothing is called.
        about.findViewById(R.id.us_tel).performClick();
        Intent dial = started(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        // Two left, five right, five left opens the debug panel.
        tap(about, R.id.btn_left, 2);
        tap(about, R.id.btn_right, 5);
        tap(about, R.id.btn_left, 5);
        assertEquals("ljpz://debug", started(about).getDataString());
    }

    @Test
    public void aboutUsWithoutConfigurationOrAWrongSequenceOpensNothing() {
        // Without launch there is no configuration, so the phone opens nothing; the sequence also
        // has one right tap too few, so nothing at all is started.
        Activity about = open("ljpz://aboutour");
        about.findViewById(R.id.us_tel).performClick();
        tap(about, R.id.btn_left, 2);
        tap(about, R.id.btn_right, 4);
        tap(about, R.id.btn_left, 5);
        assertNull(started(about));
    }

    /**
     * Opens the password screen in the given operation, fills the three fields and submits, then
     * settles so any server answer has arrived before the caller checks the toast.
     */
    private static Activity submitPassword(String operation, String old, String password, String confirm) {
        Activity a = open(Routes.modifyPassword().setOperation(operation).getIntent());
        ((EditText) a.findViewById(R.id.edit_password)).setText(old);
        ((EditText) a.findViewById(R.id.edit_newpassword)).setText(password);
        ((EditText) a.findViewById(R.id.edit_secpassword)).setText(confirm);
        a.findViewById(R.id.bt_submit).performClick();
        settle();
        return a;
    }

    @Test
    public void passwordIsSetThenModifiedOnTheServer() {
        // Counts the change broadcasts the password screen sends; only successful changes should
        // raise the count.
        final int[] changes = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes[0]++;
            }
        }, new IntentFilter("com.elvonia.merchant.centerinfo_change"));
        login("qq-1001");

        // setpwd hides the old password field and needs no old password.
        Activity set = submitPassword("setpwd", "", "abc123", "abc123");
        assertEquals("设置密码", ((android.widget.TextView) set.findViewById(R.id.title_text)).getText().toString());
        assertFalse(set.findViewById(R.id.edit_password).isShown());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // the server now holds abc123: modify accepts it as the old password, then no longer
        Activity modify = submitPassword("modify", "abc123", "xyz789", "xyz789");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(modify.isFinishing());
        assertEquals(2, changes[0]);
        // The second modify still gives abc123, which the server no longer holds: the screen stays
        // open and no broadcast is sent.
        Activity again = submitPassword("modify", "abc123", "qwe456", "qwe456");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(2, changes[0]);
    }

    @Test
    public void passwordChecksStopBeforeTheServer() {
        login("qq-1001");
        // Each row is operation, old, new, confirm and expected toast. Five characters (abc12) are
        // too short, and 654321 is refused as too weak; every case leaves the screen open.
        String[][] cases = {
                {"modify", "", "abc123", "abc123", "请输入原密码"},
                {"setpwd", "", "", "", "请输入新密码"},
                {"setpwd", "", "abc12", "abc12", "新密码输入有误，请重新输入"},
                {"modify", "123456", "abc123", "", "请输入确认密码"},
                {"modify", "123456", "abc123", "abc124", "确认密码有误，请重新输入"},
                {"modify", "123456", "654321", "654321", "密码太弱，有被盗危险。\n 建议使用使用6-20位数字与字母组合"},
        };
        for (String[] c : cases) {
            Activity a = submitPassword(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
        }
    }

    /**
     * Clicking the domain row opens a list dialog; clicking a position picks that server, and the
     * dialog returned is whatever is showing afterwards.
     */
    private static Dialog pickDomain(Activity panel, int position) {
        panel.findViewById(R.id.domain).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        list.performItemClick(null, position, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static void addDomain(Activity panel, String desc, String domain) {
        // The position one past the last saved domain opens the add dialog, hence the cast to
        // AlertDialog.
        AlertDialog add = (AlertDialog) pickDomain(panel, AppConfig.getInstance().getDomains().size());
        ((EditText) add.findViewById(R.id.input_desc)).setText(desc);
        ((EditText) add.findViewById(R.id.input_domain)).setText(domain);
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void debugPanelSwitchesTheServerForLaterRequests() {
        Activity panel = open("ljpz://debug");
        assertTrue(screenText(panel).contains("默认服务器 | http://127.0.0.1:8866"));
        // Opening the panel saves the debug flag in preferences.
        assertTrue(panel.getSharedPreferences("com.elvonia.mobile.common.Main", 0).getBoolean("Main.isDebug", false));

        // Port 1 has no server; the added domain becomes the current one, as the screen shows.
        addDomain(panel, "停用的服务器", "http://127.0.0.1:1");
        assertTrue(screenText(panel).contains("停用的服务器 | http://127.0.0.1:1"));
        // Clearing the static instance makes the next launch read the saved domain as a new
        // process would; against port 1 no configuration arrives.
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);  // a restart
        launch();
        assertNull(ConfigManager.getInstance(panel).getConfiguration());

        // Picking position 0 goes back to the default server, and after another restart the
        // configuration loads again, phone included.
        pickDomain(panel, 0);
        assertTrue(screenText(panel).contains("默认服务器 | http://127.0.0.1:8866"));
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
        launch();
        assertEquals("400-800-1234", ConfigManager.getInstance(panel).getConfiguration().aboutUs.customerPhone);

        ((EditText) panel.findViewById(R.id.input_schema)).setText("ljpz://aboutour");
        panel.findViewById(R.id.btn_open_schema).performClick();
        assertEquals("ljpz://aboutour", started(panel).getDataString());
        panel.findViewById(R.id.btn_left).performClick();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void debugPanelRefusesEmptyInputsAndTakesAMockServer() {
        Activity panel = open("ljpz://debug");
        // An empty domain refuses the add with a toast, and an empty schema opens nothing; the
        // base URL stays the default.
        addDomain(panel, "无域名", "");
        assertEquals("创建失败，描述和域名不能为空", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.btn_open_schema).performClick();
        assertEquals("请输入schema", ShadowToast.getTextOfLatestToast());
        assertNull(started(panel));
        assertEquals("http://127.0.0.1:8866", AppConfig.getInstance().getBaseUrl());

        panel = open("ljpz://debug?mockdomain=http://127.0.0.1:8866/");
        assertEquals("已成功指向 Mock 服务器", ShadowToast.getTextOfLatestToast());
        assertEquals("http://127.0.0.1:8866/user-app", AppConfig.getInstance().getBaseUrl());
    }
}
