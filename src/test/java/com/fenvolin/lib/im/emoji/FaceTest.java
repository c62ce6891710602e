package com.fenvolin.lib.im.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.emoji.loader.FaceZipLoadManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.ApiServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FaceTest {

    private ApiServer api;

    @After
    public void tearDown() {
        if (api != null) {
            api.stop();
        }
        System.clearProperty("api.base");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void emojiTextParsesIntoSpans() {
        Application app = RuntimeEnvironment.getApplication();
        String smile = "[\u2006微笑\u2006]";
        SpannableString span = FaceEmojiHelper.getInstance().getEmojiSpannable(app, "hi" + smile + "[\u2006none\u2006]");
        ImageSpan[] spans = span.getSpans(0, span.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(2, span.getSpanStart(spans[0]));
        assertEquals(2 + smile.length(), span.getSpanEnd(spans[0]));
        assertTrue(FaceEmojiHelper.getInstance().isEmojiContent(app, "a" + smile));
        assertFalse(FaceEmojiHelper.getInstance().isEmojiContent(app, "[plain]"));
        // the delete key takes a whole emoji, else one character
        assertEquals(smile.length(), FaceEmojiHelper.getInstance().deleteFace(2 + smile.length(), "hi" + smile));
        assertEquals(1, FaceEmojiHelper.getInstance().deleteFace(2, "hi" + smile));
    }

    @Test
    public void stickerPackIsDownloadedAndUnzippedAndCustomFaceAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IMHelper.getInstance().withContext(app);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("pack_top/"));
            out.putNextEntry(new ZipEntry("pack_top/wave.png"));
            out.write(new byte[]{1, 2, 3});
            out.putNextEntry(new ZipEntry("pack_top/jump.png"));
            out.write(new byte[]{4, 5});
        }
        Store store = new Store();
        store.addUser(10001, "me", "token-10001");
        store.files.put("cats.zip", zip.toByteArray());
        api = new ApiServer(store, 0);
        api.start();
        String base = api.getBaseUrl();
        Map<String, Object> pack = new HashMap<>();
        pack.put("groupName", "cats");
        pack.put("title", "Cats");
        pack.put("zipUrl", base + "/files/cats.zip");
        store.recordsOf("faceGroup", 10001).add(pack);
        System.setProperty("api.base", base);
        FaceManager.getInstance().checkInChatFragmentCreate();
        waitFor(() -> FaceManager.getInstance().getFaceGroups().size() == 3);
        FaceGroup cats = FaceManager.getInstance().getFaceGroups().get(2);
        assertEquals("cats", cats.groupName);
        assertEquals(2, cats.faceItems.size());
        assertEquals("jump", cats.faceItems.get(0).key);
        assertTrue(new java.io.File(FaceManager.getInstance().getCacheDirPath() + "cats/wave.png").isFile());

        final AtomicReference<Object> added = new AtomicReference<>();
        FaceCustomManager.getInstance().requestBindCustomFace(77, 1, base + "/faces/77.png",
                new NetworkCallbackFactory.AbsRespDefaultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        added.set(data);
                    }
                });
        waitFor(() -> added.get() != null);
        FaceItem custom = FaceCustomManager.getInstance().getCustomGroup().faceItems.get(0);
        assertEquals(77, custom.faceId);
        assertEquals(base + "/faces/77.png", custom.loadUrl);
        assertEquals(1, store.recordsOf("customFace", 10001).size());
    }

    @Test
    public void stickerPackWithoutFolderEntriesIsUnzipped() throws Exception {
        IMHelper.getInstance().withContext(RuntimeEnvironment.getApplication());
        String dir = FaceManager.getInstance().getCacheDirPath();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dir + "dogs.zip"))) {
            out.putNextEntry(new ZipEntry("dogs/bark.png"));
            out.write(new byte[]{1, 2});
        }
        final AtomicReference<Object> result = new AtomicReference<>();
        FaceZipLoadManager.getInstance().unzipFile("dogs", new FaceZipLoadManager.FaceZipStateListener() {
            public void onProgress(int progress) {
            }

            public void onSuccess(boolean isUnzip, String... groupNames) {
                result.set(true);
            }

            public void onFail(int errorCode) {
                result.set(errorCode);
            }
        });
        waitFor(() -> result.get() != null);
        assertEquals(true, result.get());
        assertTrue(new File(dir + "dogs/bark.png").isFile());
    }
}
