/*
 * Shows a full-screen dialog that hosts a WebView and loads a customer-service page, choosing the
 * URL from stored key values according to type. initView sets up the WebView and registers an
 * activity-result callback with GRSDK. updata then picks the URL, installs the clients through
 * initWebView and loads the page. When the page asks for a file, the chrome client stores the
 * WebView's callback in a field and selectImage opens the system image picker with a request code.
 * The activity-result callback passes the picked image through afterChosePic, which makes a
 * compressed copy, and hands its Uri to whichever callback is pending; compressPath is set by
 * selectImage and written by afterChosePic.
 */
package com.solsavio.mobile.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavio.game.sdk.GRActivityCallbackAdapter;
import com.solsavio.game.sdk.GRSDK;
import com.solsavio.mobile.base.GrFullScreenDialog;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.utils.FileUtils;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.WebViewKeyBoard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GrOnlineServiceDialog extends GrFullScreenDialog {

	private ImageView closeBtn;
	private WebView webView;
	private View errorView;
	private ProgressBar progressBar;
	/**
	 * Set by loadType; it stays empty unless type is 0, 1 or 2, so any other type loads an empty
	 * URL.
	 */
	private String ONLINE_SERVICE_URL = "";

	private ValueCallback<Uri> uploadMessage;// 表单的数据信息
	private ValueCallback<Uri[]> uploadCallbackAboveL;// 5.0及其以上的数据类型
	/**
	 * Request codes that selectImage passes to startActivityForResult and the activity-result
	 * switch matches; 1 answers the single-Uri callback and 2 answers the Uri-array callback.
	 */
	private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
	private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
	private Uri imageUri; // 拿取到的文件数据

	/**
	 * Target path for the compressed copy; selectImage sets it to a timestamped .png and
	 * afterChosePic swaps in the picked file's extension.
	 */
	String compressPath = "";

	/**
	 * 0 means updata reads the mode from the stored value; 1 and 2 steer loadType and
	 * onPageFinished.
	 */
	private int type = 0;

	public GrOnlineServiceDialog(Activity context) {
		super(context);
	}

	public GrOnlineServiceDialog(Activity context, int type) {
		super(context);
		this.type = type;
	}

	@Override
    public View bindLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(GrR.layout.gr_online_service, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(View rootView) {
		progressBar = (ProgressBar) rootView.findViewById(GrR.id.gr_web_load_progress);
		errorView = rootView.findViewById(GrR.id.gr_game_error_layout);
		closeBtn = (ImageView) rootView.findViewById(GrR.id.gr_online_close_btn);
		webView = (WebView) rootView.findViewById(GrR.id.gr_webview_online_service);

		webView.getSettings().setJavaScriptEnabled(true);//可能产生安全问题，如果不需要Js，请去掉

		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.requestFocus();
		webView.setVerticalScrollBarEnabled(true);
		webView.setLayerType( View.LAYER_TYPE_SOFTWARE , null );
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setAllowFileAccess(true);  //允许访问文件
		webView.getSettings().setAllowContentAccess(true);
		//Android版本大于等于5.0时  允许https网页加载http资源
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

		// Picker results come back here and not to the dialog, because selectImage starts the
		// picker from the host activity.
		GRSDK.getInstance().setActivityCallback(new GRActivityCallbackAdapter(){
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {

				// A result that arrives with no pending upload callback is ignored.
				if (uploadMessage == null && uploadCallbackAboveL == null) return;//判断返回数据
				Uri result = null;
				switch (requestCode) {
					case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP : //低版本处理（选择回调）
						result = afterChosePic(data);  //获取Uri并返回给webview
						// Clearing the field after delivery lets openFileChooser accept the next
						// request, because it refuses while uploadMessage is set.
						if (uploadMessage != null) {
							uploadMessage.onReceiveValue(result);
							uploadMessage = null;
						}
						break;
					case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP://5.0以上的
						try {
							result = afterChosePic(data);
							// A cancelled or failed pick delivers an empty array and clears the
							// callback, so the next onShowFileChooser starts fresh.
							if (result == null) {//没有取到图片时返回空数组
								uploadCallbackAboveL.onReceiveValue(new Uri[]{});
								uploadCallbackAboveL = null;
								return;
							}
							if(null != uploadCallbackAboveL && null != result){
								uploadCallbackAboveL.onReceiveValue(new Uri[]{result});
								uploadCallbackAboveL = null;
							}
						} catch (Exception e) {
							// On any exception null is delivered and the field cleared, so the
							// pending callback is still answered once.
							if (uploadCallbackAboveL != null) {
								uploadCallbackAboveL.onReceiveValue(null);
							}
							uploadCallbackAboveL = null;
							e.printStackTrace();
						}
						break;
					default :
						break;
				}
			}
		});
	}

	@Override
	protected void updata(View rootView) {
		// Type 0 is replaced by the value stored under solsavio_kfaddress_state; if that read
		// throws, type stays 0.
		if (type == 0) {
			try {
				type = ImageUtils.getIntKeyForValue(getActivity(), "solsavio_kfaddress_state");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// loadType has to run before loadUrl because it sets ONLINE_SERVICE_URL.
		loadType(webView, rootView, type);
		initWebView(errorView, webView, progressBar, true);
		webView.loadUrl(ONLINE_SERVICE_URL);
	}

	/**
	 * Types 0 and 1 load the kfaddress URL. Type 2 loads the kfqqaddress URL when
	 * ImageUtils.isQQClientAvailable is true and otherwise falls back to kfaddress.
	 * WebViewKeyBoard.assistActivity runs on every branch except the kfqqaddress one.
	 */
	private void loadType(WebView webView, View rootView, int type) {
		switch (type) {
			case 0:
				ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_url");
				WebViewKeyBoard.assistActivity(rootView);
				break;
			case 1:
				ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_url");
				WebViewKeyBoard.assistActivity(rootView);
				break;
			case 2:
				if (ImageUtils.isQQClientAvailable(getActivity())) {
					ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfqqaddress_url");
				} else {
					ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(getActivity(), "solsavio_kfaddress_url");
					WebViewKeyBoard.assistActivity(rootView);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 获取选择并且压缩的文件Uri
	 */
	private Uri afterChosePic(Intent data){
		// A cancelled picker gives null data, which returns null so the caller sends an empty
		// result.
		if (data == null) {//没有数据时返回null
			return null;
		} else {
			String realPath = getRealFilePath(data.getData());
			if(realPath == null) {
				return null;
			}
			String suffix = null;
			// Example: realPath /sdcard/DCIM/a.jpg splits into [/sdcard/DCIM/a, jpg], giving
			// suffix jpg, and compressPath .../temp/compress1.png becomes .../temp/compress1.jpg.
			String[] pathParts = realPath.split("\\.");
			if (pathParts != null) {
				suffix = pathParts[pathParts.length - 1]; //获取拿到的文件后缀
			}
			if (suffix != null) {
				compressPath = compressPath.split("\\.")[0] + "." + suffix; //赋值压缩文件路径
			}
			File file = null;
			try {
				// A compression exception is swallowed; file stays null and the method returns
				// null.
				file = FileUtils.compressFile(realPath, compressPath);  //压缩文件
			} catch (Exception e) {
				//忽略压缩异常
			}
			if (file == null) {
				return null;
			}
			// Uri.fromFile is used below API 24; from 24 on, the Uri comes from FileProvider with
			// the authority packageName + ".fileprovider", which has to match a provider the app
			// declares.
			imageUri = Uri.fromFile(file);

			//为Android 7.0以上版本使用FileProvider
			if (Build.VERSION.SDK_INT >= 24) {
				imageUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
			}
			return imageUri;
		}
	}

	/**
	 * 将Uri转换为文件的绝对路径
	 */
	public String getRealFilePath(Uri uri) {
		if (null == uri)
			return null;
		// A Uri with no scheme or the file scheme maps straight to its path, and a content Uri is
		// resolved by querying the media DATA column. Any other scheme, a null cursor or an empty
		// cursor returns null.
		String scheme = uri.getScheme();
		String data = null;
		if (null == scheme)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	@SuppressLint("SimpleDateFormat")
	private void selectImage(int type){

		//压缩存储，不使用原始路径存储
		compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
		// The directory is created before the file name is appended, so compressPath ends up
		// naming a file inside it.
		File compressFile = new File(compressPath);
		if(!compressFile.exists()){
			compressFile.mkdirs();
		}

		// The name is compress plus 14 timestamp digits plus .png; two picks in the same second
		// get the same name, so any existing file with it is deleted first.
		compressPath += File.separator + "compress" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
		File file = new File(compressPath);
		if (file.exists()) {
			file.delete();
		}

		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); //调用系统相册
		// type is the request code matched in the GRSDK callback registered in initView.
		getActivity().startActivityForResult(intent, type);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView(final View errorView, final WebView webView, ProgressBar progressBar, final boolean isSdk) {
		// Each call hides the error view and shows the WebView again.
		errorView.setVisibility(View.GONE);
		if (webView == null) {
			return;
		}

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		// Downloads are handed to an ACTION_VIEW intent instead of being fetched in the WebView.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				webView.getContext().startActivity(intent);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL not starting with http (this also covers https) goes to an external app
				// and the dialog closes; if no app handles it, the exception is logged and the
				// dialog stays. Returning true keeps the WebView from loading it.
				if (!url.startsWith("http") && !url.startsWith("https")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						getActivity().startActivity(intent);
						dismiss();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Replaces the WebView with the error view and shows the error description.
				errorView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
				TextView errorDesc = (TextView) errorView.findViewById(GrR.id.gr_error_desc);
				errorDesc.setText(description);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// Once a page finishes, types 0 and 1 show the close button; type 2 shows it
					// only when the QQ check is false, which is the case where loadType fell back
					// to kfaddress.
					if (type == 0 || type == 1) {
						closeBtn.setVisibility(View.VISIBLE);
					} else {
						if (!ImageUtils.isQQClientAvailable(getActivity())) {
							closeBtn.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);//可能产生安全问题，如果不需要Js，请去掉
		webView.setWebChromeClient(new WebChromeClient() {
			public void onCloseWindow(WebView window) {
				super.onCloseWindow(window);
			}

			public void onProgressChanged(WebView view, int progress) {
				// The bar is shown for progress 0 to 99 and hidden at 100.
				if(progress >= 0 && progress < 100){
					progressBar.setVisibility(View.VISIBLE);
				}else{
					progressBar.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				// A request made while one is pending is ignored until the activity result clears
				// uploadMessage.
				if (uploadMessage != null) {
                    return;
                }
				uploadMessage = valueCallback;
				selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
			}

			// The one-argument and three-argument overloads both funnel into the two-argument one.
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				openFileChooser(valueCallback, "");
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				openFileChooser(valueCallback, acceptType);
			}

			// for android 5.0+
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				// Unlike openFileChooser, a pending callback is replaced here; returning true
				// tells the WebView that the chooser was handled.
				uploadCallbackAboveL = filePathCallback;
				selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
				return true;
			}
		});
	}
}
