/*
 * Extends the status and message pair with one data field whose nested Data class gathers every
 * field any reply may carry, so one class can hold many different replies. Most values are Strings
 * even when numeric, and any field left unassigned keeps its Java default: null, 0 or 0.0. Nested
 * types from MaxBounsModel, EarlyChallListItemModel and TaoBaoDataModel are reused inside Data,
 * and most models in this package extend this class to inherit it.
 */
package com.zendelix.app.Http.Model;

import java.util.List;

public class RegisterModel extends BaseModel {
    /**
     * Stays null unless assigned, so reads through it need a null check when a reply has no data
     * object.
     */
    public Data data;

    /**
     * Static nested, so it can be built without a RegisterModel instance; a name-based mapper such
     * as Gson fills a field only when the reply key matches its name exactly.
     */
    public static class Data {
        public String all_count;
        public String today_money;
        public String today_count;
        public String token;
        public String url;
        public String num;
        public String rand_money;
        public String all_money;
        public int red_id;
        public  String  package_name;
        public int  is_get;
        public String web;
        public int  had_task;
        public String price;
        public String id;
        public String insist_day;
        public String insist_head_img;
        public String insist_name;
        public String luck_head_img;
        public String luck_name;
        public String luck_money;
        public String sign;
        public String early_name;
        public String early_head_img;
        public String early_time;
        public String path;
        public String join_num;
        public int type;
        public String  money;
        public String   c_time;
        public String describe;
        public String title;
        public int  page;
        /**
         * Raw List with no element type; Gson, for instance, fills such a list with generic maps,
         * strings and doubles rather than model objects, so readers must convert elements
         * themselves.
         */
        public List lists;
        public List list;
        public int if_sign;
        public String  user_nickname;
        public String  a_money;
        /**
         * Reuses TaoBaoDataModel.Results, so a page number and tbk_coupon list can also arrive
         * inside data.
         */
        public TaoBaoDataModel.Results results;
        public String sum;
        public List join_head_img;
        public String join_sum;
        public int judge;
        public int activ_num;
        public List red_list;
        public int red_num;
        public String win_money;
        public String user_balance;
        public String step;
        public int step_time;
        public int  had_msg;
        public int  had_sys_msg;
        public int  is_join;
        public String  surplus;
        public String  lose;
        public int lose_status;
        public  String info;
        public String success;
        public int  face_video_num;
        public String user;
        public int energy;
        public int  energy_full;
        public String img_id_str;
        public String img_path;
        /**
         * The only double in Data, while money, all_money and user_balance are Strings.
         */
        public double balance;
        public int  had_img;
        public int is_success;
        public String  head_img;
        public String  nickname;
        public List step_img;
        public String m_money;
        public String  mobile;
        public String  resource_id;
        public String  code;
        public String  icode;
        public String  spend;
        public String  realname;
        public List answer_type;
        public String  address;
        public String  alipay;
        public List early_ranking;
        public String  num_tow;
        public String  profit;
        public String  num_one;
        public String  num_three;
        public String  num_four;
        public String  produce;
        public int  shenhe_code;
        public int  shenhe_status;
        /**
         * red_max and me_early_info reuse nested types whose outer classes also declare same-named
         * top-level fields.
         */
        public MaxBounsModel.Max red_max;
        public EarlyChallListItemModel.MeEarlyInfo me_early_info;
        public String  scene;
        public int wechat_status;
        public int apprentice_status;
        public int  merge;
        public int  version_code;
        public String  version_name;
        public String  user_head_img;
        public int  flag;
        public String  app_id;
        public String  split_amount;
        public String  tip;
        public String  win_num;
        public int  sys_num;
        public String mininum;
        public int  had_activ_msg;
        public String  join_money;

    }
}
