package unnamed;

import android.view.MotionEvent;
import android.view.View;

/** Drags the touched view with one finger; scales and rotates it with two. */
public class MoveTouchListener implements View.OnTouchListener {
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;
    private int lastId = -1;

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Raw screen coordinates, because the view moves under the finger and its own coordinates
        // would shift with it.
        float x = e.getRawX(), y = e.getRawY();
        switch (e.getActionMasked()) {
            // Any added pointer re-anchors the pinch at the view's current scale and rotation.
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(v, e);
                startAngle = angle(v, e);
                startScale = v.getScaleX();
                startRotation = v.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    // Scale follows the finger spread: start 1.0 with the spread growing from 100
                    // to 150 px gives 1.5.
                    float s = startScale * distance(v, e) / startDistance;
                    v.setScaleX(s);
                    v.setScaleY(s);
                    // Rotation changes by the turn of the line between the first two pointers.
                    v.setRotation(startRotation + angle(v, e) - startAngle);
                } else if (e.getPointerId(0) == lastId) {
                    v.setX(v.getX() + x - lastX);
                    v.setY(v.getY() + y - lastY);
                }
                break;
        }
        // A new first pointer (after the old one lifted) only re-anchors the drag.
        lastId = e.getPointerId(0);
        lastX = x;
        lastY = y;
        return true;
    }

    // The pointers come in the view's own (scaled, rotated) coordinates; these give the
    // distance and angle between them as seen on screen.
    private static float distance(View v, MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0)) * v.getScaleX();
    }

    private static float angle(View v, MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0))) + v.getRotation();
    }
}
