/*
 * Help page showing encoded text. Whatever command is chosen, it returns to ExirMapPage.
 */
package bookmap.pages;

import exir.pageManager.ExirMapPage;

import sama.framework.app.transparentPortlet.TransparentContentPortlet;
import sama.framework.state.EncodedText;

public class HelpPage
        extends TransparentContentPortlet {
    private static short[] encodedText = new short[]{131, 169, 59, 66, 70, 168, 51, -2, 169, 123, 156, 90, 168, 135, 61, -2, 169, 129, -2, 67, 86, 118, 60};

    public HelpPage() {
        super((byte) 0);
    }

    @Override
    protected final void createCommands() {
        // Single command with code 1; onMenuItemChosen ignores the code.
        this.addCommand(new EncodedText(1, new short[]{165, 168, 129, 79, 118, 158}), 0);
    }

    @Override
    public final void onMenuItemChosen(EncodedText com) {
        appViewer.show(ExirMapPage.getInstance());
    }
}
