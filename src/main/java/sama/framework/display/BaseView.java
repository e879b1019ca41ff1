/*
 * Empty subclass of CanvasView that adds no fields or behavior.
 */
package sama.framework.display;

import bitmap.drawable.CanvasView;

public class BaseView extends CanvasView {
}
