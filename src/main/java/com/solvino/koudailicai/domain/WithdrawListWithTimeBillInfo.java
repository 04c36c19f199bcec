/*
 * Wraps one row of a list that mixes date headers with withdrawal entries, and typeInfo tells them
 * apart. The entry constructor sets typeInfo to 1 and keeps the given WithdrawListInfoBill; the
 * (word, money) constructor sets it to 0 and keeps the label and amount. An entry row leaves word
 * and money null. A header row keeps the empty bill from the field initializer.
 */
package com.solvino.koudailicai.domain;

public class WithdrawListWithTimeBillInfo extends BaseDomain{
    private int typeInfo ;//  0 表明当前为时间标题 1 表明当前为正常数据
    /**
     * The initializer runs before either constructor body. The entry constructor replaces this
     * object with its argument, while a header row keeps it, so getWithdrawListInfo returns an
     * object rather than null for headers.
     */
    private WithdrawListInfoBill withdrawListInfo =new WithdrawListInfoBill();
    private String word;//当前指定日期
    private String money;

    public WithdrawListWithTimeBillInfo(WithdrawListInfoBill withdrawListInfo) {
        this.withdrawListInfo = withdrawListInfo;
        setTypeInfo(1);
    }

    public WithdrawListWithTimeBillInfo(String word, String money) {
        this.word = word;
        this.money = money;
        setTypeInfo(0);
    }

    public WithdrawListInfoBill getWithdrawListInfo() {
        return withdrawListInfo;
    }

    public void setWithdrawListInfo(WithdrawListInfoBill withdrawListInfo) {
        this.withdrawListInfo = withdrawListInfo;
    }

    public int getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(int typeInfo) {
        this.typeInfo = typeInfo;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
