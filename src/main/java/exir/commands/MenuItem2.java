/*
 * Builds a menu item tree from an XML node. parse copies the node's attributes, resolved through
 * the TextResolver passed as the second argument, into the inherited fields and fills in defaults
 * for missing ones. It also binds an optional data source and creates one MenuItem2 per child node
 * with the same resolver, recursing to any depth.
 */
package exir.commands;

import java.util.Vector;

import exir.strings.TextResolver;
import exir.xml.XmlNode;
import sama.framework.app.MenuItem;
import sama.framework.display.SamaUtils;
import sama.framework.xml.XmlElement;

public final class MenuItem2 extends MenuItem {
    public MenuItem2(final XmlElement xmlElement, final Object o) {
        super(xmlElement, o);
    }

    @Override
    protected final void parse(final XmlElement xmlElement, final Object o) {
        // o must be a TextResolver and the element an XmlNode, or the casts throw. A null element
        // leaves every field untouched.
        final TextResolver textResolver = (TextResolver) o;
        final XmlNode xmlNode = (XmlNode) xmlElement;
        if (xmlNode != null) {
            int size;
            if (xmlNode.children != null) {
                size = xmlNode.children.size();
            } else {
                size = 0;
            }
            // id is required, because Integer.parseInt throws for a missing or non-numeric value.
            this.id = Integer.parseInt(xmlNode.getAttribute(textResolver, "id"));
            this.caption = xmlNode.getAttribute(textResolver, "caption");
            this.iconPath = xmlNode.getAttribute(textResolver, "iconPath");
            // A missing caption or style becomes "", and a missing position becomes "left";
            // direction, iconPath and activateOn may stay null.
            if (this.caption == null) {
                this.caption = "";
            }
            this.position = xmlNode.getAttribute(textResolver, "position");
            this.style = xmlNode.getAttribute(textResolver, "style");
            this.direction = xmlNode.getAttribute(textResolver, "direction");
            if (this.style == null) {
                this.style = "";
            }
            // hidden is true only for the exact text "true".
            this.hidden = "true".equals(xmlNode.getAttribute(textResolver, "hidden"));
            this.activateOn = xmlNode.getAttribute(textResolver, "activateOn");
            if (this.position == null) {
                this.position = "left";
            }
            // Unlike the other attributes, dataSource is read with a null resolver. Its text names
            // the data source that the resolver's findDataSource looks up.
            final String attribute = xmlNode.getAttribute(null, "dataSource");
            if (!SamaUtils.isEmpty(attribute)) {
                this.dataSource = textResolver.getResolver().findDataSource(attribute).getDataSource();
                this.dataSourceTextField = xmlNode.getAttribute(textResolver, "dataSourceTextField");
                this.dataSourceValueField = xmlNode.getAttribute(textResolver, "dataSourceValueField");
                this.dataSourceIconField = xmlNode.getAttribute(textResolver, "dataSourceIconField");
            }
            // Leaf nodes leave children untouched.
            if (size > 0) {
                this.children = new Vector<>();
            }
            for (int i = 0; i < size; ++i) {
                // Each child is built with the same resolver object o.
                this.children.addElement(new MenuItem2((XmlNode) xmlNode.children.elementAt(i), o));
            }
        }
    }
}
