/*
 * Splits added symbols by type. Markers go into a plain set that LoadTask appends to every region
 * query, and all other symbols go into the inherited spatial index, so markers are listed whatever
 * region is loaded.
 */
package com.renvinor.cache;

import com.renvinor.core.Region;
import com.renvinor.element.MapElement;
import com.renvinor.element.Marker;
import com.renvinor.element.Symbol;
import com.renvinor.projection.MapProjection;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Element layer that keeps markers outside the spatial cache, so that they are
 * included in every load.
 */
public final class DeferredCache extends SwitchableCache {

    /**
     * Markers that are included in every load.
     */
    protected Set pending = new HashSet();

    /**
     * Constructor.
     * @param mapProjection Projection to use
     */
    public DeferredCache(final MapProjection mapProjection) {
        super(mapProjection);
    }

    @Override
    public void flush() {
        List elements;
        this.lock.lock();
        try {
            elements = this.lruCache.getAll();
            // Both stores are gathered and cleared under the same lock, so every marker and every
            // indexed symbol is released by this one flush.
            elements.addAll(this.pending);
            this.lruCache.clear();

            this.pending.clear();
        } finally {
            this.lock.unlock();
        }

        for (Symbol s : (List<Symbol>) elements) s.release();

        this.notifyChanged();
    }

    @Override
    public void update(final MapElement updatedElement) {
        // Markers are kept out of the spatial index, so they are refreshed in place with no remove
        // and re-put; other elements take the inherited reindexing path.
        if (updatedElement instanceof Marker) {
            updatedElement.refresh();
            notifyChanged();
        } else super.update(updatedElement);
    }

    @Override
    public void load(final Region mapTile, final int currentLevel) {
        this.post(new LoadTask(this, mapTile, currentLevel));
    }

    @Override
    public void addAll(final Collection newElements) {
        for (final Symbol symbol : (Collection<Symbol>) newElements) {
            symbol.setLayer(this);
            symbol.updateZoom(this.getZoomLevel());
        }

        this.lock.lock();
        try {
            for (final Symbol symbol : (Collection<Symbol>) newElements)
                if (symbol instanceof Marker) {
                    this.pending.add((Marker) symbol);
                } else this.lruCache.put(symbol.getState().bounds, symbol);
        } finally {
            this.lock.unlock();
        }

        notifyChanged();
    }

}
