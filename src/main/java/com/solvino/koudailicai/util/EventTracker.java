/*
 * Forwards analytics events and page start/end calls to UMeng's MobclickAgent. Most event methods
 * are thin overloads that funnel into one of three MobclickAgent.onEvent forms: event name alone,
 * name plus label, or name plus a parameter map. Page tracking resolves a simple class name
 * through a static title table, built once at class load, and falls back to the name itself when
 * it has no entry.
 */
package com.solvino.koudailicai.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Wrapper of the UMeng event tracking mechanism.
 */
public class EventTracker {

    /**
     * Maps a page's simple class name to the title reported to UMeng. The 114 is only the initial
     * capacity, and the map grows past it as entries are added.
     */
    static private final HashMap<String, String> pageTitles = new HashMap<String, String>(114);
    
    static{
    	// Keys are compared exactly, case included, against Class.getSimpleName(). A renamed class
    	// therefore falls back to reporting its raw name.
    	pageTitles.put("NewHomeFragmet","标签-首页");
    	pageTitles.put("ProductListFragment","标签-产品");
    	pageTitles.put("FindTreasureFragment","标签-寻宝");
    	pageTitles.put("SelfCenterFragment2","标签-口袋");
    	pageTitles.put("MoreFragment","标签-更多");
    	pageTitles.put("FundHomeFragment","产品-基金首页");
    	pageTitles.put("MyInvitationsActivity","我的邀请");
    	pageTitles.put("MainActivity","主页面");
    	pageTitles.put("AlbumImageGridActivity","进入具体的照片文件夹");
    	pageTitles.put("AlbumPhotoActivity","查看大图的activity");
    	pageTitles.put("AlbumPicActivity","选择相册");
    	pageTitles.put("AlbumPublishedActivity","选择要上传的图片页面");
    	pageTitles.put("SmartManagerResutActivity","智慧财富管家");
    	pageTitles.put("ChangeSkinActivity","自定义背景");
    	pageTitles.put("CreditsExchangeActivity","积分商品兑换界面");
    	pageTitles.put("CreditsHistoryActivity","积分明细界面");
    	pageTitles.put("GetCreditsListActivity","每日签到界面");
    	pageTitles.put("MyCreditsActivity","积分商城");
    	pageTitles.put("ReceiveInfoAddActivity","新增或者修改收货地址");
    	pageTitles.put("ReceiveInfoListActivity","收货地址列表界面");
    	pageTitles.put("InvestCodeActivity","投资");
    	pageTitles.put("InvestSuccessActivity","购买成功");
    	pageTitles.put("KdlcExtentsionCrowdFundInvest","一元夺宝支付页面");
    	pageTitles.put("NewInvestAccountActivity","立即投资的投资界面");
    	pageTitles.put("PersonalCustomizeActivity","私人订制的订制界面");
    	pageTitles.put("VouchersSelectActivity","选择口袋券页面");
    	pageTitles.put("LoanPhotoUploadActivity","上传");
    	pageTitles.put("LoanPreliminaryDataActivity","初审或者复审资料");
    	pageTitles.put("MyLoanActivity","我要借款");
    	pageTitles.put("LoginAlreadyActivity","登录界面");
    	pageTitles.put("LoginMoreuserActivity","账号管理");
    	pageTitles.put("MyMemberActivty","我的会员");
    	pageTitles.put("GrowthValueActivity","成长值明细");
    	pageTitles.put("LevelExplainActivity","会员等级说明");
    	pageTitles.put("ModifyNickNameActivity","设置昵称");
    	pageTitles.put("MyPriviledgeActivity","我的特权");
    	pageTitles.put("MyPriviledgeActivityLowVersion","安卓低版本我的特权");
    	pageTitles.put("TaskHallActivity","任务大厅");
    	pageTitles.put("AboutKoudaiActivity","关于口袋");
    	pageTitles.put("ActiveCenterActivity","活动中心");
    	pageTitles.put("FeedBackActivity","意见反馈");
    	pageTitles.put("HelpCenterActivity","帮助中心");
    	pageTitles.put("MessageCenterActivity","消息列表");
    	pageTitles.put("NoticeCenterActivity","新闻公告");
    	pageTitles.put("ServiceCenterActivity","服务大厅");
    	pageTitles.put("KdbDetailActivity","口袋宝详情");
    	pageTitles.put("ProductDetailActivity","产品详情");
    	pageTitles.put("TenderConstructionActivity","投资记录");
    	pageTitles.put("TrustDetailActivity","信托项目详情页");
    	pageTitles.put("TrustInvestSuccess","预约成功界面");
    	pageTitles.put("ChangePhoneNumberActivity","更换手机号");
    	pageTitles.put("RegisterPasswordActivity","注册");
    	pageTitles.put("RegisterPhoneActivity","检测是否已经注册");
    	pageTitles.put("NewShakeActivity","新版摇一摇页面");
    	pageTitles.put("ShakeActivity","摇一摇页面");
    	pageTitles.put("ShakeRecordsActivity","我的天天摇");
    	pageTitles.put("AccountBankListActivity","获取支行的银行列表");
    	pageTitles.put("AccountChargingActivity","账户充值界面");
    	pageTitles.put("AccountRemainActivity","账户余额界面");
    	pageTitles.put("BigAccountChargeActivity","网银大额充值");
    	pageTitles.put("ChargeListActivity","历史充值记录");
    	pageTitles.put("ChargeSuccessActivity","充值成功");
    	pageTitles.put("ChargeWaitingActivity","绑卡或者充值结果确认");
    	pageTitles.put("ImproveLimitActivity","额度提升");
    	pageTitles.put("PaymentDetailsActivity","交易记录");
    	pageTitles.put("TransDetailActivity","转让详情");
    	pageTitles.put("WithdrawActivity","提现");
    	pageTitles.put("WithdrawListActivity","历史提现记录");
    	pageTitles.put("WithdrawScheduleActivity","提现进度");
    	pageTitles.put("WithDrawSuccessActivity","提现成功");
    	pageTitles.put("AddBankCardActivity","添加银行卡");
    	pageTitles.put("ChangeMainCradActivity","更换主卡");
    	pageTitles.put("ChooseBankNameActivity","请选择绑卡银行");
    	pageTitles.put("ConfirmIdentityActivity","实名认证界面");
    	pageTitles.put("LianDongActivity","联动认证支付");
    	pageTitles.put("MainCardActivity","主卡详情页");
    	pageTitles.put("UserBankCardInfoActivity","选择或者管理银行卡界面");
    	pageTitles.put("HoldingAssetActivity","在投资产");
    	pageTitles.put("KdbRollOutAccountActivity","转出");
    	pageTitles.put("KdbRollOutListActivity","转出记录");
    	pageTitles.put("KdbRollOutSuccessActivity","转出成功");
    	pageTitles.put("TransferCancelActivity","项目转让成功");
    	pageTitles.put("TransferMoneyActivity","转让项目流程第一个界面");
    	pageTitles.put("TransferPasswordActivity","转让项目流程密码界面");
    	pageTitles.put("TransferRecordActivity","转让记录列表");
    	pageTitles.put("TransferSuccessActivity","转让提交成功界面");
    	pageTitles.put("InviteChooseFriendsActiviy","多选联系人界面");
    	pageTitles.put("BackPasswordActivity","找回登录或者交易密码");
    	pageTitles.put("ModifyPasswordActivity","修改登录密码");
    	pageTitles.put("ModifyPasswordTradingActivity","修改交易密码");
    	pageTitles.put("NewPasswordActvity","输入新密码界面");
    	pageTitles.put("SetTradPwdActivity","设置交易密码界面");
    	pageTitles.put("AccountPacketActivity","我的红包");
    	pageTitles.put("AccountVouchersListActivity","我的口袋券列表");
    	pageTitles.put("kdbprofitActivity","口袋宝总收益");
    	pageTitles.put("LastDayProfitsActivity","昨日收益");
    	pageTitles.put("MoneyToActivity","资金去向");
    	pageTitles.put("MyInsuranceDetailActivty","我的保险详情");
    	pageTitles.put("MyInsuranceListActivity","我的保险");
    	pageTitles.put("ProfitsDetailActivity","我的项目详情");
    	pageTitles.put("TotalProfitActivity","累计收益");
    	pageTitles.put("AccountAutoInvestActivity","余额自动转入的界面");
    	pageTitles.put("AccountBillActivity","我的账单");
    	pageTitles.put("AccountCenterActivity","帐户中心");
    	pageTitles.put("AccountFinished","我的项目");
    	pageTitles.put("BillChargeListActivity","充值记录");
    	pageTitles.put("BillToKdbIntoActivity","转入记录");
    	pageTitles.put("BillToKdbprofitActivity","口袋宝收益");
    	pageTitles.put("BillToKdbRolloutActivity","转出记录");
    	pageTitles.put("BillWithdrawListActivity","提现记录");
    	pageTitles.put("InvitationsFriendListActivity","我的邀请（过去赚取记录）");
    	pageTitles.put("MessageListActivity","消息列表");
    	pageTitles.put("MyFundsNewActivity","我的基金");
    	pageTitles.put("MyFundsDetailActivity","我的基金详情");
    	pageTitles.put("ReimbursementHistoryListActivity","历史平台还款");
    	pageTitles.put("ReimbursementListActivity","平台还款");
    	pageTitles.put("GuideActivity","引导页界面");
    	pageTitles.put("SplashActivity","启动页界面");
    	pageTitles.put("WebViewActivity","html5页面");
    	pageTitles.put("NewCommunityActivity","社区");
    }
    
    /**
     * Repeats eventId, so UMeng receives eventId as the event and eventTitle as its label; for
     * example, onEvent(ctx, "buy", "fund") reports event "buy" with label "fund".
     */
    public static void onEvent(Context context, String eventId, String eventTitle) {
        onEventWithLabel(context, eventId, eventId, eventTitle);
    }

    /**
     * Only eventTitle and label reach MobclickAgent; eventId is not sent.
     */
    public static void onEventWithLabel(Context context, String eventId, String eventTitle, String label) {
        // Null labels are normalised here, so the overloads routed through this method never pass
        // a null label on.
        if (label == null) {
            label = "";
        }
        MobclickAgent.onEvent(context, eventTitle, label);
    }

    /**
     * Sends the event with no label, using eventId as the event name via onEventById.
     */
    public static void onEvent(Context context, String eventId) {
        onEventById(context, eventId, eventId);
    }

    /**
     * Behaves the same as onEvent(context, eventId, label): eventId becomes the event and label
     * its label, with null turned into an empty string further down.
     */
    public static void onEventWithLabel(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    /**
     * No numeric value is reported. This forwards exactly like onEventWithLabel, passing label as
     * the event label.
     */
    public static void onEventValue(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    /**
     * Alias of onEvent(context, eventId); reports eventId with no label.
     */
    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    /**
     * Another alias that reports eventId with no label.
     */
    public static void track(Context context, String eventId) {
        onEvent(context, eventId);
    }


    /**
     * Only eventTitle is passed to MobclickAgent, so the reported event name is eventTitle, not
     * eventId.
     */
    public static void onEventById(Context context, String eventId, String eventTitle) {
        MobclickAgent.onEvent(context, eventTitle);
    }
    
    /**
     * Passes eventId also as the title to the four-argument overload below, so no call reaches
     * MobclickAgent.
     */
    public static void recordEventFlag(Context context, String eventId, boolean isViewed) {
        recordEventFlag(context, eventId, eventId, isViewed);
    }

    /**
     * Does nothing.
     */
    public static void recordEventFlag(Context context, String eventId, String eventTitle, boolean isViewed) {        
    }

    /**
     * Tracks an event with a set of parameters.
     * 
     * @return 0 means success, -1 means invalid parameter, -2 means dismatched
     *         element number of keys and values.
     */
    public static int onEventWithParams(Context context, String eventName,
            String[] keys, String[] values) {
        if (keys == null || values == null) {
            return -1;
        }
        if (keys.length != values.length) {
            return -2;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Pairs keys and values by index. A repeated key keeps its last value; for example, keys
        // {"a","a"} with values {"1","2"} sends {"a":"2"}.
        for (int i = 0; i < keys.length; ++i) {
            params.put(keys[i], values[i]);
        }
        // 0 is returned after this call whenever the argument checks pass. Two empty arrays still
        // send the event, with an empty map.
        MobclickAgent.onEvent(context, eventName, params);
        return 0;
    }

    /**
     * Uses the runtime class's simple name, so a subclass reports its own name rather than its
     * parent's. Pair it with endPage(Context) on the same object so both sides resolve to the same
     * page.
     */
    public static void startPage(Context context) {
        startPage(context.getClass().getSimpleName());
    }

    public static void endPage(Context context) {
        endPage(context.getClass().getSimpleName());
    }

    /**
     * Reports the mapped title when the name is a key, otherwise the name itself. For example,
     * "MainActivity" reports its table title, while an unlisted "FooActivity" reports
     * "FooActivity".
     */
    public static void startPage(String pageName) {
    	if(pageTitles.containsKey(pageName)){
    		MobclickAgent.onPageStart(pageTitles.get(pageName));	
    	}else{
    		MobclickAgent.onPageStart(pageName);
    	}
    }

    /**
     * Resolves the name the same way as startPage, so a start and an end for the same name report
     * the same page to UMeng.
     */
    public static void endPage(String pageName) {
    	if(pageTitles.containsKey(pageName)){
    		MobclickAgent.onPageEnd(pageTitles.get(pageName));	
		}else{
	    	MobclickAgent.onPageEnd(pageName);
		}
    }
}
