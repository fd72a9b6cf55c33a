/*
 * Message list reply: each entry holds an id, title, content, author and creation time as text,
 * plus a read flag.
 */
package com.solsavio.sdk.net.model;

import java.util.List;

/** Reply to do=notice: the messages. */
public class MsgFragmentJBean {
	private List<Datas> data;

	public List<Datas> getData() {
		return data;
	}

	public static class Datas {
		private String id;
		private String title;
		private String content;
		private String author;
		private String create_time;
		/**
		 * read is an int, so JsonUtility takes a number or numeric string here, and any other
		 * value makes parsing throw.
		 */
		private int read;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getAuthor() {
			return author;
		}

		public String getCreate_time() {
			return create_time;
		}

		public int getRead() {
			return read;
		}
	}
}
