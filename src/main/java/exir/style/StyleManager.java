/*
 * Loads the style document at stylePath once, on the first getInstance call, into a table of Style
 * objects keyed by name. Nodes without a name are dropped, and a later style with the same name
 * replaces an earlier one. If parseConverted fails, the table stays empty and nothing is logged.
 * stylePath must be set before the first getInstance call.
 */
package exir.style;

import exir.util.Logger;
import exir.util.XmlUtils;
import exir.xml.XmlNode;
import java.util.Hashtable;

public final class StyleManager {
	private Hashtable styles;
	private static StyleManager instance;

	public static String stylePath = "/styletest.xml";

	public StyleManager(){
		load();
	}

	public static StyleManager getInstance(){
		if (instance == null)
			instance = new StyleManager();
		return instance;
	}

	private void load(){
		styles = new Hashtable();
		XmlNode node;
		if (stylePath.endsWith(".xml")){
            node = XmlUtils.parseText(stylePath);
		}else{
			try {
				node = XmlUtils.parseConverted(stylePath);
			} catch (Exception e) {
				return;
			}
		}
		if (node != null && node.children != null && node.children.size() > 0){
			int l = node.children.size();
			for(int i=0; i<l; i++){
				XmlNode cn = (XmlNode)node.children.elementAt(i);
				if (cn != null){
					Style s = new Style(cn);
					if (s.name != null)
						styles.put(s.name, s);
				}
			}
		}
	}

	public final Style getStyle(String name){
		Style re = null;
		try {
			// Gives null for an unknown name; a null name makes Hashtable.get throw, which is
			// caught, logged and also gives null.
			re = (Style)styles.get(name);
		} catch (Exception e) {
			//not exists
			Logger.log("style '" + name + "' not exists");
		}
		return re;
	}

}
