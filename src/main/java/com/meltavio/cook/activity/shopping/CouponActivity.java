/*
 * Lists the coupons the server says can apply to the current shopping cart and lets the user pick
 * one to hand back to the calling screen. onCreate reads the pay type and order total from the
 * intent, turns the global cart into JSON, then posts both with the user and device ids. The
 * response is parsed into Coupons objects and shown through CouponAdapter. Pull-to-refresh sends
 * the same request again, and a success, a parse failure or a network error each hides the loading
 * layer and stops the list's refresh indicator. Tapping a row sets result code 101 with the chosen
 * coupon and closes the screen.
 */
package com.meltavio.cook.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.bluetooth.util.LogUtils;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.mode.CheckRecipe;
import com.meltavio.cook.mode.Coupons;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.util.FloatUtils;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.XListView;
import com.google.gson.Gson;
import com.ixlerex.weican.R;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements XListView.IXListViewListener{
    private LinearLayout bt_back;

    private XListView lv_coupons;//优惠券ListView
    /**
     * Rebuilt from scratch on each successful non-empty response, never updated in place.
     */
    private CouponAdapter couponAdapter;

    /**
     * Only read, never reassigned: convert passes it or its negation to isCanUse, so it stands for
     * true meaning usable and false meaning greyed out.
     */
    private boolean isFree=true;//判断优惠券是否可用

    private RequestQueue requestQueue;

    private RelativeLayout rl_loading;

    private Gson gson;

    /**
     * JSON text of the cart built once in onCreate; getParams sends it as goodsList on every
     * request, refreshes included.
     */
    private String recipeList;//购物车菜单列表

    /**
     * Order total sent as totalPrice; it is 0 when the intent carries no value.
     */
    private double totalPrice;//订单总价格

    private MyStringRequest couponsRequest;//优惠券请求

    /**
     * When 1, every coupon row is drawn as unusable whatever its status; any other value lets the
     * status decide.
     */
    private int payType;//支付方式

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//时间格式刷新

    private LinearLayout no_youhj;//没有优惠券的提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coupons);
        requestQueue= MyApplication.getInstance().getVolleyRequest();
        gson=new Gson();
        // The default is the field's own initial value, so a missing extra leaves payType at 0.
        payType=getIntent().getIntExtra("payType",payType);
        totalPrice=getIntent().getDoubleExtra("totalPrice",0);
        LogUtils.i("优惠卷满减价格条件"+totalPrice);
        List<CheckRecipe> list_recipe=new ArrayList<>();
        // Each cart entry becomes a CheckRecipe of goods id and bought quantity; with an empty
        // cart Gson produces an empty JSON array, so goodsList is still sent.
        if(GlobalVarUtil.ShoppingCart.size()>0){
            //把菜单id和菜单购物车数量存入CheckRecipe便于转换为字符串
            for(Goods go:GlobalVarUtil.ShoppingCart){
                list_recipe.add(new CheckRecipe(go.id,go.buy));
            }
        }
        recipeList=gson.toJson(list_recipe);
        init();
        // The request starts last because getParams reads totalPrice and recipeList when Volley
        // builds the body, so both must already be set.
        initCoupon();
    }

    @Override
    public void initView() {
        bt_back= (LinearLayout) findViewById(R.id.bt_back);
        lv_coupons= (XListView) findViewById(R.id.lv_coupons);
        rl_loading= (RelativeLayout) findViewById(R.id.rl_loading);
        no_youhj= (LinearLayout) findViewById(R.id.no_youhj);
        //禁用加载更多
        lv_coupons.setPullLoadEnable(false);
        // Pulling down calls onRefresh, which repeats the whole coupon request; load-more is off
        // because each response rebuilds the full list.
        lv_coupons.setPullRefreshEnable(true);
        lv_coupons.setXListViewListener(this);
        lv_coupons.setAutoLoadEnable(false);
        // While the list has no adapter or an empty one, the no-coupon hint is shown in its place.
        lv_coupons.setEmptyView(no_youhj);
    }

    @Override
    public void bindEvent() {
        bt_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                finish();
                overridePendingTransition(R.anim.activity_left_to_right_in,R.anim.activity_left_to_right_out);
                break;
        }
    }


    /**
     * 获取可用优惠券信息
     */
    private void initCoupon() {
        // Each call, refreshes included, builds a new request object and overwrites
        // couponsRequest.
        couponsRequest=new MyStringRequest(Request.Method.POST, "http://api.example:8070/bsfapp/user/canusecoupons",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A missing or mistyped field makes parseData throw before its own
                            // cleanup runs, so this handler hides the loading layer and stops the
                            // refresh instead.
                            parseData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            rl_loading.setVisibility(View.GONE);
                            onLoadFinish();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                rl_loading.setVisibility(View.GONE);
                onLoadFinish();
            }
        });
        // 3000 ms timeout, one retry and a backoff multiplier of 0, so the timeout stays at 3 s
        // and the error listener fires after at most two attempts, about 6 s.
        couponsRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 0));
        couponsRequest.setTag("coupons");
        requestQueue.add(couponsRequest);
    }

    /**
     * Only the exact message "获取成功!" counts as success; any other msg is shown as a toast and the
     * list is left as it was.
     */
    public void parseData(String response) throws JSONException {
        //消息
        if (!TextUtils.isEmpty(response)){
            JSONObject jsonObject = new JSONObject(response);
            String msg = jsonObject.getString("msg");
            if ("获取成功!".equals(msg)){
                //优惠券列表
                JSONArray applyArray = jsonObject.getJSONArray("couponslist");
                // An empty couponslist sets no adapter, so after a refresh the coupons shown
                // before stay on screen.
                if (applyArray !=null && applyArray.length()>0){
                    List<Coupons> couponsList=new ArrayList<Coupons>();
                    for (int i = 0; i < applyArray.length(); i++) {
                        JSONObject valueObject = applyArray.getJSONObject(i);
                        // Every field is read with a throwing getter, so one coupon missing any
                        // key aborts the whole list; the three time values are epoch milliseconds
                        // turned into Date objects.
                        Coupons coupons=new Coupons();
                        //编号
                        coupons.setId(valueObject.getString("id"));
                        //名称
                        coupons.setName(valueObject.getString("name"));
                        //优惠券序列号
                        coupons.setBatchNo(valueObject.getString("batchNo"));
                        //获得日期
                        coupons.setToObtain(new Date(valueObject.getLong("toObtain")));
                        //生效日期
                        coupons.setEffectiveStartTime(new Date(valueObject.getLong("effectiveStartTime")));
                        //失效日期
                        coupons.setEffectiveEndTime(new Date(valueObject.getLong("effectiveEndTime")));
                        //券类型
                        coupons.setType(valueObject.getInt("type"));
                        //优惠金额
                        coupons.setFreeMoney(valueObject.getDouble("freeMoney"));
                        //订单门槛（消费满多少元）
                        coupons.setConditionsOfUse(valueObject.getString("conditionsOfUse"));
                        //优惠券描述
                        coupons.setDesc(valueObject.getString("desc"));
                        //状态
                        coupons.setStatus(valueObject.getInt("status"));
                        // 优惠券类型 1赠品券，2优惠券，3满减，4免单
                        coupons.setCouType(valueObject.getInt("couType"));
                        //菜谱名称
                        coupons.setRecipeName(valueObject.getString("recipeName"));
                        couponsList.add(coupons);
                    }
                    if (couponsList != null && couponsList.size()>0) {
                        couponAdapter=new CouponAdapter(myContext,couponsList,R.layout.my_youhj_item);
                        lv_coupons.setAdapter(couponAdapter);
                    }
                }
                }else{
                ToastUtils.showShortToast(msg);
            }
        }
        // Reached for both the success and the other-message branch, so every parsed response
        // hides the loading layer and ends the refresh.
        rl_loading.setVisibility(View.GONE);
        onLoadFinish();
    }

    @Override
    public void onRefresh() {
        initCoupon();
    }

    @Override
    public void onLoadMore() {

    }


    public void onLoadFinish() {
        // Stops both the refresh and load-more indicators and stamps the header with the time from
        // getLastUpdateTime.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                lv_coupons.stopRefresh();
                lv_coupons.stopLoadMore();
                lv_coupons.setRefreshTime(getLastUpdateTime());
            }
        });
    }


    class CouponAdapter extends CommonAdapter<Coupons>{

        public CouponAdapter(Context context,List<Coupons> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final Coupons item) {
        // The listener is set on every bind, replacing whatever the row held for an earlier item,
        // so a tap returns the item now shown.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectCoupons(item);
            }
        });
            //消费满额，金额不满足
            if (payType==1){
              isCanUse(!isFree,helper,item);
            }else{
                // Status 0 is drawn usable and 3 unusable; any other status skips isCanUse, so the
                // row keeps whatever styling it already had.
                Integer state=item.getStatus();
                //优惠券只有未使用可用
                if (state==0) {
                    isCanUse(isFree,helper,item);
                }else if(state==3){
                    isCanUse(!isFree,helper,item);
                }
            }

            // Type 3 shows its threshold from conditionsOfUse, e.g. "50" gives "订单满50元使用"; a
            // couType outside 1 to 4 leaves both texts unchanged.
            switch (item.getCouType()){
                case 1:
                    //名称
                    helper.setText(R.id.youhj_price,"赠品券");
                    helper.setText(R.id.youhj_note_txt,item.getRecipeName());
                    break;
                case 2:
                    //名称
                    helper.setText(R.id.youhj_price,FloatUtils.DeleteFloatZero(item.getFreeMoney())+"元优惠券");
                    helper.setText(R.id.youhj_note_txt,"立马就减！");
                    break;
                case 3:
                    //名称
                    helper.setText(R.id.youhj_price, FloatUtils.DeleteFloatZero(item.getFreeMoney())+"元优惠券");
                    helper.setText(R.id.youhj_note_txt, "订单满"+item.getConditionsOfUse()+"元使用");
                    break;
                case 4:
                    //名称
                    helper.setText(R.id.youhj_price,"免单券");
                    helper.setText(R.id.youhj_note_txt,"免去订单内最贵商品");
                    break;
            }
            //生效日期
            helper.setText(R.id.youhj_start_time,sdf.format(item.getEffectiveStartTime()));
            //失效日期
            helper.setText(R.id.youhj_end_time,sdf.format(item.getEffectiveEndTime()));
        }
    }

    /**
     * 获取上拉时间
     */
    private String getLastUpdateTime() {
        // hh is the 12-hour clock with no am/pm marker, so 14:05:09 is shown as 02:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * The isFree parameter shadows the field. When true, colours and backgrounds follow the
     * coupon's type: 1 uses red rgb(233,87,90) with the lisong drawables, 2 and 3 use orange
     * rgb(249,122,69) with the lijian ones, and other types restyle nothing; when false every part
     * turns grey rgb(202,202,202).
     */
    public void isCanUse(boolean isFree,ViewHolder helper,Coupons item){
        TextView tv_use= helper.getView(R.id.tv_use);
        LinearLayout free_bg= helper.getView(R.id.free_bg);
        LinearLayout ll_convertView= helper.getView(R.id.ll_convertView);
        TextView user_time_text= helper.getView(R.id.user_time);
        TextView youhj_start_time=helper.getView(R.id.youhj_start_time);
        TextView youhj_end_time=helper.getView(R.id.youhj_end_time);
        int color;
        if (isFree){
            int type=item.getType();
            switch (type){
                case 1:
                    tv_use.setText("可以使用");
                    color=Color.rgb(233,87,90);
                    tv_use.setTextColor(color);
                    youhj_end_time.setTextColor(color);
                    youhj_start_time.setTextColor(color);
                    user_time_text.setTextColor(color);
                    free_bg.setBackgroundResource(R.drawable.selector_lisong);
                    ll_convertView.setBackgroundResource(R.drawable.coupons_lisong_item_bg);
                    break;
                case 2:
                    tv_use.setText("可以使用");
                    color=Color.rgb(249,122,69);
                    tv_use.setTextColor(color);
                    youhj_start_time.setTextColor(color);
                    youhj_end_time.setTextColor(color);
                    user_time_text.setTextColor(color);
                    free_bg.setBackgroundResource(R.drawable.selector_button);
                    ll_convertView.setBackgroundResource(R.drawable.coupons_lijian_item_bg);
                    break;
                case 3:
                    tv_use.setText("可以使用");
                    color=Color.rgb(249,122,69);
                    tv_use.setTextColor(color);
                    user_time_text.setTextColor(color);
                    youhj_start_time.setTextColor(color);
                    youhj_end_time.setTextColor(color);
                    free_bg.setBackgroundResource(R.drawable.selector_button);
                    ll_convertView.setBackgroundResource(R.drawable.coupons_lijian_item_bg);
                    break;

            }
        }else{
            tv_use.setText("不可使用");
            color=Color.rgb(202,202,202);
            tv_use.setTextColor(color);
            free_bg.setBackgroundColor(color);
            user_time_text.setTextColor(color);
            youhj_start_time.setTextColor(color);
            youhj_end_time.setTextColor(color);
            ll_convertView.setBackgroundResource(R.drawable.coupons_no_item_bg);
        }
        // Clickability and focus follow isFree on every call, so a row reused for an unusable
        // coupon stops being clickable even if it was before.
        ll_convertView.setClickable(isFree);
        ll_convertView.setFocusable(isFree);
    }


    private void selectCoupons(Coupons item){
        Intent intent = new Intent();
        intent.putExtra("coupons",item);
        // The calling screen gets result code 101 with the coupon under the "coupons" extra.
        setResult(101,intent);
        finish();
        overridePendingTransition(R.anim.activity_left_to_right_in,R.anim.activity_left_to_right_out);
    }


    class MyStringRequest extends StringRequest {

        public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String,String> params=new HashMap<>();
            String userid=MySharedPreferences.getStringValue(myContext,"UserId");
            String code=MySharedPreferences.getStringValue(myContext,"CurDeviceId");
            params.put("userId",userid);
            params.put("totalPrice",String.valueOf(totalPrice));
            params.put("deviceId",code);
            params.put("goodsList",recipeList);
            // Logs the parameters in query-string form for inspection only; the request still
            // sends them as a form body.
            LogUtils.i("http://api.example:8070/bsfapp/user/canusecoupons"+"?userId="+userid+"&totalPrice="+totalPrice+"&goodsList="+recipeList+"&deviceId="+code);
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String s;
            try {
                s = new String(response.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                s = new String(response.data);
            }
            return Response.success(s, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
