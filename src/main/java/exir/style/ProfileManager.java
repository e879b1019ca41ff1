/*
 * Loads a profile document once into a table of ViewItem trees, keyed by the name of each
 * top-level child, and answers lookups by name through the shared ProfileRegistry.instance slot.
 * getInstance builds the table on its first call, so profilePath must be set before then. A path
 * ending in ".xml" goes through parseText and any other path through parseConverted; if
 * parseConverted fails, the table stays empty.
 */
package exir.style;

import exir.util.Logger;
import exir.util.XmlUtils;
import exir.xml.XmlNode;
import java.util.Hashtable;

public final class ProfileManager extends ProfileRegistry{
	public static String profilePath = "/profiletest.xml"; 

	private Hashtable profiles;

	public ProfileManager(){
		super();
		this.profiles = new Hashtable();
		XmlNode node;
        if (profilePath.endsWith(".xml")){
            node = XmlUtils.parseText(profilePath);
        } else {
		    try {
		        node = XmlUtils.parseConverted(profilePath);
	        } catch (Exception e) {
		        Logger.log(">>>>> invalid profile : " + profilePath);
		        return;
	        }
        }
		if (node != null && node.children != null && node.children.size() > 0){
			int l = node.children.size();
			for(int i=0; i<l; i++){
				XmlNode cn = (XmlNode)node.children.elementAt(i);
				ViewItem p = new ViewItem(cn);
				try {
					// Hashtable.put throws on a null key, so an unnamed profile is stored under
					// the empty key; a later profile with the same name replaces the earlier one.
					if (p.name == null) p.name = "";
					profiles.put(p.name, p);
				} catch (Exception e) {
					//already exists
					Logger.log("profile '" + p.name + "' exists");
				}
			}
		}
 
	}
	
	
	public static ProfileManager getInstance(){
		if (ProfileRegistry.instance == null)
			ProfileRegistry.instance = new ProfileManager();
		return (ProfileManager)ProfileRegistry.instance;
	}
		
	
	/**
	 * Gives null when no profile has this name; a null name makes Hashtable.get throw, which is
	 * caught and logged, and the result is still null.
	 */
	@Override
	public final Element findByName(String name){
		ViewItem re = null;
		try {
			re = (ViewItem)profiles.get(name);
			
		} catch (Exception e) {
			//not exists
			Logger.log("profile '" + name + "' not exists");
		}
		return re;
	}

}
