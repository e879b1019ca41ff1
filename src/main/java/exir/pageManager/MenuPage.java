/*
 * Workflow page whose menu options come from the child nodes of the node's "options" element.
 * Options can be added as button controls keyed by their "id" attribute, or shown as list rows
 * whose ids are the child positions. selectOption turns a position back into that option's "id"
 * and sends it as a command. attachPortlet and bindPortlet swap in the live activity page before
 * the caption and commands are set up.
 */
package exir.pageManager;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrinix.DefaultApp;
import com.garrinix.ViewIds;

import java.util.Vector;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import common.ViewHandler;
import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.state.EncodedText;
import sama.framework.text.PageFactory;
import utils.registry.ObjectRegistry;
import utils.controls.ButtonControl;

public final class MenuPage extends ExirFormPortlet
{
	private ExirMenuPage	menuPage;

	public MenuPage(XmlNode node, WorkflowState state, VariableScope variableScope, ViewHandler runtimeHost,
			AppContext appContext)
	{
		super(node, state, variableScope, runtimeHost, appContext);
	}

	@Override
	protected final void initLayout()
	{
		menuPage = new ExirMenuPage(this);
		portlet = menuPage;
	}

	@Override
	protected final void applyNodeData(XmlNode node)
	{
	}

	@Override
	public final void attachPortlet(TransparentPortlet page)
	{
		bindPortlet(page);
		showCaption();
		initCommands();
	}

	/**
	 * Adds one button per option child, in document order, with the menu page as each button's
	 * handler. Each "id" attribute must parse as an int or NumberFormatException is thrown.
	 */
	public final void addMenuItems(ControlList items)
	{
		XmlNode menu = pageNode.getChild("options");
		int optionsCount = menu.children.size();

		for (int i = 0; i < optionsCount; i++)
		{
			XmlNode optionNode = (XmlNode) menu.children.elementAt(i);

			int id = Integer.parseInt(optionNode.getAttribute(null, "id"));
			String icon = optionNode.getAttribute(null, "icon");
			String caption = optionNode.getAttribute(null, "caption");
			items.addControl(new ButtonControl(id, icon, PageFactory.encode(caption),
					menuPage));
		}
	}

	@Override
	public final boolean handleEvent(CommandExecutor commandExecutor, String signalName, VariableScope variableScope)
	{
		if (super.handleEvent(commandExecutor, signalName, variableScope))
		{
			return true;
		}
		return false;
	}

	@Override
	protected final void createContent()
	{
		Intent i = new Intent(DefaultApp.appContext, ExirMenuPage.class);
		i.putExtra("holder", ObjectRegistry.getInstance().store(this));
		this.openIntent(i);
	}

	/**
	 * index is a position among the option children. Example: options with ids 10, 20, 30 and
	 * index 1 send command 20. An index outside the children throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void selectOption(int index)
	{
		XmlNode menu = pageNode.getChild("options");
		XmlNode selectedOption = (XmlNode) menu.children.elementAt(index);
		int signalId = Integer.parseInt(selectedOption.getAttribute(null, "id"));
		super.sendCommand(signalId);
	}

	@Override
	public final void sendCommand(int signal)
	{
		super.sendCommand(signal);
	}

	@Override
	protected final void bindPortlet(TransparentPortlet page)
	{
		portlet = page;
		menuPage = (ExirMenuPage) portlet;
	}

	/**
	 * After the parent sets up commands, clears the menu page's commands, adds one request with id
	 * -1 and a fixed caption, and gives the page an empty header.
	 */
	@Override
	protected final void initCommands()
	{
		super.initCommands();
		this.menuPage.resetCommands();
		this.sendRequest(-1, "\u0627\u0646\u062a\u062e\u0627\u0628", 1);
		menuPage.setHeader(new EncodedText(-1, (short[]) null));

	}

	/**
	 * Fills the page's list from each option's "caption", using the child's position as the item
	 * id, so list positions line up with selectOption indexes. The text profile comes from the
	 * node; the alternate profile is empty.
	 */
	public final void populateOptions()
	{
		String textProfile = pageNode.getAttribute(this, "textProfile");

		XmlNode menu = pageNode.getChild("options");
		int itemsCount = menu.children.size();
		String dataFieldTitle = "caption";

		int i = 0;
		String name = "";

		Vector items = new Vector();

		for (i = 0; i < itemsCount; i++)
		{
			XmlNode optionMenu = (XmlNode) menu.children.elementAt(i);

			name = optionMenu.getAttribute(null, dataFieldTitle);

			items.addElement(new MenuItem2(i, name));
		}

		ListView listView = (ListView) menuPage
				.findViewById(ViewIds.list);

		// -1 is the same "not set" value that ListviewPage uses for highlight start, length,
		// selected position and color.
		ListAdapter adapter = menuPage.createAdapter(items, textProfile, "", -1, -1, -1, -1);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(menuPage);

	}
}
