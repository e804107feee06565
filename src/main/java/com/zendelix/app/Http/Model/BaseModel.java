/*
 * Holds the status code and message fields inherited by each model that extends it.
 */
package com.zendelix.app.Http.Model;

public class BaseModel {
	public int status;
	public String msg;
}
