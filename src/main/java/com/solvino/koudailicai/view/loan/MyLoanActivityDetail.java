/*
 * Shows one loan record passed in the "myloan" Parcelable extra by MyLoanActivity. Its status
 * decides which rows appear: 18 shows amounts and the period count but hides the dates and
 * repayment way, 17 shows every row, and other values hide the repayment section. For status 4 or
 * 11, a "next" view opens LoanPreliminaryDataActivity with the record id and handle. initViews
 * must run before initTitleBar because the title comes from the entity's project name.
 */
package com.solvino.koudailicai.view.loan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoanMyEntity;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.view.BaseActivity;

import java.text.DecimalFormat;

public class MyLoanActivityDetail extends BaseActivity {

    private TitleView titleView;
    private TextView projectNameView;
    private TextView applyStatusView;
    private TextView loanMoneyView;
    private TextView periodMoneyView;
    private TextView periodDateView;
    private TextView nextRepayDateView;
    private TextView repaymentDateView;
    private TextView repaymentWayView;
    private TextView nextView;
    private TextView remainMoneyView;
    private String projectName;
    /**
     * Read from the intent in initViews, before any view is bound from it.
     */
    private LoanMyEntity loanEntity;
    private TextView checkMsgView;
    private RelativeLayout partLayout, refundWayLayout;
    private View divider;
    /**
     * Copy of the entity's status that picks the layout branch in initViews.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_myloan_detail);
        initViews();
        initTitleBar();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);

    }

    /**
     * 控件类
     */
    private void initViews() {
        if (getIntent() != null) {
            loanEntity = getIntent().getParcelableExtra("myloan");
            projectName = loanEntity.getProject_name();
            status = loanEntity.getStatus();
        }
        projectNameView = (TextView) findViewById(R.id.tv_projectname);
        nextView = (TextView) findViewById(R.id.tv_next);
        applyStatusView = (TextView) findViewById(R.id.tv_applystatus);
        checkMsgView = (TextView) findViewById(R.id.tv_checkmsg);
        loanMoneyView = (TextView) findViewById(R.id.tv_loanmoney2);
        periodMoneyView = (TextView) findViewById(R.id.tv_periodmoney);
        periodDateView = (TextView) findViewById(R.id.tv_periodate);
        nextRepayDateView = (TextView) findViewById(R.id.tv_nextrepaydate);
        repaymentDateView = (TextView) findViewById(R.id.tv_repayment_date);
        repaymentWayView = (TextView) findViewById(R.id.tv_repayment_way);
        partLayout = (RelativeLayout) findViewById(R.id.rl_part2);
        refundWayLayout = (RelativeLayout) findViewById(R.id.rl_refundway);
        remainMoneyView = (TextView) findViewById(R.id.tv_remianmoney);
        divider = findViewById(R.id.view2);

        // Label and value go through formatLabel, so only the label takes the #333333 colour.
        applyStatusView.setText(formatLabel("申请状态：", loanEntity.getStatus_msg()));
        projectNameView.setText(formatLabel("项目名称：", loanEntity.getProject_name()));
        checkMsgView.setText(loanEntity.getAudit_remark());

        if (status == 18) {
            //隐藏下一还款日、借款期限及还款方式
            nextRepayDateView.setVisibility(View.GONE);
            repaymentDateView.setVisibility(View.GONE);
            refundWayLayout.setVisibility(View.GONE);
            // The "###" pattern prints no fraction digits, so 5000.0 shows as "5000" and 1234.56
            // rounds to "1235".
            DecimalFormat df = new DecimalFormat("###");
            loanMoneyView.setText(formatLabel("借款金额：", df.format(loanEntity.getAmount())));
            remainMoneyView.setText(formatLabel("借款状态：", loanEntity.getStatus_msg()));
            periodMoneyView.setText(formatLabel("每期还款金额：", loanEntity.getPeriod_money()));
            // This branch shows the period field, where the status-17 branch shows remain_period.
            // Both get the "期" suffix.
            periodDateView.setText(formatLabel("剩余还款期数：", loanEntity.getPeriod() + "期"));
            nextView.setVisibility(View.GONE);
        } else if (status == 17) {
            DecimalFormat df = new DecimalFormat("###");
            loanMoneyView.setText(formatLabel("借款金额：", df.format(loanEntity.getAmount())));
            remainMoneyView.setText(formatLabel("借款状态：", loanEntity.getStatus_msg()));
            periodMoneyView.setText(formatLabel("每期还款金额：", loanEntity.getPeriod_money()));
            periodDateView.setText(formatLabel("剩余还款期数：", loanEntity.getRemain_period() + "期"));
            nextRepayDateView.setText(formatLabel("下一还款日：", loanEntity.getNext_repay_date()));
            repaymentDateView.setText(formatLabel("借款期限：", loanEntity.getRepayment_date()));
            repaymentWayView.setText(loanEntity.getRepayment_way());
            nextView.setVisibility(View.GONE);
        } else {
            // Statuses other than 17 and 18 hide the repayment block and its divider entirely.
            divider.setVisibility(View.GONE);
            partLayout.setVisibility(View.GONE);
            // Only status 4 or 11 gets a visible "next" view; all other statuses in this branch
            // hide it.
            if (4 == loanEntity.getStatus()
                    || 11 == loanEntity.getStatus()) {
                nextView.setVisibility(View.VISIBLE);
                nextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyLoanActivityDetail.this, LoanPreliminaryDataActivity.class);
                        // Both values come from the entity at click time and go to the next screen
                        // as intent extras.
                        intent.putExtra("loan_record_id", loanEntity.getLoan_record_id());
                        intent.putExtra("handle", loanEntity.getHandle());
                        startActivity(intent);
                    }
                });
            } else {
                nextView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 标题
     */
    private void initTitleBar() {
        titleView = (TitleView) findViewById(R.id.loantitle);
        // projectName is non-null here only because initViews ran first and copied it from the
        // entity.
        titleView.setTitle(projectName);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setLeftImageButton(R.drawable.back);
        titleView.setLeftTextButton("返回");
    }

    private final CharSequence formatLabel(String label, String text) {
        // The text is appended unescaped and parsed as HTML along with the label, so markup in it
        // takes effect. A null text becomes the word "null" through string concatenation.
        return Html.fromHtml("<font color=\"#333333\">" + label + "</font>" + text);
    }

}
