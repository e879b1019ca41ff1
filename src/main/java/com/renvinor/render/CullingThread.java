/*
 * Background culling. Caches handed to schedule wait in a pending list with a due time, and run
 * sleeps on this object's monitor until the earliest is due. It then takes every due cache,
 * snapshots the camera from the MapController while it is locked, intersects the view frustum with
 * the map plane and asks each visible due cache to load tiles for the resulting region. schedule
 * ignores calls until activate; requestQuit followed by awaitTermination stops the thread, which
 * the constructor starts at minimum priority.
 */
package com.renvinor.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.renvinor.cache.BaseCache;
import com.renvinor.cache.TileRequest;
import com.renvinor.core.Direction;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.core.MapComponents;
import com.renvinor.core.Motion;
import com.renvinor.core.Point;
import com.renvinor.core.Region;
import com.renvinor.geom.GeometryConstants;
import com.renvinor.geom.PolygonUtils;

public final class CullingThread extends Thread {
	private Motion planeA;
	private Motion planeB;
	private Motion planeC;

	private Point cornerA;
	private Point cornerB;
	private Point cornerC;
	private Point cornerD;
	/**
	 * Pairs with index 0 for the near plane and 1 for the far plane: edgesNear holds the view
	 * direction times that distance, edgesMid the up-axis offset and edgesFar the side-axis
	 * offset.
	 */
	private Motion[] edgesNear;
	private Motion[] edgesMid;
	private Motion[] edgesFar;

	private GeoPoint eye;
	private GeoPoint frustumNear;
	private Direction frustumFar;

	private double farDistance;
	private double nearDistance;

	private float fov;
	private MapState projection;

	/**
	 * TimedEntry items, guarded by this object's monitor.
	 */
	private List pending = new LinkedList();

	private MapController renderer;
	private volatile boolean active;
	private volatile boolean quitRequested;

	public CullingThread(MapController renderer, MapComponents map) {
		planeA = new Motion((byte) 0);
		planeB = new Motion((byte) 0);
		planeC = new Motion((byte) 0);

		cornerA = new Point((byte) 0);
		cornerB = new Point((byte) 0);
		cornerC = new Point((byte) 0);
		cornerD = new Point((byte) 0);

		edgesNear = new Motion[] {new Motion((byte) 0), new Motion((byte) 0)};
		edgesMid = new Motion[] {new Motion((byte) 0), new Motion((byte) 0)};
		edgesFar = new Motion[] {new Motion((byte) 0), new Motion((byte) 0)};

		this.renderer = renderer;

		setPriority(MIN_PRIORITY);
		start();
	}

    private void computeClipping(List caches) {
    	Point c = cornerC;
    	Point d = cornerD;
    	
    	// The up-axis offset at a depth is TAN_35_DEG times that depth; the side offset is that
    	// value times the aspect ratio.
    	double nearRadius = GeometryConstants.TAN_35_DEG * this.nearDistance;
    	double nearClip = nearRadius * this.fov;
    	double farRadius = GeometryConstants.TAN_35_DEG * this.farDistance;
    	double farClip = farRadius * this.fov;
    	
    	c.set(500000.0, 500000.0);
    	d.set(-500000.0, -500000.0);
    	
    	// Normalized view direction
    	planeA.set(this.frustumNear.x - eye.x, this.frustumNear.y - eye.y, this.frustumNear.z - eye.z);
    	planeA.normalize();
    	edgesNear[0].set(planeA.x * this.nearDistance, planeA.y * this.nearDistance, planeA.z * this.nearDistance);
    	edgesNear[1].set(planeA.x * this.farDistance, planeA.y * this.farDistance, planeA.z * this.farDistance);
    	
    	// Side axis: up direction crossed with the view direction
    	planeC.set(frustumFar.y * planeA.z - frustumFar.z * planeA.y, frustumFar.z * planeA.x - frustumFar.x * planeA.z, frustumFar.x * planeA.y - frustumFar.y * planeA.x);
    	planeC.normalize();

    	edgesFar[0].set(planeC.x * nearClip, planeC.y * nearClip, planeC.z * nearClip);
    	edgesFar[1].set(planeC.x * farClip, planeC.y * farClip, planeC.z * farClip);
    	
    	// Up axis: side axis crossed with the view direction
    	planeB.set(planeC.y * planeA.z - planeC.z * planeA.y, planeC.z * planeA.x - planeC.x * planeA.z, planeC.x * planeA.y - planeC.y * planeA.x);
    	planeB.normalize();
    	
    	edgesMid[0].set(planeB.x * nearRadius, planeB.y * nearRadius, planeB.z * nearRadius);
    	edgesMid[1].set(planeB.x * farRadius, planeB.y * farRadius, planeB.z * farRadius);
	
    	Point ray0 = new Point((byte) 0);
    	Point ray1 = new Point((byte) 0);
    	
    	List points = new ArrayList(12);

    	for (int i = 0; i < 12; i++) {
    		int edge = ((i >> 2) & 3);
    		// Each i names one of the 12 frustum edges. mask is a 3-bit corner (bit 0 side sign,
    		// bit 1 up sign, bit 2 far plane) with the edge's own bit clear, and flags is the same
    		// corner with that bit set. Example: i = 9 gives edge 2, mask 1 and flags 5, the edge
    		// running from near to far at one corner.
    		int mask = (i & 1) << ((4 - edge) >> 2) | (i & 2) << ((5 - edge) >> 2);
    		int flags = mask | (1 << edge);
    		int index = 0;

    		// Prepare end point rays
    		index = mask >> 2;
    		ray0.set(eye);
    		ray0.add(edgesNear[index]);
    			// A set bit subtracts the offset and a clear bit adds it.
    			if ((mask & 1) != 0) ray0.subtract(edgesFar[index]); else ray0.add(edgesFar[index]);
    			if ((mask & 2) != 0) ray0.subtract(edgesMid[index]); else ray0.add(edgesMid[index]);
	
    		index = flags >> 2;
    		ray1.set(eye);
    		ray1.add(edgesNear[index]);
    			if ((flags & 1) != 0) ray1.subtract(edgesFar[index]); else ray1.add(edgesFar[index]);
    			if ((flags & 2) != 0) ray1.subtract(edgesMid[index]); else ray1.add(edgesMid[index]);
    		
    		// Find XY plane intersection
    		double zDiff = ray1.z - ray0.z;

    		// Edges parallel to the map plane never cross it and are skipped.
    		if (zDiff != 0) {
    			double scale = -ray0.z / zDiff;

    			// Only crossings between the two end points count. Example: z of 100 at ray0 and
    			// -300 at ray1 give scale 0.25, a quarter of the way along.
    			if (!(scale < 0.0) && !(scale > 1.0)) {
    	    		double x = ray0.x + scale * (ray1.x - ray0.x);
        			double y = ray0.y + scale * (ray1.y - ray0.y);
        			GeoPoint corner = new GeoPoint(x, y, 0);
        			points.add(corner);
    			}
    		}
    	}

    	GeoPoint[] corners = (GeoPoint[]) points.toArray(new GeoPoint[points.size()]);
    	// The hull orders the crossings into a polygon, the view's footprint on the map.
    	corners = PolygonUtils.convexHull(corners);
    	
    	Region region = new Region(corners);
    	TileRequest request = new TileRequest(region, projection);

    	for (Iterator i = caches.iterator(); i.hasNext();) {
    		BaseCache cache = (BaseCache) i.next();
    		
    		if (cache.isVisible()) {
    			cache.load(request.tile, request.level);
    		}
    	}
    }

	public final void activate() {
		synchronized (this) {
			active = true;
			notify();
		}
	}

	/**
	 * A cache that is already pending keeps the earlier due time, so rescheduling can only bring
	 * it forward: one due in 500 ms and scheduled with delay 100 becomes due in 100 ms.
	 */
	public final void schedule(BaseCache cache, int delay) {
		long currentTime = System.currentTimeMillis() + delay;
		synchronized (this) {
			if (!active) {
				return;
			}
			for (Iterator i = pending.iterator(); i.hasNext();) {
	    		TimedEntry entry = (TimedEntry) i.next();

	    		if (entry.item == cache) {
	    			entry.timestamp = Math.min(entry.timestamp, currentTime);
	    			notify();
	    			return;
	    		}
			}
    		pending.add(new TimedEntry(cache, currentTime));
    		notify();
		}
	}
	
	/**
	 * Due entries leave the list before culling, so this can be true while a pass is still
	 * running.
	 */
	public final boolean isIdle() {
		synchronized (this) {
			return pending.isEmpty();
		}
	}

	public final void requestQuit() {
		synchronized (this) {
			quitRequested = true;
			notify();
		}
	}
	
	/**
	 * If interrupted, it returns at once and keeps the renderer reference; otherwise it drops that
	 * reference after the thread ends.
	 */
	public final void awaitTermination() {
		try {
			join();
		} catch (InterruptedException ex) {
			return;
		}
		this.renderer = null;
	}

	@Override
	public final void run() {
		List queue = new ArrayList();

		while (!quitRequested) {
			long currentTime = System.currentTimeMillis();

	    	queue.clear();
	    	long waitTime = Long.MAX_VALUE;
	    	
			synchronized (this) {    		
	    		for (Iterator i = pending.iterator(); i.hasNext();) {
	        		TimedEntry entry = (TimedEntry) i.next();
	        		
	        		// Entries due within the next millisecond are taken now rather than waited
	        		// for.
	        		if (entry.timestamp <= currentTime + 1) {
	        			queue.add(entry.item);
	        			i.remove();
	        		} else {
	        			waitTime = Math.min(waitTime, entry.timestamp - currentTime);
	        		}
	    		}

				if (queue.isEmpty()) {
					// With nothing pending, wait(0) sleeps until schedule, activate or requestQuit
					// notifies.
					if (waitTime == Long.MAX_VALUE) {
						waitTime = 0;
					}
					try {
						if (!quitRequested) {
							wait(waitTime);
						}
					} catch (java.lang.InterruptedException ex) {
					}
					// After a wake-up or an ignored interrupt, it loops back to rescan with a
					// fresh time.
					continue;
				}
			}

			// All camera values are read under one lock, so they come from the same camera state;
			// the finally block releases the lock even if a getter throws.
			renderer.setLocked(true);
			
			try {				
				this.eye = this.renderer.getCameraPos();
				this.frustumNear = this.renderer.getFocusPos();
				this.frustumFar = this.renderer.getUpVector();
				this.nearDistance = this.renderer.getNearPlane(this.eye.z);
				this.farDistance = this.renderer.getFarPlane(this.eye.z);
				this.fov = this.renderer.getAspect();
				this.projection = this.renderer.getMapState();
			} finally {
				renderer.setLocked(false);
			}

			// Culling runs outside the lock and covers only the due caches.
			computeClipping(queue);
		}
	}
}
