package exir.data;

/**
 * minimal placeholder data source without name, prefix or loader.
 */
public final class DataSourceStub extends DataSource {
	/**
	 * Null name, prefix and loader, a zero timestamp, and not persistent.
	 */
	protected DataSourceStub() {
		super(null, false, 0, null, null);
	}
}
