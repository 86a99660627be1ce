/*
 * Rotates an image to a heading, either at once or through a damped spring filter that steps
 * toward a target angle on each frame. setAngle picks the mode. In animated mode, onDraw computes
 * a new angle from the last two angles and the frame times, applies it with setRotation, reports
 * it to the listener, and requests another frame for as long as animation stays on. Every
 * constructor sets the same stiffness, damping and inertia.
 */
package com.dradania.cwd.swpartner.FieldTool.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * フィルター引数
 * 1.stiffness
 * 2.damping
 * 3.inertia
 */

public class CompassView extends ImageView {
    /**
     * While animating, target changes of 0.1 degrees or less are ignored.
     */
    private final static float ARC_AA_THRESHOLD = 0.1f;
    boolean animating = false;
    float angle;
    float damping;
    float inertia;
    float previousAngle;
    long previousTime;
    float targetAngle;
    float stiffness;
    private AngleListener listener;
    float currentAngle;
    long lastTime;

    public CompassView(Context context) {
        super(context);
        stiffness = 0.1f;
        damping = 3f;
        inertia = 1000f;
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stiffness = 0.1f;
        damping = 3f;
        inertia = 1000f;
    }

    public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stiffness = 0.1f;
        damping = 3f;
        inertia = 1000f;
    }

    /**
     * With flag true only the target moves, and later frames carry the angle toward it. With flag
     * false every angle field is set at once, so no motion carries over.
     */
    public final void setAngle(float angle, boolean flag) {
        if (flag) {
            if (Math.abs(targetAngle - angle) > ARC_AA_THRESHOLD) {
                targetAngle = angle;
                invalidate();
            }
            animating = true;
        } else {
            this.angle = angle;
            previousAngle = angle;
            targetAngle = angle;
            currentAngle = angle;
            invalidate();
            animating = false;
        }
    }

    public AngleListener getListener() {
        return listener;
    }

    public void onDraw(Canvas canvas) {
        if (animating == true) {
            long currentTime = System.currentTimeMillis();
            // A gap of more than five seconds, such as on the first frame when lastTime is 0, is
            // cut to five seconds; the step time is then capped at 0.25 s.
            if (5000f < Math.abs(currentTime - lastTime)) {
                lastTime = currentTime - 5000L;
            }
            float currentMoveTime = (currentTime - lastTime) / 1000f;
            if (currentMoveTime > 0.25f) {
                lastTime = currentTime + Math.round(250F);
                currentMoveTime = 0.25f;
            }
            float previousMoveTime = (lastTime - previousTime) / 1000f;
            if (previousMoveTime > 0.25f) {
                previousMoveTime = 0.25f;
            }
            // newAngle is a weighted average. The stiffness term extrapolates the last step
            // (2*angle - previousAngle), the damping term holds the angle, and inertia times
            // sin(target - angle) pulls toward the target by the short way round. Example with 16
            // ms frames and the default values: stiffness gives 0.1/0.016/0.016 ≈ 390.6 and
            // damping gives 3/0.016 = 187.5, so from rest at 90 degrees from the target the angle
            // moves 1000/578.1 ≈ 1.73 degrees.
            float stiffnessCoefficient = stiffness / currentMoveTime / previousMoveTime;
            float dampingCoefficient = damping / currentMoveTime;
            float newAngle = ((angle * 2f - previousAngle) * stiffnessCoefficient + angle * dampingCoefficient + inertia * (float) ((Math.sin(Math.toRadians(targetAngle)) * Math.cos(Math.toRadians(angle))) - (Math.sin(Math.toRadians(angle)) * Math.cos(Math.toRadians(targetAngle))))) / (dampingCoefficient + stiffnessCoefficient);
            previousAngle = angle;
            angle = newAngle;
            previousTime = lastTime;
            lastTime = currentTime;
            boolean equalFlg = false;
            // A move of less than 0.1 degrees leaves currentAngle, the rotation and the listener
            // unchanged for this frame.
            if (Math.abs(currentAngle - angle) < 0.1f) {
                equalFlg = false;
            } else {
                equalFlg = true;
                currentAngle = angle;
            }
            if (equalFlg) {
                if (listener != null) {
                    // Java's % keeps the sign, so a negative angle is reported as a negative
                    // value.
                    listener.onAngleChanged(angle % 360F);
                }
                setRotation(angle);
            }
        } else {
            if (listener != null) {
                listener.onAngleChanged(angle % 360F);
            }
            setRotation(angle);
        }
        super.onDraw(canvas);
        // Requesting another draw from inside onDraw keeps the filter stepping on every frame
        // while animating is true.
        if (animating == true) {
            invalidate();
        }
    }

    public void setListener(AngleListener anglelistener) {
        listener = anglelistener;
    }
}
