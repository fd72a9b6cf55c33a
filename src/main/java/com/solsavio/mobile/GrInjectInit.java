/*
 * Loads extra dex code. init copies the bundled "dex" assets into files/assets_classes; after a
 * successful copy it passes that directory to GrFixDexUtils and records a hotfix-enabled
 * preference. downloadFile fetches a URL into path/name on a new thread, while the caller polls a
 * shared static flag for up to three seconds.
 */
package com.solsavio.mobile;

import android.content.Context;
import android.util.Log;

import com.solsavio.mobile.utils.FileUtils;
import com.solsavio.mobile.utils.ImageUtils;
import com.solsavio.statistics.util.GrFixDexUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GrInjectInit {

    final public static String DEX_DIR = "odex";

    public static void init(final Context context){
        Log.i("FIX", "fixed下载");
        final File dexPath = new File(context.getFilesDir() + "/assets_classes");

        // On failure the callback does nothing, so no dex is loaded and the preference stays
        // unset.
        FileUtils.getInstance(context).copyAssetsToSD("dex", dexPath.getAbsolutePath())
                .setFileOperateCallback(new FileUtils.FileOperateCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i("FIX", "外部加载dex！success");

                        GrFixDexUtils.loadFixedDex(context, dexPath);

                        // Written only after loadFixedDex returns, so the flag marks a copy that
                        // succeeded and was followed by the load call.
                        ImageUtils.setSharePreferences(context,"solsavio_hotfix_open",true);//是否开启了热修复，增加信息

                    }
                    @Override
                    public void onFailed(String error) {

                    }
                });



    }


    //动态下载dex
    static  Boolean downLoad=false;

    /**
     * Blocks the caller, polling every 10 ms for up to 3000 ms, and returns the flag at that
     * moment. A download that finishes later still writes the file, but the call has already
     * returned false. downLoad is static, so concurrent calls reset and share one flag.
     */
    public static boolean downloadFile(final String url, final String path, final String name) {
        downLoad=false;
        Thread downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                URL fileUrl;
                HttpURLConnection conn = null;
                InputStream instream = null;
                OutputStream outstream = null;
                try {
                    fileUrl = new URL(url);
                    conn = (HttpURLConnection) fileUrl.openConnection();
                    String pathName = path + "/" + name;
                    File file = null;
                    file = new File(pathName);
                    instream = conn.getInputStream();
                    System.out.println("FIXpathName:" + pathName);
                    // An existing file is deleted and recreated; only the direct parent directory
                    // is made, using mkdir rather than mkdirs.
                    if (file.exists()) {
                        System.out.println("exits");
                        file.delete();
                    }
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    file.createNewFile();
                    outstream = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = instream.read(buffer)) != -1) {
                        outstream.write(buffer, 0, len);
                    }
                    outstream.flush();
                    // Set only after every byte is written and flushed, so the polling caller
                    // never sees true for a partial file.
                    downLoad=true;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Only the output stream is closed here, and the log line reports the flag as
                    // it stands at close time.
                    try {
                        //资源释放
                        if (outstream != null) {
                            outstream.close();
                            System.out.println(downLoad ? "success" : "fail");
                        }
                    } catch (IOException e) {
                        System.out.println("fail");
                        e.printStackTrace();
                    }

                }

            }
        });
        downloadThread.start();
        //控制线程的超时时间
        long startTime = System.currentTimeMillis();
        while (!downLoad && System.currentTimeMillis() - startTime < 3000) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return downLoad;
    }
}
