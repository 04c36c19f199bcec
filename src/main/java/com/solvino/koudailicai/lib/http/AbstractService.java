/*
 * Declares a service that runs and returns a response object.
 */
package com.solvino.koudailicai.lib.http;

public abstract class AbstractService {

	public static abstract class Response {
		protected Response() {
		}
	}

	public abstract Response execute() throws Exception;
}
