/*
 * Lets each fragment build its Api in onApiCreate, keeping it in the api field and handing the
 * same object to the library base as its LibApi.
 */
package com.seltarel.imgedit.fragments;

import com.seltarel.imgedit.net.Api;
import com.seltarel.lib_base.LibBaseFragment;
import com.seltarel.lib_base.net.LibApi;

public abstract class BaseFragment extends LibBaseFragment {
    public Api api;

    @Override
    public LibApi onLibApiCreate() {
        api = onApiCreate();
        return api;
    }

    public abstract Api onApiCreate();
}
