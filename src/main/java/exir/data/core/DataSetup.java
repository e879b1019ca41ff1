package exir.data.core;

import exir.data.store.BlobStore;

/**
 * Makes the exir data layer ready before a service opens: the blob store that keeps the rows of
 * persistent data sources (database "sabaDB", table "sabaTable") is opened, and its table made
 * if it is missing.
 */
public final class DataSetup {

	public static void prepare() {
		BlobStore.getInstance();
	}
}
