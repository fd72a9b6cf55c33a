package com.solsavio.mobile.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * @description 角落圆角布局
 */
public class RoundCornerRelayout extends RelativeLayout {
    public RoundCornerRelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public RoundCornerRelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RoundCornerRelayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }


    @Override
    public void draw(Canvas canvas) {
        // The rounded path is rebuilt from the current width and height on every draw, so the 20
        // px corner radius always follows resizes.
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        /** 这个是关键方法
         * 第一个参数 :RectF  类型的数值
         * 第二个参数 ：x 方向上的圆角半径
         * 第三个参数 ：y 方向上的圆角半径
         * 第四个参数 ：枚举值，表示顺时针还是逆时针添加
         */
        path.addRoundRect(new RectF(0, 0,
                w,
                h), 20, 20, Path.Direction.CW);
        // Clipping must happen before super.draw so the background, the layout's own drawing and
        // the children drawn after it are cut to the rounded shape.
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
