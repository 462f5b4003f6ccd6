package com.solsatra.GLSocialLib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class PlatformAndroid 
{
	public static Context context = null;
	
	public PlatformAndroid(Context c)
	{
		context = c;
	}
	
    public static native void nativeInit();
    
	/**
	 * Blocking GET of the whole response body. Returns null for a non-HTTP URL, for any status
	 * other than 200, for a body that ends before its Content-Length, or on any exception. A
	 * Content-Length of 0 gives an empty array, not null. The connection is let go either way.
	 */
	public static byte[] GetDataFromURL(String pUrl)
	{
		HttpURLConnection httpConnection = null;
	    try
	    {
	    	URL url = new URL(pUrl);
	    	URLConnection connection = url.openConnection();

	    	if(connection instanceof HttpURLConnection == false)
	    		return null;
	    	{
	    		httpConnection = (HttpURLConnection) connection;
	    		httpConnection.setAllowUserInteraction(false);
	    		httpConnection.setInstanceFollowRedirects(true);
	    		httpConnection.setRequestMethod("GET");
	    		httpConnection.connect();

	    		int response = httpConnection.getResponseCode();
	    		if(response != 200)
	    			throw(new Exception());
	    		{
	    			InputStream input = httpConnection.getInputStream();
	    			int length = httpConnection.getContentLength();
	    			byte[] buffer = null; 
	    			// A negative length means the server sent no length, so the body is read in
	    			// 4096-byte chunks until the stream ends.
	    			if(length < 0)
	    			{
	    				byte[] localBuff = new byte[4096];
	    				ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    				while(true)
	    				{
	    					int read = input.read(localBuff);
	    					if(read<=0)
	    						break;
	    					stream.write(localBuff, 0, read);
	    				}
	    				buffer = stream.toByteArray();
	    				
	    			}
	    			else
	    			{
	    				buffer = new byte[length];
	        			int offset = 0;
	        			int read = 1;
	        			// One read may return fewer bytes than asked, so this loops until the
	        			// declared length is filled or the stream ends, which fails the call.
	        			while(read>0 && offset<length)
	        			{
	        				read = input.read(buffer, offset, length-offset);
	        				offset += read;
	        			}
	        			if(read<0)
	        				throw(new Exception());
	    			}
	    			return buffer;
	    		}
	    	}
	    }
	    catch(Exception e)
	    {
	    	// Any failure yields null
	    }
	    finally
	    {
	    	if(httpConnection != null)
	    		httpConnection.disconnect();
	    }

		return null;
	}
}
