/*
 * Ordered list of form controls with a current index; the vector is created on the first
 * addControl, so size and getControl report 0 or null before that.
 */
package sama.framework.controls.transparent.cotainer;

import java.util.Vector;

import sama.framework.controls.transparent.TransparentControl;

public class ControlList {
	private boolean modified = true;
	public int index = 0;
	private Vector items = null;
	
	public ControlList() {}
	
	public ControlList(byte unused) {}
	
	public final TransparentControl getCurrentControl() {
		// Needs at least one added control and index in range, since items is null until
		// addControl.
		return (TransparentControl) items.elementAt(index);
	}
	
	public final TransparentControl getControl(int index) {
		return items != null ? (TransparentControl) items.elementAt(index) : null;
	}
	
	public final void addControl(TransparentControl item) {		
		if (items == null) {
			items = new Vector();
		}
		
		items.addElement(item);
		modified = true;
	}
	
	public int size() {
		return items != null ? items.size() : 0;
	}
	
	/**
	 * Keeps the last match, so orders [1, 3, 3] with preferredOrder 3 give index 2; with no match
	 * index stays 0. Needs items to exist.
	 */
	public final void selectByOrder(int preferredOrder) {
		int size = items.size();
		index = 0;
		for (int loop = 0; loop < size; loop++) {
			TransparentControl item = (TransparentControl) items.elementAt(loop);
			if (preferredOrder == item.order) {
				index = loop;
			}
		}
	}
}
