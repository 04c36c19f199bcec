/*
 * onCreate builds the list over the banks field, wires item clicks and sends one request whose
 * endpoint depends on the caller's "isDeposit" extra. banksListener later fills that same banks
 * list and notifies the adapter. A click reads banks at the tapped position, so the data and the
 * rows shown must stay in step. A pick either answers the caller through setResult and finish or,
 * for a bank with maintenance text, stops at a dialog.
 */
package com.solvino.koudailicai.view.selfcenter.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.adapter.BankListInfoAdapter;
import com.solvino.koudailicai.domain.BankSupportInfo;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.util.config.AppConstants2;
import com.solvino.koudailicai.view.BaseActivity;
import com.galvovo.codec.JsonUtil;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 请选择绑卡银行: the banks the server supports (the custodian's list when "isDeposit" is set). A
 * pick returns RESULT_OK with bankName, bankCode, the tip for binding (addcard_tip) and the whole
 * BankSupportInfo (bank_info); a bank under maintenance only shows its maintenance text.
 */
public class ChooseBankNameActivity extends BaseActivity {

    private TitleView titleView;
    private ListView bankListView;
    private BankListInfoAdapter adapter;
    /**
     * Created once and handed to the adapter in onCreate; banksListener clears and refills this
     * same object instead of assigning a new list, so rows and click lookups read the same data.
     */
    private List<BankSupportInfo> banks = new ArrayList<BankSupportInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank_name);
        titleView = (TitleView) findViewById(R.id.choosebank_title);
        titleView.setTitle("请选择绑卡银行");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
        titleView.showLeftButton(exitListener);
        bankListView = (ListView) findViewById(R.id.bank_list);
        adapter = new BankListInfoAdapter(this, R.layout.item_choose_bank_info, banks);
        bankListView.setAdapter(adapter);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BankSupportInfo bank = banks.get(position);
                // Any non-empty maintenance text blocks the pick: the text is shown in a dialog,
                // no result is set and the page stays open.
                if (!StringUtil.isEmpty(bank.getMaintain_time())) {
                    DialogUtils.showMessageDialog(ChooseBankNameActivity.this, bank.getMaintain_time());
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("bankName", bank.getName());
                intent.putExtra("bankCode", bank.getCode());
                intent.putExtra("addcard_tip", bank.getBind_card_tip());
                intent.putExtra("bank_info", bank);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The extra defaults to false, so a caller that passes nothing gets the ordinary
        // supported-bank list.
        String url = getIntent().getBooleanExtra("isDeposit", false) ? AppConstants2.depositSupportBankListUrl
                : AppConstants2.supportBanksUrl;
        sendRequest(url, banksListener);
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
    }

    private Response.Listener<JSONObject> banksListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            // optInt returns 0 when "code" is absent, so a reply that has a "banks" array but no
            // code still counts as success.
            if (response.optInt("code") == 0 && response.optJSONArray("banks") != null) {
                List<BankSupportInfo> list = JsonUtil.fromJson(response.optJSONArray("banks").toString(),
                        new TypeToken<List<BankSupportInfo>>() {
                        }.getType());
                banks.clear();
                // If the array does not parse to a list, banks stays empty after the clear rather
                // than keeping the old rows.
                if (list != null) {
                    banks.addAll(list);
                }
                adapter.notifyDataSetChanged();
            } else if (response.optInt("code") == -2) {
                // Code -2 gets the session-expired dialog, kept in the dialog field; any other
                // failure shows the server's "message", which is empty when that key is missing.
                dialog = DialogUtils.showSessionExpiredDialog(ChooseBankNameActivity.this);
            } else {
                DialogUtils.showMessageDialog(ChooseBankNameActivity.this, response.optString("message"));
            }
        }
    };
}
