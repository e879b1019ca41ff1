/*
 * Runnable that sets the search page's progress dialog message to the page's search label, a space
 * and the record's subtitle, and shows the dialog only if it is hidden, so repeated runs just
 * update the text.
 */
package exir.pageManager;

import sama.framework.app.transparentPortlet.search.SearchRecord;

final class ProgressMessageUpdater implements Runnable {
    private SearchTask owner;
    private final SearchRecord searchItem;

    ProgressMessageUpdater(SearchTask owner, SearchRecord searchItem) {
        this.owner = owner;
        this.searchItem = searchItem;
    }

    @Override
    public final void run() {
        this.owner.page.progressDialog.setMessage(this.owner.page.searchInLabel + " " + searchItem.subtitle);
        if (!this.owner.page.progressDialog.isShowing()) {
            this.owner.page.progressDialog.show();
        }
    } 
}
