package utils.registry;

/**
 * The last entry that one page took from the ObjectRegistry. The registry hands each entry out
 * once, so a page rebuilt with the same intent (after a rotation) finds its entry here again.
 */
public final class LastTaken {
    private int key;
    private Object value;

    /**
     * Takes the entry from the registry; when the last call here already took it, returns that
     * value again.
     */
    public synchronized Object take(int key) {
        Object taken = ObjectRegistry.getInstance().take(key);
        if (taken != null) {
            this.key = key;
            this.value = taken;
        } else if (key == this.key) {
            taken = this.value;
        }
        return taken;
    }
}
