/*
 * Runs a low-priority background thread that re-places labels when a deadline expires. After
 * activate, schedule sets the earliest pending deadline; run sleeps until it is due. It then
 * gathers elements from SwitchableCache layers and, unless all are visible and always-visible,
 * re-places them in PriorityComparator order, requesting a render if any visibility changed.
 * cancel ends the loop and dispose then joins and drops references.
 */
package com.renvinor.render;

import com.renvinor.core.MapState;
import com.renvinor.core.MapComponents;
import com.renvinor.cache.BaseCache;
import com.renvinor.cache.SwitchableCache;
import com.renvinor.layer.LayerManager;
import com.renvinor.objects.MapObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * A thread-driven class that recomputes label placement.
 */
public final class TileUpdateTask extends Thread {
  
  private MapController renderer;
  private LayerManager layers;
  
  /**
   * Until activate sets active, schedule ignores requests; deadline is Long.MAX_VALUE when nothing
   * is pending.
   */
  private volatile boolean active;
  private volatile boolean cancelled;
  private volatile long deadline = Long.MAX_VALUE;
  
  public TileUpdateTask(MapController renderer, MapComponents mapView) {
    this.renderer = renderer;
    layers = mapView.layers;
    
    setPriority(Thread.MIN_PRIORITY);
    start();
  }
  
  /**
   * Activates the task so that deadlines are accepted.
   */
  public void activate() {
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
        // Math.min keeps the earliest request: with a deadline 50 ms away, schedule(200) leaves it
        // unchanged while schedule(10) moves it to 10 ms from now.
        deadline = Math.min(deadline, System.currentTimeMillis() + timeout);
        this.notify();
      }
    }
  }
  
  /**
   * Returns true if no deadline is pending.
   */
  public boolean isIdle() {
    synchronized (this) {
      return deadline == Long.MAX_VALUE;
    }
  }
  
  /**
   * Cancels and destroys the task, rendering it useless for the future.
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
    try {
      // join returns only after run exits, so cancel must come first or this blocks forever; if
      // interrupted, the references are kept.
      this.join();
    } catch (InterruptedException e) {
      return;
    }
    
    renderer = null;
    layers = null;
  }

  /**
   * The main thread loop.
   */
  @Override
  public void run() {
    long now;
    long deadline;
    long delay;
    PriorityQueue labelQueue;
    MapState mapState;
    LabelPlacer labelPlacer;
    MapObject mapLabel;
    boolean dirty;
    boolean placed;
    
    while (!cancelled) {
      now = System.currentTimeMillis();
      
      // Figure out when the current deadline (if any) will expire.
      synchronized (this) {
        // A deadline within 1 ms counts as due: it is cleared, and the local 0 means run a pass
        // now.
        if (this.deadline <= now + 1) {
          this.deadline = Long.MAX_VALUE;
          deadline = 0;
        } else {
          deadline = this.deadline;
        }
      }
      
      if (deadline != 0) {
        synchronized (this) {
          // wait(0) has no timeout, so an idle thread sleeps until activate, schedule or cancel
          // notifies it.
          delay = (deadline == Long.MAX_VALUE) ? 0 : deadline - now;
          
          try {
            // The recheck skips the wait if cancel or schedule changed state between the two
            // synchronized blocks; after waking, continue re-evaluates the deadline.
            if (!cancelled && this.deadline == deadline) {
              this.wait(delay);
            }
          } catch (InterruptedException e) {
            // Ignored
          }
          continue;
        }
      }
      
      List c_layers = layers.getUpdatableLayers();

      List labels = new ArrayList();
      for (Iterator i = c_layers.iterator(); i.hasNext(); /* */) {
        BaseCache layer = (BaseCache) i.next();
        if (layer instanceof SwitchableCache) {
          List elements = ((SwitchableCache) layer).getElements();
          if (elements != null) {
            labels.addAll(elements);
          }
        }
      }
      
      dirty = false;
      for (Iterator i = labels.iterator(); i.hasNext(); /* */) {
        mapLabel = (MapObject) i.next();
        // A pass is skipped only when every label is visible and always-visible or unstyled; one
        // hidden or ordinary label forces re-placement.
        if (!mapLabel.getInternalState().visible) {
          dirty = true;
          break;
        } else {
          com.renvinor.style.ScreenStyle style = (com.renvinor.style.ScreenStyle) mapLabel.getInternalState().style;
          if (style != null && !style.alwaysVisible) {
            dirty = true;
            break;
          }
        }
      }
      
      if (dirty) {
        labelQueue = new PriorityQueue(1, new PriorityComparator(this));
        labelQueue.addAll(labels);
        mapState = renderer.getMapState();
      
        labelPlacer = new LabelPlacer(mapState);
        // From here dirty records whether any label's visibility changed.
        dirty = false;
  
      	do {
      		mapLabel = (MapObject) labelQueue.poll();
      		if (mapLabel == null) {
      			break;
      		}
      
            boolean oldPlacement = mapLabel.getInternalState().visible;
            // A visible label keeps its place if placeLabel succeeds; otherwise placeAlongLine
            // decides, and a label hidden before and still hidden leaves dirty unchanged.
            if (!oldPlacement || !labelPlacer.placeLabel(mapLabel)) {
              placed = labelPlacer.placeAlongLine(mapLabel);
            
              if (placed || oldPlacement) {
                dirty = true;
              }
            
              mapLabel.getInternalState().visible = placed;
            }
          } while (true);
      }
      
      if (dirty) {
        this.renderer.requestRender();
      }
    }
  }
}
