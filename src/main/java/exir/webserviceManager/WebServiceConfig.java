/*
 * Holds two public integers alongside a reference to its owning DataSourceWebService.
 */
package exir.webserviceManager;

final class WebServiceConfig {
	public int primary;
	public int secondary;
	private DataSourceWebService owner;
	WebServiceConfig(DataSourceWebService owner) {
		this.owner = owner;
	}
}
