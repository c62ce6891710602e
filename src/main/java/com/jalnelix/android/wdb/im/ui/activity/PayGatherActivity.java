/*
 * Lets a logged-in user enter an amount and a note, choose the address option, and create a
 * payment-collection entry on the server; on success the result goes back to the caller through
 * setResult and the screen closes. onCreate closes the screen at once when the user is not logged
 * in, before any layout is set, so the views and listeners exist only for a logged-in user. The
 * amount field is held to digits and one dot by a key listener, and to two decimal places by an
 * input filter; the button then calls createPayGather, whose callback turns the server response
 * plus the local note and price into an IMPay extra. The lifecycle, theme and start-activity
 * overrides forward to PluginPresenter and ActivityStore.
 */
package com.jalnelix.android.wdb.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.login.AuthorityManager;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.android.wdb.business.common.base.DefaultActivity;
import com.jalnelix.android.wdb.im.R;
import com.jalnelix.android.wdb.im.extent.IMPay;
import com.jalnelix.android.wdb.im.thor.AresService;
import com.jalnelix.android.wdb.im.thor.model.CreatePayGatherResponse;
import com.vidan.android.navtomain.ActivityStore;
import com.qualator.framework.bundle.PluginPresenter;

import java.util.HashMap;

public class PayGatherActivity extends DefaultActivity {
    PluginPresenter pluginPresenter = new PluginPresenter(PayGatherActivity.this);
    private EditText amountInput;
    private EditText noteInput;
    private CheckBox addressCheckBox;
    private TextView gatherButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pluginPresenter.onCreate();
        super.onCreate(savedInstanceState);
        // The early return skips setContentView, so the view fields stay null for the short life
        // of this instance.
        if (!AuthorityManager.isLogin(this)) {
            finish();
            return;
        }
        setContentView(R.layout.wdb_im_activity_pay_gather);
        initViews();
        setupListeners();
    }

    private void initViews() {
        amountInput = (EditText) findViewById(R.id.edt_money);
        noteInput = (EditText) findViewById(R.id.edt_note);
        addressCheckBox = (CheckBox) findViewById(R.id.cbx_address);
        gatherButton = (TextView) findViewById(R.id.tv_gathering);
    }

    private void setupListeners() {
        // Only digits and '.' are accepted from keys, and the input type asks for a decimal number
        // keyboard.
        amountInput.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '.'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            }
        });
        // Per the InputFilter contract, null keeps the typed text, "" drops it, and any other
        // value replaces it.
        amountInput.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int dstart, int dend, Spanned dest, int dstart2, int dend2) {
                // A dot typed into an empty field becomes "0.", and a second dot is dropped.
                if (charSequence.equals(".")) {
                    if (dest.toString().length() == 0) {
                        return "0.";
                    }
                    if (dest.toString().contains(".")) {
                        return "";
                    }
                }
                // Once the text has a dot followed by two digits, the part from the dot has length
                // 3 and new input is dropped; for example "12.50" gives ".50", while "12.5" gives
                // ".5" and still accepts one digit.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String sub = dest.toString().substring(index);
                    if (sub.length() == 3) {
                        return "";
                    }
                }
                return null;
            }
        }});
        gatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty amount is stopped here.
                if (TextUtils.isEmpty(amountInput.getText().toString())) {
                    Toast.makeText(PayGatherActivity.this, "请设置金额~", Toast.LENGTH_SHORT).show();
                } else {
                    createPayGather();
                }
            }
        });
    }

    private void createPayGather() {
        // Read once and final, so the IMPay built in the callback carries the same note and price
        // that were sent.
        final String note = noteInput.getText().toString();
        final String price = amountInput.getText().toString();
        AresService service = (AresService) ThorManager.getInstance().getService(AresService.class);
        ThorCallback<CreatePayGatherResponse> callback = new ThorCallback<CreatePayGatherResponse>() {
            @Override
            public void onSuccess(ThorStatus thorStatus, CreatePayGatherResponse o) {
                handleCreateResponse(thorStatus, (CreatePayGatherResponse) o);
            }

            public void handleCreateResponse(ThorStatus status, CreatePayGatherResponse response) {
                // With no response body, the status message is shown instead.
                if (response == null) {
                    ToastManager.appDefaultToast(Globals.getApplication(), status.getMessage());
                    return;
                }
                // A non-empty errMsg is treated as failure: it is shown and no result is returned.
                if (!TextUtils.isEmpty(response.errMsg)) {
                    ToastManager.appDefaultToast(Globals.getApplication(), response.errMsg);
                    return;
                }
                // The caller reads the result under the action "pay_gather_success" and the extra
                // "key_pay_gather_result"; the shop name, logo and url come from the server, the
                // remark and count from the fields.
                Intent resultData = new Intent();
                resultData.setAction("pay_gather_success");
                IMPay r = new IMPay();
                r.name = response.shopName;
                r.remark = note;
                r.count = price;
                r.shopLogo = response.shopLogo;
                r.url = response.url;
                resultData.putExtra("key_pay_gather_result", r);
                setResult(RESULT_OK, resultData);
                finish();

            }

            @Override
            public void onFailure(ThorException e) {
                // A failure with an empty message shows nothing.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastManager.appDefaultToast(Globals.getApplication(), e.getMessage());
                }
            }
        };

        HashMap<String, Object> params = new HashMap<>();
        params.put("note", note);
        params.put("price", price);
        // type is 1 when the address box is checked and 0 otherwise.
        params.put("type", addressCheckBox.isChecked() ? 1 : 0);

        service.createWeiPayInfo(params, callback);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(pluginPresenter.createContext(newBase));
    }

    @Override
    public void finish() {
        super.finish();
        // ActivityStore is told after the activity finishes.
        ActivityStore.detectAppTask(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        pluginPresenter.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        pluginPresenter.onPause();
    }

    @Override
    public void setTheme(int resid) {
        int theme = pluginPresenter.getTheme(resid);
        if (theme == 0) {
            theme = resid;
        }
        super.setTheme(theme);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        ActivityStore.recordStartNext(this);
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode, options);
        ActivityStore.recordStartNext(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        pluginPresenter.startActivityForResult(intent);
        super.startActivityForResult(intent, requestCode);
        ActivityStore.recordStartNext(this);
    }
}
