package exir.variables;

import java.util.Hashtable;
import java.util.Vector;

import exir.xml.XmlNode;

/**
 * Named variables, looked up in this scope's own table and then in the scopes it depends on, in
 * the order they were added. Names of script variables start with "$".
 */
public class VariableScope {

	private final Hashtable table = new Hashtable();
	private final Vector names = new Vector();
	private final Vector dependencies = new Vector();

	/**
	 * The variable of this name, or null when no visible scope has it.
	 */
	public Variable getVariable(String name) {
		if (name == null) {
			return null;
		}
		Variable found = (Variable) table.get(name);
		for (int i = 0; found == null && i < dependencies.size(); i++) {
			found = ((VariableScope) dependencies.elementAt(i)).getVariable(name);
		}
		return found;
	}

	public final Variable resolve(String name) {
		return getVariable(name);
	}

	public final Variable lookup(String name) {
		return getVariable(name);
	}

	public final Variable find(String name) {
		return getVariable(name);
	}

	public final Variable findVariable(String name) {
		return getVariable(name);
	}

	public final Variable getEntry(String name) {
		return getVariable(name);
	}

	public final Variable findDataSource(String name) {
		return getVariable(name);
	}

	public final Variable resolveBitmap(String name) {
		return getVariable(name);
	}

	public final Variable resolveStyle(String name) {
		return getVariable(name);
	}

	public final Variable getRule(String name) {
		return getVariable(name);
	}

	public final Variable findRule(String name) {
		return getVariable(name);
	}

	public final void put(String name, Variable variable) {
		if (!table.containsKey(name)) {
			names.addElement(name);
		}
		table.put(name, variable);
	}

	/**
	 * Makes every variable of the other scope visible here, behind this scope's own.
	 */
	public final void putAll(VariableScope other) {
		addDependency(other);
	}

	public final void addDependency(VariableScope scope) {
		if (scope != null) {
			dependencies.addElement(scope);
		}
	}

	public final void addScope(VariableScope scope) {
		addDependency(scope);
	}

	/**
	 * Declares the variables of a vars node: each child gives name, an optional type code
	 * (default 1) and an optional initial value, e.g. &lt;var name="$count" type="1" value="0"/&gt;.
	 * A null node declares nothing.
	 */
	public final void addVars(XmlNode vars) {
		if (vars == null) {
			return;
		}
		for (int i = 0; i < vars.children.size(); i++) {
			XmlNode declaration = (XmlNode) vars.children.elementAt(i);
			if (declaration.tag == null) {
				continue;
			}
			String type = declaration.getAttribute("type");
			Variable variable = new Variable(type == null ? 1 : Integer.parseInt(type));
			String value = declaration.getAttribute("value");
			if (value != null) {
				variable.setValue(value);
			}
			variable.setExpression(declaration.getAttribute("name"));
			put(declaration.getAttribute("name"), variable);
		}
	}

	public final void loadVariables(XmlNode vars) {
		addVars(vars);
	}

	/**
	 * Every visible name: this scope's own first, then those of its dependencies.
	 */
	public final String[] getNames() {
		Vector all = new Vector();
		collectNames(all);
		String[] result = new String[all.size()];
		all.copyInto(result);
		return result;
	}

	private void collectNames(Vector all) {
		for (int i = 0; i < names.size(); i++) {
			if (!all.contains(names.elementAt(i))) {
				all.addElement(names.elementAt(i));
			}
		}
		for (int i = 0; i < dependencies.size(); i++) {
			((VariableScope) dependencies.elementAt(i)).collectNames(all);
		}
	}

	/**
	 * Only the names put into this scope itself.
	 */
	public final String[] getVariableNames() {
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}
}
