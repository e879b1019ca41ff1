/*
 * Fetches an XML list from the server and sorts it into new or updated services, or, in group
 * mode, stores it as the menu groups. The load methods set the mode flags and the target page,
 * optionally open a wait page, and start an asynchronous request whose reply arrives in onResult.
 * onResult waits for the wait page when one is used and handles a null, "invalid" or empty reply
 * by finishing both pages. Otherwise it parses the XML and calls back the page, which can read the
 * two result lists. loadGroups reuses the page and flag from the last loadServices call, so it
 * relies on one having set them.
 */
package com.ralvivik.mobile.portal.update.fetch;

import android.content.Intent;
import android.util.Base64;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;

import exir.util.Logger;
import exir.util.XmlUtils;
import exir.webserviceManager.ExirWebServiceWaitPage;
import exir.webserviceManager.RequestManager;
import exir.webserviceManager.ResponseListener;
import exir.webserviceManager.HttpRequestTask;
import exir.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Vector;

import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;
import utils.registry.ObjectRegistry;

/**
 * Fetches the list of services or of service groups from a remote server.
 */
public final class ServiceListLoader implements ResponseListener,
        RequestManager {
    /**
     * Task started by the latest requestList call; its reply comes back to onResult through this
     * listener.
     */
    private HttpRequestTask request;
    /**
     * Volatile so the polling loop in onResult sees the page that setWaitPage stores from another
     * thread.
     */
    private volatile ExirWebServiceWaitPage waitPage;

    /**
     * Item nodes whose id has no local service info.
     */
    private LinkedList newServices =
            new LinkedList();
    /**
     * Item nodes whose server version is higher than the stored one; neither list is emptied by
     * this class, so repeated loads add to them.
     */
    private LinkedList updatedServices =
            new LinkedList();

    /**
     * Once set, onResult drops any later reply; nothing in this class sets it back.
     */
    private boolean cancelled = false;
    private NewOrUpdatedServicesPage servicesPage;
    private boolean updatedOnly;
    /**
     * When false, onResult neither waits for nor reports through a wait page.
     */
    private boolean showWait = true;
    /**
     * Picks both the request URL and the parser used in onResult.
     */
    private boolean groupsMode = false;

    // Each dot-separated part takes two decimal digits, e.g. "1.2.3" -> 10203.
    private static int versionToInt(String version) {
        // split takes a regex, so the dot is escaped; the rightmost token gets weight 1, the next
        // 100, then 10000.
        String[] tokens = version.split("\\.");
        int n = tokens.length;
        int result = 0;
        for (int i = n - 1; i >= 0; i--) {
            // Math.pow yields a double and the compound += narrows it back to int; a part above 99
            // overlaps the next one, so "1.100" and "2.0" both give 200, and "1.2" (102) is
            // smaller than "1.2.0" (10200).
            result +=
                    SamaUtils.parseInt(tokens[i]) * Math.pow(10, (2 * (n - i - 1)));
        }
        return result;
    }

    private void setParams(NewOrUpdatedServicesPage page,
                           boolean updatedOnly,
                           boolean parseGroups) {
        servicesPage = page;
        this.updatedOnly = updatedOnly;
        this.groupsMode = parseGroups;
    }

    /**
     * Each child of the root must carry id and version elements with a text child; a non-numeric
     * id throws NumberFormatException out of onResult.
     */
    private void parseServiceList(XmlNode tree) {
        // 1. Parse tree
        int n = tree.children.size();
        for (int i = 0; i < n; i++) {
            XmlNode item = (XmlNode) tree.children.elementAt(i);
            XmlNode idNode =
                    (XmlNode) item.getChild("id").children.elementAt(0);
            XmlNode verNode =
                    (XmlNode) item.getChild("version").children.elementAt(0);
            int id = Integer.parseInt(idNode.text);

            PortalDataStore store = new PortalDataStore();
            String[] serviceInfo =
                    store.getServiceInfo(id);
            // No stored info means the service is not installed locally, so it counts as new;
            // otherwise element 0 of the info is read as the installed version.
            if (serviceInfo == null) {
                newServices.add(item);
            } else {
                String newVersion = verNode.text;
                String existingVer = serviceInfo[0];
                // Equal or lower server versions are not listed.
                if (versionToInt(newVersion) > versionToInt(existingVer)) {
                    updatedServices.add(item);
                }
            }
        }
    }

    /**
     * Each child needs id, title and pic elements; pic holds Base64 icon bytes, decoded with flag
     * 0 (default options), and each item becomes a MenuEntry.
     */
    private static void parseGroupList(XmlNode tree) {
        // 1. Parse tree
        int n = tree.children.size();
        Vector newItems = new Vector(n);
        for (int i = 0; i < n; i++) {
            XmlNode item = (XmlNode) tree.children.elementAt(i);
            XmlNode idNode =
                    (XmlNode) item.getChild("id").children.elementAt(0);
            XmlNode titleNode =
                    (XmlNode) item.getChild("title").children.elementAt(0);
            XmlNode picNode =
                    (XmlNode) item.getChild("pic").children.elementAt(0);
            int id = Integer.parseInt(idNode.text);
            String title = titleNode.text;
            byte[] iconBytes =
                    Base64.decode(picNode.text, 0);

            MenuEntry mi =
                    new MenuEntry(id, title, iconBytes);
            newItems.add(mi);
        }
        // 2. Update store
        PortalDataStore store = new PortalDataStore();
        // The groups are saved and then read back, so the menu and AppContext get what the store
        // returns rather than the parsed vector.
        store.saveGroups(newItems);

        // 3. Update context
        Vector groups = store.loadGroups();
        // MenuEntry is only given a non-empty list, but AppContext.groups takes the loaded value
        // even when it is null or empty.
        if (groups != null && groups.size() > 0) {
            MenuEntry.setItems(groups);
        }
        AppContext.getInstance().groups
                = groups;
    }

    /**
     * Services come from the configured server URL itself; groups come from a fixed XML path under
     * the first part that splitAssetPath returns for that URL.
     */
    private void requestList() {
        // 1. Make the request
        String url = AppContext.getInstance().serverUrl;
        if (groupsMode) {
            String[] parts =
                    SamaUtils.splitAssetPath(url);
            url = parts[0] + "/Systems/AndroidGroupsList.xml";
        }
        Logger.log("stringURL : " + url);
        // Passing this as listener routes the reply to onResult.
        request = new HttpRequestTask(url, "", this,
                1, null, false, null);
        request.execute();
    }

    private void launchWaitPage() {
        // The page of an earlier load (the group refresh follows the service list on this same
        // loader) is closed already: onResult waits for the one launched here.
        waitPage = null;
        // The wait page gets registry keys for this loader and for the current page, which it uses
        // to return.
        AppViewer parent = AppViewer.getInstance();
        Intent intent = new Intent(DefaultApp.appContext, ExirWebServiceWaitPage.class);
        intent.putExtra(
                "requestManager", ObjectRegistry.getInstance().store(this));
        intent.putExtra(
                "lastPage",
                ObjectRegistry.getInstance().store(parent.getCurrentPage()));
        parent.showPage(intent);
    }

    /**
     * Loads the service groups behind a wait page.
     */
    public final void loadGroups() {
        // setParams is given the current page and flag, so only groupsMode changes; the wait page
        // is launched before the request so onResult can wait for it.
        showWait = true;
        groupsMode = true;
        setParams(servicesPage, updatedOnly, groupsMode);

        launchWaitPage();
        requestList();
    }

    /**
     * Loads the service list behind a wait page.
     */
    public final void loadServices(NewOrUpdatedServicesPage page,
                                   boolean updatedOnly) {
        // Resets the mode so a reply is parsed as a service list even after an earlier group load.
        showWait = true;
        groupsMode = false;
        setParams(page, updatedOnly, groupsMode);

        launchWaitPage();
        requestList();
    }

    /**
     * Loads the service list without a wait page.
     */
    public final void loadServicesInBackground(NewOrUpdatedServicesPage page,
                                               boolean updatedOnly) {
        // With showWait false, onResult skips the wait loop and all wait-page calls.
        showWait = false;
        groupsMode = false;
        setParams(page, updatedOnly, groupsMode);
        requestList();
    }

    /**
     * Cancels this loader.
     */
    @Override
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Assigns the wait page.
     */
    @Override
    public final void setWaitPage(ExirWebServiceWaitPage p) {
        // Releases the polling loop in onResult.
        waitPage = p;
    }

    /**
     * Runs on reply; order is cancel check, wait for the page, character replacement, error
     * checks, parse, page callback, then closing the wait page.
     */
    @Override
    public final void onResult(Object sender,
                               StringBuffer data,
                               StringBuffer errorMessage) {
        if (cancelled) {
            return;
        }

        // Polls every 100 ms until setWaitPage runs; an interrupt is printed and the loop keeps
        // waiting.
        while (showWait && waitPage == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Replaces every U+06CC with U+064A in the reply before it is checked or parsed.
        if (null != data && AppConfig.replacePersianYeh) {
            TextUtils.replaceAll(
                    data, "\u06CC", "\u064A");
        }

        // A null reply means the connection failed; each error branch closes the wait page if
        // shown and the services page, then returns without parsing.
        if (data == null) {
            if (showWait) {
                waitPage.showConnectionError();
                waitPage.finish();
            }
            servicesPage.finish();
            return;
        } else if (data.toString().compareTo(
                "invalid") == 0) {
            if (showWait) {
                waitPage.showMessage(
                        "\u0639\u062f\u0645 \u0627\u0645\u06a9\u0627\u0646 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u0631");
                waitPage.finish();
            }
            servicesPage.finish();
            return;
        } else if (data.toString().length() == 0) {
            if (showWait) {
                waitPage.showMessage(
                        "\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u064a \u062f\u0627\u062e\u0644\u064a \u0633\u0631\u0648\u0631");
                waitPage.finish();
            }
            servicesPage.finish();
            return;
        }

        try {

            /*
                 * XML should start with '<', so all
                 * chars before it are deleted.
                 */
            int k = data.indexOf("<");
            if (k > 0) {
                data.delete(0, k);
            }
            // Round-trips through UTF-8 bytes because XmlUtils.parseReader takes a Reader.
            byte[] bytes =
                    data.toString().getBytes(
                            "UTF-8");

            ByteArrayInputStream bais =
                    new ByteArrayInputStream(
                            bytes);
            InputStreamReader isr =
                    new InputStreamReader(bais,
                            "UTF-8");
            XmlNode tree =
                    XmlUtils.parseReader(isr);
            // A parse failure only shows a message; the page callback below still runs with the
            // lists unchanged.
            if (tree == null) {
                if (showWait) {
                    waitPage.showMessage(
                            "\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u064a \u062f\u0627\u062e\u0644\u064a \u0633\u0631\u0648\u0631");
                }
            } else {
                if (groupsMode) {
                    parseGroupList(tree);
                } else {
                    parseServiceList(tree);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The page is passed as its own argument; groups mode refreshes home, otherwise
        // updatedOnly picks showResults over showNewServices.
        if (groupsMode) {
            servicesPage.finishAndRefreshHome();
        } else if (updatedOnly) {
            servicesPage
                    .showResults(servicesPage);
        } else {
            servicesPage
                    .showNewServices(servicesPage);
        }
        // The wait page stays open until after the callback.
        if (showWait) {
            waitPage.finish();
        }
    }

    /**
     * @return the newServices
     */
    public final LinkedList getNewServices() {
        // Returns the live list, filled by parseServiceList.
        return (newServices);
    }

    /**
     * @return the updatedServices
     */
    public final LinkedList getUpdatedServices() {
        return (updatedServices);
    }
}
