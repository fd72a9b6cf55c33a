/*
 * Downloads a URL into a local file on a background thread, one thread per download, with each
 * download named by an int key. The key indexes static maps that hold its connection, thread,
 * request headers, response headers, expected size and finished path. startDownload starts the
 * thread, which builds a connection, picks the target file and resume offset, follows at most one
 * 301/302 hop by hand, and then streams the body into a RandomAccessFile. Every event reaches the
 * caller as a Message whose arg1 is the key: what 0 means connection built, 1 response code, 2
 * percent, 3 success, 4 detail progress, 5 redirect URL, -1 failure with its code in arg2, and -2
 * cleared. Settings are static, so they apply to every instance and every running download.
 */
package com.solsavio.gamesdk.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;

@SuppressLint("UseSparseArrays")
public class GrUpdateManageAllNet {
	private static final String TAG = "GrUpdateManageAllNet";

	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 30000;

	/**
	 * Scale for progress values: 100 gives percent, while 1000 would give tenths of a percent.
	 */
	private static int PERCENT = 100;
	
	/**
	 * Pause in milliseconds before each progress message; 0 or less means no pause.
	 */
	private static long intervalTime;
	
	/**
	 * When true, the response headers of each download are kept in headerFieldsMap under its key.
	 */
	private static boolean isAddHeadFieldsMap;

	private static Map<Integer, HttpURLConnection> connectionMap = Collections.synchronizedMap(new HashMap<Integer, HttpURLConnection>());

	private static Map<Integer, String> filePathMap = Collections.synchronizedMap(new HashMap<Integer, String>());

	private static Map<Integer, Long> downloadFilesSizeMap = Collections.synchronizedMap(new HashMap<Integer, Long>());

	private static Map<Integer, Thread> threadMap = Collections.synchronizedMap(new HashMap<Integer, Thread>());

	/**
	 * Merged request settings per key, stored by createHttpURLConnection so a redirect can rebuild
	 * its connection with them; writeDownLoadFile removes the entry once the body is about to be
	 * read.
	 */
	private static Map<Integer, HashMap<String, Object>> httpHeaderMap = Collections.synchronizedMap(new HashMap<Integer, HashMap<String, Object>>());

	private static Map<Integer, Map<String, List<String>>> headerFieldsMap = Collections.synchronizedMap(new HashMap<Integer, Map<String, List<String>>>());

	protected void setIntervalTime(long count) {
		intervalTime = count;
	}

	/**
	 * 设置发送进度的百分比
	 */
	public void setPercent(int percent){
		PERCENT = percent;
	}


	public HttpURLConnection getConnection(int key) {
		return connectionMap.get(key);
	}
	
	public Map<String, List<String>> getHeaderFieldsMap(int key) {
		return headerFieldsMap.get(key);
	}

	public void setAddHeadFieldsMap(boolean bool) {
		isAddHeadFieldsMap = bool;
	}

	public String getFilePath(int key) {
		return filePathMap.get(key);
	}

	/**
	 * Does nothing if the key has no registered connection yet, that is, before download has
	 * stored it.
	 */
	protected void stopURLConnection(int key, GrUpdateHandler updateHandler) {
		HttpURLConnection connection = connectionMap.get(key);
		if (connection != null) {
			try {
				this.clearDownload(connection, key, updateHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void handlerException(int key, Exception e, int eCode, GrUpdateHandler updateHandler) {
		if (threadMap.containsKey(key)) {
			e.printStackTrace();
			sendMessage(-1, key, eCode, e, 0, updateHandler);
		}
	}

	@SuppressWarnings("deprecation")
	private void clearDownload(HttpURLConnection connection, int key, GrUpdateHandler updateHandler) {
		if (null == connection) return;
		// Locks on the connection so that a stop request and the thread's own finally block do not
		// clear the same download at the same time.
		synchronized (connection) {
			try {
				Thread thread = threadMap.get(key);
				if (thread != null) {
					thread.interrupt();
					threadMap.remove(key);
				}
				if (connection != null) {
					connection.disconnect();
				}
				connectionMap.remove(key);
				if (updateHandler != null) {
					// Posted with a 50 ms delay instead of the default 10 ms.
					sendMessage(-2, key, 0, null, 50, updateHandler);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Returns the key at once; all progress and results arrive later through updateHandler.
	 */
	protected int startDownload(String url, String path, boolean overwrite, HashMap<String, Object> clientparams, GrUpdateHandler updateHandler, Context context) {
		final int key = getRandomNumber();
		final Context httpContext = context;
		final String resUrl = url;
		final String resPath = path;
		final boolean isOverwrite = overwrite;
		final HashMap<String, Object> httpHeaderParams = clientparams;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(resUrl, resPath, isOverwrite, httpHeaderParams, updateHandler, httpContext, key, null, null);
				} catch (ProtocolException e) {
					handlerException(key, e, -2, updateHandler);
				} catch (SocketTimeoutException e) {
					handlerException(key, e, -1, updateHandler);
				} catch (IOException e) {
					handlerException(key, e, -1, updateHandler);
				} catch (Exception e) {
					handlerException(key, e, -100, updateHandler);
				} finally {
					Log.i(TAG, "startDownload: clearDownload");
					// Disconnects the download's connection, whichever way it ended, and removes its
					// map entries; with no handler nothing is reported.
					clearDownload(connectionMap.get(key), key, null);
				}
			}
		});
		thread.start();
		threadMap.put(key, thread);
		return key;
	}


	private void download(String url, String path, boolean overwrite, HashMap<String, Object> clientparams, GrUpdateHandler updateHandler, Context context, int key, RandomAccessFile file, HttpURLConnection connection) throws IOException {
		HttpURLConnection httpURLConnection = createHttpURLConnection(context, url, clientparams, key, updateHandler);
		if (httpURLConnection == null) {
			Log.e(TAG, "download createHttpURLConnection fail");
			return;
		}
		// Redirects are turned off here so that getRedirectConnection can follow them itself and
		// re-send the original headers.
		httpURLConnection.setInstanceFollowRedirects(false);
		String filePath = handlerUrlAndPath(url, path);
		long seekPoint = getCurrentFileLength(filePath, overwrite, key, updateHandler);
		Log.i(TAG, "download getCurrentFileLength:" + seekPoint);
		if (seekPoint == -1) {
			Log.e(TAG, "download create download file fail");
			return;
		}
		RandomAccessFile downLoadFile = createRandomAccessFile(filePath, key, "CNetHttpTransfer.netGetFile", updateHandler);
		if (downLoadFile == null) {
			Log.e(TAG, "download createRandomAccessFile fail");
			return;
		}
		try {
			httpURLConnection.setRequestMethod("GET");
			if (seekPoint > 0) {
				// Resumes one byte early. For an existing 1000-byte file the request asks for
				// bytes=999-, and a 206 reply then overwrites the file from offset 999.
				seekPoint--;
				httpURLConnection.setRequestProperty("RANGE", "bytes=" + seekPoint + "-");
			}
			// Registered before connecting so that stopURLConnection can reach the download while
			// it waits for the server.
			connectionMap.put(key, httpURLConnection);
			// Read before the connection opens, because HttpURLConnection refuses to return
			// request properties once it is connected.
			Map<String, List<String>> requestProperties = httpURLConnection.getRequestProperties();
			HttpURLConnection connect = getRedirectConnection(context, url, httpURLConnection, getResponseCode(key, httpURLConnection, "CNetHttpTransfer.netGetFile", updateHandler), key, updateHandler, "GET", requestProperties);
			addHeaderFields2Map(key, connect.getHeaderFields());
			writeDownLoadFile(filePath, downLoadFile, connect, seekPoint, key, updateHandler);
		} finally {
			downLoadFile.close();
		}
	}


	/**
	 * totalReadCount enters as the resume offset and becomes the running byte count.
	 */
	private void writeDownLoadFile(String path, RandomAccessFile destFile, HttpURLConnection httpURLConnection, long totalReadCount, int key, GrUpdateHandler updateHandler) throws IOException {
		long fileSize;
		int readCount;
		httpHeaderMap.remove(key);
		// A second 3xx reply after one redirect ends up here as failure -1/-1.
		int result = httpURLConnection.getResponseCode();
		Log.d("netengine", "the connect code is " + result);
		if (result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_PARTIAL) {
			// Content length is -1 when the server does not send it.
			fileSize = httpURLConnection.getContentLength();
			if (result == HttpURLConnection.HTTP_OK) {
				// the server ignored the range and sends the whole file: write it from the start
				totalReadCount = 0;
			}
			if (!isMemoryEnough(path, fileSize, updateHandler, key)) {
				Log.e(TAG, "writeDownLoadFile disk size is not enough.");
				return;
			}
			Log.i("writeFile", "fileSize is" + fileSize);
			Log.i("writeFile", "fileSeek is" + totalReadCount);
			if (fileSize >= 0) {
				// Converts the body length to the full file size. With a 206 reply of 1 byte at
				// offset 999, fileSize becomes 1000.
				fileSize += totalReadCount;
			}
			InputStream inputStream = httpURLConnection.getInputStream();
			boolean isGzip = false;// 是否已经压缩
			boolean showProgress = true;// 是否进度
			if (inputStream instanceof GZIPInputStream) {
				isGzip = true;
			}
			String contentEncoding = httpURLConnection.getContentEncoding();// 判断是否进行数据压缩
			// Wraps the stream only when the server declares gzip. Progress is then switched off
			// because the content length counts compressed bytes.
			if (inputStream.available() > 0 && contentEncoding != null && contentEncoding.toLowerCase().indexOf("gzip") != -1) {
				inputStream = new GZIPInputStream(inputStream);
				isGzip = true;
				showProgress = false;
			}
			if (fileSize < 1) {
				showProgress = false;
			} else {
				downloadFilesSizeMap.put(key, fileSize);
			}
			if (totalReadCount >= 0) {
				// Cuts any bytes past the write offset so that old data cannot remain after the
				// new end, for example after a 200 reply with a shorter file.
				if (destFile.length() > totalReadCount) {
					destFile.setLength(totalReadCount);
				}
				destFile.seek(totalReadCount);
			}
			byte[] bytes = new byte[8192];
			Log.i("writeFile", "receiveLength is" + totalReadCount);
			long lastPercent = 0;
			while (true) {
				readCount = inputStream.read(bytes);
				if (readCount <= 0) {
					break;
				}
				destFile.write(bytes, 0, readCount);
				totalReadCount += readCount;// 已下载长度
				if (showProgress) {
					if (updateHandler.onlyPercentCallback != null || updateHandler.detailPercentCallback != null) {
						// With PERCENT 100 and fileSize 2000, reading 500 bytes gives 25. A
						// message is sent only when the value rises, so there is at most one per
						// step.
						long percent = (totalReadCount * PERCENT / fileSize);
						if (percent > lastPercent) {
							lastPercent = percent;
							if (intervalTime > 0) {
								SystemClock.sleep(intervalTime);
							}
							sendMessage(2, key, (int) lastPercent, null, 0, updateHandler);
							if (updateHandler.detailPercentCallback != null) {
								sendPercent((int) lastPercent, fileSize, key, updateHandler);
							}
						}
					}
				}
			}
			filePathMap.put(key, path);
			destFile.close();
			inputStream.close();
			Log.d("writeFile", "readCount is" + totalReadCount+" and fileSize is "+fileSize);
			// A length mismatch is checked only when the size is known and the stream was not
			// decompressed; otherwise whatever arrived counts as success.
			if (totalReadCount != fileSize && fileSize > 0 && !isGzip) {
				Log.w("writeFile", "file error!");
				sendMessage(-1, key, -4, null, 0, updateHandler);
				return;
			}
			Log.d("writeFile", "success!");
			//下载成功
			sendMessage(3, key, 0, null, 0, updateHandler);
			return;
		}
		//下载失败
		sendMessage(-1, key, -1, null, 0, updateHandler);
	}

	private void sendPercent(long index, long fileSize, int key, GrUpdateHandler updateHandler) {
		// The message object is {scaled progress, total file size}.
		Long[] progress={index,fileSize};
		sendMessage(4, key, 0, progress, 0, updateHandler);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private boolean isMemoryEnough(String path, long fileSize, GrUpdateHandler updateHandler, int key) {  
		boolean enough = true;  
		// Measures the filesystem that holds path.
		StatFs statFs = new StatFs(path);   
		if (statFs != null) {   
			if (Build.VERSION.SDK_INT < 18) {
				// Before API 18 StatFs offers only int getters, so the block size is cast to long
				// before multiplying to avoid int overflow.
				long sizeAvailable = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();   
				Log.i(TAG, "isMemoryEnough Memory Available: " + sizeAvailable + " = " + fileSize + "B");
				// When the block count is zero the size cannot be judged, so the download goes on.
				// A shortfall sends -1 with code -7.
				if (statFs.getBlockCount() > 0 && sizeAvailable < fileSize) {
					sendMessage(-1, key, -7, null, 0, updateHandler);
					enough = false;  
				}  
			} else {
				long sizeAvailable = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();   
				Log.i(TAG, "isMemoryEnough Memory Available: " + sizeAvailable + " = " + fileSize + "B");
				if (statFs.getBlockCountLong() > 0 && sizeAvailable < fileSize) {
					sendMessage(-1, key, -7, null, 0, updateHandler);
					enough = false;  
				}  
			}
		}
		return enough;
	}

	private void addHeaderFields2Map(int key, Map<String, List<String>> headField) {
		if (isAddHeadFieldsMap) {
			headerFieldsMap.put(key, headField);
		}
	}

	/**
	 * Handles only 301 and 302, and only one hop. Any other code returns the same connection,
	 * which is still re-registered in connectionMap so a stop request can reach whichever
	 * connection is live.
	 */
	private HttpURLConnection getRedirectConnection(Context context, String url, HttpURLConnection httpConnection, int responseCode, int key, GrUpdateHandler updateHandler, String method, Map<String, List<String>> requestProperties) throws IOException {
		HttpURLConnection httpURLConnection = httpConnection;
		if (responseCode == 301 || responseCode == 302) {
			httpURLConnection.disconnect();
			String newUrl = getRedirectUrl(httpConnection.getHeaderField("location"), url).replace(" ", "%20");
			HashMap<String, Object> hm = httpHeaderMap.get(key);
			httpURLConnection = createHttpURLConnection(context, newUrl, hm, key, updateHandler);// 向重定向的地址重新发起请求
			for (Entry<String, List<String>> entry : requestProperties.entrySet()) {
				// Keeps only the first value of each original header.
				httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue().get(0));// 设置原来的请求头
			}
			sendMessage(5, key, 0, httpURLConnection.getURL().toString(), 0, updateHandler); //重定向
			httpURLConnection.setRequestMethod(method);
			httpURLConnection.connect();
			sendMessage(1, key, httpURLConnection.getResponseCode(), null, 0, updateHandler);
		}
		connectionMap.put(key, httpURLConnection);
		return httpURLConnection;
	}

	private String getRedirectUrl(String httpUrl, String url) {
		if (httpUrl == null) {
			return httpUrl;
		}
		if (httpUrl.startsWith("http://") || httpUrl.startsWith("https://")) {
			return httpUrl;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			String[] t = url.split("//");
			String[] temp = t[1].split("/");
			httpUrl = t[0] + "//" + temp[0] + "/" + httpUrl;
		}
		return httpUrl;
	}

	private int getResponseCode(int key, HttpURLConnection httpURLConnection, String tag, GrUpdateHandler updateHandler) throws IOException {
		httpURLConnection.connect();
		int result = httpURLConnection.getResponseCode();
		// -1 means the reply had no valid HTTP status line, and in that case nothing is posted.
		if (result != -1) {
			sendMessage(1, key, result, null, 0, updateHandler);
		}
		return result;
	}


	/**
	 * 创建HttpURLConnection对象
	 */
	private HttpURLConnection createHttpURLConnection(Context context, String url, HashMap<String, Object> httpHeaderMap, int key, GrUpdateHandler updateHandler) {
		// Spaces become %20 and non-ASCII characters are percent-encoded by handlerString, while
		// ASCII, including any existing % escapes, is left unchanged.
		url = handlerString(url.replace(" ", "%20"));
		HttpURLConnection httpURLConnection = null;
		try {
			URL httpURL = new URL(url);
			String host = httpURL.getHost();
			// When the host string contains a colon, the part after it is parsed as the port and
			// the URL is rebuilt. A non-numeric port ends in the NumberFormatException branch,
			// which returns null.
			if (host != null && host.indexOf(":") != -1) {
				String temp[] = host.split(":");
				httpURL = new URL(httpURL.getProtocol(), temp[0], Integer.parseInt(temp[1]), httpURL.getFile());
			}
			httpURLConnection = GrBaseNet.createConnection(context, httpURL);
			if (null == httpURLConnection) {
				// Message 0 reports whether a connection was built: arg2 -5 means no, 0 means yes.
				sendMessage(0, key, -5, null, 0, updateHandler);
				return null;
			}
			sendMessage(0, key, 0, null, 0, updateHandler);
			httpURLConnection.setConnectTimeout(TIME_OUT);// 设置网络请求超时时间
			httpURLConnection.setReadTimeout(TIME_OUT); // 设置服务器两次返回数据的最大超时时间
			HashMap<String, Object> allmaps = getHttpHeadMap(httpHeaderMap);
			for (Entry<String, Object> entry : allmaps.entrySet()) {
				Object o = entry.getValue();
				String headerName = entry.getKey().toUpperCase();
				// Boolean entries named DOINPUT, DOOUTPUT, USECACHES or ALLOWUSERINTERACTION set
				// connection flags. Any other Boolean entry is skipped, and every non-Boolean
				// value is sent as a header string.
				if (o instanceof Boolean) {
					if (headerName.equals("DOINPUT")) {
						httpURLConnection.setDoInput(Boolean.valueOf(o.toString()));
					} else if (headerName.equals("DOOUTPUT")) {
						httpURLConnection.setDoOutput(Boolean.valueOf(o.toString()));
					} else if (headerName.equals("USECACHES")) {
						httpURLConnection.setUseCaches(Boolean.valueOf(o.toString()));
					} else if (headerName.equals("ALLOWUSERINTERACTION")) {
						httpURLConnection.setAllowUserInteraction(Boolean.valueOf(o.toString()));
					}
					continue;
				}
				httpURLConnection.setRequestProperty(headerName, (String) o);
			}
			// The class name is needed because the parameter hides the static field of the same
			// name.
			GrUpdateManageAllNet.httpHeaderMap.put(key, allmaps);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return httpURLConnection;
	}

	/**
	 * Client keys are upper-cased, so they replace defaults with the same name in any case; for
	 * example, "Accept" overrides ACCEPT.
	 */
	private HashMap<String, Object> getHttpHeadMap(HashMap<String, Object> clientParams) {
		HashMap<String, Object> headers = new HashMap<>();
		headers.put("ACCEPT", "*/*");
		headers.put("CONNECTION", "Keep-Alive");
		headers.put("CONTENT-TYPE", "application/x-www-form-urlencoded");
		headers.put("ACCEPT-LANGUAGE", "zh-cn");
		headers.put("ACCEPT-CHARSET", "UTF-8");
		if (clientParams != null && !clientParams.isEmpty()) {
			for (Entry<String, Object> entry : clientParams.entrySet()) {
				headers.put(entry.getKey().toUpperCase(), entry.getValue());
			}
		}
		return headers;
	}

	/**
	 * 创建随机写入类工具
	 */
	private RandomAccessFile createRandomAccessFile(String path, int key, String tag, GrUpdateHandler updateHandler) {

		try {
			// Mode "rw" creates the file if it is missing. On failure, -1 with code -4 is sent and
			// null is returned.
			return new RandomAccessFile(path, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 下载失败
			sendMessage(-1, key, -4, e, 0, updateHandler);
		}
		return null;
	}

	/**
	 * Returns the resume offset: the existing length when overwrite is false, otherwise 0, or -1
	 * after a failure that has already been reported with -1/-4.
	 */
	private long getCurrentFileLength(String path, boolean overwrite, int key, GrUpdateHandler updateHandler) {
		File dictFile = new File(path);
		if (dictFile.exists()) {
			// When overwrite is false the existing file is kept so the download resumes from its
			// length; when true it is emptied and downloaded again.
			if (!overwrite) {
				long fileLength = dictFile.length();
				Log.i(TAG, "getCurrentFileLength:" + fileLength);
				return fileLength;
			} else {
				dictFile.delete();
				try {
					dictFile.createNewFile();
				} catch (IOException ex) {
					//文件创建失败
					sendMessage(-1, key, -4, ex, 0, updateHandler);
					return -1;
				}
			}
		} else {
			try {
				File parent = new File(dictFile.getParent());
				if (!parent.exists()) {
					parent.mkdirs();
					dictFile.createNewFile();
				}
			} catch (IOException ex) {
				//文件创建失败
				sendMessage(-1, key, -4, ex, 0, updateHandler);
				return -1;
			}
		}
		return 0;
	}

	private String handlerUrlAndPath(String url, String path) {
		int i = path.lastIndexOf("/");
		String fileName;
		if (i != -1 && path.substring(i + 1).indexOf(".") != -1) {
			String temp = path.substring(0, i + 1);
			if (temp != null && temp.length() > 0) {
				File file = new File(temp);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			return path;
		} else {
			if (path != null && path.length() > 0) {
				File file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
			// With a query string, the name is everything after ? if it contains a dot, such as
			// f=app.apk; if it has no dot, the name becomes "untitle".
			i = url.lastIndexOf("?");
			if (i != -1) {
				fileName = url.substring(i + 1);
				if (fileName.indexOf(".") != -1) {
					return path + "/" + fileName;
				}
			} else {
				i = url.lastIndexOf("/");
				if (i != -1) {
					return path + "/" + url.substring(i + 1);
				}
			}
		}
		return path + "/" + "untitle";

	}
	
	/**
	 * 处理请求字符串
	 */
	private String handlerString(String str) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// ASCII characters are copied unchanged.
			if (c >= 0 && c <= 127) {
				buffer.append(c);
			} else {
				byte[] values = new byte[0];
				try {
					values = Character.toString(c).getBytes("utf-8");
				} catch (Exception e) {
				}
				for (int j = 0; j < values.length; j++) {
					int v = values[j];
					if (v < 0) {
						v += 256;
					}
					values[j] = (byte) v;
				}
				// Each non-ASCII character is turned into its UTF-8 bytes and then
				// percent-encoded; for example, é becomes %C3%A9 when the platform charset is
				// UTF-8, as it is on Android.
				buffer.append(URLEncoder.encode(new String(values)));
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取一个随机个数，
	 */
	private int getRandomNumber() {
		// Starts between 0 and 999 and steps upward past 0 and past any key already in
		// connectionMap; a random 0 therefore becomes 1.
		int key = (int) (Math.random() * 1000);
		while (connectionMap.containsKey(key) || key == 0) {
			key++;
		}

		return key;
	}

	private void sendMessage(int what, int key, int size, Object obj, long time, GrUpdateHandler updateHandler) {
		if (updateHandler != null) {
			// The size argument goes into arg2. A time of 0 is replaced by a 10 ms delay.
			updateHandler.sendMessageDelayed(updateHandler.obtainMessage(what, key, size, obj), time == 0 ? 10 : time);
		}
	}

}
