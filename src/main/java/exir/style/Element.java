package exir.style;

import java.util.Vector;
import sama.framework.xml.XmlElement;

/**
 * Fields common to view items parsed from XML.
 */
public abstract class Element{
    /**
     * xml-source of this view-item
     */
    public XmlElement source;
    
    public String type; //  e.g. textview, textbox

    /**
     * used to identify each item (see findByName)
     */
    public String name;

    public String style;
    public String text;
    public String commandId;
    public String defaultValue;
    public String changeSignal;
    public String required;
    
    /**
     * h/horizental, anything else is vertical
     */
    public String orientation;

    public Object data;

    /**
     * items inside this viewItem
     * The elements are of type ViewItem
     */
    public Vector children;


    public abstract Element findByName(String name);
    
    /**
     * Returns 0 for horizontal and 1 for vertical. A null or blank orientation keeps defaultValue.
     * "h" or "horizental" in any case gives 0, and any other non-blank text gives 1.
     */
    public final int resolveOrientation(int defaultValue){
    	final int vertical = 1;
    	final int horizental = 0;
    	int re = defaultValue;
    	if (this.orientation != null && this.orientation.trim().length()>0){
    		re = vertical;
    		if (orientation.toLowerCase().compareTo("horizental")==0 || orientation.toLowerCase().compareTo("h")==0)
    			re = horizental;
    	}
    	return re;
    }

}
