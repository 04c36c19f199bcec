/*
 * Adds nothing to DefaultRequest and only gives this request a distinct type.
 */
package com.solvino.module.homepage.homebean;

import app.http.request.DefaultRequest;

public class HomeInfoRequestBean extends DefaultRequest {
}
