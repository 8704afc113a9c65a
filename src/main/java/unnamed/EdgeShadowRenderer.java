/*
 * Paints a shadow for an arc segment by filling a wedge with a radial gradient that starts
 * transparent at the centre and runs through the buffers' shadow colours. For a non-negative
 * sweep, the bounds grow by shadowSize and the original wedge is clipped out, so the shadow lies
 * only outside the shape. For a negative sweep, the colour order is reversed and no clip is
 * applied. The static colour and position arrays in ShadowBuffers are shared and overwritten on
 * every call.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public final class EdgeShadowRenderer extends ShadowRenderer {
   public final ArcSegment state;
   
   public EdgeShadowRenderer(ArcSegment state) {
      this.state = state;
   }

   @Override
   public final void draw(Matrix matrix, ShadowBuffers shadows, int shadowSize, Canvas canvas) {
       ArcSegment arc = this.state;
       float startAngle = arc.startAngle;
       float sweepAngle = arc.sweepAngle;
       RectF bounds = new RectF(arc.left, arc.top, arc.right, arc.bottom);
       Paint paint = shadows.shadowPaint;
       boolean negativeSweep;
       if (sweepAngle < 0.0F) {
           negativeSweep = true;
       } else {
           negativeSweep = false;
       }

       Path path = shadows.scratchPath;
       int[] colors = ShadowBuffers.gradientColors;
       if (negativeSweep) {
           colors[0] = 0;
           colors[1] = shadows.colorEnd;
           colors[2] = shadows.colorMiddle;
           colors[3] = shadows.colorStart;
       } else {
           path.rewind();
           path.moveTo(bounds.centerX(), bounds.centerY());
           path.arcTo(bounds, startAngle, sweepAngle);
           path.close();
           // A negative inset grows the bounds outward by shadowSize on every side, so the width
           // increases by twice shadowSize.
           float inset = -shadowSize;
           bounds.inset(inset, inset);
           colors[0] = 0;
           colors[1] = shadows.colorStart;
           colors[2] = shadows.colorMiddle;
           colors[3] = shadows.colorEnd;
       }

       float radius = bounds.width() / 2.0F;
       // A degenerate arc has nothing to draw, and returning here also avoids dividing by zero
       // below.
       if (radius <= 0.0F) {
           return;
       }
       // The colour ramp covers only the outer shadowSize of the radius: with a radius of 50 and a
       // shadowSize of 10, gradientStart is 0.8 and the middle stop lands at 0.9.
       float gradientStart = 1.0F - (float)shadowSize / radius;
       float[] positions = ShadowBuffers.gradientPositions;
       positions[1] = gradientStart;
       positions[2] = gradientStart + (1.0F - gradientStart) / 2.0F;
       paint.setShader(new RadialGradient(bounds.centerX(), bounds.centerY(), radius, colors, positions, Shader.TileMode.CLAMP));

       // The matrix, scale and clip are all undone by the restore at the end.
       canvas.save();
       canvas.concat(matrix);
       // Squashes the circular gradient into an ellipse when the bounds are not square.
       canvas.scale(1.0F, bounds.height() / bounds.width());
       if (!negativeSweep) {
           // The wedge is removed from the clip, so the arc drawn below paints only outside it.
           canvas.clipPath(path, Region.Op.DIFFERENCE);
           canvas.drawPath(path, shadows.pathPaint);
       }

       // useCenter is true, so a filled pie wedge is drawn rather than just the arc stroke.
       canvas.drawArc(bounds, startAngle, sweepAngle, true, paint);
       canvas.restore();
   }
}
