/*
 * A full-screen loading dialog whose style, layout and message TextView are found by resource name
 * when it is constructed. setMessage writes to that TextView, and a dismiss listener is kept in a
 * field as well as being passed to Dialog.
 */
package com.vivo.sdk.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.vivo.sdk.common.util.ResourcesUtils;

public class LoadingProgressDialog extends Dialog {
    private Object tag;
    private DialogInterface.OnDismissListener listener;
    private TextView messageTv;
    public LoadingProgressDialog(Context context) {
        super(context, ResourcesUtils.styleId("temp_full_screen_dialog"));
        setContentView(ResourcesUtils.layoutId("temp_loading_layout"));
        messageTv = this.findViewById(ResourcesUtils.viewId("temp_tv_loading"));
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
        super.setOnDismissListener(listener);
    }


    public void setMessage(String message){
        messageTv.setText(message);
    }
}
