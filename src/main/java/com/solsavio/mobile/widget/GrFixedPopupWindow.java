/*
 * Adds nothing to PopupWindow; its constructor only calls super.
 */
package com.solsavio.mobile.widget;

import android.widget.PopupWindow;

/**
 * 悬浮提示窗口的基类，内容视图与尺寸由子类设置
 */
public class GrFixedPopupWindow extends PopupWindow {

    public GrFixedPopupWindow() {
        super();
    }
}
