/*
 * Downloads one system's XML document, zipped data file, description and summary, then asks the
 * page to install it. start opens a wait page and fires an initial request to the server URL; its
 * reply, in onResult, only gates the work, with null, "invalid" or empty replies closing both
 * pages. After that, onResult waits for the wait page, runs four downloads in order, storing each
 * result in a field, and calls installFetchedService, which can read the getters.
 */
package com.ralvivik.mobile.portal.update.fetch;

import android.content.Intent;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.update.NewOrUpdatedServicesPage;
import com.ralvivik.mobile.portal.utils.download.FileDownloader;

import exir.util.XmlUtils;
import exir.webserviceManager.ExirWebServiceWaitPage;
import exir.webserviceManager.RequestManager;
import exir.webserviceManager.ResponseListener;
import exir.webserviceManager.HttpRequestTask;
import exir.xml.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;
import utils.registry.ObjectRegistry;

/**
 * Fetches the document, data file, description and summary of a single
 * system from a remote server.
 */
public final class SystemDataLoader implements ResponseListener,
        RequestManager {
    /**
     * Built in start before the wait page is shown, so a setWaitPage call made once the page is
     * showing finds it set.
     */
    private HttpRequestTask request;
    /**
     * Volatile because onResult polls it while setWaitPage assigns it from another thread.
     */
    private volatile ExirWebServiceWaitPage waitPage;
    /**
     * Local location returned by downloadDataFile in step 1 of onResult.
     */
    private String dataPath;
    private int systemId;
    private XmlNode document;
    /**
     * Volatile so onResult's checks see a cancel made on another thread.
     */
    private volatile boolean cancelled = false;
    private NewOrUpdatedServicesPage servicesPage;
    private String summaryText;
    private String descriptionText;
    private boolean checkUpdate;

    /**
     * Sends query contentType=0&id=<id> to the server URL, passing the wait page to the
     * downloader; returns null if the download yields nothing or the XML does not parse.
     */
    private XmlNode fetchDocument(int id) {
        // 1. Fetch data into sb
        String url = AppContext.getInstance().serverUrl;
        FileDownloader downloader =
                new FileDownloader();
        StringBuffer sb =
                downloader.fetch(
                        url,
                        "contentType=0&id="
                                + id, waitPage);
        if (sb == null) {
            return null;
        }

        // 2. Convert sb into encoded byte array
        String s = sb.toString();
        byte[] bytes = null;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 3. Parse array into XmlNode tree
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(bais, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        XmlNode tree = XmlUtils.parseReader(isr);
        if (tree == null) {
            System.out.println("\u062e\u0637\u0627 \u062f\u0631 \u067e\u0631\u062f\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u064a\u0627\u0641\u062a\u064a");
            return null;
        }
        return tree;
    }

    /**
     * Compressed fetch with the given content type, e.g. (2, 15) sends contentType=2&id=15; a
     * failed download returns "", the same as empty text.
     */
    private String fetchText(int contentType, int id) {
        FileDownloader downloader =
                new FileDownloader();
        downloader.setCompressed();
        String url = AppContext.getInstance().serverUrl;

        StringBuffer sb =
                downloader.fetch(
                        url,
                        "contentType=" + contentType + "&id=" + id, waitPage);

        return sb == null ? "" : sb.toString();
    }

    /**
     * @return the resulting document of this loader.
     */
    public final XmlNode getDocument() {
        return (document);
    }

    /**
     * Starts loading the given system and shows the wait page.
     */
    public final void start(NewOrUpdatedServicesPage page, int id,
                            boolean updateTrigger) {
        // The initial request goes to the bare server URL with empty parameters.
        String url = AppContext.getInstance().serverUrl;
        request = new HttpRequestTask(url, "", this,
                1, null, false, null);
        servicesPage = page;
        systemId = id;
        this.checkUpdate = updateTrigger;
        AppViewer parent = AppViewer.getInstance();
        Intent intent = new Intent(DefaultApp.appContext, ExirWebServiceWaitPage.class);
        intent.putExtra(
                "requestManager", ObjectRegistry.getInstance().store(this));
        intent.putExtra(
                "lastPage",
                ObjectRegistry.getInstance().store(parent.getCurrentPage()));
        // The page is shown before the request executes, and the page keys match those used for
        // the service list wait page.
        parent.showPage(intent);
        request.execute();
    }

    /**
     * Cancels this loader.
     */
    @Override
    public final void cancel() {
        cancelled = true;
    }

    /**
     * Assigns the wait page and passes it on to the running request.
     */
    @Override
    public final void setWaitPage(ExirWebServiceWaitPage p) {
        // Also forwards the page to the running request; assigning it releases the wait loop in
        // onResult.
        waitPage = p;
        if (request != null) {
            request.setWaitPage(p);
        }
    }

    @Override
    public final void onResult(Object sender,
                               StringBuffer data,
                               StringBuffer errorMessage) {
        // Cancellation is checked here, before each download step and before installation.
        if (cancelled) {
            return;
        }
        // Unlike the service list loader this always waits, since every download and the final
        // finish use the wait page.
        while (waitPage == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Replaces every U+06CC with U+064A, as the service list loader does.
        if (null != data && AppConfig.replacePersianYeh) {
            TextUtils.replaceAll(
                    data, "\u06CC", "\u064A");
        }

        // Each failure closes the wait page and the services page and skips all downloads.
        if (data == null) {
            waitPage.showConnectionError();
            waitPage.finish();
            servicesPage.finish();
            return;
        } else if (data.toString().compareTo(
                "invalid") == 0) {
            waitPage.showMessage(
                    "\u0639\u062f\u0645 \u0627\u0645\u06a9\u0627\u0646 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u0631");
            waitPage.finish();
            servicesPage.finish();
            return;
        } else if (data.toString().length() == 0) {
            waitPage.showMessage(
                    "\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u064a \u062f\u0627\u062e\u0644\u064a \u0633\u0631\u0648\u0631");
            waitPage.finish();
            servicesPage.finish();
            return;
        }

        // Steps run strictly in order; for steps 2 and 3 the index is also the contentType sent.
        for (int i = 0; i < 4; i++) {
            if (cancelled) {
                return;
            }
            switch (i) {
                case 0:
                    document = fetchDocument(systemId);
                    if (document == null) {
                    }
                    break;
                case 1:
                    int id = systemId;
                    FileDownloader downloader =
                            new FileDownloader();
                    downloader.setCompressed();
                    String url = AppContext.getInstance().serverUrl;
                    // The data file lives under the first part of the split server URL, e.g. base
                    // B and id 7 give B + "/Systems/System7/Data7.zip" after a missing slash is
                    // added.
                    String[] urlParts =
                            SamaUtils
                                    .splitAssetPath(url);
                    if (!urlParts[0].endsWith("/")) {
                        urlParts[0] =
                                urlParts[0]
                                        + "/";
                    }
                    dataPath =
                            downloader
                                    .downloadDataFile(
                                            urlParts[0]
                                                    + "Systems/System"
                                                    + systemId
                                                    + "/Data"
                                                    + systemId
                                                    + ".zip",
                                            id);
                    break;
                case 2:
                    // Empty string if the download fails.
                    descriptionText =
                            fetchText(i, systemId);
                    break;
                case 3:
                    summaryText =
                            fetchText(i, systemId);
                    break;
            }
        }

        // A cancel during the last download still stops installation.
        if (cancelled) {
            return;
        }
        // Installation comes before closing the wait page; the page reads the results through the
        // getters below.
        servicesPage
                .installFetchedService(servicesPage);
        waitPage.finish();
    }

    /**
     * @return the summary
     */
    public final String getSummaryText() {
        // Null until step 3 of onResult has run.
        return (summaryText);
    }

    /**
     * @return the description
     */
    public final String getDescriptionText() {
        return (descriptionText);
    }

    /**
     * @return the location of the data file of the fetched system.
     */
    public final String getDataPath() {
        // Null until step 1 of onResult has run.
        return (dataPath);
    }
}
