/*
 * Row model for a growth-value list holding either an integral_all string or a GrowthValueItem.
 * typeInfo and type are separate int markers that each constructor sets differently.
 */
package com.solvino.koudailicai.domain;

public class GrowthValueItemInfo {

    private String integral_all;
    private int typeInfo;
    private int type = 0;//0成长值item,1成长值历史item
    
    private GrowthValueItem  growthValueItem;

    /**
     * Sets typeInfo to 1 but leaves type at 0; only the two-argument item constructor sets type to
     * 1.
     */
    public GrowthValueItemInfo(GrowthValueItem growthValueItem) {
        this.growthValueItem = growthValueItem;
        this.setTypeInfo(1);
    }

    /**
     * integral_all stays null here.
     */
    public GrowthValueItemInfo(GrowthValueItem growthValueItem,int typeInfo) {
        this.growthValueItem = growthValueItem;
        this.typeInfo = typeInfo;
        this.type = 1;
    }
    
    
    /**
     * Leaves growthValueItem null and type at 0.
     */
    public GrowthValueItemInfo(String integral_all,  int typeInfo) {
        this.integral_all = integral_all;
        
        this.typeInfo = typeInfo;
    }


    public int getTypeInfo() {
        return typeInfo;
    }

    public GrowthValueItem getGrowthValueItem() {
        return growthValueItem;
    }

    public void setGrowthValueItem(GrowthValueItem growthValueItem) {
        this.growthValueItem = growthValueItem;
    }

    public String getIntegral_all() {
        return integral_all;
    }

    public void setIntegral_all(String integral_all) {
        this.integral_all = integral_all;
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
