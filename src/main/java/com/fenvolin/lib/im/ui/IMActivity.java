package com.fenvolin.lib.im.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenvolin.lib.im.R;

/**
 * Base of the library's screens: a toolbar over the content container {@code im_base_content},
 * which subclasses fill in {@link #createContentView(ViewGroup)}. A subclass that returns its own
 * layout from {@link #getBaseContentView()} gets that layout as the whole content instead.
 */
public abstract class IMActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    public abstract void createContentView(ViewGroup parent);

    public int getBaseContentView() {
        return R.layout.lib_im_layout_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getBaseContentView();
        setContentView(layout);
        mToolbar = findViewById(R.id.common_toolbar);
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        if (layout == R.layout.lib_im_layout_base) {
            createContentView((ViewGroup) findViewById(R.id.im_base_content));
        }
    }

    public Toolbar getToolBar() {
        if (mToolbar == null) {
            // A screen with its own whole layout has no toolbar of ours: keep a detached one.
            mToolbar = new Toolbar(this);
        }
        return mToolbar;
    }
}
