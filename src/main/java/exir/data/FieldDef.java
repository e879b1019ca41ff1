/*
 * Describes one column by its name, a type code and a default value. Type codes 0, 1 and 2 mean
 * string, int and boolean, in the order of both name arrays.
 */
package exir.data;

public final class FieldDef {
	public String name;

	private int type;

	static private String[] typeNames = { "string", "int", "boolean" };

	static private String[] netTypeNames = { "System.String", "System.Int32", "System.Boolean" };

	private String defaultValue;

	public FieldDef(String name, int type, String defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public static int typeIndex(String netType) {
		// Maps a .NET type name to that code. System.Int64 is also treated as int (1), and an
		// unknown name prints a stack trace and returns -1.
		int index = -1;
		if(netType.compareTo("System.Int64") == 0)
			index = 1;
		else {
			for (int i = 0; i < netTypeNames.length; i++) {
				if (netTypeNames[i].compareTo(netType) == 0) {
					index = i;
					break;
				}
			}
			if (index == -1) {
				try {
					throw new Exception("No field type exists: " + netType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return index;
	}

	public final boolean isString() {
		return (type == 0);
	}

	public final boolean isInt() {
		return (type == 1);
	}
	
	public final boolean isBoolean() {
		return (type == 2);
	}
}
