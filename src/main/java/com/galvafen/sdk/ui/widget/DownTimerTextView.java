/*
 * Draws a countdown as red rounded boxes holding two-digit hours, minutes and seconds with ":"
 * between them, preceded by a day count only when it is non-zero. setDownTime stores a count of
 * seconds, and updateTexts splits it into the four strings and totals the width that onMeasure
 * reports. onDraw then lays the pieces out left to right, each draw helper returning the x where
 * the next piece starts. startTimer hands tickTask to the shared executor at a one-second rate,
 * and detaching cancels it.
 */
package com.galvafen.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvafen.sdk.common.manager.ThreadPoolExecutorOwn;
import com.galvafen.sdk.common.utils.DensityUtils;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DownTimerTextView extends TextView{
    /**
     * These dp-like defaults are replaced with pixel sizes in initPaints, so only the colour keeps
     * its initial value.
     */
    private int boxWidth = 80;
    private int boxHeight = 90;
    private int spacing = 20;
    private int cornerRadius = 8;
    private int boxColor = Color.parseColor("#E84A2D");
    private Paint boxPaint, textPaint;
    private ScheduledFuture timerFuture;
    private final String separator = ":";

    private String dayText, hourText, minuteText, secondText;
    private int contentWidth;
    long downTime;

    public DownTimerTextView(Context context) {
        super(context);
        initPaints();
    }

    public DownTimerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DownTimerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 初始化相关画笔
     */
    private void initPaints() {

        boxWidth = DensityUtils.dip2px(getContext(),18);
        boxHeight = DensityUtils.dip2px(getContext(),20);
        spacing = DensityUtils.dip2px(getContext(),8);
        cornerRadius = DensityUtils.dip2px(getContext(),4);

        boxPaint = new Paint();                      // 方框画笔
        boxPaint.setColor(boxColor);                 // 设置画笔颜色
        boxPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        boxPaint.setAntiAlias(true);                 // 消除锯齿
        // boxPaint draws both the box fill and the red day label and separator, so it carries the
        // text size and centre alignment too.
        boxPaint.setTextSize(getTextSize());         // 设置画笔字体大小
        boxPaint.setStrokeWidth(0);
        boxPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();                     // 数字画笔
        textPaint.setColor(Color.WHITE);             // 设置画笔颜色
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);                // 消除锯齿
        textPaint.setTextSize(getTextSize());        // 设置画笔字体大小
        textPaint.setStrokeWidth(0);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**开启计时器*/
    public void startTimer() {
        // tickTask runs with no initial delay and a 1-second period; the returned future is kept
        // so detaching can cancel it.
        timerFuture = ThreadPoolExecutorOwn.scheduleAtFixedRate(tickTask, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Splits downTime seconds into fields and sums the width. For 90061 s: day 1 → "1天", remainder
     * 3661 → hour "01", remainder 61 → minute "01", second "01". A zero day count leaves the day
     * text empty and adds no width for it.
     */
    public void  updateTexts(){
        contentWidth = 0;
        long time = downTime;

        long day = time / ( 24 * 60 * 60);
        dayText = day + "";
        if ( "0".equals(dayText)) {
            dayText = "";
        } else {
            dayText = dayText + "天";
            contentWidth = measureText(dayText)[0] + contentWidth;
            time = time % ( 24 * 60 * 60 );
            contentWidth = contentWidth + spacing*1;
        }

        long hour = time / (60 * 60);
        hourText = hour + "";
        // Single digits get a leading zero. Hours are not capped at two digits, but the day split
        // keeps them below 24.
        if(hourText.length() == 1){
            hourText = "0" + hourText;
        }
        contentWidth = measureText(hourText)[0] + contentWidth;
        time = time % (60 * 60);
        contentWidth = contentWidth + spacing*1 + boxWidth;

        long minute = time / 60;
        minuteText = minute + "";
        if(minuteText.length() == 1){
            minuteText = "0" + minuteText;
        }
        contentWidth = measureText(minuteText)[0] + contentWidth;
        time = time % 60;
        contentWidth = contentWidth + spacing*1 + boxWidth;

        secondText = time + "";
        if(secondText.length() == 1){
            secondText = "0" + secondText;
        }
        contentWidth = measureText(secondText)[0] + contentWidth;
        // Each of the three fields adds its text width plus one boxWidth; hours and minutes also
        // add one spacing.
        contentWidth = contentWidth + boxWidth*1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**计算测量宽度*/
        setMeasuredDimension(contentWidth, boxHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int leftMargin = 0;
        // The day label is drawn without a box and shifts the start of the hour box by its width
        // plus spacing. Each drawDigits call moves leftMargin one box plus spacing to the right,
        // and the separator is drawn against that new margin.
        leftMargin = drawTimeUnit(canvas, dayText, leftMargin);
        drawBox(canvas, leftMargin);

        leftMargin = drawDigits(canvas, hourText, leftMargin);
        drawSeparator(canvas, leftMargin);
        drawBox(canvas, leftMargin);

        leftMargin = drawDigits(canvas, minuteText, leftMargin);
        drawSeparator(canvas, leftMargin);
        drawBox(canvas, leftMargin);

        leftMargin = drawDigits(canvas, secondText, leftMargin);
    }

    /**
     *  绘制方框
     * @param canvas
     * @param left
     */
    public void drawBox(Canvas canvas, int left){
        RectF rectF = new RectF(left, 0, left + boxWidth, getHeight());
        canvas.drawRoundRect(rectF,cornerRadius,cornerRadius,boxPaint);
    }

    public int drawDigits(Canvas canvas, String text, int left){
        int leftMargin = left;

        if(!TextUtils.isEmpty(text)){
            // Half of |ascent + descent| drops the baseline so the glyphs sit vertically centred
            // on getHeight()/2.
            float textY = Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(text, leftMargin+boxWidth/2 , getHeight()/2+textY, textPaint);
            leftMargin = leftMargin + boxWidth + spacing * 1;
        }

        return leftMargin;
    }


    /**
     *  绘制分隔符“:”
     * @param canvas
     */
    public void drawSeparator(Canvas canvas, int left){
        float separatorY = Math.abs(boxPaint.ascent() + boxPaint.descent()) / 2;
        // Drawn centred in the gap, spacing/2 left of the next box's left edge.
        canvas.drawText(separator, left-spacing/2, getHeight()/2 + separatorY, boxPaint);
    }

    public int drawTimeUnit(Canvas canvas, String text, int left){
        /**绘制‘天’*/
        int leftMargin = left;
        if(!TextUtils.isEmpty(text)){
            int[] size = measureText(text);
            float textY = Math.abs(boxPaint.ascent() + boxPaint.descent()) / 2;
            // Drawn centred on its own measured width, which assumes the label starts at x = 0.
            canvas.drawText(text, size[0]/2, getHeight()/2+textY, boxPaint);
            leftMargin = size[0] + spacing * 1;
        }
        return leftMargin;
    }

    /**计算文本的尺寸*/
    private int[] measureText(String text){
        // Resetting the size on each call keeps measurements in step with the current text size.
        boxPaint.setTextSize(getTextSize());
        Rect rect = new Rect();
        boxPaint.getTextBounds(text, 0, text.length(), rect);
        return new int[]{rect.width(), rect.height()};
    }

    public void setDownTime(long downTime){
        // Negative values are clamped to 0, so the display never counts below 00:00:00.
        if (downTime <= 0 ){
            downTime = 0;
        }
        this.downTime = downTime;
        updateTexts();
        // postInvalidate makes this callable from a worker thread as well as the UI thread.
        postInvalidate();
    }

    private Runnable tickTask = new TickRunnable(this);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timerFuture != null) {
            timerFuture.cancel(true);
        }
        // Besides cancelling the future, tickTask is also removed from the executor obtained
        // through ThreadPoolExecutorOwn.get().
        ThreadPoolExecutorOwn.get().remove(tickTask);
    }
}
