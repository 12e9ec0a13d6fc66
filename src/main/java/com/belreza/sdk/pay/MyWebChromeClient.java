/*
 * Replaces WebView's built-in JavaScript alert, confirm and prompt dialogs with the SDK's own
 * dialogs. The remaining overrides only pass through to WebChromeClient's default behaviour. Each
 * dialog handler returns true to tell WebView the app is handling it, which obliges the code to
 * call confirm or cancel on the JsResult; until then the page's script stays blocked. Alert
 * releases the script at once, while confirm and prompt wait for a button or for the dialog to be
 * cancelled.
 */
package com.belreza.sdk.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.belreza.sdk.view.CommonDialog;

/**
 * 自定义综合类
 * # 支付功能
 * # 说明：WebView与js交互的辅助类，用于辅助处理Javascript的对话框，网站图标，网站title，加载
 * # 进度等
 *
 */
public class MyWebChromeClient extends WebChromeClient {

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog,
			boolean isUserGesture, Message resultMsg) {
		// The default returns false, so requests from the page to open a new window are not
		// honoured.
		return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
	}

	/**
	 * 获取 WebView 调用 window.close() 的消息
	 */
	@Override
	public void onCloseWindow(WebView window) {
		super.onCloseWindow(window);
	}

	/**
	 * @description 自定义 alert 对话框
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		// The alert is shown in the SDK's CommonDialog with fixed title and button text, and the
		// page's message as the content.
		CommonDialog commonDialog = new CommonDialog(view.getContext());
		commonDialog.setTitleText("提示");
		commonDialog.setContentText(message);
		commonDialog.setConfirmText("确定")
                .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
			@Override
			public void onClick(CommonDialog commonDialog) {
				commonDialog.dismissWithAnimation();
			}
		});
		commonDialog.show();
		// Confirming right after show() lets alert() return in the page immediately; the button
		// only dismisses the dialog and does not hold up the script.
		result.confirm();// 必须

		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {
		return super.onJsBeforeUnload(view, url, message, result);
	}

	/**
	 * @description 自定义 confirm 对话框
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {

		// Confirm dialog: the positive button makes window.confirm return true, while the neutral
		// button and cancelling the dialog make it return false.
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

		builder.setTitle("对话框").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});
		// 设置取消对话框监听，按返回键或者点击对话框之外的区域会触发监听器对于这种情况我们认为点击了取消按钮，同取消按钮一样处理
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling must release the JsResult just as the cancel button does; otherwise
				// the page's script would wait forever.
				result.cancel();
			}
		});
		// 监听对话框消息
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Log.v("onJsConfirm", "keyCode==" + keyCode + "event="+ event);
				// Returning true consumes every key event, back included, before the dialog's
				// default key handling runs, and only logs it.
				return true;
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return true;

	}

	/**
	 * @description 自定义 prompt 对话框
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, final JsPromptResult result) {
		// Prompt dialog: a single-line EditText prefilled with the page's default value supplies
		// the answer.
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("对话框").setMessage(message);

		// 设置提示信息
		final EditText et = new EditText(view.getContext());
		et.setSingleLine();
		et.setText(defaultValue);
		builder.setView(et).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Whatever text is in the field becomes the return value of prompt(), or
						// an empty string if the user cleared it.
						result.confirm(et.getText().toString());
					}
				});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// cancel() makes prompt() return null in the page, which is distinct from an empty
				// answer.
				result.cancel();

			}
		});
		// 点击对话框之外的区域取消时，同取消按钮一样处理
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// As in onJsConfirm, each key event is logged and consumed here.
				Log.v("onJsPrompt", "keyCode==" + keyCode + "event="+ event);

				// true表示屏蔽系统的wenView按键
				return true;
			}
		});
		builder.create().show();
		return true;
	}

	/**
	 * 获取当前网页的加载进度，这个方法一般用来通知应用程序当前网页加载进行的如何，一般用一个状态栏来显示当前网页加载的进度。范围是0-100
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The progress value runs from 0 to 100 and is only passed on to the default handler.
		super.onProgressChanged(view, newProgress);
	}

	/**
	 * 获取该网页的Icon图标，部分网页是没有的
	 */
	@Override
	public void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
	}

	/**
	 * @description 获取网页的Title的标题
	 */
	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	/**
	 * 获取焦点
	 */
	@Override
	public void onRequestFocus(WebView view) {
		super.onRequestFocus(view);
	}

}
