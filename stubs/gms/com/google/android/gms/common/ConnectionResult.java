/*
 * Stand-in for Google Play services, which lives on the device as a host program and is not
 * served as a library: only the member that this app calls. Not the vendor's code.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
