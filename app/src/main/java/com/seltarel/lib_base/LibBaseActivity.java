/*
 * Base activity that fixes the setup order. The layout is set first, then the title view is padded
 * below the status bar, then the subclass's LibApi is created, and only then does onBaseCreate
 * run. Subclasses can therefore use their views and api there.
 */
package com.seltarel.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.seltarel.lib_base.net.LibApi;

public abstract class LibBaseActivity extends AppCompatActivity {
    public Context mContext;
    public LibApi libApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        View titleView = getTitleView();
        if (titleView != null) {
            ImmersionBar.setTitleBar(this, titleView);
        }
        libApi = onLibApiCreate();
        onBaseCreate(savedInstanceState);
    }

    /**
     * 透明状态栏，深色文字
     */
    public void setStatusBar() {
        // Dark font keeps status bar icons readable over a light page.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
    }

    public abstract int getLayoutId();

    public abstract View getTitleView();

    public abstract LibApi onLibApiCreate();

    public abstract void onBaseCreate(Bundle savedInstanceState);
}
