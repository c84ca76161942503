/*
 * Dialog built with a given theme whose content view is set from a layout id during construction.
 */
package com.symevex.ploy.sdk.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 使用指定主题和布局的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
