/*
 * Holds every server endpoint the app calls as a string constant, each built by appending a fixed
 * path to the single base value URL_Business, so scheme, host and port change in one place. The
 * class has no state or methods, and callers read the fields directly. The base and every suffix
 * are literals joined with +, so each field is a compile-time constant that Java copies into the
 * classes that use it. Editing a value therefore only takes effect in those classes once they are
 * recompiled as well.
 */
package com.meltavio.cook.business;

public class UrlManager {

    /**
     * Holds the scheme and port but no trailing slash, so every suffix below begins with a slash.
     * Adding one here would put a double slash into every endpoint.
     */
    public static final String URL_Business = "http://api.cookapp.example:8070";

    /**
     * All fields share the /bsfapp prefix, and the segment after it groups them by area of the
     * server (user, pay, order, goods and others) rather than by field name.
     */
    public static final String LOGIN_URL = URL_Business + "/bsfapp/user/login";

    public static final String REGISTER_URL = URL_Business + "/bsfapp/user/registered";

    public static final String GET_VERIFY_NO_URL = URL_Business + "/bsfapp/user/valitel";

    public static final String FOUND_PWD_URL = URL_Business + "/bsfapp/user/backpwd";

    public static final String GET_USER_INFO_URL = URL_Business + "/bsfapp/user/loaduser";

    public static final String GET_YOUHUIJUAN_LIST_URL = URL_Business + "/bsfapp/user/couponslist";

    public static final String GET_JIFEN_LIST_URL = URL_Business + "/bsfapp/user/scorelist";

    public static final String HEAD_UPLOAD_URL = URL_Business + "/bsfapp/user/upload";

    /**
     * Like every field here, this is the base plus a fixed path with no query string, so no value
     * carries request parameters.
     */
    public static final String NOTIFY_URL = URL_Business + "/bsfapp/pay/payresult";

    public static final String SIGN = URL_Business + "/bsfapp/pay/goodsinfo";

    public static final String POST_USERID = URL_Business + "/bsfapp/user/checkluckyDraw";    //验证用户ID是否是抽奖日期

    public static final String REQUEST_BLU_SEARCH_DEVICE_URL = URL_Business + "/bsfapp/user/founddevice";

    public static final String GET_DEVICE_LIST = URL_Business + "/bsfapp/user/loaddevice";

    public static final String BAND_DEVICE_URL = URL_Business + "/bsfapp/user/adddevice";

    public static final String UNBAND_DEVICE_URL = URL_Business + "/bsfapp/user/removedevice";

    public static final String SAVE_COOK_INFO = URL_Business + "/bsfapp/cook/addlog";

    public static final String ADDITIONAL = URL_Business + "/bsfapp/goods/attached";    //商品附加属性

    public static final String CAN_USECOUPONS = URL_Business + "/bsfapp/user/canusecoupons";    //可用的优惠券

    /**
     * The order endpoints sit under /bsfapp/order, although the payment-related ones such as
     * CANCEl_PAY live under /bsfapp/pay.
     */
    public static final String CHECK_ORDER = URL_Business + "/bsfapp/order/chekprice";

    public static final String LOCK_ORDER = URL_Business + "/bsfapp/order/saveOrder";

    public static final String GET_AREA = URL_Business + "/bsfapp/address/list";    //获取全部区域

    public static final String GET_SHARE_CONTENT = URL_Business + "/bsfapp/wxshare/wxlist";    //内容分享

    public static final String GET_SHARE_JIFEN = URL_Business + "/bsfapp/user/sharesuc";    //分享后给用户加积分

    public static final String GET_Today_SpecialGoods_URL = URL_Business + "/bsfapp/goods/specialgoods";    //获取商城今日特价接口

    public static final String APPLICATION_EQUIPMENT = URL_Business + "/bsfapp/applydevice/add";    //申请设备

    public static final String APPLICATION_JILU = URL_Business + "/bsfapp/applydevice/applylist";    //申请记录

    public static final String HOST_NEW_LIST = URL_Business + "/bsfapp/goods/hotnewlist";    //热卖新品

    public static final String QUERRY_ORDER_LIST = URL_Business + "/bsfapp/order/list";    //查询订单列表

    public static final String CHOOSE_COUPONS = URL_Business + "/bsfapp/order/choosecoupons";    //选择优惠券

    public static final String GET_ADVERT_URL = URL_Business + "/bsfapp/ad/adlist";    //获取广告

    public static final String CANCEl_PAY = URL_Business + "/bsfapp/pay/cancelPay";   //取消支付

    public static final String QUERRY_ORDER_DETAIL = URL_Business + "/bsfapp/order/orderdetail";    //订单详情

    /**
     * Unlike the fields around it, this names a static image file on the server rather than an API
     * path.
     */
    public static final String SHARE_ICON = URL_Business + "/bsfapp/img/ic_launcher_share.png";    //分享图标

    public static final String GET_InviteCode = URL_Business + "/bsfapp/user/inviteCode";    //查询用户推荐码

    public static final String HOST_PRODUCT_LIST = URL_Business + "/bsfapp/goods/hotlist";    //热卖商品

    public static final String MORE_CATEGORY = URL_Business + "/bsfapp/goods/classifylist";    //更多分类

    public static final String COOK_LIST = URL_Business + "/bsfapp/recipe/list";    //获取菜谱列表

    public static final String GET_MAIN_JUAN = URL_Business + "/bsfapp/user/receivecoupons";    //领取新用户礼包

    public static final String GET_APP_LUCKY_URL = URL_Business + "/bsfapp/user/luckydraw";    //抽奖

    public static final String MODIFY_USER_PWD_URL = URL_Business + "/bsfapp/user/editpwd";    //修改密码

    public static final String MODIFY_USER_NAME_URL = URL_Business + "/bsfapp/user/editname";    //修改昵称

    public static final String GET_MESSAGES_URL = URL_Business + "/bsfapp/push/pushlist";    //推送消息列表

    public static final String GET_TUIKUANG_INFO_URL = URL_Business + "/bsfapp/order/refundinfo";    //退款详情

    /**
     * This sits beside QUERRY_ORDER_DETAIL rather than replacing it, and the two point at
     * different paths, so both remain usable.
     */
    public static final String QUERRY_ORDER_DETAIL2 = URL_Business + "/bsfapp/order/orderdetailnew";    //订单详情(新)

    /**
     * This is the last constant, and it follows the same base-plus-path rule as the others.
     */
    public static final String GET_PAYED_RESULT_CONTENT = URL_Business + "/bsfapp/order/payresultinfo";    //支付结果

}
