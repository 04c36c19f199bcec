/*
 * Holds six string values for a request built on DefaultRequest: a current code and phone, a new
 * type, code and phone, and a password. Each value is read and written only through its own getter
 * and setter, which do no checking, so any field that is never set stays null.
 */
package com.solvino.module.userhall.accountcenter.bean;

import app.http.request.DefaultRequest;

public class ComitVerifiNumRequest extends DefaultRequest {
    
  private String cur_code;
    
  private String cur_phone;
    
  private String new_type;
    
  private String password;
  
  private String new_code;
  
  private String new_phone;
  

  public String getCur_code() {
    return cur_code;
  }

  public void setCur_code(String cur_code) {
    this.cur_code = cur_code;
  }

  public String getCur_phone() {
    return cur_phone;
  }

  public void setCur_phone(String cur_phone) {
    this.cur_phone = cur_phone;
  }

  public String getNew_type() {
    return new_type;
  }

  public void setNew_type(String new_type) {
    this.new_type = new_type;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getNew_code() {
    return new_code;
  }

  public void setNew_code(String new_code) {
    this.new_code = new_code;
  }

  public String getNew_phone() {
    return new_phone;
  }

  public void setNew_phone(String new_phone) {
    this.new_phone = new_phone;
  }

}
