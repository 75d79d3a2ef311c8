/*
 * Builds the checkout screen for the shared cart in GlobalVarUtil.ShoppingCart. It lists the cart
 * items, shows the total and loads add-on goods for the current device into a one-row grid.
 * Tapping an add-on toggles it in the cart and refreshes the list, total and height. The pay
 * button posts the cart for a server price check. parseData handles both server replies, tells
 * them apart by their msg text, and opens PayActivity only when the server's totalPrice equals the
 * locally computed price field.
 */
package com.meltavio.cook.activity.shopping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.meltavio.cook.activity.mine.cropImage.LoadingDialog;
import com.meltavio.cook.adapter.CommonAdapter;
import com.meltavio.cook.adapter.ViewHolder;
import com.meltavio.cook.bluetooth.util.LogUtils;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.mode.CheckRecipe;
import com.meltavio.cook.mode.Deliver;
import com.meltavio.cook.mode.GoodItem;
import com.meltavio.cook.mode.Goods;
import com.meltavio.cook.mode.OrderInfo;
import com.meltavio.cook.util.DialogUtil;
import com.meltavio.cook.util.DoubleUtils;
import com.meltavio.cook.util.GlobalVarUtil;
import com.meltavio.cook.util.MySharedPreferences;
import com.meltavio.cook.util.ToastUtils;
import com.meltavio.cook.view.NoDoubleClickListener;
import com.meltavio.cook.view.NoScrollListview;
import com.meltavio.cook.view.RoundImageView;
import com.google.gson.Gson;
import com.ixlerex.weican.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles back and continue-shopping clicks directly; the pay button uses its own NoDoubleClick
 * listener instead.
 */
public class GoPayActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout bt_back;
    private Button bt_goshopping;
    private Button bt_goto_pay;
    private RelativeLayout rl_empty;
    private GridView gv_goods;
    private NoScrollListview lv_order_details;
    private GoodsDetailsAdapter adapter;
    private TextView tv_device;
    private TextView tv_address;
    private TextView tv_total_price;
    private LoadingDialog dialog;
    private ArrayList<CheckRecipe> list_recipe;
    private Gson gson;
    private Additional additionalAdapter;
    private RequestQueue requestQueue;
    private MyStringRequest stringRequest;
    private MyStringRequest additionalRequest;
    private ScrollView sl_gotopay;
    /**
     * Becomes true once any cart item has single set, and nothing here sets it back to false.
     */
    private boolean isCanGoPay;
    /**
     * Last cart total from calcCartTotalPrice; parseData compares it with the server's totalPrice
     * before an order may proceed.
     */
    private double price;
    /**
     * Values of the response "code" field, dispatched in parseData.
     */
    private final int INVENTORY = 12;//库存不足
    private final int SUCCEED = 0;//接口调用成功
    private final int NO_MATCH = 13;//菜谱与设备不匹配
    private final int PARAMS_EXCEPTION = 5;//参数异常
    /**
     * Keys are add-on grid positions the user has added by tapping. Only whether a key holds a
     * value matters; the stored image view is never read back.
     */
    private SparseArray<View> map = new SparseArray<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gopay);
        MyApplication.getInstance().addActivity(this);
        // The queue is shared app-wide, so onDestroy cancels only this screen's requests, by tag.
        requestQueue = MyApplication.getInstance().getVolleyRequest();
        gson = new Gson();
        init();


    }

    @Override
    public void initView() {
        bt_goshopping = (Button) findViewById(R.id.bt_goshopping);
        bt_goto_pay = (Button) findViewById(R.id.bt_goto_pay);
        bt_back = (LinearLayout) findViewById(R.id.bt_back);
        tv_device = (TextView) findViewById(R.id.tv_device);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        lv_order_details = (NoScrollListview) findViewById(R.id.lv_order_details);
        sl_gotopay = (ScrollView) findViewById(R.id.sl_gotopay);
        lv_order_details.setEmptyView(rl_empty);
        gv_goods = (GridView) findViewById(R.id.gv_goods);
        // Device name and address come from preferences saved elsewhere; a missing key just leaves
        // the text as returned.
        String curAddress = MySharedPreferences.getStringValue(myContext, "CurDeviceAdress");
        String curName = MySharedPreferences.getStringValue(myContext, "CurDeviceCusName");
        tv_device.setText(curName);
        tv_address.setText(curAddress);
        // With an empty cart the whole scroll area is hidden, leaving only what lies outside it.
        sl_gotopay.setVisibility(GlobalVarUtil.ShoppingCart.size() > 0 ? View.VISIBLE : View.GONE);

        // The adapter holds the shared cart list itself, so later cart edits appear once
        // notifyDataSetChanged runs.
        if (adapter == null) {
            adapter = new GoodsDetailsAdapter(myContext, GlobalVarUtil.ShoppingCart, R.layout.list_goods_details_item);
            lv_order_details.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Must run after the adapter is set, because the height is measured from the adapter's
        // rows.
        setChildListHeight(lv_order_details);

        // Also writes the total into tv_total_price as a side effect.
        price = calcCartTotalPrice();
        // Loads the add-on goods as soon as the view is built.
        initAdditional();
    }

    @Override
    public void bindEvent() {
        bt_back.setOnClickListener(this);
        bt_goto_pay.setOnClickListener(new NoDoubleClick());
        bt_goshopping.setOnClickListener(this);

    }

    /**
     * Shows a loading dialog and builds the check list from the cart. If a device id exists, it
     * posts the list, and parseData handles the reply; every other path just dismisses the dialog.
     */
    class NoDoubleClick extends NoDoubleClickListener {

        @Override
        public void onNoClick(View v) {
            dialog = DialogUtil.getInstance().getLoadingDialog(myContext);
            dialog.show();
            list_recipe = new ArrayList<>();
            // An empty cart skips the request and only closes the dialog.
            if (GlobalVarUtil.ShoppingCart.size() > 0) {
                for (Goods go : GlobalVarUtil.ShoppingCart) {
                    if (go.single) {
                        isCanGoPay = true;
                        break;
                    }
                }
                if (isCanGoPay) {
                    // Each entry carries the cart item's id, quantity and unit price, in cart
                    // order.
                    for (Goods go : GlobalVarUtil.ShoppingCart) {
                        list_recipe.add(new CheckRecipe(go.id, go.buy, go.price));
                    }
                } else {
                    UIUtils.showToastSafe("搭卖商品不可单点");
                }

                String deviceId = MySharedPreferences.getStringValue(myContext, "CurDeviceId");
                String recipeList = gson.toJson(list_recipe);

                // A missing device id skips the request, so the dialog must be dismissed in the
                // else branch.
                if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(recipeList)) {
                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setDeviceId(deviceId);
                    orderInfo.setRecipeList(recipeList);
                    stringRequest = new MyStringRequest(Request.Method.POST, "http://api.example:8070/app/order/chekprice",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    dialog.dismiss();
                                    parseData(response);

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dialog.dismiss();
                            ToastUtils.showShortToast(R.string.network_exception);
                        }
                    }, orderInfo);

                    // 3000 ms timeout, one retry, backoff multiplier 0, so the retry keeps the
                    // same timeout.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 0));
                    // onDestroy uses this tag to cancel the request if the screen closes first.
                    stringRequest.setTag("checkOrder");
                    requestQueue.add(stringRequest);

                } else {
                    dialog.dismiss();
                }


            } else {
                dialog.dismiss();
            }
        }
    }


    /**
     * 计算购物车中商品的总价
     */
    public double calcCartTotalPrice() {
        // Sums buy × price using DoubleUtils, e.g. 2 × 12.5 plus 1 × 3 gives 28.0, shown as
        // "￥28.0".
        double total = 0.00;
        int totalCount = 0;
        if (GlobalVarUtil.ShoppingCart.size() > 0) {
            for (Goods goods : GlobalVarUtil.ShoppingCart) {
                total = DoubleUtils.add(total, DoubleUtils.mul(goods.getBuy(), goods.getPrice()));
                totalCount += goods.getBuy();

            }
        }

        // The text is updated here, so every caller that recomputes the price also refreshes the
        // label.
        tv_total_price.setText("￥" + total);

        return total;
    }

    /**
     * 动态设置Listview的高度
     */
    public void setChildListHeight(ListView lv) {
        //获取lv的适配器
        ListAdapter adapter = lv.getAdapter();
        // Each row is inflated fresh with a null convertView and measured unconstrained, then the
        // dividers between rows are added. For example, three 60 px rows with 1 px dividers give
        // 180 + 2 = 182 px.
        int totalHeight = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View view = adapter.getView(i, null, lv);
            //计算子项view的宽高
            view.measure(0, 0);
            //计算所有子项view的高度和
            totalHeight += view.getMeasuredHeight();
        }
        totalHeight = totalHeight + lv.getDividerHeight() * (lv.getAdapter().getCount() - 1);
        //获取listview的布局参数
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        //设置高度
        params.height = totalHeight;
        //设置参数
        lv.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Back and continue-shopping behave the same: close this screen with a left-to-right
        // slide.
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                overridePendingTransition(R.anim.activity_left_to_right_in,
                        R.anim.activity_left_to_right_out);
                break;
            case R.id.bt_goshopping:
                finish();
                overridePendingTransition(R.anim.activity_left_to_right_in,
                        R.anim.activity_left_to_right_out);

                break;

            default:
                break;
        }
    }


    /**
     * Each row shows the item name, "x" plus the quantity and the line total buy × price.
     */
    class GoodsDetailsAdapter extends CommonAdapter<Goods> {


        public GoodsDetailsAdapter(Context context, List<Goods> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);

        }

        @Override
        public void convert(ViewHolder helper, Goods item) {
            helper.setText(R.id.tv_repice_name, item.getName());
            helper.setText(R.id.tv_quantity, "x" + item.getBuy());
            helper.setText(R.id.tv_pricer, "￥" + DoubleUtils.mul(item.getBuy(), item.getPrice()));
            // Hides the separator on the last row, judged against the current cart size.
            helper.getView(R.id.line).setVisibility(helper.getPosition() == GlobalVarUtil.ShoppingCart.size() - 1 ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * 对象自定义请求类
     */
    class MyStringRequest extends StringRequest {
        /**
         * Carries the form fields; recipeList may be empty, deviceId is always sent.
         */
        OrderInfo orderInfo;

        public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, OrderInfo orderInfo) {
            super(method, url, listener, errorListener);
            this.orderInfo = orderInfo;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            if (!TextUtils.isEmpty(orderInfo.recipeList)) {
                params.put("goodsList", orderInfo.recipeList);
            }
            params.put("deviceId", orderInfo.deviceId);

            LogUtils.i(getUrl() + "?deviceId=" + orderInfo.deviceId + "&goodsList=" + orderInfo.recipeList);//打印访问数据
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                parsed = new String(response.data, "utf-8");
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }

            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

    }


    /**
     * Shared by the add-on request and the price check. Both succeed with code 0, so the msg text
     * decides whether to fill the add-on grid or to go on to payment. Non-JSON bodies are only
     * logged.
     */
    private void parseData(String response) {

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");

                switch (code) {

                    case SUCCEED://0

                        // This msg marks the add-on list reply.
                        if ("加载成功".equals(jsonObject.getString("msg"))) {


                            GoodItem json = gson.fromJson(response, GoodItem.class);
                            List<Goods> list = json.getList();
                            if (list != null && list.size() > 0) {
                                int length = 110;
                                DisplayMetrics dm = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(dm);

                                float density = dm.density;
                                // Sizes the grid so all items sit in one row. With 3 items and
                                // density 2.0 the grid is 3 × 130 × 2 = 780 px wide and each
                                // column is 220 px.
                                int gridviewWidth = (int) (list.size() * (length + 20) * density);
                                int itemWidth = (int) (length * density);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                                gv_goods.setLayoutParams(params);
                                gv_goods.setColumnWidth(itemWidth);
                                gv_goods.setVerticalSpacing(10);
                                gv_goods.setHorizontalSpacing(12);// 设置列表项水平间距
                                gv_goods.setStretchMode(GridView.NO_STRETCH);
                                // One column per item keeps the grid to a single row.
                                gv_goods.setNumColumns(list.size());


                                additionalAdapter = new Additional(myContext, list, R.layout.list_item_additional_products);

                                gv_goods.setAdapter(additionalAdapter);
                            }
                        } else if ("校验成功".equals(jsonObject.getString("msg"))) {

                            // This msg marks the price-check reply.
                            dialog.dismiss();
                            double totalPrice = jsonObject.getDouble("totalPrice");
                            LogUtils.i(response);

                            // A server total different from the local price stops checkout with a
                            // toast and no order is opened.
                            if (price != totalPrice) {
                                ToastUtils.showShortToast("价格出错，优惠时间结束，请重新刷新商品");
                            } else {
                                // Deliver is read from the same JSON body and passed only when
                                // Gson returns an object.
                                Deliver deliver = gson.fromJson(response, Deliver.class);
                                String orderNo = jsonObject.getString("orderNo");
                                LogUtils.i("价格校验通过,生成订单编号"+orderNo);
                                double totalFree = jsonObject.getDouble("totalFree");
                                LogUtils.i("生成优惠价格"+totalFree);
                                Intent intent = new Intent(myActivity, PayActivity.class);
                                intent.putExtra("orderNo", orderNo);
                                if (deliver != null) {
                                    intent.putExtra("deliver", deliver);
                                }
                                // orderNo and totalFree are read with getString/getDouble, so a
                                // reply missing either throws and lands in the catch below.
                                intent.putExtra("totalFree", totalFree);

                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_right_to_left_in,
                                        R.anim.activity_right_to_left_out);
                            }

                        }


                        break;

                    // Stock and device-mismatch errors show the server's msg; parameter errors are
                    // only logged.
                    case INVENTORY://12

                        ToastUtils.showShortToast(msg);
                        break;

                    case NO_MATCH://13


                        ToastUtils.showShortToast(msg);
                        break;

                    case PARAMS_EXCEPTION://5
                        LogUtils.i("参数异常");


                        break;
                    default://其他


                        ToastUtils.showShortToast(msg);

                        break;
                }


            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.i("解析异常");
            }


        }
    }

    /**
     * Requests add-on goods for the current device, using "default" when no device is stored.
     * recipeList is not set here, so only deviceId is posted, and parseData renders the reply.
     */
    protected void initAdditional() {
      String deviceId = MySharedPreferences.getStringValue(myContext, "CurDeviceId");
        OrderInfo orderInfo = new OrderInfo();

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "default";
        }
        orderInfo.setDeviceId(deviceId);
        additionalRequest = new MyStringRequest(Request.Method.POST, "http://api.example:8070/app/goods/attached",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // No loading dialog is shown on this path, so none is dismissed.
                        parseData(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShortToast(R.string.network_err);
            }
        }, orderInfo);

        additionalRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 0));
        additionalRequest.setTag("additional");
        requestQueue.add(additionalRequest);
    }

    /**
     * Each tile shows the name and the cover image. Its click listener is rebuilt on every bind,
     * with the item and holder captured.
     */
    class Additional extends CommonAdapter<Goods> {
        public Additional(Context context, List<Goods> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final Goods item) {
            RoundImageView iv_additional_products = helper.getView(R.id.iv_additional_products);
            helper.setText(R.id.tv_recipe_name, item.name);
            ImageLoader.getInstance().displayImage(item.cover, iv_additional_products, MyApplication.getInstance().getImageOptions());
            // The listener reads helper.getPosition() at click time, so it follows whatever
            // position the holder was last bound to.
            helper.getConvertView().setOnClickListener(new AdditionalListener(item, helper));
        }
    }

    @Override
    public void onDestroy() {
        // If either request exists and is not yet cancelled, both tags are cancelled and the
        // references cleared; after that requestQueue is null.
        if ((null != stringRequest && !stringRequest.isCanceled()) ||
                (null != additionalRequest && !additionalRequest.isCanceled())) {
            requestQueue.cancelAll("checkOrder");
            requestQueue.cancelAll("additional");
            requestQueue = null;
            stringRequest = null;
            additionalRequest = null;
        }
        if (list_recipe != null && list_recipe.size() > 0) {
            list_recipe.clear();
        }

        super.onDestroy();
    }

    /**
     * Toggles an add-on in and out of the shared cart, using map to remember which grid positions
     * were added, then recomputes the list, total and list height.
     */
    class AdditionalListener implements View.OnClickListener {
        Goods item;
        ViewHolder helper;
        boolean flags = true;

        public AdditionalListener(Goods item, ViewHolder helper) {
            this.item = item;
            this.helper = helper;
        }

        @Override
        public void onClick(View v) {
            // A second tap on an already added position takes the item out of map and out of the
            // cart.
            View view = map.get(helper.getPosition());
            if (view != null) {
                map.remove(helper.getPosition());
                GlobalVarUtil.ShoppingCart.remove(item);
            } else {
                boolean isShopping = false;
                if (GlobalVarUtil.ShoppingCart.size() != 0) {
                    for (Goods goods : GlobalVarUtil.ShoppingCart) {
                        // Matching is by id, so an add-on already in the cart, e.g. added
                        // elsewhere, is updated rather than added twice.
                        if (goods.getId().equals(item.getId())) {
                            // At buyLimit the method returns before map is updated, so the tile
                            // stays unmarked and the cart unchanged.
                            if (goods.buy < goods.buyLimit) {
                                goods.setBuy(1);
                                isShopping = true;
                            } else {
                                ToastUtils.showShortToast(goods.getName() + "已达最大购买数");
                                return;
                            }

                        }
                    }
                    // No matching id was found, so the item goes in with quantity 1.
                    if (!isShopping) {
                        item.buy = 1;
                        GlobalVarUtil.ShoppingCart.add(item);
                    }
                } else {
                    item.buy = 1;
                    GlobalVarUtil.ShoppingCart.add(item);
                }
                // Recording the position is what lets the next tap on this tile remove it.
                map.put(helper.getPosition(), helper.getView(R.id.iv_additional_products));

            }
            // The iv_show marker is visible exactly while the position is in map.
            helper.getView(R.id.iv_show).setVisibility(map.get(helper.getPosition()) == null ? View.INVISIBLE : View.VISIBLE);
            // The cart list, the stored price and the list height are all refreshed, so a later
            // price check compares against the new total.
            adapter.notifyDataSetChanged();
            price = calcCartTotalPrice();
            setChildListHeight(lv_order_details);
        }
    }


}
