/*
 * Message window with a title, content and one confirm button, built on ChannelMessageWindow. Text
 * setters forward to the base window, and the confirm text is set by finding the button view
 * through its resource name. When a confirm listener is set, clicks routed to onClick go to it
 * instead of the base handling, so the listener must close the dialog itself, for example with
 * dismissWithAnimation.
 */
package com.belreza.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belreza.h5.game.utils.ResourcesUtil;
import com.belreza.h5.game.view.ChannelMessageWindow;

/**
 * 支付页面的提示框：标题、内容、确定按钮，确定按钮可设置点击回调
 */
public class CommonDialog extends ChannelMessageWindow {

    private OnMessageTipClickListener mConfirmClickListener;

    public CommonDialog(Context context) {
        super(context);
    }

    public void setTitleText(String text) {
        setTextTitle(text);
    }

    public void setContentText(String text) {
        setTextInfo(text);
    }

    public CommonDialog setConfirmText(String text) {
        // Looks the button up by resource name at each call; unlike the other setters, it returns
        // this for chaining.
        TextView confirm = findViewById(ResourcesUtil.viewId("wd_tv_message_popupwindow_ok"));
        confirm.setText(text);
        return this;
    }

    public void setConfirmClickListener(OnMessageTipClickListener listener) {
        mConfirmClickListener = listener;
    }

    public void dismissWithAnimation() {
        // Calls plain dismiss; no animation is started here.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        //设置了回调时由回调决定是否关闭
        if (mConfirmClickListener != null) {
            mConfirmClickListener.onClick(this);
        } else {
            super.onClick(v);
        }
    }

    public interface OnMessageTipClickListener {
        void onClick(CommonDialog commonDialog);
    }
}
