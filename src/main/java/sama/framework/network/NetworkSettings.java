package sama.framework.network;

/**
 * Connection settings that the portal's settings file sets. The proxy stays off unless a setting
 * turns it on.
 */
public final class NetworkSettings {

	public static boolean useProxy;
	public static boolean useSecureConnection;
}
