/*
 * Carries one batch of result arguments to the UI thread. postResults builds it, and runOnUiThread
 * runs it, passing every field unchanged to addLines on the portlet's current resultAdapter. A
 * search click must therefore have set resultAdapter before any batch is posted, since run reads
 * it with no check.
 */
package sama.framework.app.transparentPortlet.search;

final class SearchResultPoster implements Runnable {

	private final String query;
	private final String filter;
	private final String sortKey;
	private final int startIndex;
	private final int count;
	private final String language;
	private final String region;
	private final int maxResults;
	private final String sourceName;
	private TransparentSearchPortlet portlet;

	SearchResultPoster(TransparentSearchPortlet portlet, String query,
			String filter, String sortKey, int startIndex, int count,
			String language, String region, int maxResults, String sourceName) {
		this.portlet = portlet;
		this.query = query;
		this.filter = filter;
		this.sortKey = sortKey;
		this.startIndex = startIndex;
		this.count = count;
		this.language = language;
		this.region = region;
		this.maxResults = maxResults;
		this.sourceName = sourceName;
	}

	@Override
	public final void run() {
		((TransparentSearchPortlet) this.portlet).resultAdapter.addLines(
				this.query, this.filter, this.sortKey, this.startIndex,
				this.count, this.language, this.region, this.maxResults,
				this.sourceName);
	}
}
