package exir.webserviceManager;

/**
 * The gate that script requests pass before anything is sent: while it is closed, web requests
 * return without sending.
 */
public final class WebAccess {

	public static final WebAccess status = new WebAccess();

	public boolean enabled = true;

	public final boolean isEnabled() {
		return enabled;
	}
}
