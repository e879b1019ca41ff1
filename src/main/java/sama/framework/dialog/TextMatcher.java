package sama.framework.dialog;

/**
 * A text panel that is given lines to show one after another (the simple map's point details).
 */
public interface TextMatcher {
	void appendLine(String line);
}
