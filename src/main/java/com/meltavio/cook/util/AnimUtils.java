/*
 * Flies a small view from a tapped spot toward the cart icon and reports the finish through a
 * listener. setAnim first stacks a transparent full-window LinearLayout onto the activity's decor
 * view, adds the moving view to it and pins that view at the start point with margins. It then
 * reads the cart icon's position and runs a combined horizontal and vertical translation. The
 * single instance is created lazily and holds no other state.
 */
package com.meltavio.cook.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.meltavio.cook.R;
import com.meltavio.cook.activity.shopping.ShoppingCart;
import com.meltavio.cook.bluetooth.util.UIUtils;
import com.meltavio.cook.mode.Goods;

import unnamed.AnimationEndListener;

/**
 * 动画类
 */
public class AnimUtils {

    private static AnimUtils instance;

    private AnimUtils() {
    }

    /**
     * Builds the shared instance on the first call and returns it afterwards.
     */
    public static AnimUtils getInstance() {
        if (instance == null) {
            instance = new AnimUtils();
        }
        return instance;
    }

    /**
     * 做动画
     *
     * @param v               开始组件
     * @param startLocation   开始坐标
     * @param activity        执行动画的activity
     * @param goodsInfo       商品
     * @param cart            购物车
     * @param onAnimationEnd  动画回调
     */
    public void setAnim(View v, int[] startLocation, Activity activity, final Goods goodsInfo, final ShoppingCart cart, final OnAnimationEnd onAnimationEnd) {
        ViewGroup animContainer = addOverlayLayout(activity);//往decorView中添加一层容器
        // v must not already have a parent, because ViewGroup.addView throws for a view that is
        // attached elsewhere.
        animContainer.addView(v);
        final View view = layoutAnimView(animContainer, v, startLocation);//开始的layout
        // 计算动画 计算的是x,y的偏移量
        int[] endLocation = new int[2];// 存储动画结束时的坐标
        // getLocationInWindow fills endLocation with the icon's window x and y. Only y is used
        // below, because the horizontal end point comes from the screen width.
        cart.findViewById(R.id.menu_shoppingcart).getLocationInWindow(endLocation);//计算购物车图标位置
        //屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Example: a start x of 600 on a 1080 px screen gives 0 - 600 + 151.2 = -448.8, cast to
        // -448. Wherever the flight starts, the view ends about 14% of the screen width from the
        // left edge.
        int moveH = (int) (0 - startLocation[0] + metric.widthPixels * 0.14);
        //高位动画y轴偏移量
        int moveV = endLocation[1] - startLocation[1];
        //平移x
        TranslateAnimation moveH_a = new TranslateAnimation(0f, moveH, 0f, 0f);
        moveH_a.setInterpolator(new LinearInterpolator());//匀速
        moveH_a.setRepeatCount(0);//不重复
        moveH_a.setFillAfter(true);//动画结束后不回复到初试的状态
        //平移y
        TranslateAnimation moveV_a = new TranslateAnimation(0f, 0f, 0f, moveV);
        // The vertical distance is endY - startY, for example 1800 - 400 = 1400 px downward.
        // Accelerating this leg while the horizontal leg stays linear bends the path into a
        // falling arc.
        moveV_a.setInterpolator(new AccelerateInterpolator());//加速
        moveV_a.setRepeatCount(0);//动画重复执行的次数
        moveH_a.setFillAfter(true);//动画结束后保持动画的状态,是否保持动画执行后的状态

        // Passing false lets each child keep its own interpolator, linear for x and accelerating
        // for y, so that together they trace the curve.
        final AnimationSet set = new AnimationSet(false);
        // When set explicitly on the set, this flag is pushed to both children as the set
        // initializes, so the translated position is not kept once the flight finishes.
        set.setFillAfter(false);
        set.addAnimation(moveV_a);//添加平移y动画
        set.addAnimation(moveH_a);//添加平移x动画
        // A duration set on the set overrides the children's, so both legs run for the same 500
        // ms.
        set.setDuration(500);//动画持续时间
        view.startAnimation(set);//执行动画
        // The listener receives this util, the callback, the moving view and the goods, so
        // end-of-flight handling can reach all of them.
        set.setAnimationListener(new AnimationEndListener(this, onAnimationEnd, v, goodsInfo));
    }

    public interface OnAnimationEnd {
        void onAnimationStart();

        void onAnimationEnd();

        void addToCart(Goods menuInfo);
    }

    /**
     * // decorView是window中的最顶层view，可以从window中获取到decorView，然后decorView有个getRootView方法，
     * 可以获取到界面的根布局，之后的动画執行主要是在这个根布局中进行，这里我把它作为我的动画层
     * 往decorView中添加一层容器
     *
     * @param activity 执行动画的activity
     * @return 添加的容器
     */
    private ViewGroup addOverlayLayout(Activity activity) {
        // The decor view is the window's top-level view, so children added here draw above the
        // activity content.
        ViewGroup view = (ViewGroup) activity.getWindow().getDecorView();
        // Each call adds a new overlay.
        LinearLayout overlay = new LinearLayout(activity);
        //定义LinearLayout布局参数,MATCH_PARENT为匹配父容器
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(linParams);//将参数付给LinearLayout
        overlay.setId(Integer.MAX_VALUE);//设置id值,当前的整型的最大值
        overlay.setBackgroundResource(android.R.color.transparent);//设置背景透明
        // 将当前的容器添加到布局当中
        view.addView(overlay);
        return overlay;
    }

    /**
     * 开始布局是运动的组件
     *
     * @param viewgroup 动画容器
     * @param view      运动的组件
     * @param location  开始坐标
     * @return 设置好位置的组件
     */
    private View layoutAnimView(ViewGroup viewgroup, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        //定义LinearLayout布局参数,宽高都为25dp
        LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(UIUtils.dip2px(25), UIUtils.dip2px(25));
        // The margins place the 25dp square's top-left corner at the start coordinates inside the
        // overlay. Because the overlay fills the decor view, these are close to window
        // coordinates.
        linParams.leftMargin = x;
        linParams.topMargin = y;
        view.setLayoutParams(linParams);//将参数付给运动的组件
        return view;
    }

}
