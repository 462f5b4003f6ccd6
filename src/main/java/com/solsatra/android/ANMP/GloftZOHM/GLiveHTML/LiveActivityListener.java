/*
 * Both callbacks run on the UI thread, with onHidden three seconds after onShown.
 */
package com.solsatra.android.ANMP.GloftZOHM.GLiveHTML;

// Told when a GLive popup is shown and when it is hidden again
public interface LiveActivityListener
{
	void onShown();

	void onHidden();
}
