package sama.framework.app.transparentPortlet;

import sama.framework.map.route.MapClickHandler;
import sama.framework.map.route.RouteSelectionListener;

/**
 * Hands the selection listener to MapClickHandler; adds no behaviour of its own.
 */
final class RouteListenerAdapter extends MapClickHandler {
	private TransparentMapAdvancePortlet portlet;

	RouteListenerAdapter(
			TransparentMapAdvancePortlet transparentMapAdvancePortlet,
			RouteSelectionListener selectionListener) {
		super(selectionListener);
		this.portlet = transparentMapAdvancePortlet;
	}
}
