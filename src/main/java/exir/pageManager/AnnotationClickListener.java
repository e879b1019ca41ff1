/*
 * Handles taps on an annotation view. The view's tag text is parsed as an item id, and that item
 * is selected on the list page. The command named by the page property annotationCommandId is then
 * sent, so it runs with that item already selected.
 */
package exir.pageManager;

import android.view.View;

import sama.framework.display.SamaUtils;

final class AnnotationClickListener implements View.OnClickListener {

    private ExirMultiLanguageListPage page;

    AnnotationClickListener(ExirMultiLanguageListPage  page) {
	this.page = page;
    }

    @Override
    public final void onClick(View view) {
	int id = SamaUtils.parseInt(view.getTag().toString());
	page.selectItem(id);
	String commandToExec = page.holder.pageProperties.getProperty(page.holder, "annotationCommandId");
	int commandId = SamaUtils.parseInt(commandToExec);
	page.holder.sendCommand(commandId);
    }

}
