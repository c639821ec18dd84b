package com.ixsatro.luyou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.luyou.sdk.activity.ReplnishActivity;
import com.ixsatro.luyou.sdk.activity.SettingActivity;
import com.ixsatro.luyou.sdk.ui.R;
import com.luyousdk.core.Authorizer;
import com.luyousdk.core.LYCore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReplnishActivityTest extends AppTestSupport {

    private ReplnishActivity screen;

    private String submit(String username, String nickname, String password) {
        ((EditText) screen.findViewById(R.id.register_username_input)).setText(username);
        ((EditText) screen.findViewById(R.id.register_nickname_input)).setText(nickname);
        ((EditText) screen.findViewById(R.id.register_password_input)).setText(password);
        screen.findViewById(R.id.replnish_btn).performClick();
        return lastToast();
    }

    @Test
    public void fieldRulesRefuseInOrder() {
        screen = Robolectric.buildActivity(ReplnishActivity.class).setup().get();
        assertEquals(app.getString(R.string.user_num_length_tips), submit("abc", "", ""));
        assertEquals(app.getString(R.string.user_num_length_tips), submit("a234567890123456789012345", "", ""));
        assertEquals(app.getString(R.string.user_num_type_tips), submit("123456", "", ""));
        assertEquals(app.getString(R.string.user_format_tips), submit("player-1", "", ""));
        assertEquals("请填写昵称", submit("player_1", "", ""));
        assertEquals("昵称长度应为4-16个字符", submit("player_1", "玩", ""));
        assertEquals("昵称需由中英文、数字、“_”或减号组成", submit("player_1", "玩家 one", ""));
        assertEquals("请填写密码", submit("player_1", "玩家", ""));
        assertEquals("密码长度应为6-30个字符", submit("player_1", "玩家", "12345"));
        assertEquals("密码需由数字、字母、下划线组成，无空格", submit("player_1", "玩家", "pass word"));
    }

    @Test
    public void completesTheGuestAccount() throws Exception {
        Authorizer authorizer = LYCore.getAuthorizer();
        authorizer.initAuthorizer();
        Authorizer.User guest = authorizer.getUser();
        screen = Robolectric.buildActivity(ReplnishActivity.class).setup().get();
        submit("player_1", "玩家", "secret1");
        waitFor(() -> screen.isFinishing());
        assertEquals("完善信息成功!", lastToast());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("玩家", ((TextView) settings.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.replenish_info).getVisibility());

        Authorizer.User login = authorizer.new User();
        login.setUsername("player_1");
        login.setPassword("secret1");
        assertSame(guest, authorizer.login(login));
    }

    @Test
    public void refusesAUsernameThatAnotherAccountHas() throws Exception {
        registerPlayer();
        screen = Robolectric.buildActivity(ReplnishActivity.class).setup().get();
        submit("player_1", "玩家", "secret2");
        waitFor(() -> screen.findViewById(R.id.waiting_progressbar).getVisibility() == View.GONE);
        assertEquals("用户名已被使用", lastToast());
        assertFalse(screen.isFinishing());
    }
}
