/*
 * Wraps a nested me_early_info object of head image, nickname, money and win fields;
 * RegisterModel.Data reuses that nested type.
 */
package com.zendelix.app.Http.Model;

public class EarlyChallListItemModel extends RegisterModel {
	public MeEarlyInfo me_early_info;

	public static class MeEarlyInfo {
		public String head_img;
		public String nickname;
		public String money;
		public int is_win;
		public String win_money;
	}
}
