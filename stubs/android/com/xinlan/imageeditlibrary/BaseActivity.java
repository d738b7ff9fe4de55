// Stand-in for the image-edit library's BaseActivity: the library is not available; the base of its editor screen and the maker of its loading dialog.
package com.xinlan.imageeditlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class BaseActivity extends Activity {

    /** A spinner dialog showing the text of textRes; not yet shown. */
    public static Dialog getLoadingDialog(Context context, int textRes, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(textRes));
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
