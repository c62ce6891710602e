package com.jalnelix.android.wdb.im;

import static org.junit.Assert.assertTrue;

import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.request.SqlCommandHandler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's maintenance command (job D3): cmd 4 runs its SQL on the signed-in user's database;
 * the other commands carry no params.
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
        SqlCommandHandler.INSTANCE.handleCommand(1, "{\"cmd\":1}");
        SqlCommandHandler.INSTANCE.handleCommand(2, "{\"cmd\":4,\"params\":{\"sqlType\":\"exec\","
                + "\"sql\":\"update im_config set config_value='b' where config_key='cmd_test'\"}}");
        assertTrue(StandIns.waitFor(() -> "b".equals(IMDBCreator.getConfig("cmd_test"))));
    }
}
