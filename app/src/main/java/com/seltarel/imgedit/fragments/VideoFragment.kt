/*
 * A BaseFragment that inflates frg_video_layout and adds no behaviour: it creates no Api, leaves
 * viewCreated empty and supplies no title view.
 */
package com.seltarel.imgedit.fragments

import android.os.Bundle
import android.view.View

import com.seltarel.imgedit.R
import com.seltarel.imgedit.net.Api

class VideoFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.frg_video_layout;
    }

    override fun onApiCreate(): Api? {
        return null;
    }

    override fun viewCreated(layoutView: View?, savedInstanceState: Bundle?) {

    }

    override fun getTitleView(): View? {
        return null;
    }
}
