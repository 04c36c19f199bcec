/*
 * Holds the descriptive fields of one bank entry: code, name, restriction text, maintenance time,
 * binding tip, bank id, third_platform and icon. It is a mutable bean with no logic beyond
 * getters, setters and toString. It implements Serializable, so the whole object can go through
 * Java serialization, for example inside an Android Intent extra. Besides the no-arg constructor
 * for setter-based filling, it offers two constructors that each set only some of the fields.
 */
package com.solvino.koudailicai.domain;

import java.io.Serializable;

public class BankSupportInfo implements Serializable
{

    /**
     * The numeric id is separate from the String bank_id; no constructor or setter links the two.
     */
    private int id;
    private String code;
    private String name;
    private String restrict_desc;
    private String maintain_time;
    private String bind_card_tip;
    private String bank_id;
    private String third_platform;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBind_card_tip() {
        return bind_card_tip;
    }


    public void setBind_card_tip(String bind_card_tip) {
        this.bind_card_tip = bind_card_tip;
    }


    public String getMaintain_time() {
        return maintain_time;
    }


    public void setMaintain_time(String maintain_time) {
        this.maintain_time = maintain_time;
    }


    public BankSupportInfo() {

    }


    /**
     * Sets only code, name and restrict_desc. id stays 0 and every other field stays null.
     */
    public BankSupportInfo(String code, String name, String restrict_desc) {
        this.code = code;
        this.name = name;
        this.restrict_desc = restrict_desc;
    }


    /**
     * Sets every field except third_platform and icon, which stay null until their setters run.
     */
    public BankSupportInfo(int id, String code, String name,
            String restrict_desc, String maintain_time, String bind_card_tip,
            String bank_id) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.restrict_desc = restrict_desc;
        this.maintain_time = maintain_time;
        this.bind_card_tip = bind_card_tip;
        this.bank_id = bank_id;
    }

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public String getCode() {
        return code;
    }


    public void setCode(String code) {
        this.code = code;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * Leaves bank_id and third_platform out of the printed text.
     */
    @Override
    public String toString() {
        return "BankSupportInfo [id=" + id + ", code=" + code + ", name="
                + name + ", restrict_desc=" + restrict_desc + ", maintain_time="
                + maintain_time + ", bind_card_tip=" + bind_card_tip + ", icon="
                + icon +"]";
    }


    public String getRestrict_desc() {
        return restrict_desc;
    }


    public void setRestrict_desc(String restrict_desc) {
        this.restrict_desc = restrict_desc;
    }


    public String getBank_id() {
        return bank_id;
    }


    public void setBank_id(String bank_id) {
        this.bank_id = bank_id;
    }
    
    
    
    public String getThird_platform() {
		return third_platform;
	}


	public void setThird_platform(String third_platform) {
		this.third_platform = third_platform;
	}



  
}
