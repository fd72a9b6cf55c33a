/*
 * Shows a customer-service web page in a WebView and lets that page upload an image picked from
 * the gallery. onCreate picks the page address from saved preferences through loadType, configures
 * the WebView and hands it to initWebView. The clients set up there show a progress bar, swap in
 * an error view on load failure, pass non-web links and downloads to other apps, and reveal the
 * close button when the page finishes. A file request from the page stores its callback in
 * uploadMessage or uploadCallbackAboveL, and selectImage prepares compressPath and opens the
 * gallery. onActivityResult then builds a compressed copy through afterChosePic, answers the
 * stored callback and clears it.
 */
package com.solsavio.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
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

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrR;
import com.solsavio.mobile.utils.FileUtils;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.mobile.utils.WebViewKeyBoard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class GrOnlineServiceActivity extends Activity {

    /**
     * Filled by loadType before loadUrl; type values other than 0, 1 or 2 leave it as initialized.
     */
    private String ONLINE_SERVICE_URL = "";
    ImageView closeBtn;
    private Uri imageUri;
    /**
     * These two values serve as the gallery request codes, so onActivityResult can tell which
     * stored callback to answer.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;//Lollipop以下的返回码
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;//Lollipop以上的返回码
    /**
     * Pending single-URI callback from the openFileChooser path; while it is set, further requests
     * from that path are ignored.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser, replaced on each new request.
     */
    private ValueCallback<Uri[]> uploadCallbackAboveL;
    /**
     * Target path of the compressed copy: selectImage sets it, and afterChosePic swaps its
     * extension before writing there.
     */
    String compressPath = "";
    /**
     * Values 0, 1 and 2 choose the page in loadType, and 0 also triggers the preference lookup in
     * onCreate.
     */
    private int type = 0;

    public GrOnlineServiceActivity(){}
    /**
     * The framework creates activities through the no-argument constructor, so this one only
     * matters for code that builds the object itself.
     */
    public GrOnlineServiceActivity(int type){
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(GrR.layout.gr_online_service);
        ProgressBar progress = (ProgressBar) findViewById(GrR.id.gr_web_load_progress);
        View errorPage = findViewById(GrR.id.gr_game_error_layout);
        closeBtn = (ImageView) this.findViewById(GrR.id.gr_online_close_btn);
        WebView webView = (WebView) findViewById(GrR.id.gr_webview_online_service);
        webView.getSettings().setJavaScriptEnabled(true);
        // A failed lookup is logged and leaves type at 0, which loadType treats like 1.
        if(type == 0) {
            try {
                type = ImageUtils.getIntKeyForValue(this, "solsavio_kfaddress_state");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadType(webView,type);
        // Colour 0 is fully transparent, so the layout behind shows until the page paints.
        webView.setBackgroundColor(0);
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 a WebView can block http resources on an https page; this setting lets
            // them load.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        initWebView(errorPage, webView, progress, true);
        webView.loadUrl(ONLINE_SERVICE_URL);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GrOnlineServiceActivity.this.finish();
            }
        });

    }

    private void loadType(WebView webView,int type) {
        switch (type){
            // Types 0 and 1 load the general service page, with WebViewKeyBoard.assistActivity
            // attached.
            case 0:
            case 1:
                ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(this, "solsavio_kfaddress_url");
                WebViewKeyBoard.assistActivity(this);
                break;
            // Type 2 uses the address stored under solsavio_kfqqaddress_url when
            // ImageUtils.isQQClientAvailable is true; otherwise it falls back to the general page
            // with keyboard help.
            case 2:
                if (ImageUtils.isQQClientAvailable(this)) {
                    ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(this, "solsavio_kfqqaddress_url");
                } else {
                    ONLINE_SERVICE_URL = ImageUtils.getStringKeyForValue(this, "solsavio_kfaddress_url");
                    WebViewKeyBoard.assistActivity(this);
                }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no pending callback there is nothing to answer, so results, including unrelated
        // ones, are dropped.
        if(uploadMessage == null && uploadCallbackAboveL == null) return;
        Uri uri;
        switch (requestCode) {
            // This path receives the URI, or null when picking or compressing failed, and is then
            // cleared so openFileChooser accepts the next request.
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                uri = afterChosePic(data);
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
                break;
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                try {
                    uri = afterChosePic(data);
                    // A null URI, such as when the user backs out of the gallery and data is null,
                    // is answered with an empty array.
                    if (uri == null) {
                        uploadCallbackAboveL.onReceiveValue(new Uri[]{});
                        uploadCallbackAboveL = null;
                    } else if (uploadCallbackAboveL != null && uri != null) {
                        uploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                        uploadCallbackAboveL = null;
                    }
                }catch (Exception e){
                    // On any exception the callback gets null and is dropped, so the page is not
                    // left waiting.
                    if (uploadCallbackAboveL != null) {
                        uploadCallbackAboveL.onReceiveValue(null);
                    }
                    uploadCallbackAboveL = null;
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns the gallery result into the URI of a compressed copy. It resolves the file path,
     * reuses the picked file's extension for compressPath and compresses into it, returning null
     * at any failed step.
     */
    private Uri afterChosePic(Intent data) {
        if(data == null){
            return null;
        }
        String imagePath = getRealFilePath(data.getData());
        if(imagePath == null){
            return null;
        }
        // The last dot-separated part is taken as the suffix: /sdcard/DCIM/a.jpg gives jpg, so
        // .../temp/compressT.png becomes .../temp/compressT.jpg.
        String[] pathParts = imagePath.split("\\.");
        String suffix = null;
        if(pathParts != null)
            suffix = pathParts[pathParts.length - 1];
        if(suffix != null) {
            compressPath = compressPath.split("\\.")[0] + "." + suffix;
        }
        File file = null;
        // Compression errors are swallowed, leaving file null so the method returns null.
        try{
            file = FileUtils.compressFile(imagePath, compressPath);
        }catch(Exception e){

        }
        if (file == null) {
            return null;
        }
        imageUri = Uri.fromFile(file);
        // From API 24 the file URI is replaced by a FileProvider content URI with authority
        // <package>.fileprovider, which the manifest must declare.
        if (Build.VERSION.SDK_INT >= 24) {
            imageUri = FileProvider.getUriForFile(GrOnlineServiceActivity.this, getPackageName() + ".fileprovider", file);
        }
        return imageUri;
    }

    /**
     * Resolves a URI to a file path. File and scheme-less URIs give their path, and content URIs
     * are queried for the media DATA column of the first row. Any other scheme, or a query with no
     * rows, gives null.
     */
    public String getRealFilePath(final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[] {
                    MediaStore.Images.ImageColumns.DATA
            }, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Prepares a fresh target path under <external storage>/QWB/temp, creating the folder if
     * needed, then opens the gallery picker. The type argument is the request code, which decides
     * which callback onActivityResult will answer.
     */
    @SuppressLint("SimpleDateFormat")
    private void selectImage(int type) {
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";
        File folder = new File(compressPath);
        if(!folder.exists()){
            folder.mkdirs();
        }
        // The name carries a timestamp to the second (compress, then yyyyMMddHHmmss, then .png),
        // and an existing file with that name is deleted first.
        compressPath += File.separator + "compress" +
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        File file = new File(compressPath);
        if (file.exists()) {
            file.delete();
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),type);
    }

    /**
     * Hides the error view, then wires download, link, error, progress and file-chooser handling
     * into the WebView; a null WebView leaves only the error view hidden.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(final View errorPage,final
                            WebView webView, final ProgressBar progress, boolean flag) {
        errorPage.setVisibility(View.GONE);
        if (webView == null) {
            return;
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are not saved here; the URL goes to whichever app handles ACTION_VIEW
                // for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                webView.getContext().startActivity(intent);
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any URL not starting with http, such as tel:, is handed to an outside app and
                // this screen closes. If no app handles it, the exception is logged and the screen
                // stays. True is returned either way, so the WebView does not try to load the URL.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error view replaces the WebView and shows the WebView's description of the
                // failure.
                errorPage.setVisibility(View.VISIBLE);

                webView.setVisibility(View.GONE);
                TextView errorDesc = (TextView) errorPage.findViewById(GrR.id.gr_error_desc);
                errorDesc.setText(description);
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Types other than 0 and 1 show the close button and report behavior 43 only
                    // when isQQClientAvailable is false, matching loadType's web fallback; types 0
                    // and 1 always do.
                    if (type != 0 && type != 1) {
                        if (!ImageUtils.isQQClientAvailable(GrOnlineServiceActivity.this)) {
                            closeBtn.setVisibility(View.VISIBLE);
                            GrAPI.getInstance().grUploadSDKBehavior(GrOnlineServiceActivity.this,43);
                        }
                    } else {
                        closeBtn.setVisibility(View.VISIBLE);
                        GrAPI.getInstance().grUploadSDKBehavior(GrOnlineServiceActivity.this,43);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown for progress 0 to 99 and hidden at 100.
                if (newProgress >= 0 && newProgress < 100) {

                    progress.setVisibility(View.VISIBLE);
                } else {

                    progress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            // These openFileChooser overloads override nothing in the public WebChromeClient API;
            // older WebView versions look them up by signature, so their names and parameters must
            // stay as they are. All three end in the two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                // Only one pending request is kept, and a later one is ignored until
                // onActivityResult clears the field.
                if (uploadMessage != null) {
                    return;
                } else {
                    uploadMessage = uploadMsg;
                }
                selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Any earlier pending callback is replaced; returning true tells the WebView the
                // callback will be answered, which happens in onActivityResult.
                uploadCallbackAboveL = filePathCallback;
                selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
                return true;
            }
        });
    }

}
