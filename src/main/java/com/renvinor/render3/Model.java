/*
 * Holds a model's mesh nodes and bounds. draw delegates to each node, and setTexture records a
 * texture by name and pushes it to every node.
 */
package com.renvinor.render3;

import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class Model {
	private Map textures;
	private MeshNode[] nodes;
	private float[] min;
	private float[] max;

	public void setTexture(String name, Texture texture) {
		// Compares by identity, so setting the same Texture object again skips the propagation.
		if (this.textures.get(name) != texture) {
			this.textures.put(name, texture);

			if (this.nodes != null) {
				MeshNode[] nodes;

				for (MeshNode node : nodes = this.nodes) {
					node.setTexture(name, texture);
				}
			}
		}
	}

	public void draw(GL10 gl, DrawMode drawMode) {
		if (this.nodes != null) {
			MeshNode[] nodes;

			for (MeshNode node : nodes = this.nodes) {
				node.draw(gl, drawMode);
			}
		}
	}

	public float[] getMin() {
		return this.min.clone();
	}

	public float[] getMax() {
		return this.max.clone();
	}
}
