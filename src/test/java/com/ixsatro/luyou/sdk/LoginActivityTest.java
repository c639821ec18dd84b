package com.ixsatro.luyou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.ixsatro.luyou.sdk.activity.LoginActivity;
import com.ixsatro.luyou.sdk.ui.R;
import com.luyousdk.core.Authorizer;
import com.luyousdk.core.LYCore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestSupport {

    private LoginActivity screen;

    private String submit(String username, String password) {
        ((EditText) screen.findViewById(R.id.login_username_input)).setText(username);
        ((EditText) screen.findViewById(R.id.login_password_input)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
        return lastToast();
    }

    @Test
    public void fieldRulesRefuseInOrder() {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请填写用户名", submit("", ""));
        assertEquals(app.getString(R.string.user_num_length_tips), submit("abc", ""));
        assertEquals(app.getString(R.string.user_format_tips), submit("abc def", ""));
        assertEquals("请填写密码", submit("player_1", ""));
        assertEquals("密码长度应为6-30个字符", submit("player_1", "12345"));
        assertEquals("密码需由数字、字母、下划线组成，无空格", submit("player_1", "pass word"));
        setNetwork(-1);
        assertEquals("网络未连接", submit("player_1", "secret1"));
    }

    @Test
    public void signsInWithTheRightPasswordOnly() throws Exception {
        Authorizer.User player = registerPlayer();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit("player_1", "wrong12");
        waitFor(() -> "密码错误".equals(lastToast()));
        assertFalse(screen.isFinishing());

        submit("player_1", "secret1");
        waitFor(() -> screen.isFinishing());
        assertEquals("登录成功", lastToast());
        assertSame(player, LYCore.getAuthorizer().getUser());

        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("您已经用该账号登录了，请不要重复登录", submit("player_1", "secret1"));
    }

    @Test
    public void passwordCanBeShownAndUsernameCleared() {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = screen.findViewById(R.id.login_password_input);
        screen.findViewById(R.id.login_show_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        screen.findViewById(R.id.login_show_password).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        EditText username = screen.findViewById(R.id.login_username_input);
        username.setText("player_1");
        screen.findViewById(R.id.login_username_clear).performClick();
        assertEquals("", username.getText().toString());
    }
}
