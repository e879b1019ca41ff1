package common;

/**
 * One named value to hand to the next portlet (AppViewer.launchWithExtras).
 */
public final class Extra {

	public final String name;
	public final Object value;

	public Extra(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
