/*
 * Shows centred toasts with a custom layout and font, and reuses one Toast per MyToast instance.
 * The first show inflates the layout and builds the toast. Later shows only change the text and
 * duration. cancel drops the toast, so the next show builds a new one.
 */
package com.telvator.control;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvator.R;
import com.telvator.control.util.TTFUtil;

public class MyToast {

	private Context context;
	private Toast toast;

	public MyToast(Context context) {
		this.context = context;
	}

	public static MyToast initBy(Context context) {
		return new MyToast(context);
	}

	private void myToast(CharSequence text, int duration) {
		try {

			if (toast == null) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.hr_mytoast_dialog, null);
				TextView txt = (TextView) view.findViewById(R.id.mytoast_text);
				txt.setText(text);
				txt.setTypeface(TTFUtil.tf_2nd);

				toast = new Toast(context);
				// The offset moves the toast below centre by a third-and-a-half of the screen
				// height, e.g. 548 px on a 1920 px tall display.
				toast.setGravity(Gravity.CENTER, 0, (int) (Resources.getSystem().getDisplayMetrics().heightPixels / 3.5f));
				toast.setDuration(duration);
				toast.setView(view);
			} else {
				// 自定义布局的Toast不能用setText，直接更新布局中的文字
				TextView txt = (TextView) toast.getView().findViewById(R.id.mytoast_text);
				txt.setText(text);
				toast.setDuration(duration);
			}

			toast.show();
		} catch (Exception e) {
			cancel();
		}
	}

	public void showShort(CharSequence text) {
		myToast(text, Toast.LENGTH_SHORT);
	}

	public void showShort(int resId) {
		showShort(context.getResources().getText(resId));
	}

	public void showLong(CharSequence text) {
		myToast(text, Toast.LENGTH_LONG);
	}

	public void showLong(int resId) {
		showLong(context.getResources().getText(resId));
	}

	/**
	 * The toast is always shown as LENGTH_LONG. Here duration is only the delay in milliseconds
	 * before cancel() hides it.
	 */
	private void show(CharSequence text, int duration) {
		myToast(text, Toast.LENGTH_LONG);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// cancel() acts on whatever toast this instance holds at that moment, so a newer
				// message shown within the delay is also hidden.
				cancel();
			}
		}, duration);
	}

	public void showFast(CharSequence text) {
		show(text, 1000);
	}

	public void showFast(int resId) {
		showFast(context.getResources().getText(resId));
	}

	public void cancel() {
		if (toast != null)
			toast.cancel();
		toast = null;
	}
}
