/*
 * Stand-in for the Tapjoy ad network's callback type, which is not part of this source: a() reports
 * success, a(int) a failure with its error, b() is not called by the stand-in.
 */
package com.tapjoy;

public interface ao
{
	void a();

	void a(int error);

	void b();
}
