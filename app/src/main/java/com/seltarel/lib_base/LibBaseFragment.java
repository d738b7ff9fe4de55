/*
 * Base fragment that inflates the subclass layout in onCreateView. Once the view exists, it pads
 * the title view below the status bar, creates the LibApi and calls viewCreated. mContext is set
 * when the view is created, so it is null before that.
 */
package com.seltarel.lib_base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.seltarel.lib_base.net.LibApi;

public abstract class LibBaseFragment extends Fragment {
    public Context mContext;
    public LibApi libApi;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        // With attachToRoot false, the fragment manager adds the view to the container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View titleView = getTitleView();
        if (titleView != null) {
            ImmersionBar.setTitleBar(this, titleView);
        }
        libApi = onLibApiCreate();
        viewCreated(view, savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract View getTitleView();

    public abstract LibApi onLibApiCreate();

    public abstract void viewCreated(View layoutView, Bundle savedInstanceState);
}
