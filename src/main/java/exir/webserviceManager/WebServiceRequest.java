/*
 * Runs a web service call described by an XML node, shows a wait page while it runs, writes the
 * answer into script variables and then raises a signal. callService builds a query string, or
 * starts a FileUploadTask when the node has a fileUpload child; callSoapService wraps the
 * parameters in a SOAP envelope. Both of the non-upload paths reach sendRequest, which starts an
 * HttpRequestTask with this object as the listener. On Android the wait page is a launched
 * activity that calls setWaitPage back and fills the static waitPage shared by all requests.
 * onResult validates the text, stores it and any cookie, raises resultSignal and closes the page,
 * unless cancel has set the flag that makes it ignore the result.
 */
package exir.webserviceManager;

import android.content.Intent;

import com.garrinix.DefaultApp;

import java.util.Hashtable;

import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;
import utils.registry.ObjectRegistry;
import exir.command.CommandExecutor;
import exir.variables.Variable;
import exir.xml.XmlNode;
import exir.util.Logger;

public class WebServiceRequest implements ResponseListener, RequestManager {
    /**
     * Set by callService, even when web access is disabled; callSoapService leaves it as it was.
     */
    protected XmlNode requestDef;
    /**
     * Name of the variable that receives the response; read from the node literally, without
     * evaluation.
     */
    protected String resultVariable;
    protected String resultCookieVariable;
    protected final CommandExecutor context;
    /**
     * Raised through the context's state holder after every response, failed or not, unless the
     * request was cancelled.
     */
    private String resultSignal;
    /**
     * When true, onResult stores requestTask.getResult() instead of the text it was passed; set
     * from callService's async flag.
     */
    private boolean useResultFromTask;
    /**
     * Shared by every request. It is written in setWaitPage and read on the thread that delivers
     * the result; volatile makes the write visible there.
     */
    private static volatile ExirWebServiceWaitPage waitPage;
    private boolean cancelled;
    /**
     * Set true by sendRequest only when it launches a page on Android; validateResponse then waits
     * for that page and shows messages on it.
     */
    private boolean usingWaitPage;
    private HttpRequestTask requestTask;

    public WebServiceRequest(CommandExecutor c) {
        context = c;
    }

    /**
     * Finishes the wait page, and if the viewer still shows it, returns to the previous page. The
     * static field is then cleared.
     */
    public static void dismissWaitPage() {
        if (waitPage != null) {
            try {
                // Errors from finish are printed, so the viewer check and the clearing below still
                // run.
                waitPage.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Steps back only when the wait page is still on top, so a page opened since then is
            // not replaced.
            if (AppViewer.getInstance().getCurrent() == waitPage) {
                Portlet p = AppViewer.getInstance().getPrevious();
                if (p != null) {
                    AppViewer.getInstance().show(p);
                }
            }
            Logger.log("555555555555 2222222222222222");
            waitPage = null;
        }
    }

    private void sendRequest(String url, String serviceName, String params, int method, String soapAction, boolean async, boolean showWaitModal, String sendCookieValue) {
        AppViewer viewer = AppViewer.getInstance();
        // Created before the page is launched, so setWaitPage, called from the page's onCreate,
        // can hand the page to it.
        requestTask = new HttpRequestTask(url, params, this, method, soapAction, async, sendCookieValue);
        if (AppConfig.androidMode) {
            // Any earlier wait page is closed first, since only one is tracked.
            dismissWaitPage();
            // Without an app context no page is launched, and validateResponse will not wait for
            // one.
            if (DefaultApp.appContext == null) {
                usingWaitPage = false;
            } else if (showWaitModal) {
                usingWaitPage = true;
                Intent i = new Intent(DefaultApp.appContext, ExirWebServiceWaitPage.class);

                // The page reads these two ids back in onCreate.
                i.putExtra("requestManager", ObjectRegistry.getInstance().store(this));
                i.putExtra("lastPage", ObjectRegistry.getInstance().store(viewer.getCurrent()));
                viewer.launch(i);
            } else {
                usingWaitPage = false;
            }
        } else {
            waitPage = new ExirWebServiceWaitPage(this);
            viewer.show(waitPage);
        }

        if (serviceName != null) {
            Logger.log("(webRequest):>> " + serviceName + "--URL : " + url + " \n" + "--params :" + params);
        } else {
            Logger.log("(webRequest):>> " + soapAction + "--URL : " + url + " \n" + "--params :" + params);
        }
        // Started after the launch, so the response can arrive before the page exists;
        // validateResponse handles that by waiting.
        requestTask.start();
    }

    /**
     * Names are taken literally and values are evaluated against context. Duplicate names keep the
     * last value, and a null n gives an empty table. Hashtable rejects null keys and values, so a
     * child lacking either makes put throw NullPointerException.
     */
    private Hashtable buildParamTable(XmlNode n) {
        Hashtable params = new Hashtable();

        if (n != null) {
            final int size = n.children.size();
            for (int i = 0; i < size; i++) {
                XmlNode p = (XmlNode) n.children.elementAt(i);
                String key = p.getAttribute(null, "name");
                String value = p.getAttribute(context, "value");
                Logger.log("param:" + key + "=" + value);
                params.put(key, value);
            }
            return params;
        }
        return params;
    }

    private String buildQueryString(XmlNode n) {
        if (n != null) {
            StringBuffer param = new StringBuffer();
            final int size = n.children.size();
            for (int i = 0; i < size; i++) {
                XmlNode p = (XmlNode) n.children.elementAt(i);
                String sp = p.getAttribute(null, "name");
                String spv = p.getAttribute(context, "value");
                Logger.log("param:" + sp + "=" + spv);
                // Only values are escaped: children a=1 and b="x y" give &a=1&b=x%20y, and the
                // leading & is then removed. A missing value appends the text null.
                param.append("&" + sp + "=" + encodeParam(spv));
            }
            if (param.length() > 0)
                param.deleteCharAt(0);
            return param.toString();
        }
        return "";
    }

    /**
     * Escapes the space, '&' and '=' that would split or cut a name=value pair; any other text,
     * Persian letters included, is sent as it is.
     */
    private static String encodeParam(String s) {
        // A null value passes through unchanged.
        if (s == null) return null;
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == ' ')
                out.append("%20");
            else if (ch == '&')
                out.append("%26");
            else if (ch == '=')
                out.append("%3D");
            else
                out.append(ch);
        }
        return out.toString();
    }

    private String buildXmlParams(XmlNode n) {
        if (n != null) {
            StringBuffer params = new StringBuffer();
            final int size = n.children.size();
            for (int i = 0; i < size; i++) {
                XmlNode p = (XmlNode) n.children.elementAt(i);
                String spKey = p.getAttribute(null, "name");
                String spValue = p.getAttribute(context, "value");
                Logger.log("param:" + spKey + "=" + spValue);
                // Values are inserted as they are: name id with value 5 gives <id>5</id>.
                params.append("<" + spKey + ">" + spValue + "</" + spKey + ">");
            }
            return params.toString();
        }
        return "";
    }

    /**
     * Posts a status text on the page's UI thread; dismiss then stops back from cancelling while
     * the result is applied. Does nothing when no page is registered.
     */
    private static void showProcessing() {
        if (waitPage != null) {
            waitPage.runOnUiThread(new StatusTextTask(waitPage, "در حال پردازش"));
            waitPage.dismiss();
        }
    }

    public final void callSoapService(XmlNode n) {
        // When web access is disabled it returns without a request, a page or a signal.
        if (!WebAccess.status.isEnabled()) return;

        String url = n.getAttribute(context, "url");
        String serviceName = n.getAttribute(context, "serviceName");
        // The two variable names are read literally; the other attributes are evaluated against
        // context.
        resultVariable = n.getAttribute(null, "resultVariable");
        resultCookieVariable = n.getAttribute(null, "resultCookieVariable");
        resultSignal = n.getAttribute(context, "resultSignalName");
        XmlNode reqParams = n.getChild("outputParams");
        String methodName = n.getAttribute(context, "methodName");
        String soapAction = n.getAttribute(context, "SOAPAction");
        String sendCookieValue = n.getAttribute(context, "sendCookieValue");
        String showWaitModalPolicy = n.getAttribute(context, "showWaitModal");
        // A wait page is shown unless showWaitModal is present and parses to false.
        boolean requireWaitModal = true;
        if (showWaitModalPolicy != null)
            requireWaitModal = SamaUtils.parseBoolean(showWaitModalPolicy);

        // The envelope wraps one element named by methodName that holds the parameters built by
        // buildXmlParams.
        String params = new StringBuffer()
                .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\'http://schemas.xmlsoap.org/soap/envelope/\' xmlns:SOAP-ENC=\'http://schemas.xmlsoap.org/soap/encoding/\' xmlns:xsi=\'http://www.w3.org/2001/XMLSchema-instance\' xmlns:xsd=\'http://www.w3.org/2001/XMLSchema\'><SOAP-ENV:Body>")
                .append("<" + methodName + " xmlns=\"http://tempuri.org/\">")
                .append(buildXmlParams(reqParams))
                .append("</" + methodName + ">")
                .append("</SOAP-ENV:Body></SOAP-ENV:Envelope>").toString();
        // Sent with method code 2, async false and the SOAPAction passed to the task; callService
        // uses only codes 0 and 1.
        sendRequest(url, serviceName, params, 2, soapAction, false, requireWaitModal, sendCookieValue);

    }

    public final void callService(XmlNode n, boolean async) {
        // Stored before the enabled check, so it is kept even when nothing is sent.
        requestDef = n;
        if (!WebAccess.status.isEnabled()) return;

        useResultFromTask = async;
        String url = n.getAttribute(context, "url");
        String serviceName = n.getAttribute(context, "serviceName");
        resultVariable = n.getAttribute(null, "resultVariable");
        resultCookieVariable = n.getAttribute(null, "resultCookieVariable");
        resultSignal = n.getAttribute(context, "resultSignalName");
        String method = n.getAttribute(context, "method");
        String sendCookieValue = n.getAttribute(context, "sendCookieValue");
        String showWaitModalPolicy = n.getAttribute(context, "showWaitModal");
        boolean requireWaitModal = true;
        if (showWaitModalPolicy != null)
            requireWaitModal = SamaUtils.parseBoolean(showWaitModalPolicy);
        XmlNode reqParams = n.getChild("outputParams");
        XmlNode fileUpload = n.getChild("fileUpload");

        // A fileUpload child, read below, selects the multipart path. This path always shows a
        // wait page and ignores showWaitModal.
        if (fileUpload != null) {
            AppViewer viewer = AppViewer.getInstance();
            if (AppConfig.androidMode) {
                dismissWaitPage();
                // Unlike sendRequest, this uses the current page as the intent context and does
                // not touch usingWaitPage.
                Intent i = new Intent(viewer.getCurrent(), ExirWebServiceWaitPage.class);
                i.putExtra("requestManager", ObjectRegistry.getInstance().store(this));
                i.putExtra("lastPage", ObjectRegistry.getInstance().store(viewer.getCurrent()));
                viewer.launch(i);
            } else {
                waitPage = new ExirWebServiceWaitPage(this);
                viewer.show(waitPage);
            }

            Logger.log("(webRequest):>> " + serviceName);
            String fileName = fileUpload.getAttribute(context, "name");
            String filePath = fileUpload.getAttribute(context, "path");
            Hashtable params = buildParamTable(reqParams);
            // The upload runs on a new thread and reports to this object's onResult like any other
            // request.
            final FileUploadTask task = new FileUploadTask(
                    this
                    , url
                    , params
                    , fileName
                    , filePath);
            (new Thread(task)).start();
        } else {
            // 0 sends a POST, 1 a GET
            int httpMethod = 1;
            // "POST", or "POST_MULTIPART" without a fileUpload child, is sent as POST; any other
            // method, including a missing one, is sent as GET.
            if ("POST".equals(method) || "POST_MULTIPART".equals(method)) {
                httpMethod = 0;
            }
            // For example, a method of GET, or no method at all, gives code 1 with the query
            // string as the params.
            sendRequest(url, serviceName, buildQueryString(reqParams), httpMethod, null, async, requireWaitModal, sendCookieValue);
        }

    }

    @Override
    public final void setWaitPage(ExirWebServiceWaitPage waitPage) {
        // Called from the page's onCreate. An older registered page is finished, so only one
        // remains.
        if (WebServiceRequest.waitPage != null) {
            WebServiceRequest.waitPage.finish();
        }
        WebServiceRequest.waitPage = waitPage;
        AppViewer.getInstance().show(waitPage);
        if (requestTask != null) {
        // this.waitPage names the static field just assigned, which holds the page passed in.
        requestTask.setWaitPage(this.waitPage);
        }
    }

    @Override
    public void onResult(Object source, StringBuffer result, StringBuffer cookie) {
        // A cancelled request changes no variable, raises no signal and leaves the page alone.
        if (cancelled) return;

        // validateResponse shows any error on the page and may block until the page registers.
        if (!validateResponse(result)) {
            showProcessing();
            // A failed response still raises the signal, with the variable left as it was.
            signalResult();
            WebServiceRequest.dismissWaitPage();
        } else {
            String resVal = result.toString();
            Variable v = context.getVariable(resultVariable);
            // A missing variable is only printed; the cookie step and the signal below still run.
            if (v == null) {
                try {
                    throw new Exception("webservice variable not defined: " + resultVariable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (useResultFromTask) {
                v.setValue(requestTask.getResult());
            } else {
                v.setValue(resVal);
            }
            // The cookie is stored only when a non-empty variable name was given, a cookie arrived
            // and that variable exists.
            if (resultCookieVariable != null && resultCookieVariable.length() > 0 && cookie != null) {
                Variable cv = context.getVariable(resultCookieVariable);
                if (cv != null) {
                    cv.setValue(cookie.toString());
                }
            }

            // The order is page status first, then the signal, then closing the page.
            showProcessing();
            signalResult();
            WebServiceRequest.dismissWaitPage();
        }
    }

    protected final boolean validateResponse(StringBuffer response) {
        String responseString = null;
        if (response != null) {
            responseString = response.toString();
        }

        // Polls every 100 ms until setWaitPage registers a page, so the messages below have a page
        // to go to. It runs on whatever thread delivers the result.
        while (usingWaitPage && waitPage == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (responseString != null) {
            if (AppConfig.androidMode) {
                // Only this local copy, used for the checks, is changed; onResult stores the text
                // it was given.
                responseString = responseString.replace("\u06cc", "\u064a");
            }
        }

        boolean statusOk = true;
        // Three cases return false: null, the exact text invalid, and empty text. Each shows a
        // fixed message when a wait page is in use.
        if (responseString == null) {
            if (usingWaitPage) {
                waitPage.showConnectionError();
            }
            return false;
        } else if (responseString.compareTo("invalid") == 0) {
            if (usingWaitPage) {
                waitPage.showMessage("\u0639\u062f\u0645 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u064a\u0633");
            }
            return false;
        } else if (responseString.length() == 0) {
            if (usingWaitPage) {
                waitPage.showMessage("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u06cc \u062f\u0627\u062e\u0644\u06cc \u0633\u0631\u0648\u0631");
            }
            return false;

        }

        return statusOk;
    }

    @Override
    public final void cancel() {
        cancelled = true;
    }

    protected final void signalResult() {
        // Uses the signal name read by callService or callSoapService.
        context.getStateHolder().raise(resultSignal);
    }
}
