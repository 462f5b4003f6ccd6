/*
 * Stand-in for Google Play services' plus person (com.google.android.gms.plus.a.b.a): ID, display
 * name, gender and image (the image type is the nested Image, whose name the project's files do
 * not give). Serializable, so a share intent can carry people as its recipients.
 */
package com.google.android.gms.plus.a.b;

import java.io.Serializable;

public class a implements Serializable
{
	/** A person's image. */
	public static final class Image implements Serializable
	{
		private final String url;

		Image(String url)
		{
			this.url = url;
		}

		/** The image's URL. */
		public String f()
		{
			return url;
		}
	}

	private final String id;
	private final String name;
	private final String gender;
	private final Image image;

	/** A person; imageUrl may be null for one without an image. */
	public a(String id, String name, String gender, String imageUrl)
	{
		this.id = id;
		this.name = name;
		this.gender = gender;
		image = imageUrl == null ? null : new Image(imageUrl);
	}

	/** The ID. */
	public String G()
	{
		return id;
	}

	/** The display name. */
	public String w()
	{
		return name;
	}

	/** The gender. */
	public String C()
	{
		return gender;
	}

	/** Whether the person has an image. */
	public boolean K()
	{
		return image != null;
	}

	/** The image. */
	public Image I()
	{
		return image;
	}
}
