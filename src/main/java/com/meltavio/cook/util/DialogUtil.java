/*
 * Keeps one shared, lazily created instance whose progressDialog field is built, shown and
 * cancelled by the two synchronized methods. getLoadingDialog separately builds a LoadingDialog
 * that ignores touches outside it.
 */
package com.meltavio.cook.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.meltavio.cook.activity.mine.cropImage.LoadingDialog;
import com.ixlerex.weican.R;

public class DialogUtil {

    private Context mContext;
    private ProgressDialog progressDialog;

    private static DialogUtil mInstance ;

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same instance.
     */
    public static synchronized DialogUtil getInstance(){
        if (mInstance == null)
            mInstance = new DialogUtil();
        return mInstance ;
    }

    private void DialogUtil(Context context) {
        mContext = context;
        progressDialog = new ProgressDialog(mContext);
    }

    /**
     * Builds and shows a dialog only when none is showing, so repeated calls while one is up do
     * nothing; one cancelled with the back key is replaced.
     */
    public synchronized void showprogressDialog(Context mContext) {
        if (progressDialog == null || !progressDialog.isShowing()){
            progressDialog = new ProgressDialog(mContext);
            progressDialog.show();
            // Set after show, because a ProgressDialog installs its own layout when first shown
            // and would replace a layout set earlier.
            progressDialog.setContentView(R.layout.layout_dialog_loading);
        }
    }

    public synchronized void cancelprogressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            // Cleared so the next show builds a fresh dialog with the caller's context.
            progressDialog = null ;
        }

    }

    /**
     * Upper-cases only the first character, so "name" gives "Name"; an empty string throws because
     * substring(0, 1) is out of range.
     */
    private static String toUpCase(String str) {
        StringBuffer newstr = new StringBuffer();
        newstr.append(str.substring(0, 1).toUpperCase()).append(
                str.substring(1, str.length()));
        return newstr.toString();
    }


    /**
     * 获取加载窗体，点击外部不可取消
     */
    public static LoadingDialog getLoadingDialog(Context context){
        LoadingDialog loading = new LoadingDialog(context,
                R.style.LoadingDialog);
        loading.setCanceledOnTouchOutside(false);
        return loading;
    }
}
