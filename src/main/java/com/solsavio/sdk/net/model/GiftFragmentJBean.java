/*
 * Reply data for a gift list: each entry carries its name, texts, image, code, game id, end date
 * and counters, and every value is read only through getters.
 */
package com.solsavio.sdk.net.model;

import java.util.List;

/** Reply to do=gamecode: the gifts. */
public class GiftFragmentJBean {
	/**
	 * Stays null when the reply has no data key or it is JSON null, because JsonUtility skips such
	 * keys, so check for null before iterating.
	 */
	private List<GiftDatas> data;

	public List<GiftDatas> getData() {
		return data;
	}

	public static class GiftDatas {
		private String name;
		private String content;
		private String usage;
		private String code;
		private String hd;
		private String img;
		private String game_id;
		private String e_date;
		private String num;
		private int had;
		private int is_bp;

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public String getUsage() {
			return usage;
		}

		public String getCode() {
			return code;
		}

		public String getHd() {
			return hd;
		}

		public String getImg() {
			return img;
		}

		public String getGame_id() {
			return game_id;
		}

		public String getE_date() {
			return e_date;
		}

		public String getNum() {
			return num;
		}

		public int getHad() {
			return had;
		}

		public int getIs_bp() {
			return is_bp;
		}
	}
}
