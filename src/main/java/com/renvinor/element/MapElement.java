package com.renvinor.element;

import com.renvinor.cache.BaseCache;
import com.renvinor.core.Region;
import com.renvinor.projection.MapProjection;

/**
 * Base of everything a layer holds. The element keeps its data in the layer's projection; its
 * state (area in internal coordinates, visibility) is worked out when it joins a layer and on each
 * refresh.
 */
public abstract class MapElement {
	/**
	 * What the layer index and the renderer read: the area covered, in internal coordinates.
	 */
	public static final class State {
		public final Region bounds;
		public final boolean visible;

		public State(Region bounds, boolean visible) {
			this.bounds = bounds;
			this.visible = visible;
		}
	}

	protected volatile BaseCache layer;
	protected volatile int zoom;
	private volatile State state;

	public final State getState() {
		return state;
	}

	/**
	 * Joins the layer and works out the state in its projection.
	 */
	public final void setLayer(BaseCache layer) {
		this.layer = layer;
		refresh();
	}

	public final void refresh() {
		final BaseCache owner = layer;
		if (owner != null) {
			state = computeState(owner.getProjection());
		}
	}

	protected abstract State computeState(MapProjection projection);

	/**
	 * The zoom level the element is shown at, which picks its style.
	 */
	public final void updateZoom(int zoom) {
		this.zoom = zoom;
	}

	/**
	 * Called when the layer drops the element: it no longer reports changes to it.
	 */
	public final void release() {
		layer = null;
	}

	/**
	 * Re-indexes the element in its layer after a change.
	 */
	protected final void changed() {
		final BaseCache owner = layer;
		if (owner != null) {
			owner.update(this);
		}
	}
}
