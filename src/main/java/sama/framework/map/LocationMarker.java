/*
 * Draws the device position as a yellow disc that keeps growing from nothing and fading out,
 * rendered with OpenGL ES 1.0 as a triangle fan. updatePosition projects a Location to screen
 * coordinates and stores its accuracy. draw, called once per frame, scales the unit circle around
 * that point and advances the animation. Nothing is drawn until show is called.
 */
package sama.framework.map;

import android.location.Location;
import android.util.FloatMath;

import com.renvinor.core.GeoPoint;
import com.renvinor.projection.MapProjection;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class LocationMarker {
	private FloatBuffer circleBuffer;
	private float posX, posY, scale = 0, accuracy, alpha = 1;
	private boolean visible;

	public LocationMarker() {
		visible = false;
		// center point, 24 rim points and the closing point, 3 floats each
		ByteBuffer bb = ByteBuffer.allocateDirect(3 * 26 * 4);
		bb.order(ByteOrder.nativeOrder());
		circleBuffer = bb.asFloatBuffer();
		circleBuffer.put(0);
		circleBuffer.put(0);
		circleBuffer.put(0);
		// Runs from 0 to 345 degrees in 15-degree steps, giving 24 rim points; 0.017453292 is
		// pi/180 and converts degrees to radians.
		for (float i = 0; i < 360; i += 15.0f) {
			circleBuffer.put(FloatMath.cos(i * 0.017453292f));
			circleBuffer.put(FloatMath.sin(i * 0.017453292f));
			circleBuffer.put(0);
		}
		// Repeats the first rim point (1, 0) so the fan closes, which brings the total to the 26
		// vertices drawn below.
		circleBuffer.put(1);
		circleBuffer.put(0);
		circleBuffer.put(0);

		// Rewinds the buffer so glVertexPointer reads from the centre vertex.
		circleBuffer.position(0);
	}

	public final void show() {
		visible = true;
	}

	public final void updatePosition(MapProjection projection, Location loc) {
		GeoPoint posI = projection.projectForward(loc.getLongitude(),
				loc.getLatitude());
		posX = (float) projection.mapToScreen(posI.x, posI.y).x;
		posY = (float) projection.mapToScreen(posI.x, posI.y).y;
		accuracy = loc.getAccuracy();
	}

	public final void draw(GL10 gl, float mapScale) {
		if (visible) {
			// The final radius is the larger of a size based on accuracy and a size that shrinks
			// as mapScale grows; for example, an accuracy of 15 gives 500000*15/7500000 = 1.
			float maxScale = Math.max(500000 * accuracy / 7500000, 500000f / mapScale * 0.2f);
			float incSize = maxScale / 100;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			gl.glColor4f(1, 1, 0, alpha);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, circleBuffer);
			gl.glPushMatrix();
			gl.glTranslatef(posX, posY, 0);
			gl.glScalef(scale, scale, 1);
			gl.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 26);
			gl.glPopMatrix();

			scale = scale + incSize;
			// With incSize = maxScale/100, alpha falls by 1/99 each frame, so after about 100
			// frames scale passes maxScale and both reset.
			alpha -= incSize / (maxScale - incSize);
			if (scale > maxScale) {
				scale = 0;
				alpha = 1;
			}
		}
	}
}
