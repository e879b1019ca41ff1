package exir.webserviceManager;

import java.io.StringReader;
import java.util.Vector;

import exir.command.CommandExecutor;
import exir.data.DataSource;
import exir.data.FieldDef;
import exir.data.ParamValue;
import exir.data.Row;
import exir.util.XmlUtils;
import exir.variables.Variable;
import exir.xml.XmlNode;

/**
 * A web request (the datasourceFromWebServiceCall command) whose XML reply becomes a data source
 * in the result variable, before the text and the signal are handled as for any request. A row is
 * the first element, in document order, whose children are all text-only elements, at least one
 * of them with text; the rows are it and its siblings of the same tag, and the fields are the
 * children's tags in the order they first appear. E.g. a SOAP reply whose result holds
 * &lt;Table&gt;&lt;id&gt;1&lt;/id&gt;&lt;title&gt;a&lt;/title&gt;&lt;/Table&gt; twice gives a
 * source "Table" of two rows with fields id and title.
 */
public class DataSourceWebService extends WebServiceRequest {

	public DataSourceWebService(CommandExecutor c) {
		super(c);
	}

	/**
	 * With a methodName the request is a SOAP call (the webServiceCall attributes), otherwise a
	 * GET or POST (the webRequestCall attributes).
	 */
	public final void loadDataSource(XmlNode n, boolean async) {
		if (n.getAttribute("methodName") != null) {
			callSoapService(n);
		} else {
			callService(n, async);
		}
	}

	@Override
	public void onResult(Object source, StringBuffer result, StringBuffer cookie) {
		if (result != null && resultVariable != null) {
			Variable v = context.getVariable(resultVariable);
			DataSource ds = toDataSource(result.toString());
			if (v != null && ds != null) {
				v.setDataSource(ds);
			}
		}
		super.onResult(source, result, cookie);
	}

	/**
	 * The rows of the reply, or null when it is no XML or holds no row.
	 */
	private DataSource toDataSource(String reply) {
		int start = reply.indexOf('<');
		if (start < 0) {
			return null;
		}
		XmlNode root = XmlUtils.parseReader(new StringReader(reply.substring(start)));
		XmlNode[] parent = new XmlNode[1];
		XmlNode first = root == null ? null : findRow(root, parent);
		if (first == null) {
			return null;
		}
		XmlNode table = parent[0];
		Vector rows = new Vector();
		if (table == null) {
			rows.addElement(first);
		} else {
			for (int i = 0; i < table.children.size(); i++) {
				XmlNode child = (XmlNode) table.children.elementAt(i);
				if (first.tag.equals(child.tag)) {
					rows.addElement(child);
				}
			}
		}

		Vector names = new Vector();
		for (int i = 0; i < rows.size(); i++) {
			XmlNode row = (XmlNode) rows.elementAt(i);
			for (int j = 0; j < row.children.size(); j++) {
				XmlNode field = (XmlNode) row.children.elementAt(j);
				if (field.tag != null && !names.contains(field.tag)) {
					names.addElement(field.tag);
				}
			}
		}

		DataSource ds = new DataSource(first.tag, false, 0, String.valueOf(context.context.serviceId), context.context.getDataManager());
		for (int i = 0; i < names.size(); i++) {
			ds.addField(new FieldDef((String) names.elementAt(i), 0, ""));
		}
		for (int i = 0; i < rows.size(); i++) {
			XmlNode row = (XmlNode) rows.elementAt(i);
			ParamValue[] values = ds.createBindings();
			for (int j = 0; j < row.children.size(); j++) {
				XmlNode field = (XmlNode) row.children.elementAt(j);
				if (field.tag != null) {
					DataSource.setFieldValue(values, field.tag, textOf(field));
				}
			}
			ds.appendRow(new Row(ds, values));
		}
		return ds;
	}

	/**
	 * Depth first, the first element that qualifies as a row. Its parent goes into parent[0],
	 * which stays null when the row is the node itself.
	 */
	private static XmlNode findRow(XmlNode node, XmlNode[] parent) {
		boolean hasFields = false;
		boolean hasText = false;
		boolean allLeaves = true;
		for (int i = 0; i < node.children.size(); i++) {
			XmlNode child = (XmlNode) node.children.elementAt(i);
			if (child.tag == null) {
				continue;
			}
			hasFields = true;
			if (hasElements(child)) {
				allLeaves = false;
			} else if (textOf(child).length() > 0) {
				hasText = true;
			}
		}
		if (hasFields && allLeaves && hasText) {
			return node;
		}
		for (int i = 0; i < node.children.size(); i++) {
			XmlNode child = (XmlNode) node.children.elementAt(i);
			if (child.tag != null) {
				XmlNode row = findRow(child, parent);
				if (row != null) {
					if (row == child) {
						parent[0] = node;
					}
					return row;
				}
			}
		}
		return null;
	}

	private static boolean hasElements(XmlNode node) {
		for (int i = 0; i < node.children.size(); i++) {
			if (((XmlNode) node.children.elementAt(i)).tag != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The element's text, "" for an empty element.
	 */
	private static String textOf(XmlNode node) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < node.children.size(); i++) {
			XmlNode child = (XmlNode) node.children.elementAt(i);
			if (child.tag == null && child.text != null) {
				text.append(child.text);
			}
		}
		return text.toString();
	}
}
