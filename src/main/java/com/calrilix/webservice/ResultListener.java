/*
 * Callback for a server reply and the task code that produced it.
 */
package com.calrilix.webservice;

public interface ResultListener {
	public void onResult(String response, int taskCode);
}
