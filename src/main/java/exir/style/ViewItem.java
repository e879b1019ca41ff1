/*
 * Turns an XML node and its descendants into a tree of view items, one ViewItem for each child
 * node, built recursively by the constructor. findByName searches this tree depth-first, using the
 * found field as a shared result across the recursion.
 */
package exir.style;

import exir.xml.XmlNode;
import java.util.Vector;

public final class ViewItem extends Element{
	/**
	 * tmp variable for findByName
	 */
	private ViewItem found;

	public ViewItem(){

	}

	public ViewItem(XmlNode source){
		this.source = source;
		
		type = source.tag;
		// A missing tag, or the generic tag "element", falls back to a plain text view.
		if (type == null || type.compareTo("element") == 0)
			type = "textview";
		name = source.getAttribute("name");
		orientation = source.getAttribute("orientation");
		defaultValue = source.getAttribute("defaultValue");
		changeSignal = source.getAttribute("changeSignal");
		required = source.getAttribute("required");

		style = source.getAttribute("style");
		text = source.getAttribute("text");
		commandId = source.getAttribute("commandid");

		String editable = source.getAttribute("editable");
		// When present, an editable attribute overrides the tag: "true" gives textbox and any
		// other value gives textview.
		if (editable != null)
			type = (editable != null && editable.compareTo("true") == 0)? "textbox" : "textview";
		
		children = new Vector();
		if (source.children != null && source.children.size() > 0){
			for(int i=0; i<source.children.size(); i++){
				XmlNode cn = (XmlNode)source.children.elementAt(i);
				children.addElement(new ViewItem(cn));
			}
		}
	}
	
	
	/**
	 * Pre-order search: once found is set, every remaining call returns at once, so the first
	 * match in document order wins and deeper or later matches are ignored.
	 */
	private void findChild(ViewItem e, String name){
		if (found == null){
			if (e.name == null || e.name.compareTo(name) != 0){
				for(int i=0; i<e.children.size(); i++){
					findChild((ViewItem)e.children.elementAt(i), name);
				}
			}else{
				found = e;
			}
		}
	}
	
	public final int getChildCount() {
		return children == null? 0 : children.size();
	}
	public final ViewItem getChild(int index){
		return (ViewItem)children.elementAt(index);
	}
	@Override
	public final Element findByName(String name){
		// Must be cleared first, because found keeps the result of the previous search; without
		// the reset, a stale match would be returned.
		found = null;
		findChild(this, name);
		return found;
	}

	
}
