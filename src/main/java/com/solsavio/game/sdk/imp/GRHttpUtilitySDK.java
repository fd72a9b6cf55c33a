/*
 * Performs blocking HTTP GET and POST calls over HttpURLConnection and turns the responses into
 * strings or typed objects. request can first probe the URL, which marks the SDK as backup on
 * failure. It then sends through callHttpRequestAndResponse and turns any non-200 state into an
 * exception. When the request names a target type it parses the JSON body, then either returns the
 * value or hands it to a callback on a main-thread handler. callHttpRequestAndResponse sets the
 * headers, replays cookies kept in static fields shared by every instance, writes POST bodies
 * through a UTF encoder and picks a text, gzip or deflate reader. init must run before the
 * exception registration methods, since it creates the map they use.
 */
package com.solsavio.game.sdk.imp;

import android.os.Looper;
import android.util.Log;

import com.solsavio.game.sdk.GRHttp;
import com.solsavio.game.sdk.GRHttpUtility;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.GrRequestCallback;
import com.solsavio.mobile.base.GrRequestSend;
import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.sdk.net.HttpCallResult;
import com.solsavio.sdk.net.Requset;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.exception.TimeoutException;
import com.solsavio.sdk.net.utilss.RuntimeContext;
import com.solsavio.sdk.net.utilss.StringHelper;
import com.solsavio.sdk.net.utilss.json.JsonUtility;
import com.solsavio.sdk.net.utilss.reflection.ReflectionUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class GRHttpUtilitySDK implements GRHttpUtility {

	/**
	 * Values for HttpCallResult.state: 200 or any other server status comes from getResponseCode,
	 * 408 and 444 are set locally when the connection throws, and 555 only matters to
	 * getErrMsgInner.
	 */
	public static final int CALLRESULT_OK = 200;
	public static final int CALLRESULT_SERVER_ERROR = 555;
	public static final int CALLRESULT_TIMEOUT = 408;
	public static final int CALLRESULT_USER_ERROR = 444;

	/**
	 * Shared by every instance and thread: the Set-Cookie list of the latest 200 response that
	 * carried one, and the host it came from. It is only ever assigned a non-empty list.
	 */
	protected static List<String> currentCookie;
	protected static String currentCookieHost;
	/**
	 * Table from status to exception class. It is null until init runs, so registerException and
	 * registerExceptionEntry must come after init.
	 */
	private TreeMap<Integer, Class<? extends Exception>> dicExceptionClass;

	String proxyHost;

	public String getProxyHost() {
		return proxyHost;
	}

	public GRHttp setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
		return this;
	}

	String proxyPort;

	public String getProxyPort() {
		return proxyPort;
	}

	public GRHttp setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
		return this;
	}

	public static enum HttpMethod {
		GET, POST
	}

	private static WeakHandler mainLoopHandler;

	/**
	 * Created on the first call and reused afterwards; request passes it to GrRequestSend so that
	 * callbacks are posted to the main looper.
	 */
	public static WeakHandler getMainLoopHandler() {
		if (mainLoopHandler != null)
			return mainLoopHandler;

		mainLoopHandler = new WeakHandler(Looper.getMainLooper());
		return mainLoopHandler;
	}

	/**
	 * Accepts any method name.
	 */
	@Override
	public boolean isSupportMethod(String httpMethod) {
		return true;
	}

	public GRHttpUtilitySDK() {
		super();
	}

	@Override
	public GRHttp init() {
		dicExceptionClass = new TreeMap<Integer, Class<? extends Exception>>();
		// Passing null leaves the new map empty, because registerException only swaps in a
		// non-null table.
		registerException(null);
		return this;
	}

	/**
	 * Blocks the caller and is synchronized, so one instance serves one request at a time. With a
	 * callback, the result is delivered through the main handler and the method returns this. That
	 * result is the parsed object, or the raw text when no target type is set or parsing gives
	 * null. Without a callback it returns the parsed object or the raw text.
	 */
	@Override
	public synchronized Object request(final Requset req, final String tag,
			final GrRequestCallback callback) throws Exception {
		Type retType = req.getTarget();

		// The probe's boolean is not used here; a failed probe acts only through
		// GRSDK.setBackup(true).
		if (req.isBackup()) {
			checkUrl(req.getUrl(), req.getTimeout());
		}

		String urlId = req.getUrl() + req.getParams();

		HttpCallResult ret = callHttpRequestAndResponse(req.getUrl(),
				req.getEncode(), req.getParams(), req.getHttpMethod(),
				req.getTimeout(), userAgent);

		// Any state other than 200 throws here, so parsing runs only for successful responses: 408
		// becomes TimeoutException and every other state NetworkException.
		transformsException(ret);

		Object parsed = null;
		// 将json转换为对象
		if (retType != null) {
			// ReflectionUtils resolves the target Type into the class that JsonUtility builds from
			// the body text.
			parsed = JsonUtility.createStrongObjectFromJSON(
					ReflectionUtils.discoverType(retType), ret.result);
		}

		if (parsed != null && callback != null) {
			if (urlId.equals(req.getUrl() + req.getParams()))
				GrRequestSend.doGrRequestFinished(tag, parsed, callback,
						getMainLoopHandler());
		} else if (parsed == null && callback != null)
			GrRequestSend.doGrRequestFinished(tag, ret.result, callback,
					getMainLoopHandler());

		if (parsed != null && callback == null)
			return parsed;

		if (parsed == null && callback == null)
			return ret.result;

		return this;
	}

	private String userAgent;
	private boolean isBackup = false;

	@Override
	public synchronized GRHttp userAgent(String userAgent) {
		this.userAgent = userAgent;
		return this;
	}

	/**
	 * Uses the request timeout for both connect and read, and follows redirects. A status from 100
	 * to 399 counts as reachable. A connect failure, any other status or any exception marks the
	 * SDK as backup and yields false.
	 */
	private boolean checkUrl(String checkurl, int timeout) {
		int code = 0;
		isBackup = false;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(checkurl)
					.openConnection();
			con.setUseCaches(false);
			con.setInstanceFollowRedirects(true);

			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			try {
				con.connect();
			} catch (Exception e) {
				GRSDK.getInstance().setBackup(true);
				e.printStackTrace();
				return false;
			}
			code = con.getResponseCode();
			Log.i("solsavio", "checkUrl code = " + code);
			if (code >= 100 && code < 400) {
				return true;
			}
			GRSDK.getInstance().setBackup(true);
			return false;
		} catch (Exception e) {
			GRSDK.getInstance().setBackup(true);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the whole table only for a non-null argument; the old map is cleared before the
	 * swap, so any holder of it sees it empty.
	 */
	public void registerException(
			TreeMap<Integer, Class<? extends Exception>> target) {
		if (target != null) {
			dicExceptionClass.clear();
			dicExceptionClass = target;
		}
	}

	/**
	 * Throws NullPointerException if init has not run, because the map does not exist yet.
	 */
	protected void registerExceptionEntry(int errorState,
			Class<? extends Exception> targetClass) {
		dicExceptionClass.put(errorState, targetClass);
	}


	/**
	 * Never throws: failures are folded into ret.state and ret.result, so callers check the state
	 * or pass ret to transformsException.
	 */
	public synchronized HttpCallResult callHttpRequestAndResponse(String url,
			String encode, String params, String method, int timeout,
			String userAgent) {
		HttpCallResult ret = new HttpCallResult();
		HttpURLConnection connection = null;
		try {

			boolean isGet = method.equals(Requset.HttpMethod.GET.toString());
			// For GET the params become the query string after "?" and no body is sent; for POST
			// they go into the body below.
			String address = url + (isGet ? ("?" + params) : "");
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod(method);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept-Charset", encode);
			// Only gzip and deflate are advertised, matching the two decoders chosen further down.
			connection.setRequestProperty("Accept-Encoding", "gzip,deflate");
			connection
					.setRequestProperty("Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");

			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			connection.setRequestProperty("User-Agent", userAgent);

			connection.setRequestProperty("Cache-Control", "no-cache");
			connection.setRequestProperty("Pragma", "no-cache");
			connection.setReadTimeout(timeout);
			connection.setConnectTimeout(timeout);

			connection.setInstanceFollowRedirects(true);
			// Cookies from the last successful response go back only to the host that set them:
			// the name=value part of each Set-Cookie line, joined with "; ". The list is replaced
			// only when a 200 response carries Set-Cookie.
			if (currentCookie != null && connection.getURL().getHost().equals(currentCookieHost)) {
				StringBuffer cookie = new StringBuffer();
				for (int i = 0; i < currentCookie.size(); i++) {
					cookie.append(currentCookie.get(i).split(";")[0].trim());
					cookie.append("; ");
				}
				// Example: stored lines "a=1; Path=/" and "b=2; HttpOnly" build "a=1; b=2; ", and
				// cutting two characters leaves "a=1; b=2". The list is never empty, so the length
				// cannot go negative.
				cookie.setLength(cookie.length() - 2);
				connection.setRequestProperty("Cookie", cookie.toString());
			}

			// A body is written only for non-GET requests with non-blank params; setDoOutput must
			// come before getOutputStream.
			if (StringHelper.isNotBlank(params) && isGet == false) {
				connection.setDoOutput(true);
				DataOutputStream ds = new DataOutputStream(
						connection.getOutputStream());

				// UTFwriter writes the encoded bytes without the two-byte length prefix that
				// DataOutputStream.writeUTF adds. A body over 65535 encoded bytes throws and ends
				// as state 444.
				new UTFwriter(ds).writeUTF(params);
				ds.close();
			}

			// getResponseCode sends the request and reads the status; connect or read failures
			// surface as exceptions handled in the catch below.
			ret.state = connection.getResponseCode();
			if (ret.state == CALLRESULT_OK) {
				Map<String, List<String>> headerFields = connection
						.getHeaderFields();
				List<String> cookie = headerFields.get("Set-Cookie");
				if (cookie != null && cookie.size() > 0) {
					currentCookie = cookie;
					currentCookieHost = connection.getURL().getHost();
				}
				// The header is checked under both spellings. Exact "gzip" and "deflate" values,
				// the two that Accept-Encoding advertises, are decompressed; any other encoding
				// leaves ret.result null.
				if (headerFields.containsKey("Content-Encoding")
						|| headerFields.containsKey("content-encoding")) {
					// The local cookie variable is reused to hold the Content-Encoding values, and
					// only the first value is compared.
					cookie = headerFields.get("Content-Encoding");
					if (cookie == null) {
						cookie = headerFields.get("content-encoding");
					}
					if (cookie.get(0).equals("gzip"))
						ret.result = readZipResponse(connection);
					else if (cookie.get(0).equals("deflate"))
						ret.result = readDeflateResponse(connection);
				} else
					ret.result = readTextResponse(connection);
			} else {
				// For non-200 statuses the body is not read. The message comes from an "Exception"
				// response header, URL-decoded as UTF-8, or is empty when that header is absent.
				// ret.state keeps the server's status.
				ret.result = connection.getHeaderField("Exception");
				if (ret.result == null)
					ret.result = "";
				else
					ret.result = URLDecoder.decode(ret.result, "utf8");
			}
			connection.disconnect();
		} catch (Exception ex) {

			// A timeout is detected by type or by message text; a null message is no timeout.
			if (ex instanceof SocketTimeoutException
					|| String.valueOf(ex.getMessage()).indexOf("timed out") >= 0) {
				// getErrMsgInner returns a fixed timeout message for 408, which replaces the
				// exception's own text.
				ret.state = CALLRESULT_TIMEOUT;
				ret.result = getErrMsgInner(ret);
				if (ret.result == null) {
					ret.result = ex.getMessage();
				}
			} else {
				// Any other failure, such as a malformed URL or the UTF size check, becomes 444
				// with the exception message, which may be null.
				ret.state = CALLRESULT_USER_ERROR;
				ret.result = ex.getMessage();
			}
			if (connection != null)
				connection.disconnect();
		}

		return ret;

	}

	/**
	 * Adds a generic fallback text for states getErrMsgInner does not handle, such as 200 or 404.
	 */
	public String getErrMsg(HttpCallResult r) {
		String errMsg = getErrMsgInner(r);
		if (errMsg == null) {
			errMsg = "未知错误";
		}
		return errMsg;
	}

	/**
	 * Builds a prefixed message that includes r.result for 555 and 444, a fixed one for 408, and
	 * null for every other state.
	 */
	private String getErrMsgInner(HttpCallResult r) {
		switch (r.state) {
		case CALLRESULT_SERVER_ERROR:
			return "服务器出错," + r.result;
		case CALLRESULT_USER_ERROR:
			return "客户端调用服务的方法出错，" + r.result;
		case CALLRESULT_TIMEOUT:
			return "访问网络超时";
		}
		return null;
	}

	public static String readTextResponse(HttpURLConnection connection)
			throws IOException, UnsupportedEncodingException,
			NetworkException {
		InputStream in;
		String ret = null;
		// getContentLength gives -1 when the header is absent, which routes reading to the line
		// reader below.
		int length = connection.getContentLength();
		RuntimeContext.writeDebugMsg("HttpUtility", String.format(
				"readResponse http length %s", String.valueOf(length)));
		in = connection.getInputStream();

		if (length > 0) {
			byte[] data = new byte[length];
			byte[] tmpdata = null;
			int readed = 0;
			int len = 0;
			do {
				// Each read fills data from offset 0 with up to length bytes. Example with length
				// 10: a first read of 6 keeps that buffer as tmpdata and allocates a fresh data. A
				// second read of 4 is copied into tmpdata at offsets 6 to 9 and zeroed in data.
				// readed then reaches 10 and the loop stops.
				len = in.read(data, 0, length);
				RuntimeContext.writeDebugMsg(
						"HttpUtility",
						String.format("InputStream read length %s",
								String.valueOf(len)));
				if (len > 0) {
					// A chunk larger than the bytes Content-Length still allows means the stream
					// disagrees with the header, so reading stops with a NetworkException.
					if (len > length - readed) {
						throw new NetworkException(
								"读取网络数据时出现数据逻辑错误");
					}
					if (tmpdata == null) {
						// first chunk: keep the filled buffer, read the rest into a fresh one
						byte[] tmp = data;
						data = new byte[length];
						tmpdata = tmp;
					} else {
						for (int idx = 0; idx < len; idx++) {
							tmpdata[readed + idx] = data[idx];
							data[idx] = 0;
						}
					}
					readed += len;
				}
			} while ((readed < length) && (len != -1));
			in.close();
			if (tmpdata != null)
				data = tmpdata;
			// A stream that ends early, e.g. after 6 of 10 bytes, leaves readed short and throws
			// instead of returning a truncated body.
			if (readed != length)
				throw new NetworkException(
						"读取网络数据时出现数据不一致的缺陷");
			ret = new String(data, "utf-8");
		} else {
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"utf-8"));
			// Without a length (e.g. chunked) every line is read, joined with "\n".
			ret = br.readLine();
			if (ret != null) {
				StringBuilder body = new StringBuilder(ret);
				String line;
				while ((line = br.readLine()) != null)
					body.append('\n').append(line);
				ret = body.toString();
			}
			in.close();
		}
		return ret;
	}

	/**
	 * Buffers the whole compressed body before decompressing it; each chunk of up to 128 bytes is
	 * appended by copying into a new array that is that much longer.
	 */
	public static String readZipResponse(HttpURLConnection connection)
			throws IOException {
		byte[] data = new byte[128];
		byte[] retData = new byte[0];
		InputStream in;

		in = connection.getInputStream();

		int num = -1;
		while ((num = in.read(data, 0, data.length)) != -1) {
			int retLen = retData.length;
			byte[] newData = new byte[retData.length + num];
			System.arraycopy(retData, 0, newData, 0, retData.length);
			System.arraycopy(data, 0, newData, retLen, num);
			retData = newData;
		}
		in.close();
		return decompressGZIPContent(retData);
	}

	public static String readDeflateResponse(HttpURLConnection connection)
			throws IOException {
		// InflaterInputStream with its default Inflater expects zlib-wrapped deflate data; the
		// inflated bytes are decoded as UTF-8.
		InputStream in = new InflaterInputStream(connection.getInputStream());
		ByteArrayOutputStream retData = new ByteArrayOutputStream();
		byte[] data = new byte[128];
		int num = -1;
		while ((num = in.read(data, 0, data.length)) != -1)
			retData.write(data, 0, num);
		in.close();
		return new String(retData.toByteArray(), "utf8");
	}

	private static String decompressGZIPContent(byte[] contentBuffer)
			throws IOException {
		GZIPInputStream gzin = null;
		byte[] retData = new byte[0];
		try {
			int num = -1;

			byte[] data = new byte[128];

			// Decompresses from the buffered bytes in memory. The finally closes the stream
			// whether reading succeeds or throws, and the IOException is rethrown unchanged.
			gzin = new GZIPInputStream(new ByteArrayInputStream(contentBuffer));

			while ((num = gzin.read(data)) != -1) {
				int retLen = retData.length;
				byte[] newData = new byte[retData.length + num];
				System.arraycopy(retData, 0, newData, 0, retData.length);
				System.arraycopy(data, 0, newData, retLen, num);
				retData = newData;
			}
		} catch (IOException e) {
			throw e;
		} finally {
			if (gzin != null)
				gzin.close();
		}
		return new String(retData, "utf8");
	}

	/**
	 * Encodes a String in Java's modified UTF-8 form and writes only the encoded bytes to the
	 * wrapped stream.
	 */
	private class UTFwriter {
		public DataOutputStream dataOutputStream;

		public UTFwriter(DataOutputStream dataOutputStream) {
			super();
			this.dataOutputStream = dataOutputStream;
		}

		/**
		 * Counts encoded bytes per UTF-16 char: 1 for 1..127, 2 for 0 and 128..2047, 3 above that.
		 * A supplementary character counts as two 3-byte surrogates.
		 */
		private long countUTFBytes(String str) {
			int strLen = str.length();
			int utflen = 0;
			int c = 0;
			for (int i = 0; i < strLen; i++) {
				c = str.charAt(i);
				if ((c > 0) && (c <= 127))
					utflen++;
				else if (c <= 2047)
					utflen += 2;
				else
					utflen += 3;
			}
			return utflen;
		}

		public final void writeUTF(String str) throws UTFDataFormatException {
			long utflen = countUTFBytes(str);
			if (utflen > 65535) {
				throw new UTFDataFormatException("UTFwrite");
			}
			writeUTFBytes(str, utflen);
		}

		void writeUTFBytes(String str, long count) {
			int strlen = str.length();
			byte[] bytearr = new byte[(int) count];

			int index = 0;
			for (int i = 0; i < strlen; i++) {
				int c = str.charAt(i);
				if ((c > 0) && (c <= 127)) {
					bytearr[(index++)] = (byte) c;
				} else if (c <= 2047) {
					// Example: 'é' (233) gives 0xC0|3 = 0xC3, then 0x80|41 = 0xA9.
					bytearr[(index++)] = (byte) (0xC0 | 0x1F & c >> 6);
					bytearr[(index++)] = (byte) (0x80 | 0x3F & c);
				} else {
					bytearr[(index++)] = (byte) (0xE0 | 0xF & c >> 12);
					bytearr[(index++)] = (byte) (0x80 | 0x3F & c >> 6);
					bytearr[(index++)] = (byte) (0x80 | 0x3F & c);
				}
			}
			try {
				// A write failure is printed and swallowed here, so writeUTF returns normally.
				this.dataOutputStream.write(bytearr, 0, index);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
	}

	/**
	 * Maps a non-200 result onto an exception. The NetworkException message carries both state and
	 * result, e.g. a 500 with no Exception header gives state 500 and an empty result.
	 */
	protected void transformsException(HttpCallResult ret) throws Exception {
		if (ret.state == CALLRESULT_OK) {
			return;
		}

		if (ret.state == CALLRESULT_TIMEOUT) {
			throw new TimeoutException();
		}

		throw new NetworkException("服务器异常:" + ret.state + "|result:" + ret.result);
	}

}
