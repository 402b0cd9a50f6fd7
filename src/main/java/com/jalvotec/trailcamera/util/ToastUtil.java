/*
 * Shows short toast messages by delegating to the utilcode ToastUtils helper; the Context
 * arguments to the show methods are not used.
 */
package com.jalvotec.trailcamera.util;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;

// 对实现功能的简单描述：自定义的Toast
public class ToastUtil {

	private Context mContext;
	private Toast mToast;

	public ToastUtil(Context context){
		this.mContext=context;
		// mToast is still null in a new instance, so this only checks for API level 27 (O_MR1) or
		// later.
		if (mToast == null  && Build.VERSION.SDK_INT>=Build.VERSION_CODES.O_MR1){
			mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
			mToast.setGravity(Gravity.CENTER, 0, 0);


		}



	}

	public void showToast(Context context, String msg) {
		// Null or empty text is skipped, so no blank toast appears.
		if (msg!= null&&!"".equals(msg)) {
			ToastUtils.showShort(msg);
		}
	}

	public void showToast(Context context, int resId) {
		ToastUtils.showShort(resId);
	}

	public void toastStop() {
	}
}
