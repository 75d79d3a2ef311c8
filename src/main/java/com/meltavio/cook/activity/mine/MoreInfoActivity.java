/*
 * Shows a settings-style screen with the app version, a cache-size total, a help entry, a
 * phone-call entry and a cache-clearing action. initView resolves three cache locations: an apk
 * folder on external storage, the FileConstant head-portrait path and the app's cache directory.
 * It adds up their file sizes for display and reads the version name, while bindEvent sends clicks
 * from five views to onClick. Clearing asks for confirmation, deletes the files in all three
 * locations and sets the label to "0 K", which onClick also treats as nothing to clear. The size
 * count and the deletion both read the same path fields, so those fields must be set before either
 * runs.
 */
package com.meltavio.cook.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltavio.cook.MyApplication;
import com.meltavio.cook.activity.BaseActivity;
import com.meltavio.cook.util.FileConstant;
import com.meltavio.cook.util.ViewUtil;
import com.ixlerex.weican.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;

public class MoreInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MoreInfoActivity";

    private TextView            head_title;
    private Button            returnBtn;
    private Context             mContext;

    private RelativeLayout      rl_clear_cache;
    private RelativeLayout      rl_help;
    private TextView            tv_total_cache;
    /**
     * Path of the application's own cache directory, one of the three locations counted and
     * cleared.
     */
    private String              volleyCacheImagePath;
    private RelativeLayout      rl_call;
    private TextView            tv_phone;
    /**
     * Folder named "apk" under the external storage root, counted and cleared together with the
     * other two locations.
     */
    private String              apksPath;
    private String              versionName;
    private TextView            tv_version;
    private LinearLayout        return_linear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        mContext = this;
        MyApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    public void initView() {
        // Both paths are assigned first because getTotalCacheSize, called a few lines below, reads
        // them to compute the label.
        apksPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "bsf" + File.separator
                + "包师傅" + File.separator + "apk";
        volleyCacheImagePath = myContext.getCacheDir().getPath();

        return_linear = (LinearLayout) findViewById(R.id.return_btn_content);
        returnBtn = (Button) findViewById(R.id.return_btn);

        head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText(R.string.more_info);

        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        tv_total_cache = (TextView) findViewById(R.id.tv_total_cache);
        // The size is computed once here and is not recomputed later, apart from the reset to "0
        // K" after clearing.
        tv_total_cache.setText(getTotalCacheSize());
        rl_call = (RelativeLayout) findViewById(R.id.rl_call);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // If the package lookup fails, the stack trace is printed and tv_version keeps whatever
        // text the layout gave it.
        try {
            getVersionNo();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindEvent() {
        return_linear.setOnClickListener(this);
        returnBtn.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_call.setOnClickListener(this);
    }

    /**
     * 获取当前版本号
     * 
     * @throws NameNotFoundException
     */
    private void getVersionNo() throws PackageManager.NameNotFoundException {
        PackageManager pm = myContext.getPackageManager();
        PackageInfo packageInfo;

        // Only versionName is read, so the GET_ACTIVITIES flag does not affect the text shown.
        packageInfo = pm.getPackageInfo(myContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        tv_version.setText("版本号：" + packageInfo.versionName);

    }

    @Override
    public void onClick(View v) {
        String fromWhere = "--";
        // The extra is read into fromWhere on every click, but none of the cases below use it.
        if (getIntent() != null && getIntent().hasExtra("fromWhere")) {
            fromWhere = getIntent().getStringExtra("fromWhere");
        }

        switch (v.getId()) {
            // Both the button and the area around it close the screen with the same slide
            // animation.
            case R.id.return_btn:
            case R.id.return_btn_content:// 返回
                finish();
                overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
                break;
            case R.id.rl_clear_cache:// 清除缓存

                // An exact match on "0 K" is needed because getTotalCacheSize returns that text
                // only for a zero total; a non-zero total such as "(1.50K)" opens the dialog.
                if (tv_total_cache.getText().toString().equals("0 K")) {
                    ViewUtil.showToast(mContext, "暂无缓存！");
                    return;
                }

                dialogOpen();
                break;
            case R.id.rl_help:// 帮助文档
                Intent intent = new Intent(this, NewHelpActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
                break;
            case R.id.rl_call:// 电话拨打
                // The number dialed is whatever text tv_phone currently shows, prefixed with the
                // tel: scheme.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone.getText().toString())));
                break;
            default:
                break;
        }
    }

    private void dialogOpen() {
        AlertDialog.Builder dlgbuild = new AlertDialog.Builder(this);
        final AlertDialog dlg = dlgbuild.create();
        // Taps outside and the back key are both disabled, so the dialog closes only through its
        // two buttons.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        // The custom layout is set on the window after show(), and the title and buttons are
        // looked up from that same window.
        window.setContentView(R.layout.diag_clear_cache);
        TextView title = (TextView) window.findViewById(R.id.tv_title);
        Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        title.setText(getString(R.string.wipe_cache_hint));
        btn_ok.setText(getString(R.string.common_confirm));
        btn_cancel.setText(getString(R.string.cancel));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                // 清除apk缓存
                deleteFilesByDirectory(new File(apksPath));
                deleteFilesByDirectory(new File(FileConstant.FILE_HEAD_PORTRAIT));
                deleteFilesByDirectory(new File(volleyCacheImagePath));
                // The label is set directly instead of being recounted, so any file that could not
                // be deleted is not reflected.
                tv_total_cache.setText("0 K");
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Only files are deleted. Subdirectories are emptied but kept, and a missing path, a plain
     * file or a folder that cannot be listed is left untouched.
     */
    private void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory() && directory.listFiles() != null) {
            for (File item : directory.listFiles()) {
                if (item.isDirectory()) {
                    deleteFilesByDirectory(item);
                } else {
                    item.delete();
                }
            }
        }
    }

    /**
     * 获取总缓存 兆，kb ,byte
     * 
     * @return
     */
    private String getTotalCacheSize() {
        // Each addition is assigned only after its call returns, so if the second lookup throws,
        // fileS keeps the first location's size.
        long fileS = 0;
        try {
            fileS = getFileSizeByPath(apksPath);
            fileS = fileS + getFileSizeByPath(FileConstant.FILE_HEAD_PORTRAIT);
            fileS = fileS + getFileSizeByPath(volleyCacheImagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With "#.00", 512 bytes becomes "(512.00B)", 1536 bytes becomes 1536/1024 = "(1.50K)",
        // and 2621440 bytes becomes 2621440/1048576 = "(2.50M)".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0 K";
        } else if (fileS < 1024) {
            fileSizeString = "(" + df.format((double) fileS) + "B)";
        } else if (fileS < 1048576) {
            fileSizeString = "(" + df.format((double) fileS / 1024) + "K)";
        } else {
            fileSizeString = "(" + df.format((double) fileS / 1048576) + "M)";
        }
        return fileSizeString;
    }

    /**
     * 根据传入路径的返回文件大小
     * 
     * @param filePath
     * @return
     * @throws Exception
     */
    private long getFileSizeByPath(String filePath) throws Exception {
        File file = new File(filePath);
        long size = 0;
        // A path that is not a directory, including one that does not exist, goes to getFileSize,
        // which returns 0 for a missing file.
        if (file.isDirectory()) {
            size = getFileSizes(file);
        } else {
            size = getFileSize(file);
        }
        return size;
    }

    /**
     * 取得文件夹大小
     * 
     * @param f
     * @return
     * @throws Exception
     */
    private long getFileSizes(File f) throws Exception {
        long size = 0;
        // If listFiles returns null, the loop throws a NullPointerException, which reaches the
        // catch in getTotalCacheSize.
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                // Sizes from nested folders are added recursively, so the total covers every file
                // at any depth.
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * 取得单一文件大小
     * 
     * @param f
     * @return
     * @throws Exception
     */
    private long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                // The size is the stream's available() count, read once, and the finally block
                // closes the stream even if that call throws.
                size = fis.available();
            } finally {
                fis.close();
            }
        }
        return size;
    }
}
