/*
 * Holds the single registry that ProfileManager.getInstance fills, and declares the lookup of
 * elements by name.
 */
package exir.style;

public abstract class ProfileRegistry{
	public static ProfileRegistry instance;

	public abstract Element findByName(String name);

}
