package com.jalnelix.android.wdb.im.qiyu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Lets the H5 page of the customer service pick images: a file input opens the system picker and
 * the chosen images go back to the page.
 */
public class ImageAdapter extends WebChromeClient {
    private static final int REQUEST_CHOOSE_IMAGE = 103;
    private final Activity activity;

    public ImageAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, params != null && params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE);
        ChooserFragment chooser = new ChooserFragment();
        chooser.callback = callback;
        chooser.intent = intent;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(chooser, "qiyu_image_chooser").commitAllowingStateLoss();
        return true;
    }

    /** Starts the picker and hands its result to the page, then removes itself. */
    public static class ChooserFragment extends Fragment {
        ValueCallback<Uri[]> callback;
        Intent intent;

        @Override
        public void onStart() {
            super.onStart();
            if (intent != null) {
                startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_IMAGE);
                intent = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CHOOSE_IMAGE || callback == null) {
                return;
            }
            Uri[] chosen = null;
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    chosen = new Uri[data.getClipData().getItemCount()];
                    for (int i = 0; i < chosen.length; i++) {
                        chosen[i] = data.getClipData().getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) {
                    chosen = new Uri[]{data.getData()};
                }
            }
            // null tells the page that nothing was chosen
            callback.onReceiveValue(chosen);
            callback = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
