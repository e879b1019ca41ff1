/*
 * A command page that shows an XML content node as a run of text views and images in a separate
 * page. createContent stores this object in ObjectRegistry and passes the key as the "holder"
 * extra. The opened ExirMultiContentPage is then handed back through attachPage, which shows the
 * caption and sets up commands. buildContent walks the content children, merging text parts in a
 * buffer and flushing it into a text view when the alignment changes or an image arrives.
 */
package exir.pageManager;

import android.content.Intent;
import android.widget.LinearLayout;

import com.garrinix.DefaultApp;
import com.garrinix.ViewIds;

import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.language.Language;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import bitmap.drawable.SafeBitmapDrawable;
import common.ViewHandler;
import sama.framework.app.AppConfig;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;
import utils.registry.ObjectRegistry;

public class MultiContentPortlet extends CommandPage {

	private ExirMultiContentPage page;
	private boolean justified;

	public MultiContentPortlet(XmlNode node, WorkflowState state, VariableScope scope, ViewHandler parentPage, AppContext context) {
		super(node, state, scope, parentPage, context);
	}

	@Override
	protected final void initLayout() {
		page = new ExirMultiContentPage(this);
		portlet = page;
	}

	@Override
	protected final void applyNodeData(XmlNode node) {
		String justified = node.getAttribute(this, "justified");
		if (justified == null) {
			justified = node.getAttribute(this, "textJustified");
		}
		// Justification is on unless the attribute is present with a value other than "true";
		// "justified" takes priority over "textJustified".
		this.justified = (justified == null || (justified != null && "true".equals(justified)));
	}

	final void attachPage(ExirMultiContentPage page) {
		portlet = page;
		this.page = page;
		this.showCaption();
		initCommands();
	}

	public final boolean handleEvent(CommandExecutor handler, String event, VariableScope scope) {
		// Only events the base page leaves unhandled reach the text search, and the base result is
		// still returned, so "startTextSearch" reports false.
		boolean executed = super.handleEvent(handler, event, scope);
		if (!executed) {
			if ("startTextSearch".equals(event)) {
				Variable profile = scope.getVariable("profile");
				Variable textAreaIdVar = scope.getVariable("editElement");
				Variable cancelIdVar = scope.getVariable("cancelElement");
				Variable selectIdVar = scope.getVariable("okElement");
				Variable nextIdVar = scope.getVariable("nextElement");
				page.showSearchDialog(profile.getValue(), textAreaIdVar.getValue(), cancelIdVar.getValue(), selectIdVar.getValue(), nextIdVar.getValue(), this.getResolver());
			}
		}
		return executed;
	}

	@Override
	protected final void createContent() {
		Intent intent = new Intent(DefaultApp.appContext, ExirMultiContentPage.class);
		intent.putExtra("holder", ObjectRegistry.getInstance().store(this));
		openIntent(intent);
	}
	
	@Override
	public final boolean canClose() {
		return(true);
	}
	
	public final SafeBitmapDrawable findStyle(String style) {
		return(resolver.resolveBitmap(style).toDrawable());
	}
	
	public final void buildContent() {
		StringBuffer b = new StringBuffer();
		LinearLayout layout = (LinearLayout) page.findViewById(ViewIds.contentLayout);

		XmlNode contentNode = pageData.getChild("content");
		int n = contentNode.children.size();
		String lastAlignment = "right";
		int selectedTextStart = -1;
		int selectedTextLength = -1;
		String selectedTextColor = "";
		for (int i = 0; i < n; i++) {
			// Reset for each item, so an image item never triggers the alignment flush at the end
			// of the loop body.
			lastAlignment = "right";
			XmlNode item = (XmlNode) contentNode.children.elementAt(i);
			
			// These selection values belong to the current item, and they are the ones passed with
			// any flush it causes, including text buffered from earlier parts.
			selectedTextStart = -1;
			selectedTextLength = -1;
			selectedTextColor = "";
			
			String start = item.getAttribute(this, "selectedTextStart");
			
			if (start != null && start.length() > 0){
				selectedTextStart = SamaUtils.parseIntOrDefault(start, -1);
			}
			String selectedLength = item.getAttribute(this, "selectedTextLength");
			if (selectedLength != null && selectedLength.length() > 0){
				// Unlike the start, the length and colour are resolved as styles before use.
				selectedTextLength = SamaUtils.parseIntOrDefault(resolver.resolveStyle(selectedLength).asText(), -1);
			}
			String c = item.getAttribute(this, "selectedTextColor");
			
			if (c != null && c.length() > 0){
				selectedTextColor = resolver.resolveStyle(c).asText();
			}
			if (item.tag.compareTo("textPart") == 0) {
				String value = item.getAttribute(this, "value");
				lastAlignment = item.getAttribute(this, "alignment");
				if (lastAlignment == null) {
					lastAlignment = "right";
				}
				// Consecutive right-aligned parts accumulate; a part with another alignment first
				// flushes the buffer as right-aligned. Example: right "A", right "B", centre "C"
				// gives a right view "AB", then a centre view "C" from the flush below.
				if (b.length() > 0 && lastAlignment.compareTo("right") != 0) {
					// Turns each literal backslash-n pair into a real line break followed by a
					// space.
					TextUtils.replaceAll(b, "\\n", "\n ");
					page.addTextView(b, layout, "right",selectedTextStart,selectedTextLength,selectedTextColor);
					b = new StringBuffer();
				}
				b.append(value);
			}
			else if (item.tag.compareTo("image") == 0) {
				if (b.length() > 0) {
					TextUtils.replaceAll(b, "\\n", "\n ");
					page.addTextView(b, layout, "right",selectedTextStart,selectedTextLength,selectedTextColor);
					b = new StringBuffer();
				}
				String src = null;
				try {
					src = item.getChild("smallImage").getAttribute("src");
					if (AppConfig.normalizeArabic && src != null) {
						StringBuffer tb = new StringBuffer(src);
						// With normalizeArabic on, replaces the ی letter with ي in the image path.
						TextUtils.replaceAll(tb, "ی", "ي");
						src = tb.toString();
					}
					if (this != null) {
						if (src != null && src.length() != 0) {
							src = this.resolveValue(src);
							// A resolved value starting with "@" is a language key and is replaced
							// by its translation.
							if (src.startsWith("@")) {
								src = Language.getInstance().translate(src);
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Any failure while reading or resolving the path leaves src null, so the
					// image is skipped.
					src = null;
				}
				String width = null;
				try {
					width = item.getAttribute(this, "width");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				boolean multiTouch = false;
				try {
					String mulTemp = item.getAttribute(this, "multiTouch");
					if(mulTemp != null && "true".equals(mulTemp)){
						multiTouch = true;
					}
						
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (src != null && src.length() > 0) {
					page.addImage(src, layout, width, multiTouch);
				}
			}
			// A part that is not right-aligned is flushed on its own with its alignment, so it
			// never merges with the parts after it.
			if (b.length() > 0 && lastAlignment.compareTo("right") != 0) {
				TextUtils.replaceAll(b, "\\n", "\n ");
				page.addTextView(b, layout, lastAlignment,selectedTextStart,selectedTextLength,selectedTextColor);
				b = new StringBuffer();
			}
		}
		// Flushes text left after the last item, such as a trailing run of right-aligned parts,
		// using the final item's alignment and selection values.
		if (b.length() > 0) {
			TextUtils.replaceAll(b, "\\n", "\n ");
			page.addTextView(b, layout, lastAlignment,selectedTextStart,selectedTextLength,selectedTextColor);
			b = new StringBuffer();
		}
	}
}
