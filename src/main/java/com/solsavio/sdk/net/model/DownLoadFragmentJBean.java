/*
 * Getters only. getData can return null, which GrDownLoadDialog checks before building its
 * adapter.
 */
package com.solsavio.sdk.net.model;

import java.util.List;

/** Reply to do=gamelist: games to download. */
public class DownLoadFragmentJBean {
	private List<DownLoadList> data;

	public List<DownLoadList> getData() {
		return data;
	}

	/**
	 * One offered game; every field, id included, is plain text with no setter here.
	 */
	public static class DownLoadList {
		private String game_id;
		private String game_img;
		private String game_intr;
		private String game_name;
		private String game_url;

		public String getGame_id() {
			return game_id;
		}

		public String getGame_img() {
			return game_img;
		}

		public String getGame_intr() {
			return game_intr;
		}

		public String getGame_name() {
			return game_name;
		}

		public String getGame_url() {
			return game_url;
		}
	}
}
