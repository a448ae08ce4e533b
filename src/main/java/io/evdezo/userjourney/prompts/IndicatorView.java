/*
 * A TextView that draws step progress in one of two ways. The "numbered" type shows text such as
 * "1 / 4"; any other type draws a row of dots, with the current step drawn as a wider pill. The
 * size, step and colour fields are public and are set from outside. stepperType must be non-null
 * before the first onDraw.
 */
package io.evdezo.userjourney.prompts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class IndicatorView extends TextView {
    // Styling
    public Paint strokePaint;
    public Paint fillPaint;
    /**
     * centerY defaults to 30 pixels and is the vertical centre of every marker; the other sizes
     * stay 0 until they are set.
     */
    public int centerY = 30;
    public int currentX;
    public int spacing;
    public int radius;
    public int margin;
    public int textSize;

    // Steps
    public int currentStep;
    public int stepCount;
    public String stepperType;



    public int activeColor;
    public int inactiveColor;


    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        initStrokePaint();
        initFillPaint();
    }

    /*
     * paint object with fill style.
     */
    public final void initFillPaint() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /*
     * paint object used to draw the step indicators.
     */
    public final void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public String getStepperType() {
        return stepperType;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw steps color.
        if (stepperType.equals("numbered")) {
            setTextColor(activeColor);
            // With currentStep 0 and stepCount 5, the text is "1 / 4".
            String stepValue = String.valueOf(currentStep + 1) + " / " + (stepCount - 1);
            setText(stepValue);
            // TextView.setTextSize with one argument reads the value in sp units.
            setTextSize(textSize);
        } else {
            int start = spacing;
            // Draws stepCount - 1 markers; for example, stepCount 4 gives three.
            for (int w = 0; w < stepCount - 1; w++) {
                // Resets the width that the active pill set, so the dots that follow are drawn at
                // the plain radius.
                strokePaint.setStrokeWidth(0);
                // currentX carries over between iterations. With radius 5, spacing 10 and
                // currentStep 0, the pill runs from x 5 to 20, then dots are centred at 40 and 60.
                this.currentX = (w == 0 ? radius : currentX + start + start);

                strokePaint.setColor(currentStep == w ? activeColor : inactiveColor);

                if (currentStep == w) {
                    // A stroke width of twice the radius with round caps gives the pill the same
                    // height as the dots.
                    strokePaint.setStrokeWidth(2 * radius);
                    canvas.drawLine(
                            currentX,
                            centerY,
                            currentX + 3 * radius,
                            centerY,
                            strokePaint);
                    currentX = currentX + 3 * radius;
                } else
                    canvas.drawCircle(
                            currentX,
                            centerY,
                            radius,
                            strokePaint);
            }
        }
    }
}
