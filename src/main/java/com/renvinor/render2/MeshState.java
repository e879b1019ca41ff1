/*
 * Pairs an element group with dirty and drawn flags, initially false.
 */
package com.renvinor.render2;

import com.renvinor.elements.ElementGroup;

final class MeshState {
	final ElementGroup mesh;
	boolean dirty;
	boolean drawn;
	
	MeshState(ElementGroup mesh) {
		this.mesh = mesh;
		dirty = false;
		drawn = false;
	}
}
