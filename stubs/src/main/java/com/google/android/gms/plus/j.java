/*
 * Stand-in for Google Play services' plus share builder (com.google.android.gms.plus.j): builds an
 * ACTION_SEND intent carrying the text, type, URL, call to action, deep link and recipients it was
 * given (the extras other than the text under plain keys of its own).
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class j
{
	private final Intent intent = new Intent(Intent.ACTION_SEND);

	public j(Activity activity, a_2 client)
	{
	}

	/** The text. */
	public j a(CharSequence text)
	{
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return this;
	}

	/** The MIME type. */
	public j a(String type)
	{
		intent.setType(type);
		return this;
	}

	/** The URL shared. */
	public j a(Uri url)
	{
		intent.putExtra("url", url);
		return this;
	}

	/** The call to action: its label, URL and deep link ID. */
	public j a(String label, Uri url, String deepLinkId)
	{
		intent.putExtra("callToActionLabel", label);
		intent.putExtra("callToActionUrl", url);
		intent.putExtra("callToActionDeepLinkId", deepLinkId);
		return this;
	}

	/** The deep link: its ID, title, description and thumbnail. */
	public j a(String deepLinkId, String title, String description, Uri thumbnail)
	{
		intent.putExtra("deepLinkId", deepLinkId);
		intent.putExtra("deepLinkTitle", title);
		intent.putExtra("deepLinkDescription", description);
		intent.putExtra("deepLinkThumbnail", thumbnail);
		return this;
	}

	/** The recipients, people made by PlusShare.createPerson. */
	public j a(List<com.google.android.gms.plus.a.b.a> recipients)
	{
		intent.putExtra("recipients", new ArrayList<com.google.android.gms.plus.a.b.a>(recipients));
		return this;
	}

	/** The share intent. */
	public Intent a()
	{
		return intent;
	}
}
