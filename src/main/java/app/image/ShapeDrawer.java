/*
 * Callback that draws a shape with a given paint inside given bounds.
 */
package app.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public interface ShapeDrawer {
    void draw(Canvas canvas, Paint paint, RectF rectF);
}
