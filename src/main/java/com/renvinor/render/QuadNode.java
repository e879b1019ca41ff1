/*
 * Builds a fixed quadtree over the unit square, where each node holds the corners of its square
 * and, after upload, a direct float buffer of them. The public constructor creates the root and
 * four levels below it, and child(index) walks down by quadrant; upload must run before any
 * vertexBuffer is read.
 */
package com.renvinor.render;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A class for a quadtree node used for subdividing the texture surface and
 * rendering it tile-by-tile.
 */
public final class QuadNode {
  
  public FloatBuffer vertexBuffer;
  private float[] vertices;
  private QuadNode parent;
  private float originX, originY;
  private float size;
  private QuadNode northWest, northEast, southWest, southEast;
  
  public QuadNode() {
    parent = null;
    vertices = new float[] { 
      0, 1,
      1, 1,
      0, 0,
      1, 0,
    };
    originX = 0;
    originY = 0;
    size = 1;
    // Depth 4 gives four levels under the root, so the smallest leaves have side 1/16.
    northWest = new QuadNode(this, 0, 4);
    northEast = new QuadNode(this, 1, 4);
    southWest = new QuadNode(this, 2, 4);
    southEast = new QuadNode(this, 3, 4);
  }
  
  private QuadNode(QuadNode parent, int index, int depth) {
    this.parent = parent;
    
    // Each quadrant has half its parent's side; for example, root child 2 gets size 0.5 and origin
    // (0.5, 0.5).
    size = this.parent.size / 2.0f;
    switch (index) {
      case 0: {
        originX = parent.originX;
        originY = parent.originY;
        break;
      }
      
      case 1: {
        originX = parent.originX + size;
        originY = parent.originY;
        break;
      }
      
      case 2: {
        originX = parent.originX + size;
        originY = parent.originY + size;
        break;
      }
      
      default: {
        originX = parent.originX;
        originY = parent.originY + size;
        break;
      }
    }
      
    vertices = new float[] {
      originX, originY + size,
      originX + size, originY + size,
      originX, originY,
      originX + size, originY
    };
      
    if (depth > 1) {
      northWest = new QuadNode(this, 0, depth - 1);
      northEast = new QuadNode(this, 1, depth - 1);
      this.southWest = new QuadNode(this, 2, depth - 1);
      southEast = new QuadNode(this, 3, depth - 1);
    } else {
      northWest = null;
      northEast = null;
      this.southWest = null;
      southEast = null;
    }
  }
  
  /**
   * Any index other than 0, 1 or 2 maps to quadrant 3; on a leaf every result is null.
   */
  public QuadNode child(int index) {
    switch (index) {
      case 0:
        return northWest;
        
      case 1:
        return northEast;
        
      case 2:
        return southWest;
        
      default:
        return southEast;
    }
  }
  
  public void upload(GL10 gl) {
    ByteBuffer vbb;
    QuadNode node = this;;
    
    while (true) {
      // Float.SIZE / 8 is 4 bytes per float, so each node's 8 coordinates take 32 bytes; native
      // byte order is what OpenGL ES expects for client-side arrays.
      vbb = ByteBuffer.allocateDirect(node.vertices.length * Float.SIZE / 8);
      vbb.order(ByteOrder.nativeOrder());
      node.vertexBuffer = vbb.asFloatBuffer();
      node.vertexBuffer.put(node.vertices);
      ((Buffer) node.vertexBuffer).position(0);
      
      if (node.northWest == null) {
        break;
      }
      
      // The first three children recurse, while the fourth is handled by continuing this loop,
      // which stops at a leaf.
      node.northWest.upload(gl);
      node.northEast.upload(gl);
      node.southWest.upload(gl);
      node = node.southEast;
    }
  }

}
