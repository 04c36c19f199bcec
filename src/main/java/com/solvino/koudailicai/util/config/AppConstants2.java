/*
 * Collects the app's fixed values as static fields with no behaviour of their own: contact and
 * agreement text shown to users, key and title strings for a few feature entries, the complete
 * request URL for each server endpoint, several base URLs for other hosts, and a long run of int
 * codes. Almost every field is a static final String or int set from a literal, which makes it a
 * compile-time constant; classes that read it keep their own copy of the value, so after changing
 * one, every class that reads it must be rebuilt. Only domainSuffix and stockExchangeUrl are not
 * final and can be reassigned while the app runs. Nothing here joins a base URL to a path, because
 * each endpoint field already holds its full URL, and the class is final with a private
 * constructor, so fields are read through the class name.
 */
package com.solvino.koudailicai.util.config;

/**
 * 常量+配置
 */
public final class AppConstants2 {

    //联系方式******************************************************************************

    /**
     * 服务电话
     */
    public static final String servicePhone="400-000-0000";

    /**
     * 服务电话(纯数字)
     * */
	public static final String servicePhoneDigits="4000000000";

	/**
	 * 官网域名
	 */
	public static final String websiteHost="www.acmewealth.example";

	/**
	 * 公司地址
	 */
	public static final String companyAddress="示例市示例区示例路1号";

	/**
	 * 招聘邮箱
	 */
	public static final String hrEmail="hr@acmewealth.example";

	/**
	 * 公司名称
	 */
	public static final String companyName="星辰金服";

	/**
	 * 公司简介
	 */
	public static final String companyIntro="星辰金服成立于2014年12月，注册资金5000万元。公司以改善普通大众理财习惯为己任，以丰富普通大众理财渠道及保障投资人债权权益为企业核心价值观，旨在通过互联网技术和严格的风险控制管理技术为广大投资者带来更高、更稳健的投资收益。让普惠金融惠及更多的人民群众，实现金融民主化的目标。";

	/**
	 * 支付服务协议确认文本
	 */
	public static final String paymentAgreementText="我已阅读并同意《支付服务协议》，并知悉该项目在星辰金服招商银行千万风险保证金保障范围内";

	/**
	 * 宝类账户服务协议确认文本
	 */
	public static final String treasureAgreementText="我已阅读并同意《星辰宝服务协议》，并知悉该项目在星辰金服招商银行千万风险保证金保障范围内";

	/**
	 * QQ群号
	 */
	public static final String qqGroupNumber="000000000";

	/**
	 * 官网
	 */
	public static final String websiteUrl="http://www.acmewealth.example";

    //日常摇摇参数
    /**
     * 日常摇摇标示名字
     */
    public static final String dailyShakeKey="daily_shake";

    /**
     * Paired with dailyShakeKey just above: the key is a lowercase identifier string and this is
     * the Chinese label for the same entry. Nothing in this class links the two, so renaming the
     * feature means editing both. The related endpoints further down all share the daily-shake
     * path segment, apart from shakeDetailUrl and crazyShakeUrl, which sit under a separate shake
     * segment.
     */
    public static final String dailyShakeTitle="天天摇";

    //今日还款参数
    /**
     * 今日还款标示名字
     */
    public static final String todayRepayKey="today_repay";

    /**
     * Label for the entry whose identifier is todayRepayKey. Its data endpoint is todayRepayUrl
     * under the project path, while dailyRepaymentListUrl is a separate list under the
     * platform-repay segment. Changing this text leaves the key string untouched.
     */
    public static final String todayRepayTitle="今日还款";

    //活动中心
    /**
     * 活动标示名字
     */
    public static final String activityKey="activity";
    /**
     * Activity centre label, paired with activityKey. The community entry that follows has a title
     * but no matching key field in this class. Activity data comes from listActivityUrl for the
     * list and activityDetailUrl for a single item.
     */
    public static final String activityCenterTitle="活动中心";

    //社区
    public static final String communityTitle="星辰社区";

    //配置参数***************************************************************************************
    public static String domainSuffix=".acmewealth.example";

    /**
     * 应用常量配置Url
     */
    public static final String configUrl="https://deposit.acmewealth.example/app/config";

    //应用相关信息**********************************************************************************************
    /**
     * 应用启动检测相关
     */
	public final static String indexUrl="https://deposit.acmewealth.example/app/index";//应用首页展示
	/**
	 * Like every endpoint field in this class, this one spells out the scheme, host and path in
	 * one literal instead of being built from depositBaseUrl. Moving the app to another host
	 * therefore means changing each such string rather than a single base. The base fields near
	 * the end are not referenced by any of these literals, and changing them moves no endpoint.
	 */
	public final static String launchImgUrl="https://deposit.acmewealth.example/app/launch-img";//应用启动图片
	public final static String indexAdvUrl="https://deposit.acmewealth.example/app/index-adv";//首页广告
	public final static String bannerAdvUrl="https://deposit.acmewealth.example/app/banner-adv";//首页轮播banner
	public final static String upgradeUrl="https://deposit.acmewealth.example/app/upgrade";//应用升级

	//用户账户相关
	public final static String accountHomeUrl="https://deposit.acmewealth.example/account/home";//用户账户总览
	/**
	 * Project listings are split by kind. This endpoint and trustListUrl return separate lists,
	 * and the matching investment calls are separate too: trust projects go through
	 * trustInvestUrl, other projects through projectInvestUrl. Later lists such as projectListUrl,
	 * projectListAllUrl and projectDoneListUrl sit under the same project path.
	 */
	public final static String p2pListUrl="https://deposit.acmewealth.example/project/p2p-list";//P2P项目列表
	public final static String trustListUrl="https://deposit.acmewealth.example/project/trust-list";//信托项目列表
	/**
	 * The plain market path and its -v2 variant are kept as two independent fields. The same
	 * pattern is used for payModeUrl and payModeV2Url, for projectInvestUrl and
	 * projectInvestV2Url, and for the home-page index fields. Moving a caller to the newer path
	 * means switching which constant it reads. Removing the older field breaks any class still
	 * compiled against it.
	 */
	public final static String marketForAppUrl="https://deposit.acmewealth.example/credit/market-for-app";//债券市场
	public final static String marketForAppV2Url="https://deposit.acmewealth.example/credit/market-for-app-v2";//债券市场(v2)
	/**
	 * Despite its similar name, projectDetailAltUrl points at a different path (project-detail
	 * instead of detail, both under the project segment). The two are not interchangeable, so pick
	 * by the path the server expects.
	 */
	public final static String projectDetailUrl="https://deposit.acmewealth.example/project/detail";//项目详情
	/**
	 * Holdings come from this path and also from newHoldUrl, whose last segment is new-hold.
	 * accountHomeUrl and newHomeUrl form the same kind of pair for the account overview. Each
	 * constant stands alone.
	 */
	public final static String accountHoldUrl="https://deposit.acmewealth.example/account/hold";//我的持仓
	public final static String treasuryInfoUrl="https://deposit.acmewealth.example/treasury/info";//宝类账户信息
	/**
	 * Holds exactly the same string as treasuryTradesAltUrl further down. Both are independent
	 * literals, so editing one leaves the other on the old path. Search for both names whenever
	 * this path changes.
	 */
	public final static String treasuryTradesUrl="https://deposit.acmewealth.example/account/treasury-trades";//宝类账户交易历史
	public final static String projectTradesUrl="https://deposit.acmewealth.example/account/project-trades";//项目交易历史
	/**
	 * Separate from grandTotalProfitsUrl, whose last segment is grand-total-profits. In the same
	 * way, lastdayProfitsUrl and grandLastdayProfitsUrl are two distinct paths for the most recent
	 * day's profit, and profitsDetailUrl is the itemised breakdown.
	 */
	public final static String totalProfitsUrl="https://deposit.acmewealth.example/account/total-profits";//用户总收益
	public final static String realVerifyUrl="https://deposit.acmewealth.example/user/real-verify";//实名认证
	/**
	 * Text-code request at registration; regGetAudioCodeUrl is the voice variant on a parallel
	 * path. The phone-change, password-reset and deposit-opening flows each have their own code
	 * endpoints: changeGetCodeUrl, resetPwdCodeUrl and depositSmsCodeApplyUrl.
	 */
	public final static String regGetCodeUrl="https://deposit.acmewealth.example/user/reg-get-code";//注册获取手机验证码
	public final static String supportBanksUrl="https://deposit.acmewealth.example/user/support-banks";//获取支持的银行卡列表
	/**
	 * A bare base, not an endpoint: it holds only scheme and host, with no path and no trailing
	 * slash. Any path appended to it must start with a slash. For example, base + "/user/login"
	 * yields host then path, while base + "user/login" runs the path into the host name.
	 * apiBaseUrl near the end is the matching base without the pre prefix.
	 */
	public final static String preApiBaseUrl="https://pre-api.acmewealth.example";
	/**
	 * Identical in value to accountGetAltUrl under the account-settings heading. The two literals
	 * are unconnected, so a path change has to be made in both.
	 */
	public final static String accountGetUrl="https://deposit.acmewealth.example/account/get";//当前用户账户信息
	/**
	 * Withdrawal on the account path. withdrawInfoUrl fetches the data for starting one on the
	 * same path. The deposit segment has its own pair: depositWithdrawInfoUrl for data before a
	 * withdrawal, then depositWithdrawUrl, plus depositWithdrawUploadStatusUrl for the status
	 * check.
	 */
	public final static String accountWithdrawUrl="https://deposit.acmewealth.example/account/withdraw";//用户提现
	/**
	 * Card binding exists in two places: this user path, and depositCardBindPlusUrl under the
	 * deposit user path. Unbinding is split the same way into unbindCardUrl and
	 * depositCardUnbindUrl. Each field is its own literal, so changing one flow's path does not
	 * move the other.
	 */
	public final static String bindCardUrl="https://deposit.acmewealth.example/user/bind-card";//绑定银行卡
	public final static String projectDescDetailUrl="https://deposit.acmewealth.example/project/desc-detail";//项目描述信息
	public final static String treasuryDescDetailUrl="https://deposit.acmewealth.example/treasury/desc-detail";//宝类账户描述信息
	//债券买卖
	public final static String creditAssignUrl="https://deposit.acmewealth.example/credit/assign";//确认受让
	/**
	 * Part of the credit transfer set together with creditAssignUrl, applyAssignmentUrl,
	 * creditCancelAssignmentUrl, recentAssignableItemsUrl and latterInvestInfoUrl, all under the
	 * credit path. They share no base string, so a change to that prefix has to be repeated in
	 * each.
	 */
	public final static String creditInvestByIdUrl="https://deposit.acmewealth.example/credit/invest-by-id";//按ID投资债权
	public final static String deviceReportUrl="https://deposit.acmewealth.example/app/device-report";//设备信息上报
	/**
	 * Withdraws a request made through applyAssignmentUrl. That field is declared under the
	 * account-security heading but its path is in the credit segment. The section headings in this
	 * class only group declarations and do not follow the paths.
	 */
	public final static String creditCancelAssignmentUrl="https://deposit.acmewealth.example/credit/cancel-assignment";//撤回当前用户申请转让的债券
	/**
	 * A general page fetch under the page path, as is pageDetailUrl. aboutCompanyUrl,
	 * regularPageUrl, hallPageUrl, popBoxUrl and the other page fields share that prefix.
	 */
	public final static String agreementPageUrl="https://deposit.acmewealth.example/page/agreement";//协议类
	public final static String pageDetailUrl="https://deposit.acmewealth.example/page/detail";//页面集合类
	/**
	 * User cards are spread across several endpoints on the user path. Besides this list there are
	 * cardDetailUrl for one card, mainCardUrl, activeCardUrl, and the bind and unbind calls.
	 * depositCardDetailUrl is a separate detail endpoint under the bank-card part of the deposit
	 * segment.
	 */
	public final static String userCardsUrl="https://deposit.acmewealth.example/user/cards";//获取用户已有的卡列表

	//用户收益明细
	public final static String profitsDetailUrl="https://deposit.acmewealth.example/account/profits-detail";//用户收益明细

	/**
	 * The order-detail fields here are split by product: treasury investment, project investment
	 * and withdrawal. The list counterparts for the first two are treasuryInvestListUrl and
	 * projectInvestListUrl, whose paths differ from these only in the last segment (invest-list
	 * versus invest-order).
	 */
	public final static String treasuryInvestOrderUrl="https://deposit.acmewealth.example/treasury/invest-order";//宝类账户交易明细
	public final static String projectInvestOrderUrl="https://deposit.acmewealth.example/project/invest-order";//项目交易明细
	public final static String withdrawOrderUrl="https://deposit.acmewealth.example/account/withdraw-order";//用户提现明细
	/**
	 * Finished projects come from this account path. projectDoneListUrl under the project path is
	 * a separate endpoint for a completed-project list.
	 */
	public final static String finishedProjectUrl="https://deposit.acmewealth.example/account/finished-proj";//已结束的项目列表

	//投资预校验
	public final static String treasuryInvestCaptchaUrl="https://deposit.acmewealth.example/treasury/invest-captcha";//宝类账户投资预校验
	/**
	 * Check step for project investment, paired with projectInvestUrl under the investment
	 * heading, just as treasuryInvestCaptchaUrl pairs with treasuryInvestUrl. The check and the
	 * purchase are separate requests with separate fields, so both need updating when the project
	 * path moves.
	 */
	public final static String projectInvestCaptchaUrl="https://deposit.acmewealth.example/project/invest-captcha";//项目投资预校验

	//用户专用
	public final static String userStateUrl="https://deposit.acmewealth.example/user/state";//获取用户状态
	/**
	 * Day-by-day profit history. lastdayProfitsUrl and grandLastdayProfitsUrl cover only the
	 * latest day, totalProfitsUrl and grandTotalProfitsUrl the running total.
	 */
	public final static String userDailyProfitsUrl="https://deposit.acmewealth.example/account/user-daily-profits";//用户每日收益
	public final static String marketListUrl="https://deposit.acmewealth.example/app/market-list";//应用市场列表
	/**
	 * Notices come from two paths side by side: this one under the account path for the user's own
	 * account, and pageNoticeListUrl under the page path for the public list. noticeTrumpetPageUrl
	 * is a third, separate announcement endpoint.
	 */
	public final static String accountNoticeListUrl="https://deposit.acmewealth.example/account/notice-list";//用户账号通知消息
	public final static String pageNoticeListUrl="https://deposit.acmewealth.example/page/notice-list";//公告列表

    //用户充值
    public final static String chargeUrl="https://deposit.acmewealth.example/user/charge";//用户充值
    /**
     * Recharge on the user path is spread over several fields. chargeUrl starts a recharge, this
     * one queries it, chargeListUrl lists past ones, chargeInfoUrl fetches the data for starting
     * one, and chargeFailedUrl sends failure feedback. The deposit-segment recharges,
     * depositDirectRechargePlusUrl and depositDirectRechargeOnlineUrl, are a separate set.
     */
    public final static String chargeQueryUrl="https://deposit.acmewealth.example/user/charge-query";//用户充值查询


	/**
	 * Transfer-out request from the treasury account. preRolloutUrl is the preparatory step on the
	 * same treasury path, and treasuryRolloutListUrl lists past requests.
	 */
	public final static String treasuryRolloutUrl="https://deposit.acmewealth.example/treasury/rollout";//宝类账户转出申请
	public final static String treasuryRolloutListUrl="https://deposit.acmewealth.example/treasury/rollout-list";//宝类账户转出列表
	public final static String loginUrl="https://deposit.acmewealth.example/user/login";//用户登录
	/**
	 * The same string as registerAltUrl a little further down. Because the two are separate
	 * constants, editing the path here does not update the other, and code reading registerAltUrl
	 * would keep the old value.
	 */
	public final static String registerUrl="https://deposit.acmewealth.example/user/register";
	public final static String lastdayProfitsUrl="https://deposit.acmewealth.example/account/lastday-profits";//用户最近一次收益明细

	public final static String registerAltUrl="https://deposit.acmewealth.example/user/register";//注册账号
	/**
	 * Although declared among account fields, its path is in the credit segment alongside
	 * applyAssignmentUrl and creditCancelAssignmentUrl. It lists items from recently submitted
	 * transfer requests.
	 */
	public final static String recentAssignableItemsUrl="https://deposit.acmewealth.example/credit/recently-applied-assignable-items"; //用于获取最近申请债权的待转让项目
	/**
	 * Balance is available from several paths: this one and accountRemainListUrl under account,
	 * and depositAccountRemainUrl and depositAccountRemainDetailUrl under the deposit segment.
	 * treasuryTodayRemainUrl is the treasury account's own daily figure.
	 */
	public final static String accountRemainUrl="https://deposit.acmewealth.example/account/remain";//可用余额
	/**
	 * Changing a known login password is a different endpoint from resetting a forgotten one. The
	 * reset goes through resetPwdCodeUrl, then verifyResetPasswordUrl, then resetPasswordUrl, and
	 * the deposit segment has its own depositPasswordResetPlusUrl.
	 */
	public final static String changePwdUrl="https://deposit.acmewealth.example/user/change-pwd";//修改密码
	public final static String helpListUrl="https://deposit.acmewealth.example/page/help-list";//获取"帮助"页数据列表项
	public final static String addSuggestUrl="https://deposit.acmewealth.example/page/add-suggest";//提交用户反馈建议
	//账户设置
	public final static String changePayPasswordUrl="https://deposit.acmewealth.example/user/change-paypassword";//修改支付密码
	/**
	 * Same value as accountGetUrl. Both literals must be changed together if the path moves.
	 */
	public final static String accountGetAltUrl="https://deposit.acmewealth.example/account/get";//当前用户账户信息
	//投资
	public final static String treasuryInvestUrl="https://deposit.acmewealth.example/treasury/invest";//宝类账户投资
	/**
	 * Several project investment calls coexist: this path, projectInvestV2Url,
	 * depositProjectInvestUrl under the deposit segment, and trustInvestUrl for trust projects.
	 * depositProjectCheckPayUrl and depositFetchApplyBidResultUrl surround the deposit one as its
	 * payment check and result query.
	 */
	public final static String projectInvestUrl="https://deposit.acmewealth.example/project/invest";//项目投资

    //宝类账户投资列表
	public final static String treasuryInvestListUrl="https://deposit.acmewealth.example/treasury/invest-list";

    //用户投资项目列表
	public final static String projectInvestListUrl="https://deposit.acmewealth.example/project/invest-list";

    //账户安全**********************************************************************************************************
	public final static String resetPwdCodeUrl="https://deposit.acmewealth.example/user/reset-pwd-code";//重置密码验证码获取
	/**
	 * Order of the reset fields: resetPwdCodeUrl obtains the code, this endpoint checks it, and
	 * resetPasswordUrl submits the new password. Each step is a separate request, so the code must
	 * come from the first call before this one is used.
	 */
	public final static String verifyResetPasswordUrl="https://deposit.acmewealth.example/user/verify-reset-password";//用于重置密码前的验证码验证
	public final static String resetPasswordUrl="https://deposit.acmewealth.example/user/reset-password";//重置密码
	public final static String resetPayPasswordUrl="https://deposit.acmewealth.example/user/reset-paypassword";//重置支付密码
	/**
	 * Starts a credit transfer request. It is the counterpart of creditCancelAssignmentUrl, and
	 * recentAssignableItemsUrl lists recently applied items.
	 */
	public final static String applyAssignmentUrl="https://deposit.acmewealth.example/credit/apply-assignment";//提交转让申请
	public final static String setPayPasswordUrl="https://deposit.acmewealth.example/user/set-paypassword";//用于首次设置支付密码
	/**
	 * Detail of one activity under the page path. listActivityUrl supplies the list.
	 */
	public final static String activityDetailUrl="https://deposit.acmewealth.example/page/activity-detail";//用户获取活动详情
	//首页公告********************************************************************************************************
    public final static String fxbzjPageUrl="https://deposit.acmewealth.example/page/fxbzj";//风险保证金
    /**
     * Withdrawal records appear under several account paths: this log, withdrawOrderUrl for
     * detail, withdrawScheduleListUrl for the progress steps, and cancelWithdrawUrl to revoke a
     * pending one.
     */
    public final static String withdrawLogUrl="https://deposit.acmewealth.example/account/withdraw-log";//提现记录

    /**
     * Another bare base, like preApiBaseUrl: scheme and host only, with no trailing slash, so
     * appended paths must begin with a slash. It pairs with depositBaseUrl near the end. None of
     * the endpoint fields are built from it.
     */
    public final static String preDepositBaseUrl="https://pre-deposit.acmewealth.example";//pre环境

    /**
     * Lives under the user-project segment together with projectInvestingListUrl, applyRedeemUrl,
     * lpApplyRedeemUrl and lpApplyRedeemIndexUrl. Keep that segment when adding siblings rather
     * than the plain project one.
     */
    public final static String projectTransferListUrl="https://deposit.acmewealth.example/user-project/project-transfer-list";//项目转让列表

    /**
     * Backs the community entry whose label is communityTitle. It is fetched from the page path
     * like most content pages.
     */
    public final static String communityBbsUrl="https://deposit.acmewealth.example/page/community-bbs";//社区

    /**
     * Home-page data has four separate fields: indexUrl, this new-index path, newIndexV2Url and
     * newIndexV3Url. Each is its own constant, and which one a screen uses is decided wherever it
     * is read.
     */
    public final static String newIndexUrl="https://deposit.acmewealth.example/app/new-index";//应用首页展示

    /**
     * Every points-mall path uses the segment intergration exactly as written, while the field
     * names say integration. Copy the path segment, not the field name, when adding a sibling, or
     * the request goes to a path the server does not know.
     */
    public final static String integrationHomeUrl="https://deposit.acmewealth.example/intergration/home"; //积分广场

    public final static String projectInvestingListUrl="https://deposit.acmewealth.example/user-project/project-investing-list";//投资中的项目

    //积分商城*****************************************************************************************************
    public final static String integrationConvertUrl="https://deposit.acmewealth.example/intergration/convert";//积分兑换

    /**
     * Points detail on the intergration path. integrationDetailRecordAddressUrl combines details
     * with redemption records, and userLevelDetailsUrl is a separate details path in the
     * user-level segment.
     */
    public final static String integrationDetailsUrl="https://deposit.acmewealth.example/intergration/details"; //积分明细

    /**
     * Daily sign-in exists on two paths: this one in the points segment, and userLevelSignInUrl in
     * the user-level segment, which also has userLevelPreSignInUrl as a preliminary call. The two
     * are unrelated constants.
     */
    public final static String integrationSignInUrl="https://deposit.acmewealth.example/intergration/sign-in";//每日签到

    /**
     * Earning points also has a user-level counterpart, userLevelEarnUrl, and
     * userLevelMissionIntegralUrl and userLevelMissionListUrl cover mission points there.
     */
    public final static String integrationEarnUrl="https://deposit.acmewealth.example/intergration/earn";//积分获取

    public final static String integrationRulesUrl="https://deposit.acmewealth.example/intergration/rules"; //积分规则

    public final static String unbindCardUrl="https://deposit.acmewealth.example/user/un-bind-card";//解绑银行卡

    /**
     * Fund endpoints come in older and new pairs: fundAccessUrl with fundNewAccessUrl,
     * holdingFundUrl with fundHoldingNewUrl, fundRedeemUrl with fundRedeemNewUrl, fundInfoUrl with
     * fundInfoNewUrl, and fundSearchUrl with fundNewSearchUrl. Each member of a pair is a separate
     * path under the fund segment.
     */
    public final static String fundIndexUrl="https://deposit.acmewealth.example/fund/fund-index";//基金首页展示

    public final static String fundAccessUrl="https://deposit.acmewealth.example/fund/fund-access";//基金列表展示

    public final static String fundNewAccessUrl="https://deposit.acmewealth.example/fund/fund-new-access";//新货币型基金列表展示

    public final static String holdingFundUrl="https://deposit.acmewealth.example/fund/holding-fund";//基金持仓列表展示

    public final static String fundHoldingNewUrl="https://deposit.acmewealth.example/fund/fund-holding-new";//新货币基金持仓列表展示

    public final static String fundBondChangeUrl="https://deposit.acmewealth.example/fund/fund-bond-change";//绑定银行卡变更
    public final static String fundNoticeUrl="https://deposit.acmewealth.example/fund/fund-notice";//基金须知

    public final static String fundRedeemUrl="https://deposit.acmewealth.example/fund/fund-redeem";//基金赎回操作

    public final static String fundResetPwdUrl="https://deposit.acmewealth.example/fund/fund-reset-pwd";//基金重置交易密码

    /**
     * Purchase call for funds. fundOrderCancelUrl withdraws an order and fundRedeemUrl or
     * fundRedeemNewUrl sells, all on the fund path, while fundAccountUrl and fundAccountUpdateUrl
     * handle the fund account.
     */
    public final static String fundBuyUrl="https://deposit.acmewealth.example/fund/fund-buy";//基金认购接口

    public final static String fundRedeemNewUrl="https://deposit.acmewealth.example/fund/fund-redeem-new";//货币基金赎回

    /**
     * Holds the same string as fundInfoNewAltUrl under the money-market fund heading. Being
     * separate literals, they drift apart if only one is edited.
     */
    public final static String fundInfoNewUrl="https://deposit.acmewealth.example/fund/fund-info-new";//货币基金详情

    public final static String fundOrderCancelUrl="https://deposit.acmewealth.example/fund/fund-order-cancel";//撤单

    /**
     * Not the same as fundAccountUpdateUrl: this path is fund-update, that one is
     * fund-account-update, and each is sent to its own endpoint.
     */
    public final static String fundUpdateUrl="https://deposit.acmewealth.example/fund/fund-update";//基金信息更新
    /**
     * Invitation endpoints are numerous and on different paths. On the account path there are this
     * one, userInviteListUrl, newUserInviteListUrl, newUserInviteUrl, myInviteUrl,
     * sendInviteSmsUrl and inviteContactsInfoUrl, while inviteMyInviteUrl uses a separate invite
     * segment. myInviteUrl and inviteMyInviteUrl end in the same segment but differ in the part
     * before it.
     */
    public final static String userInviteUrl="https://deposit.acmewealth.example/account/user-invite";//用户邀请
    public final static String chargeListUrl="https://deposit.acmewealth.example/user/charge-list";//用户充值查询列表
    /**
     * Today's balance for the treasury account. treasuryHomeUrl and treasuryInfoUrl return the
     * account's wider data from the same treasury segment.
     */
    public final static String treasuryTodayRemainUrl="https://deposit.acmewealth.example/treasury/today-remain";//宝类账户当日余额
    public final static String accountRemainListUrl="https://deposit.acmewealth.example/account/remain-list";//账户余额列表

    /**
     * Both this and listActivityUrl sit on the page path. Neither has any dependency on the other
     * in this class.
     */
    public final static String reddotInfoUrl="https://deposit.acmewealth.example/page/reddot-info";//红点信息
    public final static String listActivityUrl="https://deposit.acmewealth.example/page/list-activity";//活动列表

    /******************************************************************************************************************/
    public final static String shareInfoUrl="https://deposit.acmewealth.example/page/share-info";//分享信息

    /**
     * User data appears on several paths: this user info, personalDetailUrl and
     * personalDetailNewUrl under the personal segment, and userStateUrl for status. userAvatarUrl
     * returns just the avatar.
     */
    public final static String userInfoUrl="https://deposit.acmewealth.example/user/info";//用户信息

    public final static String regularPageUrl="https://deposit.acmewealth.example/page/regular";

    /**
     * Red packets come from this account list and from userSharedPacketsUrl for shared ones.
     * packetPinkUrl under the activity path is a separate packet endpoint.
     */
    public final static String packetListUrl="https://deposit.acmewealth.example/account/packet-list";//红包列表

    public final static String trustInvestUrl="https://deposit.acmewealth.example/project/trust-invest";//用户信托项目投资接口

    /**
     * Counterpart of loginUrl on the same user path. verifyPwdUrl checks a login password without
     * logging in.
     */
    public final static String logoutUrl="https://deposit.acmewealth.example/user/logout";//用户注销接口
    //优惠券
    public final static String showBestVoucherUrl="https://deposit.acmewealth.example/voucher/show-best-voucher";//优惠券选择最优

    /**
     * Vouchers have three read endpoints on the voucher path: showBestVoucherUrl picks the best
     * one, this lists available ones, and showVouchersUrl lists all. Giving one away uses
     * voucherChooseObjectUrl then voucherPresentUrl, and couponConvertUrl sits under a separate
     * coupon segment.
     */
    public final static String showAvailableVouchersUrl="https://deposit.acmewealth.example/voucher/show-available-vouchers";
    public final static String showVouchersUrl="https://deposit.acmewealth.example/voucher/show-vouchers";

    public final static String userSharedPacketsUrl="https://deposit.acmewealth.example/account/get-user-shared-packets";

    public final static String aboutCompanyUrl="https://deposit.acmewealth.example/page/about-us";

    /**
     * The province and city list and the sub-branch list below are both under the account path.
     * They are separate requests, so a chosen area from this call is what a caller would pass on
     * when asking for branches.
     */
    public final static String areaUrl="https://deposit.acmewealth.example/account/area";//银行卡所属省份城市

    public final static String subBranchBankListUrl="https://deposit.acmewealth.example/account/sub-branch-bank-list";//银行支行列表

    /**
     * Data source for the entry labelled by todayRepayTitle.
     */
    public final static String todayRepayUrl="https://deposit.acmewealth.example/project/today-repay";//今日还款

    /**
     * The daily-shake endpoints share the daily-shake segment. This one draws a prize,
     * dailyShakeRemainTimesUrl gives the remaining tries, dailyShakeAwardRecordsUrl and
     * dailyShakeRecentAwardsUrl list wins, dailyShakeShareSuccessUrl reports a share, and
     * dailyShakePatternConfigUrl returns the game mode.
     */
    public final static String dailyShakeAwardUrl="https://deposit.acmewealth.example/daily-shake/daily-shake-award";//每日摇摇中奖

    public final static String dailyShakeAwardRecordsUrl="https://deposit.acmewealth.example/daily-shake/get-award-records";//中奖纪录列表

    /**
     * Monthly bill on the account path. newMonthlyBillUrl is a second, separate path for the same
     * kind of bill.
     */
    public final static String monthlyBillUrl="https://deposit.acmewealth.example/account/monthly-bill";//用户月度账单

    public final static String dailyShakeRemainTimesUrl="https://deposit.acmewealth.example/daily-shake/get-remain-times";//用户今日剩余摇一摇次数

    /**
     * Step before treasuryRolloutUrl on the treasury path. It is a separate request with its own
     * field.
     */
    public final static String preRolloutUrl="https://deposit.acmewealth.example/treasury/pre-rollout";//宝类账户转出预处理

    /**
     * Same value as treasuryTradesUrl near the top. Edit both together.
     */
    public final static String treasuryTradesAltUrl="https://deposit.acmewealth.example/account/treasury-trades";//宝类账户交易历史

    public final static String dailyShakeShareSuccessUrl="https://deposit.acmewealth.example/daily-shake/share-success";//用户日常摇摇分享成功

    /**
     * The first of several web bases that use plain http with a bare numeric host and end in a
     * frontend/web path with no trailing slash. The others are depositWebBaseUrl,
     * testDepositWebUrl, branchDepositWebUrl, devWebUrl, localWebUrl and uatWebUrl. None of the
     * endpoint fields is built from them.
     */
    public final static String legacyWebBaseUrl="http://203.0.113.10/app/frontend/web";
    public final static String chargeInfoUrl="https://deposit.acmewealth.example/user/charge-info";//充值发起信息接口
    public final static String withdrawInfoUrl="https://deposit.acmewealth.example/account/withdraw-info";//提现发起信息接口
    public final static String msgPushUrl="https://deposit.acmewealth.example/app/msg-push";//应用推送
    public final static String popBoxUrl="https://deposit.acmewealth.example/page/pop-box";//弹窗数据
    public final static String inviteContactsInfoUrl="https://deposit.acmewealth.example/account/invite-contacts-info";//邀好友信息
    public final static String changePlatformUrl="https://deposit.acmewealth.example/user/change-platform";//变更平台
    public final static String activeCardUrl="https://deposit.acmewealth.example/user/active-card";//银行卡激活
    /**
     * Changing the bank-reserved phone number has its own entry here. changeStayPhoneUrl is
     * another path for the reserved phone, distinct from the login-phone change flow of
     * changeGetCodeUrl, verifyCodeUrl and changePhoneUrl.
     */
    public final static String applyChangeBankPhoneUrl="https://deposit.acmewealth.example/user/apply-change-bank-phone";//申请变更银行卡预留手机号
    /****************积分商城****************/
    public final static String integrationUserAddressUrl="https://deposit.acmewealth.example/intergration/user-address";//用户地址管理
    /**
     * Address management in the points segment covers view, add, list, edit-page data, edit and
     * delete. A second set of address endpoints, userAddressAddUrl, userAddressListUrl and
     * userAddressEditUrl, uses a separate user-address segment, and the two sets share no paths.
     */
    public final static String integrationUserAddressAddUrl="https://deposit.acmewealth.example/intergration/user-address-add";//添加用户地址操作
    public final static String integrationUserAddressListUrl="https://deposit.acmewealth.example/intergration/user-address-list";//获取用户地址列表
    public final static String integrationAddressEditPageUrl="https://deposit.acmewealth.example/intergration/address-edit-page";//编辑地址前页面数据获取
    public final static String integrationUserAddressEditUrl="https://deposit.acmewealth.example/intergration/user-address-edit";//地址编辑
    public final static String integrationUserAddressDelUrl="https://deposit.acmewealth.example/intergration/user-address-del";//删除地址
    /****************积分商城****************/
    public final static String cardDetailUrl="https://deposit.acmewealth.example/user/card-detail";//银行卡详情
    public final static String integrationDetailRecordAddressUrl="https://deposit.acmewealth.example/intergration/detail-record-address";//积分详情及兑换记录
    /**
     * Calculator data for the investment detail page, on the project path. It is separate from
     * projectDetailUrl and projectDetailAltUrl.
     */
    public final static String projectDetailCalcUrl="https://deposit.acmewealth.example/project/project-detail-calc";//理财详情页计算器功能
    public final static String mainCardUrl="https://deposit.acmewealth.example/user/main-card";//主卡
    /**
     * Recharge by scanned code uses its own charge segment, not the user path that chargeUrl and
     * its siblings use.
     */
    public final static String qrCodeScanUrl="https://deposit.acmewealth.example/charge/qr-code-scan";//二维码扫描充值

    /****************等级和特权****************/
    public final static String userLevelHomeUrl="https://deposit.acmewealth.example/user-level/home";
    /**
     * User-level endpoints share the user-level segment. They cover home, sign-in, details,
     * mission points, pre-bind, mission list, privilege list, intro, ignoring a mission, earning,
     * pre-sign-in and receiving a gift. Paths with two words use a hyphen inside the segment.
     */
    public final static String userLevelSignInUrl="https://deposit.acmewealth.example/user-level/sign-in";
    public final static String userLevelDetailsUrl="https://deposit.acmewealth.example/user-level/details";
    public final static String userLevelMissionIntegralUrl="https://deposit.acmewealth.example/user-level/get-mission-integral";
    public final static String userLevelPreRealBindUrl="https://deposit.acmewealth.example/user-level/pre-real-bind";
    /******************我的Tab界面**********************/
    public final static String personalDetailUrl="https://deposit.acmewealth.example/personal/personal-detail";//个人详情
    /**
     * Newer personal-detail path kept next to personalDetailUrl. Both constants remain in use as
     * separate fields.
     */
    public final static String personalDetailNewUrl="https://deposit.acmewealth.example/personal/personal-detail-new";//个人详情(新)
    /******************邀请分享*****************/
    public final static String userInviteListUrl="https://deposit.acmewealth.example/account/user-invite-list";//可邀请好友列表
    public final static String userQrcodeUrl="https://deposit.acmewealth.example/activity/user-qrcode";//用户个人二维码
    public final static String sendInviteSmsUrl="https://deposit.acmewealth.example/account/send-invite-sms";//发送邀请好友短信
    public final static String myInviteUrl="https://deposit.acmewealth.example/account/my-invite";//好友邀请情况
    public final static String newUserInviteListUrl="https://deposit.acmewealth.example/account/new-user-invite-list";//邀请信息列表
    public final static String withdrawScheduleListUrl="https://deposit.acmewealth.example/account/withdraw-schedule-list";//用户提现流程
    /**
     * navigationVersionUrl sits under the app segment, while newNavigationVersionUrl uses a
     * separate app-navigation segment. They are two paths, not one path with a suffix.
     */
    public final static String navigationVersionUrl="https://deposit.acmewealth.example/app/get-navigation-version";//获取导航版本
    public final static String channelCategoryUrl="https://deposit.acmewealth.example/project/channel-category";//渠道分类
    public final static String fundInfoUrl="https://deposit.acmewealth.example/fund/fund-info";//基金详情
    public final static String projectDoneListUrl="https://deposit.acmewealth.example/project/project-done-list";//已完成项目列表
    /**
     * Its path is project-detail, while projectDetailUrl's is detail. Both are under the project
     * segment.
     */
    public final static String projectDetailAltUrl="https://deposit.acmewealth.example/project/project-detail";//项目详情
    public final static String hallPageUrl="https://deposit.acmewealth.example/page/hall";//大厅
    public final static String laudPageUrl="https://deposit.acmewealth.example/page/laud";//点赞
    /**
     * Paired with laudPageUrl on the page path. The path segment is spelled cancle-laud here and
     * must be kept as written.
     */
    public final static String cancelLaudPageUrl="https://deposit.acmewealth.example/page/cancle-laud";//取消点赞
    public final static String successUpUrl="https://deposit.acmewealth.example/activity/success-up";//邀请升级
    public final static String packetPinkUrl="https://deposit.acmewealth.example/activity/packet-pink";//口令红包
    public final static String projectFundUrl="https://deposit.acmewealth.example/project/fund";//项目资金
    public final static String withFundingPageUrl="https://deposit.acmewealth.example/page/with-funding";
    public final static String dailyRepaymentListUrl="https://deposit.acmewealth.example/platform-repay/daily-repayment-list";//每日还款列表
    /**
     * Phone-change flow on the user path. changePhonePreUrl checks for a pending request and
     * changePhoneInfoUrl loads the entry screen. This endpoint then gets a code, verifyCodeUrl
     * checks it, changePhoneUrl submits, changePhoneUploadPhotoUrl uploads a photo,
     * changeProcessUrl tracks progress and cancelChangePhoneUrl withdraws the request.
     */
    public final static String changeGetCodeUrl="https://deposit.acmewealth.example/user/change-get-code";//(变更手机号码)获取验证码
    public final static String verifyCodeUrl="https://deposit.acmewealth.example/user/verify-code";//验证用户验证码接口
    public final static String changePhoneUrl="https://deposit.acmewealth.example/user/change-phone";//提交用户变更申请接口
    public final static String changeProcessUrl="https://deposit.acmewealth.example/user/get-change-process";//获取用户变更流程
    public final static String payModeUrl="https://deposit.acmewealth.example/project/pay-mode";//投资支付方式
    /**
     * The -v2 pay-mode path lives alongside payModeUrl. projectInvestV2Url on the next line is the
     * matching -v2 investment path.
     */
    public final static String payModeV2Url="https://deposit.acmewealth.example/project/pay-mode-v2";//投资支付方式(v2)
    public final static String projectInvestV2Url="https://deposit.acmewealth.example/project/invest-v2";//项目投资(v2)

    /******************货币基金Tab界面**********************/
    public final static String depositWebBaseUrl="http://203.0.113.10/app_deposit/frontend/web";
    public final static String fundNewListUrl="https://deposit.acmewealth.example/fund/fund-new-list";//新货币基金列表展示
    public final static String fundHotWordUrl="https://deposit.acmewealth.example/fund/hot-word";//基金搜索热词
    /**
     * The search path segments here are spelled fund-serchase and fund-new-serchase and must be
     * kept exactly that way. fundHotWordUrl supplies suggested search terms.
     */
    public final static String fundSearchUrl="https://deposit.acmewealth.example/fund/fund-serchase";//基金搜索接口
    public final static String fundNewSearchUrl="https://deposit.acmewealth.example/fund/fund-new-serchase";//新货币基金搜索接口
    /**
     * The questionnaire pair has the same values as fortuneGetQuestionAltUrl and
     * fortuneScoreUpAltUrl under the discovery heading. All four are independent literals.
     */
    public final static String fortuneGetQuestionUrl="https://deposit.acmewealth.example/fortune-manager/get-question";//获取调查问卷
    public final static String fortuneScoreUpUrl="https://deposit.acmewealth.example/fortune-manager/score-up";//提交问卷调查得分

    /**
     * Same value as fundInfoNewUrl declared earlier.
     */
    public final static String fundInfoNewAltUrl="https://deposit.acmewealth.example/fund/fund-info-new";//货币基金详情

    /******************保险Tab界面**********************/
    public final static String insuranceIndexUrl="https://deposit.acmewealth.example/insurance/index";//保险首页
    /**
     * Insurance endpoints sit under the insurance segment: index, list, detail, recommend info,
     * order list, order detail, send order and user orders. The cancel path segment is spelled
     * cancle-order.
     */
    public final static String insuranceOrderListUrl="https://deposit.acmewealth.example/insurance/get-order-list";//保单列表
    public final static String insuranceOrderDetailUrl="https://deposit.acmewealth.example/insurance/get-order-detail";//保单明细
    public final static String insuranceSendOrderUrl="https://deposit.acmewealth.example/insurance/send-order";//立即投保
    /**
     * indianaInvestUrl and indianaInvestPayUrl are declared under the insurance heading but use
     * their own indiana segment. The heading does not describe their path.
     */
    public final static String indianaInvestUrl="https://deposit.acmewealth.example/indiana/invest";//夺宝投资
    public final static String indianaInvestPayUrl="https://deposit.acmewealth.example/indiana/invest-pay";//夺宝支付
    public final static String insuranceCancelOrderUrl="https://deposit.acmewealth.example/insurance/cancle-order";//取消订单
    public final static String newIndexV2Url="https://deposit.acmewealth.example/app/new-index-v2";//app首页
    public final static String treasuryHomeUrl="https://deposit.acmewealth.example/treasury/home";//宝类账户首页
    public final static String insuranceListUrl="https://deposit.acmewealth.example/insurance/get-list";//保险列表
    /**
     * Not final, unlike nearly all its neighbours. It can be reassigned at runtime, every reader
     * sees whatever value it holds at that moment, and it is not copied into reading classes at
     * build time. It also uses plain http, a host other than the one in depositBaseUrl, and a path
     * ending in an html page.
     */
    public static String stockExchangeUrl="http://zqm.acmewealth.example/mExchangeMarket/stock.html";//证券超市
    public final static String insuranceRecommendInfoUrl="https://deposit.acmewealth.example/insurance/get-recommend-info";//保险推荐列表
    public final static String insuranceDetailUrl="https://deposit.acmewealth.example/insurance/get-detail";//保险详情信息
    /******************发现 tab界面**********************/
    public final static String discoveryIndexUrl="https://deposit.acmewealth.example/discovery/index";//发现界面首页接口
    /**
     * Redemption on the user-project segment. lpApplyRedeemUrl and lpApplyRedeemIndexUrl are a
     * separate redemption pair on the same segment.
     */
    public final static String applyRedeemUrl="https://deposit.acmewealth.example/user-project/apply-redeem";//申请赎回
    public final static String fundAccountUrl="https://deposit.acmewealth.example/fund/fund-account";//基金账号
    public final static String insuranceUserOrdersUrl="https://deposit.acmewealth.example/insurance/get-user-orders";//用户的保险订单列表
    /**
     * Same value as fortuneGetQuestionUrl. fortuneScoreUpAltUrl on the next line likewise equals
     * fortuneScoreUpUrl.
     */
    public final static String fortuneGetQuestionAltUrl="https://deposit.acmewealth.example/fortune-manager/get-question";//获取调查问卷
    public final static String fortuneScoreUpAltUrl="https://deposit.acmewealth.example/fortune-manager/score-up";//提交问卷调查得分
    public final static String noticeTrumpetPageUrl="https://deposit.acmewealth.example/page/notice-trumpet";//喇叭公告
    public final static String verifyPwdUrl="https://deposit.acmewealth.example/user/verify-pwd";//验证用户密码
    /******************天天摇需求接口**********************/
    public final static String dailyShakePatternConfigUrl="https://deposit.acmewealth.example/daily-shake/page-pattern-config";//获取天天摇游戏模式
    public final static String dailyShakeRecentAwardsUrl="https://deposit.acmewealth.example/daily-shake/recent-awards";//获取最近中奖
    /******************会员等级需求接口**********************/
    public final static String userLevelMissionListUrl="https://deposit.acmewealth.example/user-level/mission-list";
    public final static String cancelChangePhoneUrl="https://deposit.acmewealth.example/user/cancel-change-phone";//撤销变更申请接口
    public final static String couponConvertUrl="https://deposit.acmewealth.example/coupon/convert";//兑换优惠券接口
    /**
     * Uses a block comment instead of a line comment after the literal. The value is still just
     * the project-list path.
     */
    public final static String projectListUrl="https://deposit.acmewealth.example/project/project-list";/*项目List*/
    public final static String changePhoneInfoUrl="https://deposit.acmewealth.example/user/change-phone-info";/*(变更手机号码)入口界面接口*/
    public final static String userLevelPrivilegeListUrl="https://deposit.acmewealth.example/user-level/privilege-list";//会员特权列表
    /**
     * Voice counterpart of regGetCodeUrl on the user path.
     */
    public final static String regGetAudioCodeUrl="https://deposit.acmewealth.example/user/reg-get-audio-code";//获取语音验证码
    /**********************贷款需求接口**************************/
    public final static String loanTrialApplyUrl="https://deposit.acmewealth.example/loan/trial-apply";//提交预受理申请接口
    public final static String loanProvinceCityAreaShopUrl="https://deposit.acmewealth.example/loan/province-city-area-shop";//省市区门店信息
    public final static String loanCommitApplyUrl="https://deposit.acmewealth.example/loan/commit-apply";//提交申请
    public final static String loanTrialReviewListUrl="https://deposit.acmewealth.example/loan/get-trial-review-list";//获取预受理审核列表
    public final static String loanTrialReviewDescUrl="https://deposit.acmewealth.example/loan/trial-review-desc";//预受理审核条件描述
    public final static String loanUserRecordsUrl="https://deposit.acmewealth.example/loan/user-loan-records";//借款记录
    public final static String loanUploadImageUrl="https://deposit.acmewealth.example/loan/upload-image";//贷款图片上传
    public final static String loanSaveTrialReviewUrl="https://deposit.acmewealth.example/loan/save-trial-review";//保存预受理信息
    public final static String loanPicListUrl="https://deposit.acmewealth.example/loan/get-pic-list";//用户已上传图片列表
    public final static String loanDeletePicUrl="https://deposit.acmewealth.example/loan/delete-pic";//删除已上传图片
    public final static String userLevelIntroUrl="https://deposit.acmewealth.example/user-level/intro";//等级介绍接口
    /**
     * One of the few paths ending in a php script; crazyShakeUrl below is the other. Both are
     * under a shake segment separate from the daily-shake one.
     */
    public final static String shakeDetailUrl="https://deposit.acmewealth.example/shake/shake_detail.php";//摇一摇详情
    public final static String crazyShakeUrl="https://deposit.acmewealth.example/shake/crazy_shake.php";//疯狂摇红包
    public final static String newNavigationVersionUrl="https://deposit.acmewealth.example/app-navigation/get-new-navigation-version";//获取导航版本(新)
    public final static String fundListUrl="https://deposit.acmewealth.example/fund/fund-list";//货币基金列表
    /**
     * Web base with a different numeric host from legacyWebBaseUrl but the same deposit frontend
     * path shape as depositWebBaseUrl.
     */
    public final static String testDepositWebUrl="http://203.0.113.20/app_deposit/frontend/web";
    public final static String changePhonePreUrl="https://deposit.acmewealth.example/user/change-phone-pre";//(变更手机号码)查询是否存在待审核的变更申请
    public final static String cancelWithdrawUrl="https://deposit.acmewealth.example/account/cancel-withdraw";//用户提现撤销接口
    public final static String newMonthlyBillUrl="https://deposit.acmewealth.example/account/new-monthly-bill";//用户月度账单
    public final static String tradeRecordsUrl="https://deposit.acmewealth.example/account/trade-records";//交易记录
    public final static String voucherChooseObjectUrl="https://deposit.acmewealth.example/voucher/choose-object";//赠送优惠券对象选择
    public final static String voucherPresentUrl="https://deposit.acmewealth.example/voucher/present-voucher";//赠送优惠券
    public final static String appPushPageDataUrl="https://deposit.acmewealth.example/app/app-push-page-data";//应用推送页面数据
    public final static String appPushTagReportUrl="https://deposit.acmewealth.example/app/app-push-tag-report";//推送标签上报
    /**
     * Deposit-segment user endpoints begin here. This one and depositUserUrl report opening
     * status, depositAccountOpenPlusUrl opens the account, depositSmsCodeApplyUrl supplies its
     * code, and the password set, reset and query calls follow the same deposit user path.
     */
    public final static String depositUserOpenInfoUrl="https://deposit.acmewealth.example/deposit/user/user-open-info";//用户开户信息
    public final static String depositSupportBankListUrl="https://deposit.acmewealth.example/deposit/user/support-bank-list";//银行列表
    public final static String depositAccountOpenPlusUrl="https://deposit.acmewealth.example/deposit/user/account-open-plus";//用户开户
    public final static String depositSmsCodeApplyUrl="https://deposit.acmewealth.example/deposit/user/sms-code-apply";//短信验证码
    public final static String depositChargeInfoUrl="https://deposit.acmewealth.example/deposit/charge/charge-info";//充值
    public final static String depositCardBindPlusUrl="https://deposit.acmewealth.example/deposit/user/card-bind-plus";//绑定银行卡
    public final static String depositPasswordSetUrl="https://deposit.acmewealth.example/deposit/user/password-set";//密码设置
    public final static String depositOfflineChargeDetailUrl="https://deposit.acmewealth.example/deposit/charge/offline-charge-detail";//线下充值详情
    /**
     * The auto-invest and auto-transfer authorisation pairs sit on the deposit asset path. Each
     * has an info field and a submit field, and depositQueryAuthInfoUrl queries the authorisation
     * state.
     */
    public final static String depositAutoInvestAuthInfoUrl="https://deposit.acmewealth.example/deposit/asset/auto-invest-auth-plus-info";//自动投标授权信息
    public final static String depositAutoTransferAuthInfoUrl="https://deposit.acmewealth.example/deposit/asset/auto-transfer-auth-plus-info";//自动转让授权信息
    public final static String depositUserUrl="https://deposit.acmewealth.example/deposit/user/deposit-user";//用户是否开户成功
    public final static String depositCardDetailUrl="https://deposit.acmewealth.example/deposit/bank-card/card-detail";//银行卡信息
    public final static String depositCardUnbindUrl="https://deposit.acmewealth.example/deposit/user/card-unbind";//申请解绑银行卡
    public final static String depositMobileModifyCodeUrl="https://deposit.acmewealth.example/deposit/user/mobile-modify-code";//变更手机号码验证码
    public final static String depositCheckCodeUrl="https://deposit.acmewealth.example/deposit/user/check-code";//校验验证码
    public final static String depositMobileModifyPlusUrl="https://deposit.acmewealth.example/deposit/user/mobile-modify-plus";//修改手机号码
    public final static String depositPasswordResetPlusUrl="https://deposit.acmewealth.example/deposit/user/password-reset-plus";//重置密码
    public final static String depositAutoInvestAuthPlusUrl="https://deposit.acmewealth.example/deposit/asset/auto-invest-auth-plus";//提交自动投标申请
    public final static String chargeFailedUrl="https://deposit.acmewealth.example/user/charge-failed";//充值失败反馈
    public final static String fundMoveSelectUrl="https://deposit.acmewealth.example/fund/fund-move-select";//货币基金可移入基金代码查询
    public final static String fundAccountUpdateUrl="https://deposit.acmewealth.example/fund/fund-account-update";//更新货币基金账户信息接口
    public final static String userLevelNeglectMissionUrl="https://deposit.acmewealth.example/user-level/neglect-mission";//忽略任务
    public final static String securitiesOpenLogUrl="https://deposit.acmewealth.example/exchange-trade/interface/securities-open-log";//证券开户记录
    public final static String detectionReportUrl="https://deposit.acmewealth.example/detection/detection-report";//终端检测上报
    public final static String userLevelPreSignInUrl="https://deposit.acmewealth.example/user-level/pre-sign-in";//用户签到预接口
    /**
     * Uses the h5 host over plain http, the same host held in h5BaseUrl near the end. The string
     * repeats that host rather than reading the field.
     */
    public final static String h5IntegrationIndexUrl="http://h5.acmewealth.example/intergration/index.html";//积分商城H5入口
    public final static String userLevelEarnUrl="https://deposit.acmewealth.example/user-level/earn";//赚积分
    public final static String latterInvestInfoUrl="https://deposit.acmewealth.example/credit/get-latter-invest-info";//获取后续投资信息
    public final static String newUserInviteUrl="https://deposit.acmewealth.example/account/new-user-invite";//新用户的邀请接口
    /**
     * Distinct from applyChangeBankPhoneUrl: this one is change-stay-phone and that one is
     * apply-change-bank-phone, both on the user path.
     */
    public final static String changeStayPhoneUrl="https://deposit.acmewealth.example/user/change-stay-phone";//变更预留手机号码
    public final static String accountDetailProjectSubUrl="https://deposit.acmewealth.example/account-detail/get-project-sub";//项目投资明细
    public final static String newIndexV3Url="https://deposit.acmewealth.example/app/new-index-v3";//首页(v3)
    public final static String payConsumeChargeUrl="https://deposit.acmewealth.example/pay/consume-charge";//消费充值
    public final static String payCheckPayPwdUrl="https://deposit.acmewealth.example/pay/check-pay-pwd";//校验交易密码
    public final static String changePhoneUploadPhotoUrl="https://deposit.acmewealth.example/user/change-phone-upload-photo";//变更手机号上传照片
    public final static String projectListAllUrl="https://deposit.acmewealth.example/project/get-project-list-all";//所有项目
    /**
     * Resource-package check under a hybrid segment. No other field here uses that segment.
     */
    public final static String hybridPackageCheckUrl="https://deposit.acmewealth.example/hybrid/package-check";//检测资源更新包
    public final static String inviteMyInviteUrl="https://deposit.acmewealth.example/invite/my-invite";//我的邀请
    public final static String verifyPayPwdUrl="https://deposit.acmewealth.example/user/verify-pay-pwd";//检查用户提供的支付密码是否正确
    public final static String userLevelReceivePresentUrl="https://deposit.acmewealth.example/user-level/receive-present";//领取会员礼包
    public final static String userAddressAddUrl="https://deposit.acmewealth.example/user-address/add";//地址添加
    public final static String userAddressListUrl="https://deposit.acmewealth.example/user-address/list";//用户地址列表
    public final static String userAddressEditUrl="https://deposit.acmewealth.example/user-address/edit";//地址修改
    public final static String appPushTokenUrl="https://deposit.acmewealth.example/app/app-push-token";//推送token
    /**
     * Another plain-http web base on the same numeric host as testDepositWebUrl, with a branch
     * variant of the deposit frontend path.
     */
    public final static String branchDepositWebUrl="http://203.0.113.20/app_deposit_branch/frontend/web";
    /**
     * Moves money from the treasury account into the deposit account. depositTreasuryMoneyUrl at
     * the end of this block goes the other way, from the deposit account into the treasury
     * account.
     */
    public final static String depositByTreasuryUrl="https://deposit.acmewealth.example/deposit/account/deposit-by-treasury";//宝类账户转入存管账户

    //**********************************************Module*******************************************************************************
    public final static String depositAutoTransferAuthPlusUrl="https://deposit.acmewealth.example/deposit/asset/auto-transfer-auth-plus";//提交自动转让授权
    /**
     * Same value as depositSmsCodeApplyUrl declared above. The two are separate literals.
     */
    public final static String depositSmsCodeApplyAltUrl="https://deposit.acmewealth.example/deposit/user/sms-code-apply";//开户短信验证码获取
    public final static String depositProjectInvestUrl="https://deposit.acmewealth.example/deposit/project/invest";//提交投标
    public final static String depositAccountRemainUrl="https://deposit.acmewealth.example/deposit/account/remain";//账户余额
    public final static String depositProjectCheckPayUrl="https://deposit.acmewealth.example/deposit/project/check-pay";//投标支付校验
    public final static String depositFetchApplyBidResultUrl="https://deposit.acmewealth.example/deposit/project/fetch-apply-bid-result";//查询投标结果
    public final static String depositDirectRechargePlusUrl="https://deposit.acmewealth.example/deposit/charge/direct-recharge-plus";//快捷充值
    public final static String depositWithdrawInfoUrl="https://deposit.acmewealth.example/deposit/withdraw/withdraw-info";//提现前数据获取
    public final static String depositWithdrawUrl="https://deposit.acmewealth.example/deposit/withdraw/withdraw";//用户提现
    public final static String depositPasswordSetQueryUrl="https://deposit.acmewealth.example/deposit/user/password-set-query";//查询密码设置
    public final static String depositAccountRemainDetailUrl="https://deposit.acmewealth.example/deposit/account/remain-detail";//账户余额详情
    public final static String newHoldUrl="https://deposit.acmewealth.example/account/new-hold";//新持仓列表
    public final static String newHomeUrl="https://deposit.acmewealth.example/account/new-home";//新我的Tab所有数据获取
    /**
     * Balance transfer on the deposit account path. depositMoneyTransferRecordsUrl lists past
     * transfers, and its path segment is spelled money-transfer-reocrds and must stay that way.
     */
    public final static String depositUsableMoneyTransferUrl="https://deposit.acmewealth.example/deposit/account/usable-money-transfer";//账户余额划拨
    public final static String grandTotalProfitsUrl="https://deposit.acmewealth.example/account/grand-total-profits";//累计总收益
    public final static String grandLastdayProfitsUrl="https://deposit.acmewealth.example/account/grand-lastday-profits";//最近一日收益
    public final static String depositQueryAuthInfoUrl="https://deposit.acmewealth.example/deposit/asset/query-auth-info";//查询授权信息
    /**
     * Switching to offline recharge has companions on other deposit paths:
     * depositOfflineChargeDetailUrl gives the detail and depositOfflineRemitQueryUrl queries the
     * remittance.
     */
    public final static String depositTurnOfflineChargeUrl="https://deposit.acmewealth.example/deposit/charge/turn-offline-charge";//转线下充值
    public final static String depositOfflineRemitQueryUrl="https://deposit.acmewealth.example/deposit/account/offline-remit-query";//线下充值汇款明细查询
    public final static String depositMoneyTransferRecordsUrl="https://deposit.acmewealth.example/deposit/account/money-transfer-reocrds";//账户余额划拨记录
    public final static String userAvatarUrl="https://deposit.acmewealth.example/user/get-avatar-url";//获取用户头像
    public final static String depositDirectRechargeOnlineUrl="https://deposit.acmewealth.example/deposit/charge/direct-recharge-online";//在线充值
    public final static String depositWithdrawUploadStatusUrl="https://deposit.acmewealth.example/deposit/withdraw/withdraw-upload-status";//提现上送状态检测
    /**
     * Small-change redemption pair on the user-project segment: the index call loads the screen,
     * this call submits.
     */
    public final static String lpApplyRedeemUrl="https://deposit.acmewealth.example/user-project/lp-apply-redeem";//零钱赎回
    public final static String lpApplyRedeemIndexUrl="https://deposit.acmewealth.example/user-project/lp-apply-redeem-index";//零钱赎回首页
    public final static String depositTreasuryMoneyUrl="https://deposit.acmewealth.example/deposit/account/treasury-money";//转入宝类账户

    //**********************************************数值常量*******************************************************************************
    public static final int code2 = 2;
    /**
     * Each codeN from code2 to code1007 holds exactly the number in its own name. As a static
     * final int set from a literal, it is a constant expression and can serve as a case label in a
     * switch. Comparing against code17 behaves exactly like comparing against 17, so a name never
     * carries more than its number.
     */
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;
    public static final int code9 = 9;
    public static final int code10 = 10;
    public static final int code11 = 11;
    public static final int code12 = 12;
    public static final int code13 = 13;
    public static final int code14 = 14;
    public static final int code15 = 15;
    public static final int code16 = 16;
    public static final int code17 = 17;
    public static final int code18 = 18;
    public static final int code19 = 19;
    public static final int code20 = 20;
    public static final int code21 = 21;
    public static final int code22 = 22;
    public static final int code23 = 23;
    public static final int code24 = 24;
    public static final int code25 = 25;
    public static final int code26 = 26;
    public static final int code27 = 27;
    public static final int code28 = 28;
    public static final int code29 = 29;
    public static final int code30 = 30;
    public static final int code31 = 31;
    public static final int code32 = 32;
    public static final int code33 = 33;
    public static final int code34 = 34;
    public static final int code35 = 35;
    public static final int code36 = 36;
    public static final int code37 = 37;
    public static final int code38 = 38;
    public static final int code39 = 39;
    public static final int code40 = 40;
    public static final int code41 = 41;
    public static final int code42 = 42;
    public static final int code43 = 43;
    public static final int code44 = 44;
    public static final int code45 = 45;
    public static final int code46 = 46;
    public static final int code47 = 47;
    public static final int code48 = 48;
    public static final int code49 = 49;
    public static final int code50 = 50;
    public static final int code51 = 51;
    public static final int code52 = 52;
    public static final int code53 = 53;
    public static final int code54 = 54;
    public static final int code55 = 55;
    /**
     * Declared before code56. Declaration order has no effect here because every initialiser is a
     * plain literal and none refers to another field.
     */
    public static final int code57 = 57;
    public static final int code56 = 56;
    public static final int code58 = 58;
    public static final int code59 = 59;
    public static final int code60 = 60;
    public static final int code61 = 61;
    public static final int code62 = 62;
    public static final int code63 = 63;
    public static final int code64 = 64;
    public static final int code65 = 65;
    public static final int code66 = 66;
    public static final int code67 = 67;
    public static final int code68 = 68;
    public static final int code69 = 69;
    public static final int code70 = 70;
    public static final int code71 = 71;
    public static final int code72 = 72;
    public static final int code73 = 73;
    public static final int code74 = 74;
    public static final int code75 = 75;
    public static final int code76 = 76;
    public static final int code77 = 77;
    public static final int code78 = 78;
    public static final int code79 = 79;
    public static final int code80 = 80;
    public static final int code81 = 81;
    public static final int code82 = 82;
    public static final int code83 = 83;
    public static final int code84 = 84;
    public static final int code85 = 85;
    public static final int code86 = 86;
    public static final int code87 = 87;
    public static final int code88 = 88;
    public static final int code89 = 89;
    /**
     * The run jumps from code89 to code92, so this class has no constant for 90 or 91. A caller
     * needing either value has no named field to use.
     */
    public static final int code92 = 92;
    public static final int code93 = 93;
    public static final int code94 = 94;
    public static final int code95 = 95;
    public static final int code96 = 96;
    public static final int code97 = 97;
    public static final int code98 = 98;
    public static final int code99 = 99;
    public static final int code100 = 100;
    public static final int code101 = 101;
    public static final int code102 = 102;
    public static final int code103 = 103;
    public static final int code104 = 104;
    public static final int code105 = 105;
    public static final int code106 = 106;
    public static final int code107 = 107;
    public static final int code108 = 108;
    public static final int code109 = 109;
    public static final int code110 = 110;
    public static final int code111 = 111;
    public static final int code112 = 112;
    public static final int code113 = 113;
    public static final int code114 = 114;
    public static final int code115 = 115;
    public static final int code116 = 116;
    public static final int code117 = 117;
    public static final int code118 = 118;
    public static final int code119 = 119;
    public static final int code120 = 120;
    public static final int code121 = 121;
    public static final int code122 = 122;
    public static final int code123 = 123;
    public static final int code124 = 124;
    public static final int code125 = 125;
    public static final int code126 = 126;
    public static final int code127 = 127;
    public static final int code128 = 128;
    public static final int code129 = 129;
    public static final int code130 = 130;
    public static final int code131 = 131;
    public static final int code132 = 132;
    public static final int code133 = 133;
    public static final int code134 = 134;
    public static final int code135 = 135;
    public static final int code136 = 136;
    /**
     * The sequence resumes at 150 after code136. No constant in this class covers 137 to 149.
     */
    public static final int code150 = 150;
    public static final int code151 = 151;
    public static final int code152 = 152;
    public static final int code153 = 153;
    public static final int code154 = 154;
    public static final int code155 = 155;
    public static final int code156 = 156;
    public static final int code157 = 157;
    public static final int code158 = 158;
    public static final int code159 = 159;
    public static final int code160 = 160;
    public static final int code161 = 161;
    public static final int code162 = 162;
    public static final int code163 = 163;
    public static final int code164 = 164;
    public static final int code165 = 165;
    public static final int code166 = 166;
    public static final int code167 = 167;
    public static final int code168 = 168;
    public static final int code169 = 169;
    public static final int code170 = 170;
    public static final int code171 = 171;
    public static final int code172 = 172;
    public static final int code173 = 173;
    /**
     * Out of numeric order, like code57. Its value is still 177, and code174 to code176 follow it.
     */
    public static final int code177 = 177;
    public static final int code174 = 174;
    public static final int code175 = 175;
    public static final int code176 = 176;
    public static final int code178 = 178;
    public static final int code179 = 179;
    public static final int code180 = 180;
    public static final int code181 = 181;
    public static final int code182 = 182;
    public static final int code183 = 183;
    public static final int code184 = 184;
    public static final int code185 = 185;
    public static final int code186 = 186;
    public static final int code187 = 187;
    public static final int code188 = 188;
    public static final int code189 = 189;
    public static final int code190 = 190;
    public static final int code191 = 191;
    public static final int code192 = 192;
    public static final int code193 = 193;
    public static final int code194 = 194;
    public static final int code195 = 195;
    public static final int code196 = 196;
    public static final int code197 = 197;
    public static final int code198 = 198;
    public static final int code199 = 199;
    public static final int code200 = 200;
    public static final int code201 = 201;
    public static final int code202 = 202;
    public static final int code203 = 203;
    public static final int code204 = 204;
    public static final int code205 = 205;
    public static final int code206 = 206;
    public static final int code207 = 207;
    public static final int code208 = 208;
    public static final int code209 = 209;
    public static final int code210 = 210;
    public static final int code211 = 211;
    public static final int code212 = 212;
    public static final int code213 = 213;
    public static final int code214 = 214;
    public static final int code215 = 215;
    public static final int code216 = 216;
    public static final int code217 = 217;
    public static final int code218 = 218;
    public static final int code219 = 219;
    public static final int code220 = 220;
    public static final int code221 = 221;
    public static final int code222 = 222;
    public static final int code223 = 223;
    public static final int code224 = 224;
    public static final int code225 = 225;
    public static final int code226 = 226;
    public static final int code227 = 227;
    public static final int code228 = 228;
    public static final int code229 = 229;
    public static final int code230 = 230;
    public static final int code231 = 231;
    public static final int code232 = 232;
    public static final int code233 = 233;
    public static final int code234 = 234;
    public static final int code235 = 235;
    public static final int code236 = 236;
    public static final int code237 = 237;
    public static final int code238 = 238;
    public static final int code239 = 239;
    public static final int code240 = 240;
    public static final int code241 = 241;
    public static final int code242 = 242;
    public static final int code243 = 243;
    public static final int code244 = 244;
    public static final int code245 = 245;
    public static final int code246 = 246;
    public static final int code247 = 247;
    public static final int code248 = 248;
    public static final int code249 = 249;
    public static final int code250 = 250;
    public static final int code251 = 251;
    public static final int code252 = 252;
    public static final int code253 = 253;
    public static final int code254 = 254;
    public static final int code255 = 255;
    public static final int code256 = 256;
    public static final int code257 = 257;
    public static final int code258 = 258;
    public static final int code259 = 259;
    public static final int code260 = 260;
    public static final int code261 = 261;
    public static final int code262 = 262;
    public static final int code263 = 263;
    public static final int code264 = 264;
    public static final int code265 = 265;
    public static final int code266 = 266;
    public static final int code267 = 267;
    public static final int code268 = 268;
    public static final int code269 = 269;
    public static final int code270 = 270;
    public static final int code271 = 271;
    public static final int code272 = 272;
    public static final int code273 = 273;
    public static final int code274 = 274;
    public static final int code275 = 275;
    public static final int code276 = 276;
    public static final int code277 = 277;
    public static final int code278 = 278;
    public static final int code279 = 279;
    public static final int code280 = 280;
    public static final int code281 = 281;
    public static final int code282 = 282;
    public static final int code283 = 283;
    public static final int code284 = 284;
    public static final int code285 = 285;
    public static final int code286 = 286;
    public static final int code287 = 287;
    public static final int code288 = 288;
    public static final int code289 = 289;
    public static final int code290 = 290;
    public static final int code291 = 291;
    public static final int code292 = 292;
    public static final int code293 = 293;
    public static final int code294 = 294;
    public static final int code295 = 295;
    public static final int code296 = 296;
    public static final int code297 = 297;
    public static final int code298 = 298;
    public static final int code299 = 299;
    public static final int code300 = 300;
    public static final int code301 = 301;
    public static final int code302 = 302;
    public static final int code303 = 303;
    public static final int code304 = 304;
    public static final int code305 = 305;
    public static final int code306 = 306;
    public static final int code307 = 307;
    public static final int code308 = 308;
    public static final int code309 = 309;
    public static final int code310 = 310;
    public static final int code311 = 311;
    public static final int code312 = 312;
    public static final int code313 = 313;
    public static final int code314 = 314;
    public static final int code315 = 315;
    public static final int code316 = 316;
    public static final int code317 = 317;
    public static final int code318 = 318;
    public static final int code319 = 319;
    public static final int code320 = 320;
    public static final int code321 = 321;
    public static final int code322 = 322;
    public static final int code323 = 323;
    public static final int code324 = 324;
    public static final int code325 = 325;
    public static final int code326 = 326;
    public static final int code327 = 327;
    public static final int code328 = 328;
    public static final int code329 = 329;
    public static final int code330 = 330;
    public static final int code331 = 331;
    public static final int code332 = 332;
    public static final int code333 = 333;
    public static final int code334 = 334;
    public static final int code335 = 335;
    public static final int code336 = 336;
    public static final int code337 = 337;
    public static final int code338 = 338;
    public static final int code339 = 339;
    public static final int code340 = 340;
    public static final int code341 = 341;
    public static final int code342 = 342;
    public static final int code343 = 343;
    public static final int code344 = 344;
    public static final int code345 = 345;
    public static final int code346 = 346;
    public static final int code347 = 347;
    public static final int code348 = 348;
    public static final int code349 = 349;
    public static final int code350 = 350;
    public static final int code351 = 351;
    public static final int code352 = 352;
    public static final int code353 = 353;
    public static final int code354 = 354;
    public static final int code355 = 355;
    /**
     * After code355 the run restarts at 1000 and ends at code1007. Nothing in this class relates
     * this range to the lower one.
     */
    public static final int code1000 = 1000;
    public static final int code1001 = 1001;
    public static final int code1002 = 1002;
    public static final int code1003 = 1003;
    public static final int code1004 = 1004;
    public static final int code1005 = 1005;
    public static final int code1006 = 1006;
    public static final int code1007 = 1007;

    /**
     * Plain-http web base on a numeric host, with no trailing slash. Any page path added to it
     * must begin with a slash.
     */
    public final static String devWebUrl="http://192.168.39.214/frontend/web";

    /**
     * Same shape as devWebUrl on a different numeric host, with the app frontend path that
     * legacyWebBaseUrl also uses.
     */
    public final static String localWebUrl="http://192.168.8.101/app/frontend/web";

    /**
     * UAT-named variant of the deposit frontend path on the same numeric host as testDepositWebUrl
     * and branchDepositWebUrl.
     */
    public final static String uatWebUrl="http://203.0.113.20/app_deposit_uat/frontend/web";

    /**
     * Base host only, with no trailing slash. preApiBaseUrl is its pre-prefixed counterpart, and
     * no endpoint field is built from either.
     */
    public final static String apiBaseUrl="https://api.acmewealth.example";//API地址
    /**
     * The host that every deposit endpoint literal in this class repeats in full. Changing this
     * field alone does not move any of those endpoints.
     */
    public final static String depositBaseUrl="https://deposit.acmewealth.example";//存管 API地址
    /**
     * Prefix for H5 pages over plain http. h5IntegrationIndexUrl spells out the same host rather
     * than reading this field.
     */
    public final static String h5BaseUrl="http://h5.acmewealth.example";//H5 资源前缀
    /**
     * Unlike the bases just above, this is a full endpoint under the user path, following the same
     * form as the other endpoint fields.
     */
    public final static String solarTermUrl="https://deposit.acmewealth.example/user/get-solar-term";//节气接口

    /**
     * Private and empty, so no code outside this class can create an instance. Together with the
     * final class declaration, this leaves every field reachable only as a static member through
     * the class name.
     */
    private AppConstants2() {}
}
