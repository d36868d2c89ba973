/*
 * Signs in through LoginActivity against StandInServer and checks the stored account, the screen
 * closing and the LoginAccountEntity event on the default EventBus. The test object registers
 * itself as a subscriber in setUp and unregisters in tearDown, so events holds only what one
 * test's logins post.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.cetv.zgjy.R;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Every LoginAccountEntity posted while this test object is registered, in order.
     */
    public final List<LoginAccountEntity> events = new ArrayList<>();

    @Subscribe
    public void onEvent(LoginAccountEntity entity) {
        events.add(entity);
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregistering comes first so that the default bus, shared by the whole process, keeps no
        // reference to a finished test object.
        EventBus.getDefault().unregister(this);
        StandInServer.clear();
    }

    /**
     * The login screen as ActivityUtils opens it, with the fields filled in.
     */
    private LoginActivity openAndFill(String name, String password) {
        // The intent comes from ActivityUtils.startLoginActivity called on a plain activity, so
        // the screen gets the extras that helper puts in, including LoginType.MYCONSULT.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startLoginActivity(caller, LoginType.MYCONSULT);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        return login;
    }

    @Test
    public void signInStoresTheAccountPostsTheEventAndCloses() throws Exception {
        LoginActivity login = openAndFill("reader", "reader123");
        login.findViewById(R.id.login_button).performClick();
        StandInServer.waitFor(login::isFinishing);

        // The name reader with password reader123 is member 1001 on the server, and that member's
        // mobile number is stored in the account.
        assertTrue(AccountUtils.isLogin(login));
        assertEquals("1001", AccountUtils.getMemberId(login));
        assertEquals("13800000001", AccountUtils.getAccountEntity(login).getMobile());
        // Exactly one event is posted; it is marked successful and carries the login type that was
        // put in the intent.
        assertEquals(1, events.size());
        assertTrue(events.get(0).isSuccess);
        assertEquals(LoginType.MYCONSULT, events.get(0).loginType);
    }

    @Test
    public void refusedSignInsToastAndStay() throws Exception {
        LoginActivity empty = openAndFill("reader", "");
        empty.findViewById(R.id.login_button).performClick();
        // An empty password is refused at once: the toast is checked right after the click,
        // without waiting for the server.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = openAndFill("reader", "wrong");
        wrong.findViewById(R.id.login_button).performClick();
        // A wrong password is refused only after the server replies, so this waits for the toast.
        StandInServer.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing() || wrong.isFinishing());
        assertFalse(AccountUtils.isLogin(wrong));
        assertTrue(events.isEmpty());
    }
}
