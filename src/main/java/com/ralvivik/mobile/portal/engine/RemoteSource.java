/*
 * Drives a workflow described by an XML string. start parses the text into an XmlNode tree, loads
 * the states from it and then initialises the variables of its globalVars child. createHandler is
 * called per state and picks a page handler class from the tag of the page definition the state
 * names, passing the page node and the state's parameters to its setModel.
 */
package com.ralvivik.mobile.portal.engine;

import common.ViewHandler;

import com.ralvivik.mobile.portal.handlers.BaseScreen;
import com.ralvivik.mobile.portal.handlers.ContentPageController;
import com.ralvivik.mobile.portal.handlers.DrawerScreen;
import com.ralvivik.mobile.portal.handlers.GalleryScreen;
import com.ralvivik.mobile.portal.handlers.ListPageController;
import com.ralvivik.mobile.portal.handlers.ListScreen;
import com.ralvivik.mobile.portal.handlers.PortalPage;

import exir.context.AppContext;
import exir.util.XmlUtils;
import exir.variables.VariableScope;
import exir.workflow.Workflow;
import exir.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public final class RemoteSource extends Workflow {
    
    public RemoteSource(AppContext context) {
        super(context);
    }

    @Override
    public final void start(String xml) {

        InputStreamReader in = null;

        try {
            // Encoding to UTF-8 bytes and decoding them again gives parseReader the reader it
            // takes.
            byte[] bytes = xml.getBytes("UTF-8");
            
            ByteArrayInputStream is = new ByteArrayInputStream(bytes);
            in = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported by every Java platform, so this catch does not run in
            // practice; if it did, in would stay null.
            e.printStackTrace();
        }

        XmlNode remoteSource = XmlUtils.parseReader(in);

        this.loadStates(remoteSource);

        // Variables are set up only after the states are loaded.
        XmlNode globalVarsNode = remoteSource.getChild("globalVars");
        this.initVars(globalVarsNode);

    }

    /**
     * Looks up the state's pageId in the service's page definitions and builds a handler for the
     * tag of that page node. menu, listview and multiLanguageList share ListScreen. form, imagePage
     * and tablePage share ListPageController. textPage and multiContentPage share
     * ContentPageController.
     */
    @Override
    public final ViewHandler createHandler(XmlNode stateNode, VariableScope stateParams, String remoteName) {
        // pageId links the state to a page definition held by the context's page factory.
        String pageId = stateNode.getAttribute(this, "pageId");
        
        XmlNode pageNode = context.getPageFactory().getPageDef(pageId);
        
        String nodeName = pageNode.tag;
        // page stays null for mapPage and for any tag not listed, such as "chart", so the caller
        // gets null.
        BaseScreen page = null;
        if ("textPage".equals(nodeName)) {
            page = new ContentPageController();
            ((ContentPageController)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("menu".equals(nodeName)) {
            page = new ListScreen();
            ((ListScreen)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("gallery".equals(nodeName)) {
            // gallery, treeview and search each map to a handler class no other tag uses:
            // GalleryScreen, DrawerScreen and PortalPage.
            page = new GalleryScreen();
            ((GalleryScreen)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("listview".equals(nodeName)) {
            page = new ListScreen();
            ((ListScreen)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("treeview".equals(nodeName)) {
            page = new DrawerScreen();
            ((DrawerScreen)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("form".equals(nodeName)) {
            page = new ListPageController();
            ((ListPageController)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("imagePage".equals(nodeName)) {
            page = new ListPageController();
            ((ListPageController)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("multiContentPage".equals(nodeName)) {
            page = new ContentPageController();       
            // Here remoteName is set before setModel; every other branch sets it after.
            page.remoteName = remoteName;
            ((ContentPageController)page).setModel(pageNode, stateParams);

        } else if("tablePage".equals(nodeName)) {
            page = new ListPageController();
            ((ListPageController)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("mapPage".equals(nodeName)) {
            // map pages get no handler
            
        } else if("multiLanguageList".equals(nodeName)) {
            page = new ListScreen();
            ((ListScreen)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;

        } else if("search".equals(nodeName)) {
            page = new PortalPage();
            ((PortalPage)page).setModel(pageNode, stateParams);
            page.remoteName = remoteName;
        }
        // Each non-null handler leaves with remoteName set to the argument.
        return page;
    }

}
