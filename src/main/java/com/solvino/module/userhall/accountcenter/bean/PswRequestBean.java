/*
 * Request built on DefaultRequest that carries a single pay_password string through a plain getter
 * and setter.
 */
package com.solvino.module.userhall.accountcenter.bean;

import app.http.request.DefaultRequest;

public class PswRequestBean extends DefaultRequest {
    
  private String pay_password;

  public String getPay_password() {
    return pay_password;
  }

  public void setPay_password(String pay_password) {
    this.pay_password = pay_password;
  }

}
