/*
 * Package-private placement defaults read by the ScreenStyle constructor: zoom 0 to 1, enabled,
 * with alignment and rotation mode 0.
 */
package com.renvinor.style;

public class StyleParams extends BaseParams {
    float offsetX;
    float offsetY;
    float angle;
    int minZoom = 0;
    int maxZoom = 1;
    boolean enabled = true;
    int alignment = 0;
    int rotationMode = 0;
}
