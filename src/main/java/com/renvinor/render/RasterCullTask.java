package com.renvinor.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvinor.cache.CompressedCache;
import com.renvinor.cache.TextureCache;
import com.renvinor.core.Direction;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapComponents;
import com.renvinor.core.TerrainData;
import com.renvinor.core.ViewOptions;
import com.renvinor.geom.Frustum;
import com.renvinor.geom.GeometryConstants;
import com.renvinor.geom.MatrixUtils;
import com.renvinor.layer.LayerManager;
import com.renvinor.log.DebugLog;
import com.renvinor.rasterlayers.RasterTileLayer;
import com.renvinor.rasterlayers.TileDrawData;
import com.renvinor.tasks.TaskQueue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * A thread-driven class that does view frustum culling and LOD selection.
 */
public final class RasterCullTask extends Thread {
  
  /**
   * The volatile flags are the only state other threads change while the loop runs. The rest is
   * set in the constructor, rewritten on each pass and cleared by dispose.
   */
  private MapController renderer;
  private QuadNode tileTree;
  private TextureCache cache;
  private CompressedCache bitmapStore;
  private TaskQueue taskQueue;
  private TerrainData terrain;
  private LayerManager layers;
  private ViewOptions viewState;
  
  /**
   * Scratch list for collectTiles. The caller clears it before each call.
   */
  private final ArrayList tileList;
  private List visibleTiles;
  
  private volatile boolean active;
  private volatile boolean cancelled;
  private volatile long deadline = Long.MAX_VALUE;
  
  private double[] modelView;
  private float[] projection;
  private double[] clipMatrix;
  private Frustum viewFrustum;
  private Frustum tiltedFrustum;
  private GeoPoint focus;
  private GeoPoint eye;
  private Direction up;
  private float tiltAngle;
  private float zoomScale;
  private int maxLevel;
  private float pixelSize;
  
  public RasterCullTask(MapController renderer, MapComponents mapView, QuadNode tileTree) {
    this.tileList = new ArrayList();
    
    this.renderer = renderer;
    this.tileTree = tileTree;
    cache = mapView.cache;
    bitmapStore = mapView.bitmapStore;
    taskQueue = mapView.taskQueue;
    terrain = mapView.terrain;
    layers = mapView.layers;
    viewState = mapView.viewport;
    
    // The thread starts at once, but it runs no pass until activate has been called and a deadline
    // scheduled. Low priority keeps culling behind other threads.
    setPriority(Thread.MIN_PRIORITY);
    start();
  }
  
  /**
   * Activates the task so that deadlines are accepted.
   */
  public void activate() {
    // Until this runs, schedule ignores every request.
    synchronized (this) {
      active = true;
      this.notify();
    }
  }
  
  /**
   * Updates the deadline that drives time-expiring this task.
   */
  public void schedule(int timeout) {
    synchronized (this) {
      if (active) {
        // Taking the minimum means a later request can only bring a pending deadline forward,
        // never postpone it. A timeout of 0 or less asks for an immediate pass.
        deadline = Math.min(deadline, System.currentTimeMillis() + timeout);
        this.notify();
      }
    }
  }
  
  /**
   * Returns true if no deadline is pending.
   */
  public boolean isIdle() {
    // Long.MAX_VALUE is the sentinel for "no deadline".
    synchronized (this) {
      return deadline == Long.MAX_VALUE;
    }
  }
  
  /**
   * Cancels and destroys the task, rendering it useless for future.
   */
  public void cancel() {
    synchronized (this) {
      cancelled = true;
      this.notify();
    }
  }
  
  /**
   * Deallocates renderer & worker resources held by this task.
   */
  public void dispose() {
    // join blocks until run returns, so cancel must be called first. If the wait is interrupted,
    // the references are left in place.
    try {
      this.join();
    } catch (InterruptedException e) {
      return;
    }
    
    renderer = null;
    tileTree = null;
    cache = null;
    bitmapStore = null;
    taskQueue = null;
    terrain = null;
    layers = null;
    viewState = null;
    visibleTiles = null;
    modelView = null;
    projection = null;
    clipMatrix = null;
    viewFrustum = null;
    tiltedFrustum = null;
  }
  
  /**
   * The main thread loop.
   */
  @Override
  public void run() {
    long now;
    long deadline;
    long delay;

    while (!cancelled) {
      now = System.currentTimeMillis();

      // Figure out when the current deadline (if any) will expire.
      synchronized (this) {
        // A deadline at most 1 ms away counts as due. Resetting it to the sentinel makes one
        // schedule call yield exactly one pass, and the local 0 means run now.
        if (this.deadline <= now + 1) {
          this.deadline = Long.MAX_VALUE;
          deadline = 0;
        } else {
          deadline = this.deadline;
        }
      }

      if (deadline != 0) {
        synchronized (this) {
          // With no deadline, wait(0) sleeps until notify. After any wake-up the loop rechecks
          // cancelled and the deadline, which also covers spurious wake-ups.
          delay = (deadline == Long.MAX_VALUE) ? 0 : deadline - now;

          try {
            if (!cancelled && this.deadline == deadline) {
              this.wait(delay);
            }
          } catch (InterruptedException e) {
            // Ignored
          }
          continue;
        }
      }

      // Acquire the matrices
      renderer.setLocked(true);
      // All camera values are copied under one lock, so a pass never mixes two camera states.
      try {
        modelView = renderer.getModelviewMatrix();
        projection = renderer.getProjectionMatrix();
        clipMatrix = renderer.getClipMatrix();
        focus = renderer.getCameraPos();
        eye = renderer.getFocusPos();
        up = renderer.getUpVector();
        tiltAngle = 90 - renderer.getTilt();
        zoomScale = renderer.getAspect();
        pixelSize = renderer.getZoom0Distance();
      } finally {
        renderer.setLocked(false);
      }

      // The 0.001f bias keeps a value such as 11.9996 from truncating to 11.
      maxLevel = (int) ((float) Math.log(focus.z / pixelSize)
          / GeometryConstants.LOG_HALF + viewState.getZoomOffset() + 0.001f);
      viewFrustum = new Frustum(projection, modelView);

      // Without tilt culling both frustums are the same volume, so the tilted test adds no extra
      // rejection.
      if (!viewState.isTiltCullingEnabled()) {
        tiltedFrustum = new Frustum(projection, modelView);
      } else {
        double near = renderer.getNearPlane(focus.z);
        double far = renderer.getFarPlane(focus.z);
        // The tilted volume is scaled by the frustum scale, and horizontally only by the zoom
        // scale.
        double frustumSize = near * viewState.getFrustumScale();
        double frustumSizeX = frustumSize * zoomScale;

        // The eye is pulled two thirds of the way toward the focus horizontally and keeps its
        // height. With focus.x 0 and eye.x 300, the new x is 100.
        eye = new GeoPoint(focus.x + (eye.x - focus.x) / 3, focus.y + (eye.y - focus.y) / 3, eye.z);
        
        projection = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0};
        modelView = new double[16];
        MatrixUtils.setLookAtM(modelView, focus.x, focus.y, focus.z,
                      eye.x, eye.y, 0, up.x, up.y, up.z);
        MatrixUtils.setFrustumM(projection, -frustumSizeX, frustumSizeX, -frustumSize, frustumSize, 
                 near, far);
        
        tiltedFrustum = new Frustum(projection, modelView);
      }

      // Here let's do the rasterized tile selection and matching
      visibleTiles = new LinkedList();
      // Roots -1 and 1 are subdivided only when terrain is on. Root 0 always is.
      final boolean drawTerrain = viewState.isTerrainEnabled();

      subdivide(new Tile(0));
      if (drawTerrain) {
        subdivide(new Tile(-1));
        subdivide(new Tile(1));
      }

      // Runs after all subdivisions, so visibleTiles is complete and sorted by distance.
      buildRenderLists();

      renderer.requestRender(); // Request a redraw
    }
  }

  /**
   * Recursively subdivides quadtree nodes at high enough LOD.
   */
  private void subdivide(Tile node) {
    double pixelCount;
    boolean subdivide;
    float distance;
    double dx;
    double dy;
    ListIterator iterator;
    boolean inserted;

    // Only nodes up to level 24 whose center is inside the tilted frustum and whose rectangle
    // meets it are kept. Anything else is dropped along with its whole subtree.
    while (node.level <= 24 && tiltedFrustum.intersectsSphere(node.centerX, node.centerY, 0, node.radius)
        && tiltedFrustum.intersectsRect(node.left, node.bottom, node.right, node.top)) {
      // Example: level 10 with zoom offset 2 gives 2^8 = 256.
      pixelCount = Math.pow(2, node.level - viewState.getZoomOffset());
      // Outside the view frustum, the planar distance to the focus decides. Inside it, the
      // clip-space w of the node center (z = 0) decides, against a threshold larger by sqrt(2).
      if (!viewFrustum.intersectsRect(node.left, node.bottom, node.right, node.top)) {
        dx = node.centerX - focus.x;
        dy = node.centerY - focus.y;
        subdivide = (pixelCount * Math.sqrt(dx * dx + dy * dy)) < 1.0E6;
      } else {
        subdivide = (pixelCount * (node.centerX * clipMatrix[3] + node.centerY * clipMatrix[7] 
            + clipMatrix[15])) < 1.0E6 * Math.sqrt(2);
      }

      // Children are created even for leaves, because buildRenderLists reads a leaf's children
      // when looking for cached replacements.
      node.child0 = new Tile(node, 0);
      node.child1 = new Tile(node, 1);
      node.child2 = new Tile(node, 2);
      node.child3 = new Tile(node, 3);

      // maxLevel caps the depth regardless of the distance test.
      if (subdivide && maxLevel > node.level) {
        subdivide(node.child0);
        subdivide(node.child1);
        subdivide(node.child2);
        // child3 goes on in this loop (node = node.child3 below).
      } else {
        dx = node.centerX - focus.x;
        dy = node.centerY - focus.y;
        distance = (float) Math.sqrt(dx * dx + dy * dy);
        node.scale = distance;

        // Keep the visible tiles sorted by distance from the focus point
        inserted = false;
        // Insertion keeps visibleTiles sorted by ascending distance. A node goes after existing
        // nodes of equal distance, so ties keep arrival order.
        iterator = visibleTiles.listIterator();
        while (iterator.hasNext() && !inserted) {
          if (((Tile) iterator.next()).scale > distance) {
            iterator.previous();
            iterator.add(node);
            inserted = true;
          }
        }

        if (!inserted) {
          visibleTiles.add(node);
        }
        break;
      }

      node = node.child3;
    }
  }

  /**
   * Walks up the parents of a node looking for a cached ancestor tile.
   */
  private boolean collectTiles(Tile root, Tile node, int maxDepth,
      long timeSlot, List renderList) {
    // tileList must be empty on entry; it collects the child indices passed on the way up, nearest
    // first. maxDepth 5 checks at most 4 ancestors, matching the 4 levels QuadNode builds under
    // its root.
    long subdivTimeSlot;
    long tileTimeSlot;
    QuadNode quadNode;

    for (int i = 0; (node.parent != null) && (i < maxDepth - 1); i++) {
      subdivTimeSlot = timeSlot + node.parent.id;
      if(cache.contains(subdivTimeSlot)) {
        tileTimeSlot = subdivTimeSlot;

        // We need now to get/build the vertexBuffer of 'node'
        quadNode = tileTree.child(node.quadrant);
        // The path is replayed from the ancestor downward, picking the sub-square of the ancestor
        // texture that covers root. One step up gives a half-size square, two steps a quarter-size
        // one.
        for (int j = tileList.size() - 1; j >= 0; j--) {
          quadNode = quadNode.child(((Integer) tileList.get(j)).intValue());
        }
        // The root's own rectangle is drawn with the ancestor's slot and that sub-square's texture
        // coordinates.
        renderList.add(new TileDrawData(root.left, root.bottom, root.right,
                                  root.top, tileTimeSlot, quadNode.vertexBuffer));
        return true;
      }
      tileList.add(Integer.valueOf(node.quadrant));
      node = node.parent;
    }
    // tileList still holds the indices walked, which is why callers clear it.
    return false; // No in-memory cover found
  }
  
  /**
   * Invokes the creation of the visual representation for all the scheduled tile
   * nodes.
   */
  private void buildRenderLists() {
    List layerList; // Tile-bound layers
    RasterTileLayer drawable;
    Tile node;
    int layerIndex;
    long timeSlot;
    long baseSlot;
    long childSlot;
    List renderList;
    byte[] imgBuf;
    BitmapFactory.Options options;
    Bitmap texture;
    
    // Pending tasks from the previous pass are dropped, and this pass queues afresh whatever it
    // still needs.
    taskQueue.clear();
    
    layerList = layers.getDrawableLayers();
    
    // List up the set of tiles to render for each layer.
    // layerIndex should always be 0, 1, 2, ...
    List layerRenderLists = new ArrayList();
    
    // One list per layer, hidden ones included, so the list index equals the layer position.
    for (int i = 0; i < layerList.size(); i++) {
      // Initialize the list so it can be fetched by index.
      layerRenderLists.add(new LinkedList());
    }

    // Figure out for each (visible tile, tile-bound layer) combination
    // whether the data is already cached for the corresponding time slot.
    for (Iterator i = visibleTiles.iterator(); i.hasNext(); /* */) {
      node = (Tile) i.next();

      layerIndex = 0;
      for (Iterator j = layerList.iterator(); j.hasNext(); /* */) {
        drawable = (RasterTileLayer) j.next();

        // Hidden layers still advance the index to keep it aligned with layerRenderLists.
        if (!drawable.isVisible()) {
          layerIndex++;
          continue;
        }

        renderList = (List) layerRenderLists.get(layerIndex);
        // A tile's slot is the layer offset plus the node offset, so the same node maps to a
        // distinct slot per layer.
        timeSlot = drawable.getTileIdOffset() + node.id;

        // CASE 1. WE HAVE DATA ALL THE WAY
        if (cache.get(timeSlot) != 0) {
          // The root's full-square vertex buffer draws the whole texture. This case skips
          // fetching.
          renderList.add(new TileDrawData(node.left, node.bottom, node.right,
              node.top, timeSlot, tileTree.vertexBuffer));
          layerIndex++;
          continue;
        }

        // CASE 2. STRATEGY ONE: WALK UP THE TREE THE CURRENT TIME SLOT (PRODUCE PATCHWORK BLANKET)
        baseSlot = drawable.getTileIdOffset();
        // Required by collectTiles, which appends to this shared list.
        tileList.clear();

        // Walk up the tile tree, recursively.
        if (!collectTiles(node, node, 5, baseSlot, renderList)) {
          // CASE 2. STRATEGY TWO: USE CACHED CHILDREN AS REPLACEMENTS

          final int before = renderList.size();

          // Try to add sub-tiles as replacements.
          childSlot = baseSlot + node.child0.id;
          // Each cached child covers only its own quarter, so a partial set leaves gaps.
          if(cache.contains(childSlot)) {
              renderList.add(new TileDrawData(
                node.child0.left, node.child0.bottom,
                node.child0.right, node.child0.top,
                childSlot, tileTree.vertexBuffer));
          }

          childSlot = baseSlot + node.child1.id;
          if(cache.contains(childSlot)) {
              renderList.add(new TileDrawData(
                node.child1.left, node.child1.bottom,
                node.child1.right, node.child1.top,
                childSlot, tileTree.vertexBuffer));
          }

          childSlot = baseSlot + node.child2.id;
          if(cache.contains(childSlot)) {
            renderList.add(new TileDrawData(
                node.child2.left, node.child2.bottom,
                node.child2.right, node.child2.top,
                childSlot, tileTree.vertexBuffer));
          }

          childSlot = baseSlot + node.child3.id;
          if(cache.contains(childSlot)) {
            renderList.add(new TileDrawData(
                node.child3.left, node.child3.bottom,
                node.child3.right, node.child3.top,
                childSlot, tileTree.vertexBuffer));
          }

          // Fall back to the node itself when no child was cached
          if (renderList.size() <= before) {
            // The node's own slot is added even though it is not cached, so the node still has a
            // draw entry.
            renderList.add(new TileDrawData(node.left, node.bottom, node.right,
                node.top, timeSlot, tileTree.vertexBuffer));
          }
        }

        // CASE 3. WE NEED TO FETCH THE TILE
        // Load the compressed image if it is stored locally, otherwise request a fetch.
        imgBuf = bitmapStore.get(timeSlot);
        // This also runs after either fallback. Covering from ancestors or children does not stop
        // the real tile from being loaded.
        if (imgBuf == null) {
          if (!terrain.contains(timeSlot)) {
            // Send the queue a fetch request
            synchronized (drawable) {
              // The map view is checked under the layer's lock, so a layer whose map view is
              // gone queues nothing.
              if (drawable.getMapView() != null) {
                drawable.getMapView().taskQueue.add(new com.renvinor.tasks.FetchTileTask(node,
                    drawable), Integer.MAX_VALUE, null);
              }
            }
          }
        } else {
          // Read the image
          options = new BitmapFactory.Options();
          // Decodes at the stored pixel size, without density scaling.
          options.inScaled = false;
          texture = BitmapFactory.decodeByteArray(imgBuf, 0, imgBuf.length, options);
          // Drop images that fail to decode.
          if (texture == null) {
            DebugLog.error("RasterCullTask: Failed to decode a compressed image.");
            // Removing the bad bytes makes the next pass request a fresh fetch instead of failing
            // to decode again.
            bitmapStore.remove(timeSlot);
          } else {
            // Store the image
            cache.put(timeSlot, texture);
          }
        }
        layerIndex++;
      }
    }
    
    // Unlink the nodes from their parents
    for (Iterator i = visibleTiles.iterator(); i.hasNext(); /* */) {
      // Visible nodes are handed to fetch tasks. Dropping their parent links keeps those tasks
      // from holding the tree above them. This must come after every collectTiles call.
      node = (Tile) i.next();
      node.parent = null;
    }
    
    // Hand each visible layer its render list.
    layerIndex = 0;
    // Hidden layers keep whatever list they were given before.
    for (Iterator i = layerList.iterator(); i.hasNext(); /* */) {
      drawable = (RasterTileLayer) i.next();
      if (drawable.isVisible()) {
        drawable.setVisibleTiles((List) layerRenderLists.get(layerIndex));
      }
      layerIndex++;
    }
  }
}
