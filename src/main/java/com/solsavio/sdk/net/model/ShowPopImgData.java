package com.solsavio.sdk.net.model;

import java.util.List;

/** Reply to do=news: the notice images shown before sign-in (none when data is empty). */
public class ShowPopImgData {
	private int ret;
	private List<Datas> data;

	public int getRet() {
		return ret;
	}

	public List<Datas> getData() {
		return data;
	}

	public static class Datas {
		private String address;
		/**
		 * width and height stay 0 when missing. A decimal value is truncated to int.
		 */
		private int width;
		private int height;

		public String getAddress() {
			return address;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
