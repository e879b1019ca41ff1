/*
 * Keeps a layer's map elements in a spatial index guarded by a lock, and publishes the elements
 * for one region as the layer's current list. Additions, updates and flushes change the index
 * under the lock and then tell the renderer that the layer changed. load posts a task to the map's
 * task queue; that task queries the index and hands the result to setElements. Calls that reach
 * the renderer or the task queue do nothing when no map view is attached.
 */
package com.renvinor.cache;

import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapComponents;
import com.renvinor.core.Region;
import com.renvinor.element.MapElement;
import com.renvinor.geom.GeometryConstants;
import com.renvinor.geom.RegionIndex;
import com.renvinor.layer.Layer;
import com.renvinor.projection.MapProjection;
import com.renvinor.render.MapController;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base element layer to handle element lists.
 */
public abstract class BaseCache extends Layer {

    /**
     * Underlying MapElement cache.
     */
    protected final RegionIndex lruCache = new RegionIndex();

    /**
     * Underlying lock object.
     */
    protected final ReentrantLock lock = new ReentrantLock();

    /**
     * Current element list.
     */
    private volatile List elements;

    /**
     * Constructor.
     * @param mapProjection
     * Projection to use.
     */
    protected BaseCache(final MapProjection mapProjection) {
        super(mapProjection);
    }

    /**
     * Removes all elements from the cache and releases them.
     */
    public void flush() {
        List elements;
        this.lock.lock();
        try {
            // The index contents are taken and cleared under the lock, but the elements are
            // released only after unlocking, so release never runs while the cache lock is held.
            elements = this.lruCache.getAll();
            this.lruCache.clear();
        } finally {
            this.lock.unlock();
        }

        for (MapElement mapElement : (List<MapElement>) elements)
            mapElement.release();

        notifyChanged();
    }

    /**
     * Re-indexes an element after its state has been refreshed.
     */
    public void update(final MapElement updatedElement) {
        this.lock.lock();
        try {
            // Removal uses the bounds from before refresh, because refresh may change them;
            // putting the element back with its new bounds keeps region queries in step with the
            // refreshed element.
            this.lruCache.remove(updatedElement.getState().bounds, updatedElement);
            updatedElement.refresh();
            this.lruCache.put(updatedElement.getState().bounds, updatedElement);
        } finally {
            this.lock.unlock();
        }

        notifyChanged();
    }

    public void load(final Region mapTile, final int currentLevel) {
        final ReloadTask task = new ReloadTask(this, mapTile, currentLevel);

        // The reload runs later on the task queue; post drops the task if no map view is attached.
        this.post(task);
    }

    /**
     * Asynchronously post event specified.
     *
     * @param task Task to post
     */
    protected final void post(final Runnable task) {
        final MapComponents mapView = this.getMapView();
        if (mapView != null)
            mapView.taskQueue.submit(task, 0, this);
    }

    public void addAll(final Collection newElements) {
        // Each element is bound to this layer and given the current zoom before the cache lock is
        // taken, so getZoomLevel's controller locking never happens while this cache's lock is
        // held.
        for (final MapElement mapElement : (Collection<MapElement>) newElements) {
            mapElement.setLayer(this);
            mapElement.updateZoom(this.getZoomLevel());
        }

        this.lock.lock();
        try {
            for (final MapElement mapElement : (Collection<MapElement>) newElements)
                this.lruCache.put(mapElement.getState().bounds, mapElement);
        } finally {
            this.lock.unlock();
        }

        notifyChanged();
    }

    public final void setElements(final List elements) {
        // The field is volatile, so readers on other threads see the new list without taking the
        // cache lock.
        this.elements = elements;
        final MapComponents mapView = this.getMapView();
        if (mapView != null)
            mapView.renderer.getRenderer().layerElementsChanged(this);
    }

    public final void add(final MapElement element) {
        final List list = new ArrayList(1);
        list.add(element);
        this.addAll(list);
    }

    public final List getElements() {
        return this.elements;
    }

    public final void notifyChanged() {
        final MapComponents mapView = this.getMapView();

        if (mapView != null) {
            final MapController controller = mapView.renderer.getRenderer();

            controller.layerChanged(this);
        }
    }

    /**
     * Computes the current zoom level from the controller's view state.
     */
    public final int getZoomLevel() {
        final MapComponents mapView = this.getMapView();

        if (mapView != null) {
            final MapController controller = mapView.renderer.getRenderer();

            // The controller is locked so the zoom-0 distance and the camera are read as one
            // consistent pair.
            controller.setLocked(true);
            try {
                final float zoom0Distance = controller.getZoom0Distance();
                final GeoPoint camera = controller.getCameraPos();
                // The zoom is the log of camera height over the zoom-0 distance, divided by
                // LOG_HALF and truncated; the 0.001 offset keeps a result such as 2.9996 from
                // truncating to 2 (2.9996 + 0.001 = 3.0006, giving 3).
                return (int) ((float) Math.log(camera.z / zoom0Distance) / GeometryConstants.LOG_HALF + 0.001f);
            } finally {
                controller.setLocked(false);
            }
        }
        return 0;
    }

    public final void clearElements() {
        // UnloadTask reads a null list as an empty previous set.
        elements = null;
    }
}
