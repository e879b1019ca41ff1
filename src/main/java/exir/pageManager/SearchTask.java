/*
 * Runs a text search over the tables listed in the page's search targets and reaches the UI
 * through runOnUiThread and the page's on-UI helpers. For each SearchRecord it loads the named
 * table and matches the pattern against the column named by the record's title in every row. Each
 * hit is written into the holder's variables, resultLabel is signalled, and the result is posted
 * to the page. The page's progress dialog tracks rows, and its cancelRequested flag ends the run
 * early.
 */
package exir.pageManager;

import java.util.Enumeration;
import java.util.Vector;

import exir.data.DataSource;
import exir.data.Row;
import sama.framework.app.transparentPortlet.search.SearchRecord;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;
import sama.framework.d.text.TextUtils;

final class SearchTask implements Runnable {

	final ExirSearchPage page;
	private final String pattern;
	private final String idField;
	private final String titleField;
	private final String pathField;
	private final String contentField;
	private final String resultLabel;
	private final String countField;
	private final String totalField;
	private final int maxResults;
	private final String noResultsText;

	SearchTask(ExirSearchPage page, String pattern, String idField, String titleField, String pathField, String contentField, String resultLabel, String countField, String totalField, int maxResults, String noResultsText) {
		this.page = page;
		this.pattern = pattern;
		this.idField = idField;
		this.titleField = titleField;
		this.pathField = pathField;
		this.contentField = contentField;
		this.resultLabel = resultLabel;
		this.countField = countField;
		this.totalField = totalField;
		this.maxResults = maxResults;
		this.noResultsText = noResultsText;
	}

	public final void run() {
		ThemeConfig.getInstance();
		int searchIndex, pos, start, counter, progress;
		counter = progress = 0;
		SearchRecord record;
		Vector items = page.getSearchTargets();
		
		// The exact-match checkbox is read once, so changing it during the search has no effect.
		boolean match = this.page.exactMatchCheckBox.isChecked();
		
		for (searchIndex = 0; searchIndex < items.size(); searchIndex++) {
			record = (SearchRecord) items.elementAt(searchIndex);
			if (record != null) {
				page.runOnUiThread(new ProgressMessageUpdater(this, record));
				String path = page.holder.context.dataPath;
				boolean isRemote = SamaUtils.isRemotePath(path);
				// A local data path loses its first character, while a remote one is replaced by
				// an empty string before the table lookup.
				if (isRemote == false)
					path = path.substring(1);
				else 
					path = "";
				// The record's details hold the column's table name.
				DataSource dataSource = page.holder.context.getDataManager().getTable(null, record.details, path);
				if (dataSource != null && items != null) {
					// Invalidating before load makes the table be read again for each record, and
					// its row count becomes the dialog maximum.
					dataSource.invalidate();
					dataSource.load();
					page.progressDialog.setMax(dataSource.getRowCount());
					page.progressDialog.setProgress(0);
					progress = 1;
					Enumeration e = dataSource.enumerateRows();
					Row row;
					int[] matches = null;
					while (e.hasMoreElements()) {
						row = (Row) e.nextElement();
						String title = record.title;
						int titleIndex = dataSource.indexOfField(title);
						String content = row.getValue(titleIndex);
						int id = SamaUtils.parseInt(row.getValue(-1));
						matches = SamaUtils.findWordMatch(content, 0, pattern, match);
						pos = matches[0];
						// matches[0] is the match position and is negative when the pattern is
						// absent; matches[1] is passed on as the start.
						if (pos >= 0) {
							this.page.holder.lookupItem(idField).setValue(String.valueOf(id));
							this.page.holder.lookupItem(titleField).setValue(title); 
							this.page.holder.lookupItem(pathField).setValue(record.details);
							this.page.holder.lookupItem(contentField).setValue(content);
							this.page.holder.commandHandler.signal(resultLabel);
							// Count and total are read only after the signal, so any values the
							// handler sets are included in the posted result.
							String countValue = this.page.holder.lookupItem(countField).getValue();
							String totalValue = this.page.holder.lookupItem(totalField).getValue();
							start = matches[1];
							this.page.postResults(content, record.subtitle, title, id, pos, countValue, totalValue, start, record.details);
							counter++;
							// The check follows posting, so a maxResults of 10 posts 11 results
							// before stopping.
							if (counter > maxResults) {
								// The dialog title is the first word of searchInLabel.
								this.page.showDialogOnUi(noResultsText, TextUtils.split(this.page.searchInLabel, " ")[0], new EmptyDialogClickListener(this));
								page.progressDialog.dismiss();
								this.page.stopSearch();
								this.page.finishSearch();
								return;
							}
						}
						// Cancellation is checked once per row, after that row has been processed.
						if (this.page.cancelRequested) {
							this.page.progressDialog.dismiss();
							this.page.finishSearch();
							return;
						}
						this.page.progressDialog.setProgress(progress);
						progress++;
					}
					dataSource.reset();
					System.gc();
				}
				else page.progressDialog.setProgress(0);
			}
		}
		page.progressDialog.dismiss();
		// The not-found message appears only when no row matched in any table; capped or cancelled
		// runs return earlier.
		if (counter <= 0) {
			page.showMessageOnUi(this.page.notFoundMessage);
		}
		this.page.finishSearch();
	}
}
