/*
 * Fetches a URL with a blocking GET and returns the body decoded as UTF-8, with ten-second connect
 * and read timeouts.
 */
package com.tv.nbplayer.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * GET请求, 按UTF-8返回内容; 非200时抛出IOException
	 */
	public String getJson(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		try {
			// Any final status other than 200 becomes an IOException carrying the code and the
			// URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// The connection is released whether the read succeeds or throws.
			conn.disconnect();
		}
	}
}
