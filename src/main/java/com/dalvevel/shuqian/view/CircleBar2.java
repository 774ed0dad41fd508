/*
 * Draws a square gauge: a grey 240° track from 150°, a progress arc over it, a round marker at the
 * arc's tip, and a percentage label centred on that marker. onMeasure sizes the square and derives
 * the radius, stroke widths and arc rectangle that onDraw reads. update or setProgress stores the
 * target step and starts BarAnimation. Each frame of BarAnimation grows mSweepAnglePer toward
 * stepnumber·240/stepnumbermax and requests a redraw. Once the sweep reaches 240° or more, the arc
 * and marker switch to rgb(255,133,96).
 */
package com.dalvevel.shuqian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.dalvevel.shuqian.R;
import com.dalvevel.shuqian.utils.CommonUtil;
import com.dalvevel.shuqian.utils.DensityUtils;

public class CircleBar2 extends View {
    /**
     * Radius of the ring's centre line in pixels, set in onMeasure and used by onDraw to place the
     * marker.
     */
    private float radius;
    /**
     * The Paint used to draw the colored arcs.
     */
    private Paint mColorWheelPaint;

    /**
     * Arc stroke width; half of it plus pressExtraStrokeWidth is the ring's inset from the view
     * edge and also the marker's radius.
     */
    private float circleStrokeWidth;
    /**
     * Extra inset added both to the ring rectangle and to the marker radius.
     */
    private float pressExtraStrokeWidth;


    /**
     * Paint for the grey background track; its stroke width is assigned in onMeasure.
     */
    private Paint mColorWheelPaintCentre;


    private RectF mColorWheelRectangle = new RectF();

    /**
     * One animation instance reused by every update call; startAnimation restarts it from the
     * beginning.
     */
    private BarAnimation anim;
    /**
     * The current sweep angle of the progress arc.
     */
    private float mSweepAnglePer;
    /**
     * Target value the bar animates to, counted out of stepnumbermax.
     */
    private int stepnumber;
    /**
     * Value that maps to the full 240° sweep and 100%; it must be non-zero, because the last
     * animation frame divides by it in int arithmetic.
     */
    private int stepnumbermax=100;
    private Paint mTextP;
    /**
     * Marker paint keeps Paint's default FILL style, so the marker is a solid dot.
     */
    private Paint circlePaint;


    public CircleBar2(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);

    }

    public CircleBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Sets colour, style and cap for the paints; the two arc paints get their stroke width later
     * in onMeasure.
     */
    private void init(AttributeSet attrs, int defStyle) {
        mColorWheelPaint = new Paint();
        //颜色
        mColorWheelPaint.setColor(getResources().getColor(R.color.title_color2));
        //不填充
        mColorWheelPaint.setStyle(Paint.Style.STROKE);
        //笔触类型
        mColorWheelPaint.setStrokeCap(Paint.Cap.ROUND);

        mColorWheelPaint.setAntiAlias(true); //抗锯齿

        mColorWheelPaintCentre = new Paint();
        //颜色
        mColorWheelPaintCentre.setColor(Color.rgb(200, 200, 200));

        //不填充
        mColorWheelPaintCentre.setStyle(Paint.Style.STROKE);
        //笔触类型
        mColorWheelPaintCentre.setStrokeCap(Paint.Cap.ROUND);
        mColorWheelPaintCentre.setAntiAlias(true); //抗锯齿

        circlePaint = new Paint();
        circlePaint.setColor(getResources().getColor(R.color.title_color2));
        //圆的交界处的类型（Miter, Round, Bevel）
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        //圆帽和方帽
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        //笔触宽度
        circlePaint.setStrokeWidth(3f);


        mTextP = new Paint();
        mTextP.setAntiAlias(true);
        mTextP.setColor(Color.WHITE);
        mTextP.setTextSize(DensityUtils.sp2px(getContext(), 10));


        anim = new BarAnimation();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        //底下的圆环
        canvas.drawArc(mColorWheelRectangle, 150, 240, false, mColorWheelPaintCentre);

        if (mSweepAnglePer < 240) {
            mColorWheelPaint.setColor(getResources().getColor(R.color.title_color2));
            canvas.drawArc(mColorWheelRectangle, 150,mSweepAnglePer, false, mColorWheelPaint);
        } else {
            mColorWheelPaint.setColor(Color.rgb(255, 133, 96));
            canvas.drawArc(mColorWheelRectangle, 150, mSweepAnglePer, false, mColorWheelPaint);
        }
        //关键是得到小圆球圆心的x，y坐标，
        float x = 0;
        // Marker centre: with θ = (60 + sweep)° in radians, the offset from the ring centre is
        // (−r·sinθ, r·cosθ). Sweep 0 gives θ = 60° and an offset of (−0.87r, 0.5r), the 150° start
        // of the arc in canvas angles. Sweep 240 gives θ = 300° and an offset of (0.87r, 0.5r),
        // the 30° end.
        float y = 0;

        //弧度
        float hudu = (float) Arith.div(Arith.add(60 ,(double) mSweepAnglePer) * Math.PI, 180);
        //根据弧度求小圆球圆心坐标
        x = (float) (radius * (1 - Math.sin(hudu)))+pressExtraStrokeWidth;
        y = (float) (radius * (1 + Math.cos(hudu)))+pressExtraStrokeWidth;
        // The marker follows the arc's colour rule and is drawn 10 px right of and below the
        // computed point.
        if (mSweepAnglePer < 240) {
            circlePaint.setColor(getResources().getColor(R.color.title_color2));
            canvas.drawCircle(x + 10, y + 10, circleStrokeWidth / 2f+pressExtraStrokeWidth, circlePaint);
        } else {
            circlePaint.setColor(Color.rgb(255, 133, 96));
            canvas.drawCircle(x + 10, y + 10, circleStrokeWidth / 2f+pressExtraStrokeWidth, circlePaint);
        }

        //写字

        //动画结束时显示最终百分比
        if (mSweepAnglePer == (stepnumber*240)/stepnumbermax){

            // Final frame: the int division matches the value BarAnimation stores at time 1, and
            // the label shows the exact step percentage. For step 33 of 100, the sweep ends at
            // 7920/100 = 79, which would read as 79·100/240 ≈ 32.9; this branch shows 33 instead.
            float FontLength = mTextP.measureText(CommonUtil.ratetoString(stepnumber * 100f / stepnumbermax)+"%");
            float top = mTextP.ascent();//为基线到字体上边框的距离
            float bottom = mTextP.descent();//为基线到字体下边框的距离
            // ascent is negative and descent positive, so half their sum is the offset from the
            // baseline to the text's middle; subtracting it centres the label vertically on the
            // marker.
            float textHeight = (bottom + top) / 2;


            canvas.drawText(CommonUtil.ratetoString(stepnumber * 100f / stepnumbermax)+"%", x + 10 - FontLength / 2, y + 10 - textHeight , mTextP);

        }else{
            //写字
            float FontLength = mTextP.measureText(CommonUtil.ratetoString((mSweepAnglePer * 100) / 240) + "%");
            // While animating, the label comes from the current angle: a sweep of 120 shows
            // 120·100/240 = 50.
            float top = mTextP.ascent();//为基线到字体上边框的距离
            float bottom = mTextP.descent();//为基线到字体下边框的距离
            float textHeight = (bottom + top) / 2;
            canvas.drawText(CommonUtil.ratetoString((mSweepAnglePer * 100) / 240) + "%", x + 10 - FontLength / 2, y + 10 - textHeight , mTextP);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the smaller of width and height is used, giving a square view.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int min = Math.min(height, width);
        setMeasuredDimension(min, min);
        // Both widths are fixed dp amounts converted to pixels.
        circleStrokeWidth = DensityUtils.dp2px(getContext(), 10f);
        pressExtraStrokeWidth = DensityUtils.dp2px(getContext(), 8f);
        // Example: with min 300 and conversions of 10 and 8 px, radius = 150 − 5 − 8 = 137, and
        // the rectangle spans 13 to 287, a width of 274 = 2·137.
        radius = (min / 2f) - (circleStrokeWidth / 2)-pressExtraStrokeWidth;

        /**
         * Set the bounds of the rectangle in which the arcs will be drawn.
         */
        mColorWheelRectangle.set(circleStrokeWidth / 2+pressExtraStrokeWidth, circleStrokeWidth / 2+pressExtraStrokeWidth, min - (circleStrokeWidth / 2)-pressExtraStrokeWidth,
                min - (circleStrokeWidth / 2)-pressExtraStrokeWidth);

        // Track and progress arc share one width, so the arc covers the track exactly.
        mColorWheelPaint.setStrokeWidth(circleStrokeWidth);
        mColorWheelPaintCentre.setStrokeWidth(circleStrokeWidth);

    }


    /**
     * Returns n scaled by m/500; for example Textscale(250, 40) = 20.
     */
    public float Textscale(float n, float m) {
        return (n / 500) * m;
    }


    /**
     * Sets mSweepAnglePer in proportion to interpolatedTime; for step 50 of 100 at time 0.5 it is
     * 50·0.5·240/100 = 60°. postInvalidate then schedules the redraw that reads it.
     */
    public class BarAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            if (interpolatedTime < 1.0f) {
                mSweepAnglePer = (stepnumber * interpolatedTime) * 240 / stepnumbermax;
            } else {
                // At time 1 the integer expression is used, so the stored angle equals onDraw's
                // final-frame test exactly.
                mSweepAnglePer = (stepnumber * 240 / stepnumbermax);
            }
            postInvalidate();
        }
    }

    /**
     * @param step     Sets the step number for the circular bar.
     * @param duration 动画的播放时间
     */
    public void update(int step, int duration) {
        stepnumber = step;
        anim.setDuration(duration);
        startAnimation(anim);
    }

    public void update(int step) {
        stepnumber = step;
        // Duration scales with the target, 4000 ms for a full bar; step 50 of 100 runs 200000/100
        // = 2000 ms.
        anim.setDuration((step * 4000) / stepnumbermax);
        startAnimation(anim);
    }

    /*
     设置当前百分比
      */
    public void setProgress(int stepnumber) {
        update(stepnumber);
    }

    public void setMaxstepnumber(int Maxstepnumber) {
        // Read directly by each animation frame and each draw; a running animation is not
        // restarted.
        stepnumbermax = Maxstepnumber;
    }

    public void setColor(int mR, int mG, int mB) {
        mColorWheelPaint.setColor(Color.rgb(mR, mG, mB));
    }

    public void setAnimationTime(int time) {
        // Scales time by the current stepnumber/stepnumbermax, so the step must already be set; a
        // later update replaces this duration with its own.
        anim.setDuration((stepnumber * time) / stepnumbermax);
    }


}
