/*
 * Stand-in for Google Play services' +1 button (com.google.android.gms.plus.PlusOneButton): a
 * placeholder view showing "+1" on a red square. A click hands the +1 intent for its URL to its
 * click listener, which starts it.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class PlusOneButton extends TextView
{
	private i listener;
	private String url;

	public PlusOneButton(Context context)
	{
		super(context);
		setText("+1");
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(200, 40, 30));
		setGravity(Gravity.CENTER);
		setMinimumWidth(64);
		setMinimumHeight(64);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Needs a listener set by a(i); the library's button starts the +1 intent itself
				// when none is set.
				listener.a(new Intent("com.google.android.gms.plus.PLUS_ONE", Uri.parse(url)));
			}
		});
	}

	/** Sets the click listener. */
	public void a(i clickListener)
	{
		listener = clickListener;
	}

	/** Sets the URL to +1; the client and the request code are not needed here. */
	public void a(a_2 client, String url, int requestCode)
	{
		this.url = url;
	}

	/** Sets the size; the placeholder has one size. */
	public void b(int size)
	{
	}

	/** Sets the annotation; the placeholder shows none. */
	public void a(int annotation)
	{
	}
}
