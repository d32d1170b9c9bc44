/*
 * Sends a form POST and returns the response body as a string. Callers block for up to the connect
 * and read timeouts, so it belongs off the main thread.
 */
package com.meldelix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {

  /**
   * Milliseconds, used for both the connect timeout and the read timeout.
   */
  static final int TIMEOUT = 10000;

  /**
   * POSTs the params form-encoded (UTF-8) and returns the response body; throws when there is no
   * answer or the status is not 2xx.
   */
  public static String request(String url, HashMap<String, String> params) throws Exception {
    StringBuilder body = new StringBuilder();
    // Pairs are joined with & in the map's iteration order. For example, a=1 and b="x y" give
    // a=1&b=x+y, since URLEncoder writes a space as +. A null key or value makes encode throw.
    for (Map.Entry<String, String> entry : params.entrySet()) {
      if (body.length() > 0) {
        body.append('&');
      }
      body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
          .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
    }
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    try {
      conn.setConnectTimeout(TIMEOUT);
      conn.setReadTimeout(TIMEOUT);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
      OutputStream out = conn.getOutputStream();
      out.write(body.toString().getBytes("UTF-8"));
      out.close();
      // getResponseCode sends the request and reads the status. Any status outside 200-299 throws
      // before the body is read, so error bodies are never returned.
      int code = conn.getResponseCode();
      if (code < 200 || code >= 300) {
        throw new IOException("HTTP " + code + " from " + url);
      }
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream result = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        result.write(buffer, 0, n);
      }
      in.close();
      // Decodes the whole body as UTF-8, whatever charset the server declares.
      return result.toString("UTF-8");
    } finally {
      // Runs on success and on every exception thrown after the connection was opened.
      conn.disconnect();
    }
  }

}
