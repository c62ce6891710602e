package com.jalnelix.android.wdb.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenvolin.lib.im.extension.ExtensionConfigManager;
import com.jalnelix.android.wdb.im.extent.IMAppConfig;
import com.jalnelix.android.wdb.im.ui.activity.RecentContactActivity;
import com.jalnelix.android.wdb.im.ui.view.NewSpaceContactItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start as the host does it: both stand-in servers with a little data, the app from its
 * manifest (IMApplication), ConnectService bound, the launcher screen. Prints what the launcher shows
 * and saves it to launcher.png; build/start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void launcherShowsTheSyncedConversations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof IMApplication);
        assertTrue(ExtensionConfigManager.getInstance().getContactItemViewProxy(IMAppConfig.TYPE_NEW_SPACE) instanceof NewSpaceContactItemView);
        assertTrue(StandIns.bindAndLogin(app));

        Activity launcher = Robolectric.buildActivity(RecentContactActivity.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        boolean listed = StandIns.shows(root, "示例粉丝群");
        String report = "Launcher (" + launcher.getClass().getSimpleName() + ") shows:\n  "
                + String.join("\n  ", StandIns.texts(root)) + "\n";
        System.out.print(report);
        File dir = new File(System.getProperty("buildDir", "target"));
        dir.mkdirs();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream(new File(dir, "launcher.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue("the synced conversation is listed", listed);
    }
}
