package com.renvinor.layer;

import com.renvinor.core.MapComponents;
import com.renvinor.projection.MapProjection;

/**
 * A class for map layers.
 * This abstract class defines properties common to all map layers, such as visibility
 */
public abstract class Layer
{
	/**
	 * Reference to the MapView class this layer belongs to.
	 * NULL reference means that the layer is not added to this MapView yet.
	 */
	protected volatile MapComponents mapView;

	/**
	 * Current layer visibility state.
	 */
	private boolean visible = true;

	/**
	 * Projection that the layer is in.
	 */
	private MapProjection projection;


	/**
	 * Layer constructor.
	 * @param projection Projection of this layer.
	 */
	protected Layer(MapProjection projection)
	{
		// The projection is fixed for the layer's lifetime. For a base layer it becomes the map's
		// projection.
		this.projection = projection;
	}

	/**
	 * Sets the MapView this layer belongs to.
	 *
	 * @param mv MapView of this layer, or NULL to detach the layer
	 */
	public final synchronized void setMapView(MapComponents mv)
	{
		// The synchronized writer is paired with a volatile field, so getMapView sees the latest
		// value without locking. Null detaches the layer.
		this.mapView = mv;
	}

	/**
	 * Getter for the layer's projection.
	 *
	 * @return Layer's projection
	 */
	public final MapProjection getProjection()
	{
		return this.projection;
	}

	/**
	 * A getter for querying whether the layer is visible or not.
	 *
	 * @return True if visible, false otherwise
	 */
	public final boolean isVisible()
	{
		return this.visible;
	}

	/**
	 * Gets the MapView that this layer belongs to.
	 * May return NULL if the layer is not added to any MapView yet.
	 *
	 * @return This layer's MapView. May be NULL.
	 */
	public final MapComponents getMapView()
	{
		// This is read without locking, so two calls may return different values.
		return this.mapView;
	}
}
