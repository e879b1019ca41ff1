/*
 * Shows a vector of MenuItem commands in a themed dialog with two lists and remembers the last
 * tapped row. On confirm it sends that command to the portlet as an OptionItem. Both lists show
 * the same commands and share one selected position, so a tap in either column picks the same
 * command. Cancel closes the dialog, while confirm leaves it open.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;

import java.util.Vector;

import exir.util.Logger;

import sama.framework.app.AppViewer;
import sama.framework.app.MenuItem;
import sama.framework.app.Portlet;
import sama.framework.app.menu.OptionItem;

public final class CommandListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Starts at 0 and is never reset, so confirming before any tap sends the first command.
     */
    private int selectedPosition;
    private final Vector commands;
    private final Portlet portlet;

    public CommandListDialog(Portlet portlet, Vector commands, MenuItem header)
    {
        super(portlet);
        this.portlet = portlet;
        this.commands = commands;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.commandListDialog);
        RelativeLayout layout = (RelativeLayout) findViewById(ViewIds.commandListRoot);
        // The background colour comes from the app-wide theme held by AppContext.
        layout.setBackgroundColor(AppContext.getInstance().theme.backgroundColor);

        TextView headerView = (TextView) findViewById(ViewIds.commandListTitle);
        headerView.setText(header.caption);

        // Each button gets a third of the screen width, e.g. 240 px on a 720 px wide screen.
        int width = AppViewer.getScreenWidth() / 3;
        Button cancelButton = (Button) findViewById(ViewIds.cancelButton);
        cancelButton.setWidth(width);
        cancelButton.setOnClickListener(this);
        Button confirmButton = (Button) findViewById(ViewIds.confirmButton);
        confirmButton.setWidth(width);
        confirmButton.setOnClickListener(this);

        ListView firstColumn = (ListView) findViewById(ViewIds.firstColumn);
        firstColumn.setOnItemClickListener(this);
        firstColumn.setAdapter(new TextItemAdapter(getContext(), commands));
        ListView secondColumn = (ListView) findViewById(ViewIds.secondColumn);
        secondColumn.setOnItemClickListener(this);
        secondColumn.setAdapter(new TextItemAdapter(getContext(), commands));

    }

    @Override
    public final void onClick(View view)
    {
        if (view.getId() == ViewIds.confirmButton)
        {
            // The size check covers the empty case: with no commands, 0 > 0 is false, command is
            // null and the click does nothing.
            MenuItem command = commands.size() > selectedPosition ? (MenuItem) commands.elementAt(selectedPosition) : null;
            if (command != null)
            {
                Logger.log(">>> selected commandid : " + command.id);
                portlet.onOptionsItemSelected(new OptionItem(command.id, command.caption));
            }
        }
        else if (view.getId() == ViewIds.cancelButton)
        {
            cancel();
            try
            {
                this.finalize();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onItemClick(AdapterView <?> parent, View view, int position, long id)
    {
        // Row index from either list; with three commands, tapping the third row stores 2, and
        // confirm then sends commands.elementAt(2).
        selectedPosition = position;
    }
}
