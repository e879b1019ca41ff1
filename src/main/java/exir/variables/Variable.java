package exir.variables;

import bitmap.drawable.SafeBitmapDrawable;

import exir.data.DataSource;
import exir.data.Row;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import sama.framework.display.SamaUtils;

/**
 * A script variable. Its type code tells what it holds: 0 untyped, 1 text or number, 2 number
 * kept as computed, 3 an object (a workflow state), 4 a data source, 9 a record. Besides its
 * text it can carry a data source, a row, an xml node, a path node and an object or image.
 * Params handed to commands and pages are the caller's own Variable objects; their name is the
 * expression they were reached by, e.g. "$result".
 */
public class Variable {

	private int type;
	private String name;
	private String value = "";
	private DataSource dataSource;
	private Row row;
	private XmlNode xml;
	private XmlNode xmlPath;
	private Object object;

	public Variable(int type) {
		this.type = type;
	}

	public final int getType() {
		return type;
	}

	public final void setExpression(String expression) {
		name = expression;
	}

	/**
	 * The name this variable was reached by: the caller's variable to write a result into.
	 */
	public final String getName() {
		return name;
	}

	public final String getText() {
		return name;
	}

	public final String getNumber() {
		return name;
	}

	public final String getStringValue() {
		return name;
	}

	public final String getValue() {
		return value;
	}

	public final String getString() {
		return value;
	}

	public final String asString() {
		return value;
	}

	public final String asText() {
		return value;
	}

	public final void setValue(String text) {
		value = text;
	}

	public final void setString(String text) {
		value = text;
	}

	/**
	 * The text as a number; text that is not a number counts as 0.
	 */
	public final double toDouble() {
		return SamaUtils.parseDouble(value);
	}

	public final int getInt() {
		return (int) toDouble();
	}

	public final int getIntValue() {
		return getInt();
	}

	public final int asInt() {
		return getInt();
	}

	public final void setValue(int number) {
		value = String.valueOf(number);
	}

	public final void setInt(int number) {
		value = String.valueOf(number);
	}

	public final void setValue(double number) {
		value = String.valueOf(number);
	}

	/**
	 * A whole number loses its fraction: "3.0" becomes "3", "2.5" stays.
	 */
	public final void dereference() {
		double number = toDouble();
		if (number == Math.rint(number) && !Double.isInfinite(number) && value.indexOf('.') >= 0) {
			value = String.valueOf((long) number);
		}
	}

	/**
	 * Copies the other variable's value and what it carries. An untyped variable takes the other's
	 * type too.
	 */
	public final void assign(Variable other) {
		if (type == 0) {
			type = other.type;
		}
		value = other.value;
		dataSource = other.dataSource;
		row = other.row;
		xml = other.xml;
		xmlPath = other.xmlPath;
		object = other.object;
	}

	public final void setValue(Variable other) {
		assign(other);
	}

	public final DataSource getDataSource() {
		return dataSource;
	}

	public final void setDataSource(DataSource source) {
		dataSource = source;
	}

	public final void setValue(DataSource source) {
		dataSource = source;
	}

	public final Row getRow() {
		return row;
	}

	public final void setRow(Row row) {
		this.row = row;
	}

	public final XmlNode getXml() {
		return xml;
	}

	public final void setXml(XmlNode node) {
		xml = node;
	}

	/**
	 * The path node of an xmlSetPath command, followed later by xmlGetNode and friends.
	 */
	public final void setXmlPath(XmlNode node) {
		xmlPath = node;
	}

	public final XmlNode getNode() {
		return xmlPath;
	}

	public final void bind(Object target) {
		object = target;
	}

	public final WorkflowState getObjectValue() {
		return (WorkflowState) object;
	}

	public final void setValue(SafeBitmapDrawable image) {
		object = image;
	}

	public final SafeBitmapDrawable getImage() {
		return (SafeBitmapDrawable) object;
	}

	public final SafeBitmapDrawable toDrawable() {
		return getImage();
	}
}
