/*
 * Builds the request URL, signs it and reads the reply. The URI is percent-encoded first, and the
 * encoded path and query are what the HMAC covers, so the signature matches the bytes actually
 * sent. Callers get the body as a string, or an IOException naming the status and path.
 */
package cn.com.dravanor.signature.clientservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signed HTTP GET to the price-comparison API. Each request carries the app key, a timestamp and an
 * HMAC-SHA256 signature, made with the app secret, over the key, the timestamp and the request's
 * path and query.
 */
public class SignatureClient {

	/**
	 * Used for both the connect and the read timeout, so one call can wait about 30 seconds.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Returns the answer's body; throws when the request fails or the server refuses it.
	 */
	public static String getResultByUriAndAppkeyAndAppsecret(String uri, String appkey, String appsecret)
			throws Exception {
		URL url = new URL(encodeNonAscii(uri));
		String timestamp = String.valueOf(System.currentTimeMillis());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestProperty("X-App-Key", appkey);
			connection.setRequestProperty("X-Timestamp", timestamp);
			// The signed text joins the key, the timestamp and URL.getFile(), which is path plus
			// query, with newlines; for /m/search?pageNo=1 it ends in that exact string.
			connection.setRequestProperty("X-Signature", sign(appsecret, appkey + "\n" + timestamp + "\n" + url.getFile()));
			// getResponseCode sends the request; any status other than 200 ends in the IOException
			// below.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("请求失败: HTTP " + code + " " + url.getPath());
			}
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Percent-encodes, as UTF-8, every character that may not stand in a URL as it is: spaces,
	 * controls and non-ASCII text.
	 */
	private static String encodeNonAscii(String uri) {
		StringBuilder sb = new StringBuilder();
		for (byte b : uri.getBytes(StandardCharsets.UTF_8)) {
			// Java bytes are signed, so every UTF-8 byte of a non-ASCII character is negative and
			// gets escaped: a Chinese character becomes three %XX groups and a space becomes %20,
			// while '%' is kept, so an already-encoded URI passes through unchanged.
			if (b > 0x20 && b < 0x7f) {
				sb.append((char) b);
			} else {
				sb.append('%').append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	private static String sign(String secret, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder sb = new StringBuilder();
		// Lowercase hex of the 32-byte MAC, 64 characters.
		for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		// Decoding once, after the whole body is read, keeps multi-byte characters from being
		// split at a 4096-byte boundary.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
