/*
 * Image view that clips everything it draws to a rounded rectangle filling the view, with 15 px
 * corner radii on both axes, before the image itself is painted.
 */
package com.solsavio.gamesdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    private Paint paint ;

    public RoundCornerImageView(Context context) {
        super(context);

        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint=new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The path is rebuilt on every draw from the current width and height, so a resize moves
        // the clip with it; a 200 by 100 view gets a rectangle from (0,0) to (200,100) with 15 px
        // corners.
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();

        /**
         * 参数一：画图的范例
         * 参数二、三：代表圆角的x半径、Y半径
         * 参数四：顺时针绘制
         * */
        path.addRoundRect(new RectF(0, 0, w, h),15, 15, Path.Direction.CW);

        /**图片按path进行裁剪*/
        canvas.clipPath(path);
        // Drawing the image only after the clip is set leaves the corners outside the path
        // unpainted.
        super.onDraw(canvas);
    }
}
