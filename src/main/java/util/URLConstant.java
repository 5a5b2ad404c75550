/*
 * Server endpoint addresses. Most are absolute and built from BASE_URL, but COMMERCIAL_BRANDS,
 * COMMERCIAL_SHOPS and the three LIST_ entries are bare path segments with no host.
 */
package util;

public class URLConstant {

    /**
     * BASE_URL has no trailing slash, and each path joined to it starts with one; these
     * compile-time constants are inlined into callers, so changing it means recompiling them.
     */
    public static final String BASE_URL = "https://www.rebate-app.example";
    public static final String ALL_CATEGORY = BASE_URL + "/categories/";
    public static final String REGISTER = BASE_URL + "/rest-auth/registration/";
    public static final String FIND_PASSWORD = BASE_URL + "/rest-auth/password/reset/";
    public static final String LOGIN = BASE_URL + "/login/client/";
    public static final String LOCAL_BASE_URL = BASE_URL;
    public static final String BASE_CHECKING_CODE = BASE_URL + "/orders/"; /* 查验 返利码*/

    public static final String ALL_SHOPS = BASE_URL + "/shops/"; /* 所有商家*/
    public static final String ALL_SHOPS_LIST_LOCATION = BASE_URL + "/shops/list_location/"; /* 所有商家*/
    public static final String ALL_BRANDS = BASE_URL + "/brands/"; /* 所有品牌*/
    public static final String COMMERCIAL_BRANDS = "/brands/"; /* 商家的所有品牌  */
    public static final String COMMERCIAL_SHOPS = "/shops/"; /* 商家 */
    /**
     * COMMERCIAL_DETAIL holds the same address as RECMMEND_BRAND.
     */
    public static final String COMMERCIAL_DETAIL = BASE_URL + "/brands/list_recommended/"; /* 商家 的 商品*/

    public static final String LIST_BRANDS = "/list_brands/"; /* 列出所有品牌*/
    public static final String LIST_PROMOTIONS = "/list_promotions/"; /* 列出所有商品*/
    public static final String LIST_ORDERS = "/list_orders/"; /* 列出所有订单*/

    public static final String WHOLE_LIST_ORDERS = BASE_URL + "/orders/list_orders_count/"; /* 订单 三种状态的订单数 */
    /**
     * The three order lists differ only in the state query value, 1, 2 or 3, matching the
     * awaiting-confirmation, awaiting-rebate and rebated labels.
     */
    public static final String LIST_ORDERS_COMFIRM = BASE_URL + "/orders/list_orders/?state=1"; /* 订单 待确认 */
    public static final String LIST_ORDERS_WAIT_REBATE = BASE_URL + "/orders/list_orders/?state=2"; /* 订单 待返利 */
    public static final String LIST_ORDERS_SUCCESSFUL_REBATE = BASE_URL + "/orders/list_orders/?state=3"; /* 订单 成功返利 */
    public static final String RECMMEND_COMMERCIAL = BASE_URL + "/shops/list_recommended/"; /* 推荐商家*/
    public static final String RECMMEND_BRAND = BASE_URL + "/brands/list_recommended/"; /* 推荐品牌*/

    public static final String USER_AGREEMENT = BASE_URL + "/login/user_agreement/"; /* 用户协议*/

    public static final String AD_POSTER = BASE_URL + "/posters"; /* 广告 */
}
