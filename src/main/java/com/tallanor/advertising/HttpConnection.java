package com.tallanor.advertising;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL off the main thread and reports to the handler: message 0 when the request starts,
 * 1 with the Exception in obj when it fails (a non-2xx status is a failure), 2 with the whole body
 * String in obj when it is answered.
 */
public class HttpConnection implements Runnable
{
	private Handler mHandler;
	private String mUrl;

	public HttpConnection(Handler handler)
	{
		mHandler = handler;
	}

	public void get(String url)
	{
		mUrl = url;
		new Thread(this).start();
	}

	@Override
	public void run()
	{
		// Message 0 goes out before the URL is parsed, so a malformed URL still yields 0 and then
		// 1.
		mHandler.sendMessage(Message.obtain(mHandler, 0));
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);

			int status = connection.getResponseCode();
			// Any status outside 200–299, such as 404, is turned into message 1 and the body is
			// not read.
			if(status < 200 || status > 299)
				throw new IOException("HTTP status " + status + " from " + mUrl);

			StringBuilder body = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			char[] buffer = new char[4096];
			int count;
			// Reads 4096 chars at a time until end of stream, decoding as UTF-8 whatever charset
			// the server names.
			while((count = reader.read(buffer)) != -1)
				body.append(buffer, 0, count);
			reader.close();

			mHandler.sendMessage(Message.obtain(mHandler, 2, body.toString()));
		}
		catch(Exception e)
		{
			Log.e("AX", "HttpConnection failed: " + e.toString());
			mHandler.sendMessage(Message.obtain(mHandler, 1, e));
		}
		finally
		{
			// Runs on success and on failure alike.
			if(connection != null)
				connection.disconnect();
		}
	}
}
