/*
 * Answers JavaScript alert, confirm and prompt calls from the com.tencent.smtt WebView with native
 * dialogs, and passes the other callbacks unchanged to the base WebChromeClient. Each dialog
 * method returns true, which tells the WebView that this client answers the JsResult itself
 * instead of showing its own UI. For confirm and prompt, the script waits until a button or cancel
 * handler calls confirm or cancel on that result.
 */
package com.belreza.h5.game.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;

import com.belreza.sdk.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ChannelWebChromeClient extends WebChromeClient {
	ChannelMessageWindow mChannelMessageWindow;

	@Override
	public void onCloseWindow(WebView view) {
		super.onCloseWindow(view);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The alert is confirmed right after show, so the script goes on at once while the dialog
		// stays on screen; closing the dialog later has no effect on the page.
		ChannelMessageWindow dialog= new ChannelMessageWindow(view.getContext());
		dialog.setTextInfo(message);
		dialog.setTextTitle("提示");
		dialog.show();
		result.confirm();
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		// OK calls result.confirm and the neutral 取消 button calls result.cancel, so the page's
		// confirm() returns true or false.
		AlertDialog.Builder builder=new AlertDialog.Builder(view.getContext());
		builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                result.confirm();
						}
			        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			                result.cancel();
			            }
			        });
		// Covers a cancel that comes without any button press, so the waiting JsResult is still
		// answered.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});

		// Logs each key and returns true, which consumes it, back included; the buttons then close
		// the dialog.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				LogUtils.i("onJsConfirm","keyCode=="+keyCode + "event="+event);
				return true;
			}
		});

		// 弹出对话框
		builder.create().show();
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		AlertDialog.Builder builder=new AlertDialog.Builder(view.getContext());
		builder.setTitle("对话框").setMessage(message);

		// The single-line field starts with the page's default value.
		final EditText et = new EditText(view.getContext());
		et.setSingleLine();
		et.setText(defaultValue);
		builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
                // OK returns the field's current text to the page, while both cancel paths make
                // the page's prompt() yield null.
                result.confirm(et.getText().toString());
			}
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }

        });
		// Same as in onJsConfirm: a cancel with no button press answers result.cancel.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				LogUtils.i("onJsPrompt","keyCode=="+keyCode + "event="+event);
				// Same as in onJsConfirm: every key is swallowed, so back does not close the dialog.
				return true;
			}
		});
		// 弹出对话框
		builder.create().show();
		return true;
	}

	/**
	 * These remaining overrides only call the base class and add no behaviour.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

}
