package sama.framework.app.transparentPortlet;

/**
 * Base of the tree pages. The tree is an ItemContainer of TaggedView rows that the page puts in
 * its own layout; the page's view handler builds each row that has a profile.
 */
public class TransparentTreePortlet extends TransparentPortlet {

	public TransparentTreePortlet() {
		super('\0');
	}
}
