/*
 * Integer codes for request outcomes: a generic failure and success code, plus one code per kind
 * of data fetched, numbered 0 through 10.
 */
package util;

public class IntegerConstants{

    // request
    public static final int GET_FAILED = 10000;
    /**
     * GET_SUCCESS and GET_FAILED lie outside 0 to 10, so they never collide with the per-kind
     * codes below.
     */
    public static final int GET_SUCCESS = 100;

    /** 列出所有订单 */
    public static final int GET_ALL_ORDER_SUCCESS = 0;
    /** 等待确认订单 */
    public static final int GET_NEED_COMFIRM_ORDER_SUCCESS = 1;
    /** 等待返利订单 */
    public static final int GET_WAITING_REBATE_ORDER_SUCCESS = 2;
    /** 已返利订单 */
    public static final int GET_REBATE_ORDER_SUCCESS = 3;
    /** 我的账户信息 */
    public static final int GET_ACCOUNTINFO_SUCCESS = 4;
    /** 验证邮箱是否存在-成功 */
    public static final int GET_VERIFY_EMAIL_SUCESS = 5;
    /** 获取电子银行卡删除是否成功 */
    public static final int GET_DELETE_CREDIT_CARD_SUCESS = 6;
    /** 获取历史提取记录 */
    public static final int GET_WITHDRAW_HISTORY_SUCESS = 7;
    /** 获取收藏品牌 */
    public static final int GET_COLLECTION_BRAND_SUCESS = 8;
    /** 获取商家详情 */
    public static final int GET_DETAIL_COMMERCIAL = 9;
    /** 获取品牌详情 */
    public static final int GET_DETAIL_BRAND = 10;

}
