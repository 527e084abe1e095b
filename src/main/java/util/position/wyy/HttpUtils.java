/*
 * Sends form posts to the server. The three-argument postRequest makes the blocking request and
 * turns every failure into null. The Reply overload runs it in an AsyncTask and hands the result
 * to the caller on the UI thread. isOpenNetwork reports whether an active, connected network
 * exists.
 */
package util.position.wyy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HttpUtils {

	/**
	 * Posts the pairs form-encoded in UTF-8 and returns the reply body, or null when the request
	 * fails.
	 */
	public static String postRequest(String url, List<BasicNameValuePair> params, boolean utf8) {
		try {
			StringBuilder body = new StringBuilder();
			for (BasicNameValuePair pair : params) {
				// Joins the pairs with '&', so (Did, 5) and (Mimei, x) become Did=5&Mimei=x; a
				// null value is sent empty, as in Did=.
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// Writing a request body makes HttpURLConnection send a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 is reported as null, the same as a network error.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) reply.write(buffer, 0, n);
			in.close();
			// Decoding once, after all bytes are read, keeps intact a multi-byte character split
			// across two 4096-byte reads.
			return reply.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/** Hands postRequest's reply to the UI thread, where the caller goes on with it. */
	public interface Reply {
		void onReply(String msg);
	}

	/** Posts as postRequest does, off the UI thread, and then hands the reply to reply. */
	public static void postRequest(final String url, final List<BasicNameValuePair> params, final boolean utf8, final Reply reply) {
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... none) {
				return postRequest(url, params, utf8);
			}
			@Override
			protected void onPostExecute(String msg) {
				// msg may be null, so each Reply must check it, as the callers do with
				// CheckDataNetwork.
				reply.onReply(msg);
			}
		}.execute();
	}

	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
