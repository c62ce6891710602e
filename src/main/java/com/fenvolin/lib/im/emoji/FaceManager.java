package com.fenvolin.lib.im.emoji;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.emoji.bean.FaceGroup;
import com.fenvolin.lib.im.emoji.bean.FaceItem;
import com.fenvolin.lib.im.emoji.loader.FaceZipLoadManager;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.http.HttpRequestFactory;
import com.fenvolin.lib.im.util.IMLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The face panel's groups: the small emoji, the custom faces (FaceCustomManager) and the sticker
 * packs the server lists, each downloaded once as a zip and unpacked into the face cache folder.
 */
public class FaceManager {

    private static FaceManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mDownloadExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-face-download");
        t.setDaemon(true);
        return t;
    });
    private final Random mRandom = new Random();
    private final List<FaceGroup> mStickerGroups = new ArrayList<>();
    private FaceGroup mEmojiGroup;

    public static synchronized FaceManager getInstance() {
        if (sInstance == null) {
            sInstance = new FaceManager();
        }
        return sInstance;
    }

    /** The face cache folder, ending in "/". */
    public String getCacheDirPath() {
        Context context = IMHelper.getInstance().getAppContext();
        File dir = new File(context.getCacheDir(), "faces");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public void executeTaskInDownLoadThread(Runnable runnable) {
        mDownloadExecutor.execute(runnable);
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    /** A random value from 0 to n, to make download progress look alive. */
    public int getIntValue(int n) {
        return mRandom.nextInt(n + 1);
    }

    /** All tabs of the face panel, the small emoji first. */
    public synchronized List<FaceGroup> getFaceGroups() {
        if (mEmojiGroup == null) {
            mEmojiGroup = new FaceGroup(FaceIPEmojiHelper.getInstance().getIPEmojiGroupName(), "表情", true);
            for (List<FaceItem> page : FaceIPEmojiHelper.getInstance().getIPEmojiData()) {
                for (FaceItem item : page) {
                    if (!item.isDelEmojiTag) {
                        mEmojiGroup.faceItems.add(item);
                    }
                }
            }
        }
        List<FaceGroup> groups = new ArrayList<>();
        groups.add(mEmojiGroup);
        groups.add(FaceCustomManager.getInstance().getCustomGroup());
        groups.addAll(mStickerGroups);
        return groups;
    }

    /**
     * Called when a chat screen opens: asks the server for the sticker packs and downloads and
     * unpacks those not yet on disk.
     */
    public void checkInChatFragmentCreate() {
        RequestManager.sendThorRequest(HttpRequestFactory.createGetFaceGroupList(),
                new NetworkCallbackFactory.AbsCommonCallback<List<FaceGroup>>() {
                    @Override
                    public void onSuccess(List<FaceGroup> groups) {
                        if (groups != null) {
                            for (FaceGroup group : groups) {
                                checkStickerGroup(group);
                            }
                        }
                    }

                    @Override
                    public void onError(int error, String msg) {
                        IMLog.log("Face: load face group list fail:" + error + " " + msg);
                    }
                });
    }

    private void checkStickerGroup(final FaceGroup group) {
        if (loadStickerItems(group)) {
            return;
        }
        FaceZipLoadManager.getInstance().downloadZipFile(group.groupName, group.zipUrl, true,
                new FaceZipLoadManager.FaceZipStateListener() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(boolean isUnzip, String... groupNames) {
                        loadStickerItems(group);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        IMLog.log("Face: load face group " + group.groupName + " fail:" + errorCode);
                    }
                });
    }

    /** Reads an unpacked pack's images into its group; false when it is not on disk yet. */
    private synchronized boolean loadStickerItems(FaceGroup group) {
        File[] files = new File(getCacheDirPath() + group.groupName).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return false;
        }
        Arrays.sort(files);
        group.faceItems.clear();
        for (File file : files) {
            FaceItem item = new FaceItem();
            String name = file.getName();
            item.key = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            item.emojiDes = item.key;
            item.loadUrl = "file://" + file.getAbsolutePath();
            item.groupName = group.groupName;
            group.faceItems.add(item);
        }
        for (int i = 0; i < mStickerGroups.size(); i++) {
            if (mStickerGroups.get(i).groupName.equals(group.groupName)) {
                mStickerGroups.set(i, group);
                return true;
            }
        }
        mStickerGroups.add(group);
        return true;
    }
}
