package com.fenvolin.lib.im.ui.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvolin.lib.file.loader.FailReason;
import com.fenvolin.lib.file.loader.LoadResult;
import com.fenvolin.lib.file.loader.LoadingListener;
import com.fenvolin.lib.im.R;
import com.fenvolin.lib.im.image.IRequestImageCallback;
import com.fenvolin.lib.im.ui.image.MsgScanImageActivity;
import com.fenvolin.lib.im.ui.image.ScanImageItem;
import com.jalnelix.android.wdb.im.extent.WdImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMFileManagerTest {

    @Test
    public void urlTokenIsMd5OfUrlSecondsAndSalt() throws Exception {
        String url = "http://127.0.0.1/doc/a.pdf";
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((url + "1500000000YOUR_URL_TOKEN_SALT").getBytes("UTF-8"))));
        assertEquals("?e=1500000000&from=1006&tk=" + md5.substring(10, 26),
                IMFileManager.getUrlParams(url, 1500000000123L));
    }

    @Test
    public void fileIsDownloadedIntoTheDocsCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/doc/a.txt", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("hello".getBytes());
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/doc/a.txt";
            IMFileManager.init(app);
            final AtomicReference<File> loaded = new AtomicReference<>();
            final CountDownLatch done = new CountDownLatch(1);
            IMFileManager.getFileLoader().load(url, new LoadingListener() {
                public void onLoadingStarted(String uri) { }
                public void onLoadingFailed(String uri, FailReason failReason) { done.countDown(); }
                public void onLoadingCompleted(String uri, LoadResult loadResult) {
                    loaded.set(loadResult.getFile());
                    done.countDown();
                }
                public void onLoadingCanceled(String uri) { }
            });
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertNotNull(loaded.get());
            assertEquals(IMFileManager.getFileName(url), loaded.get().getName());
            assertEquals(IMFileManager.getFileCacheDir(app).getAbsolutePath(), loaded.get().getParent());
            IMFileManager.clearCache();
            assertFalse(loaded.get().exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void scanScreenShowsItsImagesFromTheTappedOne() {
        ArrayList<ScanImageItem> images = new ArrayList<>();
        images.add(new ScanImageItem("http://127.0.0.1/t1.png", "http://127.0.0.1/1.png", true));
        images.add(new ScanImageItem("http://127.0.0.1/t2.png", "http://127.0.0.1/2.png", true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgScanImageActivity.class)
                .putParcelableArrayListExtra("image_urls", images).putExtra("image_current_pos", 1);
        MsgScanImageActivity activity = Robolectric.buildActivity(MsgScanImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pager = activity.findViewById(R.id.scan_pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, ((LinearLayoutManager) pager.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageLoaderDecodesAnImageFile() throws Exception {
        File png = File.createTempFile("img", ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        WdImageLoader.getInstance("").load(RuntimeEnvironment.getApplication(), "file://" + png, false, new IRequestImageCallback() {
            public void onSuccess(Bitmap bitmap) { loaded.set(bitmap); }
            public void onFail() { }
        });
        for (int i = 0; i < 100 && loaded.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(8, loaded.get().getWidth());
    }
}
