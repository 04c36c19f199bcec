/*
 * Response built on HttpResponse2 with two strings, is_click and msg, exposed through plain
 * accessors; each stays null until set.
 */
package com.solvino.module.userhall.accountcenter.bean;

import app.http.request.HttpResponse2;

public class ShowPhoneResponseBean extends HttpResponse2 {
    
  private String is_click;
  
  private String msg;

  public String getIs_click() {
    return is_click;
  }

  public void setIs_click(String is_click) {
    this.is_click = is_click;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

}
