/*
 * Workflow page that shows a single image in a separate activity. The image comes either from a
 * variable named by the node's "image" attribute or from a file at its "path". createContent hands
 * this object to the activity through the object registry, and setPage binds the activity's page
 * and then sets up the caption and commands.
 */
package exir.pageManager;

import android.content.Intent;

import com.garrinix.DefaultApp;

import exir.context.AppContext;
import exir.command.CommandExecutor;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import bitmap.drawable.SafeBitmapDrawable;
import common.ViewHandler;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import utils.registry.ObjectRegistry;

public final class ImagePage extends CommandPage
{
    public String path;
    private SafeBitmapDrawable bitmap;
    boolean multiTouch;
    private ExirImagePage page;

    public ImagePage(XmlNode node, WorkflowState state, VariableScope variables, ViewHandler host, AppContext appContext)
    {
        super(node, state, variables, host, appContext);
    }

    @Override
    protected final void initLayout()
    {
        page = new ExirImagePage(this);
        portlet = page;
    }

    @Override
    protected final void createContent()
    {
        Intent intent = new Intent(DefaultApp.appContext, ExirImagePage.class);
        // Stores this page in the object registry and puts only the returned key in the "holder"
        // extra, so the started activity can look the page up.
        intent.putExtra("holder", ObjectRegistry.getInstance().store(this));
        openIntent(intent);
    }

    @Override
    protected final void applyNodeData(XmlNode node)
    {
        String url = node.getAttribute(null, "image");
        String temp = node.getAttribute(null, "multiTouch");

        multiTouch = SamaUtils.parseBoolean(temp);

        // A non-empty image attribute wins; path is only read when it is empty.
        if (url.length() > 0)
        {
            Variable object = lookupItem(url);
            bitmap = object.getImage();
        }
        else
        {
            path = node.getAttribute(this, "path");
            // GIF paths are not decoded here, so bitmap stays null for them. A failed load is
            // printed and does not replace bitmap.
            if (!path.endsWith(".gif"))
            {
                try
                {
                    bitmap = BitmapLoader.loadImageOrNull(path);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void setPage(ExirImagePage page)
    {
        // The portlet must be rebound to the live activity page before showCaption and
        // initCommands run.
        portlet = page;
        this.page = (ExirImagePage) portlet;
        showCaption();

        initCommands();
    }

    @Override
    public final boolean handleEvent(CommandExecutor commandExecutor, String signalName, VariableScope variableScope)
    {
        if (super.handleEvent(commandExecutor, signalName, variableScope))
        {
            return (true);
        }
        return (false);
    }

    @Override
    public final boolean canClose()
    {
        return true;
    }

    public final SafeBitmapDrawable getImage()
    {
        return bitmap;
    }

}
