/*
 * Declares the backend's HTTP API under /bsfapp as a Retrofit interface, covering orders and
 * payment, goods and recipe lists, coupons, addresses, reminders and a few flags. Retrofit builds
 * the implementation at runtime from the annotations. Every method is a form-encoded POST, and
 * each @Field name becomes the form key the server receives, so keys must match the server
 * exactly. Methods ending in a Callback run asynchronously and hand the parsed reply to it. The
 * four that return a value (getList, cancelOrder, timeOutOrder, beforeUpdate) block the calling
 * thread until the response arrives.
 */
package com.meltavio.cook.business;

import com.meltavio.cook.bluetooth.mode.CookItem;
import com.meltavio.cook.mode.AddressItem;
import com.meltavio.cook.mode.CommonBean;
import com.meltavio.cook.mode.Coupons;
import com.meltavio.cook.mode.GoodItem;
import com.meltavio.cook.mode.IsShowDialogBean;
import com.meltavio.cook.mode.LibaoMode2;
import com.meltavio.cook.mode.OrderInfo;
import com.meltavio.cook.mode.RemindList;
import com.meltavio.cook.mode.SimpleResult;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface BsfServiceManager {
    /**
     * Pays an existing order identified by orderNo, sending totalPrice and payType as given; the
     * reply reaches the callback as a String rather than a parsed object.
     */
    @FormUrlEncoded
    @POST("/bsfapp/order/pay")
    public void pay(@Field("userId")String userId,
                    @Field("orderNo")String orderNo,
                    @Field("totalPrice")double totalPrice,
                    @Field("payType")int payType,
                    Callback<String> callback);

    @FormUrlEncoded
    @POST("/bsfapp/user/usergift")
    public void getShowCode(
            @Field("userId")String userId,
            Callback<LibaoMode2> callback);


    /**
     * Creates an order and returns it as OrderInfo. The Java parameter xy is sent under the form
     * key deviceId. recipeList is one String, so the caller must serialize any list before this
     * call.
     */
    @FormUrlEncoded
    @POST("/bsfapp/order/saveOrderNew")
    public void saveOrder(@Field("deviceId")String xy,
                          @Field("userId")String userId,
                       @Field("recipeList")String recipeList,
                          @Field("devilerNode")String devilerNode,
                          @Field("devilerDt")String devilerDt,
                          @Field("devilerTime")String devilerTime,
                          @Field("payType")int payType,
                          @Field("totalFree")double totalFree,
                          @Field("totalPrice")double totalPrice,
                          @Field("score")double score,
                          @Field("couponsId")String couponsId,
                          @Field("timeSection")int timeSection,
                      Callback<OrderInfo> callback);

    /**
     * Takes the same fields as saveOrder but posts to saveCookedOrder, with supplierId as the
     * first key and two extra fields, type and id. The devilerNode, devilerDt and devilerTime keys
     * are spelled exactly as the server receives them, so renaming them here alone would break the
     * request.
     */
    @FormUrlEncoded
    @POST("/bsfapp/order/saveCookedOrder")
    public void saveShuCanOrder(@Field("supplierId")String supplierId,
                          @Field("userId")String userId,
                          @Field("recipeList")String recipeList,
                          @Field("devilerNode")String devilerNode,
                          @Field("devilerDt")String devilerDt,
                          @Field("devilerTime")String devilerTime,
                          @Field("payType")int payType,
                          @Field("totalFree")double totalFree,
                          @Field("totalPrice")double totalPrice,
                          @Field("score")double score,
                          @Field("couponsId")String couponsId,
                          @Field("timeSection")int timeSection,
                          @Field("type")int type,
                          @Field("id")String id,
                          Callback<OrderInfo> callback);


    /**
     * Blocks until the server answers and returns the raw Response, so the caller reads status and
     * body itself. On Android's main thread this would raise NetworkOnMainThreadException.
     */
    @FormUrlEncoded
    @POST("/bsfapp/order/refund")
    public Response cancelOrder(@Field("orderNo")String orderNo);

    /**
     * Synchronous like cancelOrder, but keyed by orderId rather than orderNo.
     */
    @FormUrlEncoded
    @POST("/bsfapp/order/closeorder")
    public Response timeOutOrder(@Field("orderId")String orderId);

    /**
     * Lists coupons for an order of totalPrice; goodsList goes out as a single String, so callers
     * serialize the goods first.
     */
    @FormUrlEncoded
    @POST("/bsfapp/user/canusecouponsList")
    void getCouponse(@Field("userId") String userId, @Field("totalPrice")double totalPrice, @Field("goodsList")String goodsList, @Field("deviceId")String deviceId, Callback<Coupons> itemCallback);

    /**
     * Synchronous call in which the type argument fills the {type} segment, so a type of "list"
     * would post to /bsfapp/goods/list.
     */
    @FormUrlEncoded
    @POST("/bsfapp/goods/{type}")
    GoodItem getList(@Path("type") String type,
                           @Field("deviceId") String deviceId,
                           @Field("tasteId") int tasteId,
                           @Field("start") int start);

    /**
     * Posts to the same path as getGoodList2 but also sends isCook and parses the reply into
     * GoodItem. goodsType, priceSort and timeSection travel as Strings here, while getAdditiona
     * takes timeSection as an int.
     */
    @FormUrlEncoded
    @POST("/bsfapp/goods/list")
    public void getGoodList(@Field("deviceId") String deviceId,
                            @Field("goodsType") String goodsType,
                            @Field("priceSort") String priceSort,
                            @Field("timeSection") String timeSection,
                            @Field("isCook") String isCook,
                            @Field("start") int start,
                            Callback<GoodItem> itemCallback);

    /**
     * Matches getGoodList's fields but posts to cookedgoods, and its first value goes out under
     * the key xy instead of deviceId.
     */
    @FormUrlEncoded
    @POST("/bsfapp/cookedgoods/list")
    public void getMealList(@Field("xy") String xy,
                            @Field("goodsType") String goodsType,
                            @Field("priceSort") String priceSort,
                            @Field("timeSection") String timeSection,
                            @Field("isCook") String isCook,
                            @Field("start") int start,
                            Callback<GoodItem> itemCallback);
    /**
     * Uses the same goods list path without isCook and asks for the reply as a raw String instead
     * of a GoodItem.
     */
    @FormUrlEncoded
    @POST("/bsfapp/goods/list")
    public void getGoodList2(@Field("deviceId") String deviceId,
                            @Field("goodsType") String goodsType,
                            @Field("priceSort") String priceSort,
                            @Field("timeSection") String timeSection,
                            @Field("start") int start,
                            Callback<String> itemCallback);

    @FormUrlEncoded
    @POST("/bsfapp/recipe/list")
    public void getCookList(@Field("deviceId") String deviceId,
                            @Field("userId") String userId,
                            Callback<CookItem> itemCallback);

    @FormUrlEncoded
    @POST("/bsfapp/goods/attachInfo")
    public void getAdditiona(@Field("deviceId") String deviceId,
                             @Field("userId") String userId,
                             @Field("timeSection") int timeSection,
                             Callback<GoodItem> itemCallback);

    /**
     * Same fields as getAdditiona but posted to cookedgoods, and the parameter xy is sent under
     * the key supplierId.
     */
    @FormUrlEncoded
    @POST("/bsfapp/cookedgoods/attachInfo")
    public void getAdditiona2(@Field("supplierId") String xy,
                             @Field("userId") String userId,
                             @Field("timeSection") int timeSection,
                             Callback<GoodItem> itemCallback);

    /**
     * Posts one cook log entry built from the recipe and device values; the callback receives the
     * raw String reply.
     */
    @FormUrlEncoded
    @POST("/bsfapp/cook/addlog")
    void saveUserCook(
            @Field("userId")String userId,
            @Field("recipeId")String recipeId,
            @Field("recipeName")String recipeName,
            @Field("account")String account,
            @Field("devCode")String devCode,Callback<String> callback);

    @FormUrlEncoded
    @POST("/bsfapp/userinfo/addresslist")
    public void getAddressList(
            @Field("userId")String userId,
            Callback<AddressItem> callback);

    @FormUrlEncoded
    @POST("/bsfapp/userinfo/addadress")
    public void addAddress(
            @Field("addressId")String addressId,
            @Field("userName")String userName,
            @Field("location")String location,
            @Field("address")String address,
            @Field("addressDetail")String addressDetail,
            @Field("sex")int sex,
            @Field("userId")String userId,
            Callback<SimpleResult> callback);

    @FormUrlEncoded
    @POST("/bsfapp/userinfo/deladress")
    public void deleteAddress(
            @Field("userId")String userId,
            @Field("addressId")String addressId,
            @Field("type")int type,
            Callback<CommonBean> callback);

    @FormUrlEncoded
    @POST("/bsfapp/userinfo/wanteat")
    public void woXinagChi(
            @Field("userId")String userId,
            @Field("goodsId")String goodsId,
            @Field("type")int type,
            Callback<CommonBean> callback);

    /**
     * Sends the same three fields as default_apply; only the path differs (applybranch versus
     * useruse).
     */
    @FormUrlEncoded
    @POST("/bsfapp/applybranch/applybranch")
    public void apply(
            @Field("xy")String xy,
            @Field("userName")String userName,
            @Field("address")String address,
            Callback<CommonBean> callback);

    @FormUrlEncoded
    @POST("/bsfapp/applybranch/useruse")
    public void default_apply(
            @Field("xy")String xy,
            @Field("userName")String userName,
            @Field("address")String address,
            Callback<CommonBean> callback);

    /**
     * Despite its name this posts remind, amremind and pmremind and returns a SimpleResult;
     * getRemindList posts only userId and parses a RemindList.
     */
    @FormUrlEncoded
    @POST("/bsfapp/userinfo/setremind")
    public void getRemindCode(
            @Field("userId")String userId,
            @Field("remind")String remind,
            @Field("amremind")String amremind,
            @Field("pmremind")String pmremind,
            Callback<SimpleResult> callback);

    @FormUrlEncoded
    @POST("/bsfapp/userinfo/remind")
    public void getRemindList(
            @Field("userId")String userId,
            Callback<RemindList> callback);

    @FormUrlEncoded
    @POST("/bsfapp/show/isshow")
    public void getIsShowDialog(
            @Field("userId")String userId,
            Callback<IsShowDialogBean> callback);

    /**
     * Queries payment state by orderId and returns the raw String reply.
     */
    @FormUrlEncoded
    @POST("/bsfapp/order/paystatus")
    public void paystatus(@Field("orderId") String orderId, Callback<String> itemCallback);


    /**
     * Returns the reply body as a String directly, so like the other non-callback methods it must
     * run off the main thread.
     */
    @FormUrlEncoded
    @POST("/bsfapp/version/downLoad")
    String beforeUpdate(@Field("userId") String userId);
}
