package com.telvator.view.widget.picker;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvator.R;

/**
 * Dialog on the bottom-sheet theme whose content is inflated from layoutRes in the constructor,
 * so subclasses can inject mView right after super(...). The window hooks are applied when the
 * dialog is first created, after the subclass constructor has run.
 */
public abstract class BaseDialog extends Dialog {

    protected Activity mActivity;
    protected View mView;

    public BaseDialog(Activity activity, int layoutRes) {
        super(activity, R.style.Theme_bottom_dialog);
        mActivity = activity;
        mView = LayoutInflater.from(activity).inflate(layoutRes, null);
        setContentView(mView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(dialogAnimation());
            window.setGravity(dialogGravity());
            window.setLayout(dialogWidth(), dialogHeight());
        }
    }

    protected int dialogAnimation() {
        return R.style.AnimationBottomDialog;
    }

    protected int dialogGravity() {
        return Gravity.BOTTOM;
    }

    protected int dialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int dialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
