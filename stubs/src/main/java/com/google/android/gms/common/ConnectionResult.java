/*
 * Stand-in for Google Play services' connection result (com.google.android.gms.common.ConnectionResult):
 * the status of a connection or of a plus request, 0 for success.
 */
package com.google.android.gms.common;

public class ConnectionResult
{
	private final int statusCode;

	public ConnectionResult(int statusCode)
	{
		this.statusCode = statusCode;
	}

	/** The status, 0 for success. */
	public int c()
	{
		return statusCode;
	}

	@Override
	public String toString()
	{
		return "ConnectionResult(" + statusCode + ")";
	}
}
