/*
 * Connects the library base activity to the app's Api: whatever onApiCreate builds is kept in api
 * and also returned to the base class as its LibApi.
 */
package com.seltarel.imgedit.activitys;

import com.seltarel.imgedit.net.Api;
import com.seltarel.lib_base.LibBaseActivity;
import com.seltarel.lib_base.net.LibApi;

public abstract class BaseActivity extends LibBaseActivity {
    public Api api;

    @Override
    public LibApi onLibApiCreate() {
        api = onApiCreate();
        return api;
    }

    public abstract Api onApiCreate();
}
