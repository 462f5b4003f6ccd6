/*
 * An implementation must be passed to GameHelper.setListener before any sign-in or sign-out
 * starts.
 */
package com.solsatra.GLSocialLib.GameAPI;

/**
 * Told by GameHelper how signing in and out went.
 */
public interface SignInListener
{
	void onSignInFailed();

	void onSignInSucceeded();

	void onSignOutSucceeded();
}
