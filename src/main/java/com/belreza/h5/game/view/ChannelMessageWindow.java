/*
 * Shows a modal message dialog with a title, a body text and one OK button, all found by resource
 * name through ResourcesUtil when it is built. Callers create it, set the two texts and call show,
 * and a click on OK dismisses it.
 */
package com.belreza.h5.game.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belreza.h5.game.utils.ResourcesUtil;

public class ChannelMessageWindow extends Dialog implements View.OnClickListener {
    TextView textTitle;
    TextView textInfo;
    Context mContext;
    /**
     * Uses the full-screen dialog style, looked up by its resource name.
     */
    public ChannelMessageWindow(Context context){
        this(context, ResourcesUtil.styleId("wd_full_screen_dialog"));
    }
    public ChannelMessageWindow(Context context, int themeResId) {
        super(context, themeResId);
        // The content view must be set before the findViewById calls below, or they would find
        // nothing.
        setContentView(ResourcesUtil.layoutId("wd_layout_message_popupwindow"));
        mContext = context;
        textTitle = findViewById(ResourcesUtil.viewId("wd_tv_message_popupwindow_title"));
        textInfo = findViewById(ResourcesUtil.viewId("wd_tv_message_popupwindow_info"));
        findViewById(ResourcesUtil.viewId("wd_tv_message_popupwindow_ok")).setOnClickListener(this);
        // consume every key event so the dialog can only be closed via the OK button
        this.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * A null argument is ignored, so the text keeps whatever the layout or an earlier call set.
     */
    public void setTextInfo(String s){
        if(s==null){
            return;
        }
        textInfo.setText(s);
    }
    public void setTextTitle(String s){
        if(s==null){
            return;
        }
        textTitle.setText(s);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
