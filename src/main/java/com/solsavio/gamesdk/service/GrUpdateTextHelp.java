/*
 * Turns a byte count into a short size string in B, KB, MB or GB with two decimals.
 */
package com.solsavio.gamesdk.service;

import java.text.DecimalFormat;

/**
 * 这里是做文件大小格式化处理
 */
public class GrUpdateTextHelp {

	/**
	 * The cut-offs are 512, 512000 and 524288000 bytes. For example, 2048 gives "2.00KB" and
	 * 1536000 gives "1.46MB".
	 */
	public static String formatSize(long downloadFilesSize) {
		DecimalFormat df = new DecimalFormat("0.00");
		String sizeText;
		if (downloadFilesSize < 512) {    //小于0.5KB，显示B
			sizeText = downloadFilesSize + "B";
		} else if (downloadFilesSize < 512000) {   //0.5KB~500KB,显示KB
			sizeText = df.format(downloadFilesSize / 1024f) + "KB";
		} else if (downloadFilesSize < 512 * 1024 * 1000) {   //500KB显示MB
			sizeText = df.format(downloadFilesSize / (1024f * 1024f)) + "MB";
		} else {   //显示GB
			sizeText = df.format(downloadFilesSize / (1024f * 1024f * 1024f)) + "GB";
		}
		return sizeText;
	}
}
