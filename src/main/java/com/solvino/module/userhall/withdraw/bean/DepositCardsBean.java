/*
 * Holds one bank card's data in snake_case fields, plus the two selection fields selectflag and
 * selectflg. DepositWithdrawResponseBean keeps lists of these. DepositCardAdapter reads bank_name,
 * tail_number, scl, withdraw_money, can_withdraw, bank_id, icon, icon_grey and selectflag to draw
 * one row. Every member is a plain accessor apart from toString.
 */
package com.solvino.module.userhall.withdraw.bean;

public class DepositCardsBean {
    private String arrive_date;
    private String id;
    /**
     * Key for the bundled colour and grey icon lookups in StringUtil. When a lookup gives the
     * default logo, the adapter falls back to the icon or icon_grey URL.
     */
    private String bank_id;
    private String bank_name;
    private String bind_phone;
    private String card_no;
    private String third_platform;
    /**
     * A primitive int, so it reads 0 until set.
     */
    private int bank_total_money;
    private String card_sort;
    /**
     * Shown after the bank name in the row title. It is kept as text, so leading zeros survive.
     */
    private String tail_number;
    private String card_status;
    private int default_card;
    private int split_max_amount;
    private String split_content;
    private int can_recharge;
    private int is_deposit;
    private String deposit_card_desc;
    /**
     * Kept as text and passed to StringUtil.formatScl only when the popup's tag is 1.
     */
    private String scl;
    private String pay_limit_tip;
    /**
     * Loaded as an image URL only when the card is usable and StringUtil has no bundled colour
     * icon for bank_id.
     */
    private String icon;
    /**
     * Used the same way for unusable cards, paired with the grey icon lookup.
     */
    private String icon_grey;
    private String icon_bg;
    /**
     * The adapter treats only the value 1 as usable. Being an int, this defaults to 0, so a card
     * whose value was never set is drawn with the unavailable text and the grey icon.
     */
    private int can_withdraw;
    /**
     * A whole-number amount, shown as the withdrawable quota only when the popup's tag is 2 or 3.
     * It defaults to 0.
     */
    private int withdraw_money;
    /**
     * A boxed Double, so it stays null until set. Unboxing a null value into a double throws
     * NullPointerException.
     */
    private Double usablemoney;
    /**
     * The selection field the adapter reads: true shows the marker icon on this card's row. It
     * defaults to false.
     */
    private boolean selectflag;
    /**
     * An int kept apart from the boolean selectflag. Setting one never changes the other.
     */
    private int selectflg;
    private String maintain_tips;

    /**
     * A nested object. toString prints it through its own toString, or as null.
     */
    private SplitInfoBean split_info;
    public int getSelectflg() {
        return selectflg;
    }

    public void setSelectflg(int selectflg) {
        this.selectflg = selectflg;
    }

    public boolean isSelectflag() {
        return selectflag;
    }

    public void setSelectflag(boolean selectflag) {
        this.selectflag = selectflag;
    }

    public Double getUsablemoney() {
        return usablemoney;
    }

    public void setUsablemoney(Double usablemoney) {
        this.usablemoney = usablemoney;
    }


    public String getArrive_date() {
        return arrive_date;
    }

    public void setArrive_date(String arrive_date) {
        this.arrive_date = arrive_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBank_id() {
        return bank_id;
    }

    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getThird_platform() {
        return third_platform;
    }

    public void setThird_platform(String third_platform) {
        this.third_platform = third_platform;
    }

    public int getBank_total_money() {
        return bank_total_money;
    }

    public void setBank_total_money(int bank_total_money) {
        this.bank_total_money = bank_total_money;
    }

    public String getCard_sort() {
        return card_sort;
    }

    public void setCard_sort(String card_sort) {
        this.card_sort = card_sort;
    }

    public String getTail_number() {
        return tail_number;
    }

    public void setTail_number(String tail_number) {
        this.tail_number = tail_number;
    }

    public String getCard_status() {
        return card_status;
    }

    public void setCard_status(String card_status) {
        this.card_status = card_status;
    }

    public int getDefault_card() {
        return default_card;
    }

    public void setDefault_card(int default_card) {
        this.default_card = default_card;
    }

    public int getSplit_max_amount() {
        return split_max_amount;
    }

    public void setSplit_max_amount(int split_max_amount) {
        this.split_max_amount = split_max_amount;
    }

    public String getSplit_content() {
        return split_content;
    }

    public void setSplit_content(String split_content) {
        this.split_content = split_content;
    }

    public int getCan_recharge() {
        return can_recharge;
    }

    public void setCan_recharge(int can_recharge) {
        this.can_recharge = can_recharge;
    }

    public int getIs_deposit() {
        return is_deposit;
    }

    public void setIs_deposit(int is_deposit) {
        this.is_deposit = is_deposit;
    }

    public String getDeposit_card_desc() {
        return deposit_card_desc;
    }

    public void setDeposit_card_desc(String deposit_card_desc) {
        this.deposit_card_desc = deposit_card_desc;
    }

    public String getScl() {
        return scl;
    }

    public void setScl(String scl) {
        this.scl = scl;
    }

    public String getPay_limit_tip() {
        return pay_limit_tip;
    }

    public void setPay_limit_tip(String pay_limit_tip) {
        this.pay_limit_tip = pay_limit_tip;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_grey() {
        return icon_grey;
    }

    public void setIcon_grey(String icon_grey) {
        this.icon_grey = icon_grey;
    }

    public String getIcon_bg() {
        return icon_bg;
    }

    public void setIcon_bg(String icon_bg) {
        this.icon_bg = icon_bg;
    }

    public int getCan_withdraw() {
        return can_withdraw;
    }

    public void setCan_withdraw(int can_withdraw) {
        this.can_withdraw = can_withdraw;
    }

    public int getWithdraw_money() {
        return withdraw_money;
    }

    public void setWithdraw_money(int withdraw_money) {
        this.withdraw_money = withdraw_money;
    }

    public SplitInfoBean getSplit_info() {
        return split_info;
    }

    public void setSplit_info(SplitInfoBean split_info) {
        this.split_info = split_info;
    }

    public String getMaintain_tips() {
        return maintain_tips;
    }

    public void setMaintain_tips(String maintain_tips) {
        this.maintain_tips = maintain_tips;
    }

    /**
     * Lists all 29 fields, with arrive_date near the end rather than in declaration order. Text
     * fields are quoted, so a null one prints as, for example, id='null'.
     */
    @Override
    public String toString() {
        return "DepositCardsBean{" +
                "id='" + id + '\'' +
                ", bank_id='" + bank_id + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bind_phone='" + bind_phone + '\'' +
                ", card_no='" + card_no + '\'' +
                ", third_platform='" + third_platform + '\'' +
                ", bank_total_money=" + bank_total_money +
                ", card_sort='" + card_sort + '\'' +
                ", tail_number='" + tail_number + '\'' +
                ", card_status='" + card_status + '\'' +
                ", default_card=" + default_card +
                ", split_max_amount=" + split_max_amount +
                ", split_content='" + split_content + '\'' +
                ", can_recharge=" + can_recharge +
                ", is_deposit=" + is_deposit +
                ", deposit_card_desc='" + deposit_card_desc + '\'' +
                ", scl='" + scl + '\'' +
                ", pay_limit_tip='" + pay_limit_tip + '\'' +
                ", icon='" + icon + '\'' +
                ", icon_grey='" + icon_grey + '\'' +
                ", icon_bg='" + icon_bg + '\'' +
                ", can_withdraw=" + can_withdraw +
                ", withdraw_money=" + withdraw_money +
                ", arrive_date='" + arrive_date + '\'' +
                ", usablemoney=" + usablemoney +
                ", selectflag=" + selectflag +
                ", selectflg=" + selectflg +
                ", split_info=" + split_info +
                ", maintain_tips='" + maintain_tips + '\'' +
                '}';
    }
}
