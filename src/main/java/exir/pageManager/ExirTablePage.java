/*
 * Displays a table page whose content and commands come from a TablePortlet controller taken from
 * ObjectRegistry in onCreate. The controller supplies the title through buildText, its five color
 * strings for applyTableStyle, menus, and command handling. Back presses are offered to the
 * controller first through canGoBack.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import sama.framework.display.SamaUtils;
import sama.framework.table.TableStyle;
import sama.framework.state.EncodedText;
import sama.framework.app.transparentPortlet.TransparentTablePortlet;
import utils.registry.ObjectRegistry;

public class ExirTablePage extends TransparentTablePortlet
        implements PageHolder
{
    private int pageIndex;
    private TablePortlet holder;
    
    public ExirTablePage() {
    }

    public ExirTablePage(TablePortlet paramTablePortlet) {
        this.holder = paramTablePortlet;
    }

    @Override
    public final int getIndex() {
        return this.pageIndex;
    }

    @Override
    public final void setIndex(int paramInt)
    {
        this.pageIndex = paramInt;
    }

    @Override
    protected final void applyTableStyle(TableStyle paramTableStyle)
    {
        // Only these five colors are copied, and only those the page gives (an empty one keeps the
        // style's value). Other TableStyle fields keep whatever values they already had.
        paramTableStyle.textColor = SamaUtils.parseColorOrDefault(this.holder.textColor, paramTableStyle.textColor);
        paramTableStyle.headerBackgroundColor = SamaUtils.parseColorOrDefault(this.holder.headerBackgroundColor, paramTableStyle.headerBackgroundColor);
        paramTableStyle.rowBackgroundColor = SamaUtils.parseColorOrDefault(this.holder.rowBackgroundColor, paramTableStyle.rowBackgroundColor);
        paramTableStyle.rowAlterBackgroundColor = SamaUtils.parseColorOrDefault(this.holder.rowAlterBackgroundColor, paramTableStyle.rowAlterBackgroundColor);
        paramTableStyle.firstRowBackgroundColor = SamaUtils.parseColorOrDefault(this.holder.firstRowBackgroundColor, paramTableStyle.firstRowBackgroundColor);
    }

    @Override
    public final void onMenuItemChosen(EncodedText paramEncodedText)
    {
        this.holder.sendCommand(paramEncodedText.getCode());
    }

    @Override
    public final CommandPage getPage()
    {
        return this.holder;
    }

    @Override
    protected final String getTitleText() {
        // The title is rebuilt from the holder each time the base class asks for it.
        return this.holder.buildText().toString();
    }


    @Override
    public void onBackPressed() {
        // The activity closes only when the holder reports that it cannot go back itself.
        if (!this.holder.canGoBack())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Intent localIntent = getIntent();
        // The "holder" extra is an ObjectRegistry key that defaults to 0. A null result falls back
        // to onCreateDefault and returns before any use of holder.
        this.holder = ((TablePortlet)ObjectRegistry.getInstance().take(localIntent.getIntExtra("holder", 0)));
        if (this.holder == null) {
            super.onCreateDefault(bundle);
            return;
        }
        if ((this.holder != null) && (this.holder.style != null)) {
            this.holder.style.containerStyle = this.holder.config.resolveWith(this.holder, "containerStyle");
            this.holder.style.pageStyle = this.holder.config.resolveWith(this.holder, "pageStyle");
            applyStyle(this.holder.style);
        }
        // The styles are resolved and applied before super.onCreate, and the holder is attached
        // and shown only after the base activity is created.
        super.onCreate(bundle);
        this.holder.attachPage(this);
        this.holder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        this.holder.buildMenu(paramMenu);
        // Returning true shows the menu the holder just filled.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        this.holder.sendCommand(paramMenuItem.getItemId());
        return true;
    }

}
