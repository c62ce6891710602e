package com.jalnelix.android.wdb.im;

import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.wire.follow.CFollowCommonNotify;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's maintenance command, pushed as follow/common_notify op 3: cmd 4 runs its SQL
 * on the signed-in user's database; the other commands carry no params.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlCommandTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void sqlCommandRunsOnTheUserDatabase() throws Exception {
        assertTrue(StandIns.bindAndLogin(RuntimeEnvironment.getApplication()));
        IMDBCreator.updateConfig("cmd_test", "a");
        push(1, "{\"cmd\":1}");
        push(2, "{\"cmd\":4,\"params\":{\"sqlType\":\"exec\","
                + "\"sql\":\"update im_config set config_value='b' where config_key='cmd_test'\"}}");
        assertTrue(StandIns.waitFor(() -> "b".equals(IMDBCreator.getConfig("cmd_test"))));
    }

    private static void push(int id, String command) {
        long uid = Long.parseLong(System.getProperty("im.uid", "10001"));
        StandIns.im.push(uid, "follow", "common_notify",
                new CFollowCommonNotify.Builder().uid(uid).op_type(3).value(id).msg_data(command).build());
    }
}
