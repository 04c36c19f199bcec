/*
 * Row model for a credits list holding either a credits total string or a CreditsHistoryItem.
 * typeInfo and type are two separate int markers, and each constructor sets them differently.
 */
package com.solvino.koudailicai.domain;

public class CreditsTotalItemInfo {

    private String intergration;

    private int typeInfo;
    
    private int type = 0;//0积分,1积分历史
    
    private CreditsHistoryItem  creditsHistoryItem;
    
    /**
     * Sets typeInfo to 1 but leaves type at its default 0, unlike the two-argument history
     * constructor, which sets type to 1.
     */
    public CreditsTotalItemInfo(CreditsHistoryItem creditsHistoryItem) {
        super();
        this.creditsHistoryItem = creditsHistoryItem;
        this.setTypeInfo(1);
    }

    /**
     * The only constructor that sets type to 1; intergration stays null.
     */
    public CreditsTotalItemInfo(CreditsHistoryItem creditsHistoryItem,int typeInfo) {
        super();
        this.creditsHistoryItem = creditsHistoryItem;
        this.typeInfo = typeInfo;
        this.type = 1;
    }
    
    /**
     * Leaves creditsHistoryItem null and type at 0.
     */
    public CreditsTotalItemInfo(String intergration,  int typeInfo) {
        super();
        this.intergration = intergration;
        
        this.typeInfo = typeInfo;
    }

    public CreditsHistoryItem getCreditsHistoryItem() {
        return creditsHistoryItem;
    }

    public void setCreditsHistoryItem(CreditsHistoryItem creditsHistoryItem) {
        this.creditsHistoryItem = creditsHistoryItem;
    }

 

    public String getIntergration() {
        return intergration;
    }

    public void setIntergration(String intergration) {
        this.intergration = intergration;
    }


    public int getTypeInfo() {
        return typeInfo;
    }

    public void setTypeInfo(int typeInfo) {
        this.typeInfo = typeInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    
    
}
