/*
 * Sends one tracking hit as an HTTP GET whose query ends with the given page value, through the
 * client from Http.getInstance(); any exception is only logged.
 */
package com.jalrerix.network;

import android.util.Log;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class Xiti {
	
	public static void callXiti( String page ) {
		
		try
    	{
    		StringBuffer url = new StringBuffer();
    		url.append( "http://logp4.xiti.com/hit.xiti?s=XITI_SITE_ID&s2=109&p=" );
    		url.append( page );
    		HttpUriRequest requestGet = new HttpGet( url.toString() );
    		
    		Http.getInstance().getMClient().execute(requestGet);
    	}
    	catch( Exception e )
    	{
    		Log.e("Xiti", "Exception "+e.getMessage());
    	}
		
	}

}
