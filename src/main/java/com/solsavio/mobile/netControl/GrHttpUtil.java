/*
 * Fetches a URL with a GET request and returns the body as bytes, a UTF-8 string or a decoded
 * Bitmap. Every public getter goes through getByteByURL, which also stores the response's content
 * length in the static totalLength for GrDownUtil's callback. A failed request, or a skipped read,
 * gives null to each getter.
 */
package com.solsavio.mobile.netControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.webkit.WebSettings;

import com.solsavio.mobile.base.WeakHandler;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class GrHttpUtil {
    private static boolean isImageViewExies;
    /**
     * Content length of the most recent request; HttpURLConnection reports -1 when the server
     * sends none.
     */
    public static int totalLength;

    public GrHttpUtil(boolean isImageViewExies) {
        GrHttpUtil.isImageViewExies = isImageViewExies;
    }

    private static byte[] getByteByURL(final String urlString, WeakHandler handler, Context context) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);//设置超时
            // WebSettings.getDefaultUserAgent(Context) exists from API 17, so older devices send
            // the fixed default agent string instead.
            if (Build.VERSION.SDK_INT >= 17) {
                conn.setRequestProperty("User-Agent", WebSettings.getDefaultUserAgent(context) + "; " + Constants.SOLSAVIO_USER_AGENT);
            } else {
                conn.setRequestProperty("User-Agent", Constants.USER_AGENT_DEFAULT + Constants.SOLSAVIO_USER_AGENT);
            }
            conn.setRequestMethod("GET");//设置请求方法
            InputStream is = conn.getInputStream();//获取收到的流
            ByteArrayOutputStream baops = new ByteArrayOutputStream();//定义一个输出流
            // The body is copied in 2 KB chunks until read returns -1.
            byte[] buffer = new byte[1024 * 2];
            int len;
            // Set before the cache check, so it is updated even when the body is not read.
            totalLength = conn.getContentLength();

            // When a handler is given and the length equals the stored "solsavio_image_length", the
            // body is not read: message 1 is sent and null is returned, so callers treat a
            // matching length as already cached.
            if (handler == null || totalLength != ImageUtils.getIntKeyForValue(context, "solsavio_image_length")) {
                while ((len = is.read(buffer)) != -1) {
                    baops.write(buffer, 0, len);
                }
                return baops.toByteArray();
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getJSON(String url, WeakHandler handler, Context context) {
        byte[] buffer = getByteByURL(url, handler, context);
        if (buffer != null) {
            String content = null;
            try {
                // If UTF-8 is not supported, content stays null and null is returned.
                content = new String(buffer, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return content;
        }
        return null;

    }

    public static Bitmap getBitmap(String url, WeakHandler handler, Context context) {
        byte[] buffer = getByteByURL(url, handler, context);
        if (buffer != null) {
            // decodeByteArray returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        }
        return null;

    }

    /**
     * Works the same way as getBitmap.
     */
    public static Bitmap getFile(String url, WeakHandler handler, Context context) {
        byte[] buffer = getByteByURL(url, handler, context);
        if (buffer != null) {
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        }
        return null;
    }

}
