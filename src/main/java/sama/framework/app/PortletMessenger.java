/*
 * Constructing one shows the decoded short array as a styled toast on the target page.
 */
package sama.framework.app;

public final class PortletMessenger {
    public PortletMessenger(Portlet target, short[] cs) {
        super();
        target.showDecodedMessage(cs);
    }
}
