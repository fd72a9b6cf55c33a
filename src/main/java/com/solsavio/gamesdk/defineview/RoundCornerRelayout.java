package com.solsavio.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout that clips its background and children to a rounded rectangle with 20 px corner
 * radii.
 */
public class RoundCornerRelayout extends RelativeLayout{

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

    /**
     * draw paints the background, then onDraw, then the children in dispatchDraw, so a clip set
     * here covers all three. Will-not-draw is cleared so that draw runs without a background too.
     */
    @Override
    public void draw(Canvas canvas) {

        Path path = new Path();

        //画布的高度、宽度
        int w = this.getWidth();
        int h = this.getHeight();

        /**
         * 参数一：画图的范例
         * 参数二、三：代表圆角的x半径、Y半径
         * 参数四：顺时针绘制
         * */
        path.addRoundRect(new RectF(0, 0, w, h),20, 20, Path.Direction.CW);
        canvas.clipPath(path);
        // The clip must come before super.draw so the background is drawn inside the rounded
        // path.
        super.draw(canvas);
    }
}
