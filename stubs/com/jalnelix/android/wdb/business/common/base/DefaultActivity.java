// Stand-in for the maker's business base library (com.jalnelix.android.wdb.business.common.base): the base
// activity; mParams holds the query values of the launching URI and the intent's string extras.
package com.jalnelix.android.wdb.business.common.base;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class DefaultActivity extends AppCompatActivity {
    protected Map<String, String> mParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri data = getIntent().getData();
        if (data != null && data.isHierarchical()) {
            for (String name : data.getQueryParameterNames()) {
                mParams.put(name, data.getQueryParameter(name));
            }
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (extras.get(key) instanceof String) {
                    mParams.put(key, extras.getString(key));
                }
            }
        }
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
