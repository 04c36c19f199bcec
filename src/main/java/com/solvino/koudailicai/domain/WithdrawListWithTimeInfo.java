/*
 * Wraps one row of a list that mixes date headers with WithdrawListInfo entries, and typeInfo
 * tells them apart: the single-argument entry constructor sets it to 1, and the (word, money)
 * header constructor sets it to 0. A separate int type starts at 0, and only the two-argument
 * entry constructor changes it. Header rows keep the empty WithdrawListInfo from the field
 * initializer, while entry rows leave word and money null.
 */
package com.solvino.koudailicai.domain;

public class WithdrawListWithTimeInfo extends BaseDomain {
    private int typeInfo;//  0 表明当前为时间标题 1 表明当前为正常数据
    private WithdrawListInfo withdrawListInfo =new WithdrawListInfo();
    private String word;
    private String money;
    private int type=0;

    public WithdrawListWithTimeInfo(WithdrawListInfo withdrawListInfo) {
        this.withdrawListInfo = withdrawListInfo;
        setTypeInfo(1);
    }

    /**
     * The int argument goes into typeInfo, not into type; type is set to 1 whatever is passed. For
     * example, new WithdrawListWithTimeInfo(info, 0) gives typeInfo 0 and type 1.
     */
    public WithdrawListWithTimeInfo(WithdrawListInfo withdrawListInfo,int type) {
        this.withdrawListInfo = withdrawListInfo;
        setTypeInfo(type);
        this.type=1;
    }

    public WithdrawListWithTimeInfo(String word, String money) {
        this.word = word;
        this.money = money;
        setTypeInfo(0);
    }

    public WithdrawListInfo getWithdrawListInfo() {
        return withdrawListInfo;
    }

    public void setWithdrawListInfo(WithdrawListInfo withdrawListInfo) {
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

    /**
     * getType and setType are final, so a subclass cannot override how type is read or written.
     */
    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
