/*
 * Holds the array of mesh parts that a MeshNode draws in order.
 */
package com.renvinor.render3;

public final class MeshList {
	MeshPart[] parts;
}
