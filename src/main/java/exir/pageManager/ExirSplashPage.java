/*
 * Shows a splash screen from a list of LabelItem entries, then moves to the next state. onCreate
 * takes its SplashPortlet controller from ObjectRegistry, attaches and shows it, shows every
 * entry, and starts the splash timer in the base class. When the splash ends, the first entry
 * decides where the app goes next.
 */
package exir.pageManager;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Vector;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;
import bitmap.drawable.SafeBitmapDrawable;
import exir.util.Logger;
import sama.framework.app.AppConfig;
import sama.framework.app.transparentPortlet.TransparentSplashPortlet;
import sama.framework.controls.widget.LabelItem;
import sama.framework.state.EncodedText;
import utils.registry.ObjectRegistry;

public class ExirSplashPage extends TransparentSplashPortlet
        implements PageHolder
{
    private int pageIndex;
    private SplashPortlet holder;

    public ExirSplashPage() {
        entries = new Vector();
    }
    public ExirSplashPage(SplashPortlet holder) {
        this.holder = holder;
        entries = new Vector();
    }

    @Override
    public final int getIndex() {
        return this.pageIndex;
    }

    @Override
    public final void setIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onMenuItemChosen(EncodedText eventData)
    {
    }

    @Override
    public final CommandPage getPage()
    {
        return this.holder;
    }

    @Override
    protected final void onEntryShown(LabelItem labelItem)
    {
        // With AppConfig.enabled the entry's image becomes the background of the single
        // splashImage view. When showSplashItems walks several entries, the last one's image is
        // what remains.
        if(AppConfig.enabled) {
            SafeBitmapDrawable localSafeBitmapDrawable = labelItem.image;
            ((ImageView)findViewById(SamaViewIds.splashImage)).setBackgroundDrawable(localSafeBitmapDrawable);
        } else {
            super.onEntryShown(labelItem);
        }
    }

    @Override
    protected final void onSplashFinished() {
        // The first entry's width field is passed to gotoState as the target, and the page then
        // closes. With no entries the page only logs and stays open.
        if ((entries != null) && (entries.size() > 0)) {
            LabelItem labelItem = (LabelItem) entries.elementAt(0);
            this.holder.context.getCurrentState().gotoState(labelItem.width, null, null);
            finish();
            return;
        }
        Logger.log("---------- Splash Items count == 0");
    }

    @Override
    public final void refreshItems() {
        showSplashItems();
    }

    public final void addSplashItem(LabelItem labelItem) {
        entries.addElement(labelItem);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Only the registry's existence is checked here. The holder taken below is used without a
        // null check, and onCreateDefault runs only when ObjectRegistry has no instance.
        if (ObjectRegistry.instance == null) {
            super.onCreateDefault(bundle);
            return;
        }
        super.onCreate(bundle);
        setContentView(ResourceIds.splashLayout);
        Intent localIntent = getIntent();
        // The "holder" extra is the registry key, and it defaults to 0 when absent.
        this.holder = ((SplashPortlet)ObjectRegistry.getInstance().take(localIntent.getIntExtra("holder", 0)));
        this.holder.attachPage(this);
        this.holder.show();
        showSplashItems();
        super.startSplash();
    }


    /**
     * Calls onEntryShown for each entry in list order. An empty or null list only logs.
     */
    private void showSplashItems() {
        if ((entries != null) && (entries.size() > 0)) {
            int count = entries.size();
            for (int i = 0; i < count; i++ ) {
                LabelItem item = (LabelItem) entries.elementAt(i);
                onEntryShown(item);
            }
            return;
        }
        Logger.log("---------- Splash Items count == 0");
    }
}
