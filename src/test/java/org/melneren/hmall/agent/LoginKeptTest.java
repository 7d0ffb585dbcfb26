package org.melneren.hmall.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.melneren.hmall.util.GsonUtil;

// Robolectric creates the manifest's MyApplication, which keeps the login.
@RunWith(RobolectricTestRunner.class)
public class LoginKeptTest {

    @Test
    public void loginKeptForANewAgentUntilLogout() {
        LoginUser user = GsonUtil.gson().fromJson("{\"id\":\"7\",\"nickname\":\"Mia\"}", LoginUser.class);
        MyApplication.setLoginUser("token-7", user);

        HMAgent agent = new HMAgent();
        assertEquals("token-7", agent.tryToken());
        assertEquals("7", agent.getLoginUser().getId());
        assertEquals("Mia", agent.getLoginUser().getNickname());

        agent.logout();
        HMAgent next = new HMAgent();
        assertNull(next.getLoginUser());
        assertEquals("", next.tryToken());
    }
}
