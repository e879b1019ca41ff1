/*
 * An abstract base for a triangulation run. It keeps constraint edges and one list that receives
 * added points and is returned as the triangles. prepare stores the context, copies its mode and
 * registers with it, and must run before getMode returns anything but null. reset empties the
 * list, clears terminated, notifies any listener and zeroes the step count. awaitCompletion blocks
 * on this object's monitor.
 */
package geometry.triangulation;

import org.poly2tri.triangulation.TriangulationConstraint;

import java.util.ArrayList;
import java.util.List;

public abstract class Triangulation { 
	protected ArrayList edgeList;
	protected ArrayList triangles;
	private TriangulationListener listener = null;	protected TriangulationContext context;
	private boolean waiting;
	private int stepCount;
	private int lockCount;
	private int waitMillis = -1;

	public abstract TriangulationAlgorithm getAlgorithm();
	public Triangulation() {
		edgeList =  new ArrayList();
		// An initial capacity of 200 only postpones regrowth; it does not limit the list's size.
		triangles =  new ArrayList(200);
	}

	public void prepare(TriangulationContext tcx) {
		context = tcx;
		mode = tcx.getMode();
		tcx.register(this);
	}

	public abstract TriangulationConstraint getEdge(TriangulationPoint p, TriangulationPoint q);

	private TriangulationMode mode;	private boolean done = false;
public final void addConstraint(TriangulationConstraint s) {
		edgeList.add(s);
	}

	public final TriangulationMode getMode() {
		return mode;
	}

	public final void addPoints(List list) {
		// Appends to the same list getTriangles returns.
		triangles.addAll(list);
	}
	/**
	 * edgeList and lockCount are kept across a reset.
	 */
	public void reset(){
		triangles.clear();
		terminated = false;
		if(listener!=null)
			listener.onReset();
		stepCount =0;
	}
	public final List getTriangles() {
		return triangles;
	}
	public final boolean isDone() {
		return done;
	}

	private boolean terminated;
	/**
	 * Waits only while done is set. With waitMillis above zero it waits that long, then waits
	 * again without limit if waiting is set. With the default of -1 it waits until notified. An
	 * interrupt restarts the wait through a recursive call.
	 */
	public final void awaitCompletion() {
		synchronized (this) {
			if (done) {
				try {
					synchronized (this) {
						stepCount++;
						if(waitMillis>0){							wait(waitMillis);
							if(waiting)
								wait();
						}
						else
							wait();
						waiting =false;
					}
				} catch (final InterruptedException ie) {
					awaitCompletion();
				}
			}
			// Checked even when done is false, so a terminated run always throws here.
			if (terminated) {
				throw new RuntimeException(
						"Triangulation process terminated before completion");
			}
		}
	}
	public final void step(){
		stepCount++;
	}
	public final TriangulationListener getListener() {
		return listener;
	}
	public final void lock(){
		lockCount++;
	}
	public final void unlock(){
		// There is no lower bound, so an unlock without a matching lock makes the count negative.
		lockCount--;	}
	public final int getLockCount(){
		return lockCount;	}
}
