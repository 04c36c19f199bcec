/*
 * Binding a card runs through three handlers. The bank comes back from ChooseBankNameActivity
 * through onActivityResult. The card number is typed and checked in the submit listener, and
 * bindListener acts on the bind-card response. bankCode, set only by onActivityResult, gates
 * submission in the text watcher, the result handler and the submit check.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.http.HttpParams;
import com.solvino.koudailicai.lib.ui.ClearEditText;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡: the bank is picked in ChooseBankNameActivity, the card number typed here, and both go
 * to bind-card. A new card comes back waiting for activation, which LianDongActivity does with an
 * SMS code to the card's reserved phone. Callers that start this for a result get RESULT_OK only for a
 * card bound here; one left waiting for activation returns no result.
 */
public class AddBankCardActivity extends BaseActivity {

    /**
     * Request code for the bank picker. onActivityResult checks it so that other results are
     * ignored.
     */
    private static final int REQUEST_BANK = 1;

    private TitleView titleView;
    private TextView realNameView;
    private TextView bankNameView;
    private ClearEditText cardNoEdit;
    private TextView tipView;
    private TextView submitButton;

    private String bindCardUrl;
    private String bankName;
    /**
     * Set only by a successful bank pick. While it is blank, submit stays disabled and is refused.
     */
    private String bankCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        bindCardUrl = StringUtil.getConfigUrl(48, AppConstants2.bindCardUrl);
        initViews();
        initTitle();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private void initViews() {
        realNameView = (TextView) findViewById(R.id.userRealName);
        bankNameView = (TextView) findViewById(R.id.chooseBankName);
        cardNoEdit = (ClearEditText) findViewById(R.id.cardNo);
        tipView = (TextView) findViewById(R.id.addcard_tip);
        submitButton = (TextView) findViewById(R.id.submit);
        // The saved real name is passed through maskName before it is shown.
        realNameView.setText("持卡人   " + StringUtil.maskName(KDLCApplication.instance.getPreference("realname")));
        submitButton.setEnabled(false);
        bankNameView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddBankCardActivity.this, ChooseBankNameActivity.class), REQUEST_BANK);
            }
        });
        cardNoEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit needs both a picked bank and at least one non-space character. For
                // example, input of only spaces leaves it disabled, since spaces are stripped
                // first.
                submitButton.setEnabled(!StringUtil.isBlank(bankCode) && s.toString().replace(" ", "").length() > 0);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Spaces are removed, so grouped input such as "6222 0200 1234 5678" counts as 16
                // digits.
                String cardNo = cardNoEdit.getText().toString().replace(" ", "").trim();
                if (StringUtil.isBlank(bankCode)) {
                    DialogUtils.showLongToast(context, "请先选择绑卡银行");
                } else if (cardNo.length() < 16) {
                    DialogUtils.showLongToast(context, "请输入正确的银行卡号");
                } else {
                    EventTracker.onEvent(AddBankCardActivity.this, "Add_Card_Submit");
                    StringUtil.hideSoftInput(AddBankCardActivity.this);
                    dialog = DialogUtils.showLoadingDialog(AddBankCardActivity.this, "正在提交...");
                    HttpParams params = new HttpParams();
                    params.add("bank_card", cardNo);
                    params.add("bank_id", bankCode);
                    params.add("isnew", "1");
                    sendRequest(bindCardUrl, params, bindListener);
                }
            }
        });
    }

    private void initTitle() {
        titleView = (TitleView) findViewById(R.id.addcredittitle);
        titleView.setTitle("添加银行卡");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(exitListener);
    }

    /**
     * Code 0 binds the card: one waiting for activation (card_status 2) goes on to LianDongActivity.
     * -2 is an expired login; any other code is the server's refusal, shown as it is.
     */
    private Response.Listener<JSONObject> bindListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // The loading dialog is closed first, whatever the response turns out to be.
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            try {
                // getInt throws when code is missing or not numeric. The catch below only logs
                // this, and the dialog is already closed by then.
                if (response.getInt("code") == 0) {
                    JSONObject data = response.optJSONObject("data");
                    // A missing data object, or any card_status other than 2, is treated as bound.
                    if (data != null && data.optInt("card_status") == 2) {
                        Intent intent = new Intent(AddBankCardActivity.this, LianDongActivity.class);
                        intent.putExtra("id", data.optString("id"));
                        intent.putExtra("third_platform", data.optString("third_platform"));
                        startActivity(intent);
                    } else {
                        DialogUtils.showShortToast(context, "银行卡绑定成功");
                        // These preferences are written only on this branch. The activation path
                        // above leaves them unchanged here.
                        KDLCApplication.instance.setPreference("card_bind_status", "1");
                        KDLCApplication.instance.setPreference("selfCenterForceRefresh", "1");
                        setResult(RESULT_OK);
                    }
                    // Both outcomes close this screen, so starting activation does not return the
                    // user here.
                    finish();
                } else if (response.getInt("code") == -2) {
                    dialog = DialogUtils.showSessionExpiredDialog(AddBankCardActivity.this);
                } else {
                    dialog = DialogUtils.showMessageDialog(AddBankCardActivity.this, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous bank, the tip and the button state unchanged.
        if (requestCode == REQUEST_BANK && resultCode == RESULT_OK) {
            bankName = data.getStringExtra("bankName");
            bankCode = data.getStringExtra("bankCode");
            bankNameView.setText(bankName);
            tipView.setText(data.getStringExtra("addcard_tip"));
            // Here the raw length counts, spaces included, while the text watcher strips spaces
            // first.
            submitButton.setEnabled(cardNoEdit.getText().length() > 0);
        }
    }
}
