package com.solvino.module.userhall.member.bean;

import app.http.request.DefaultRequest;

/**
 * 签到需要的request参数
 */
public class SignrequestBean extends DefaultRequest{
}
