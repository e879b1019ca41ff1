package exir.webserviceManager;

/**
 * A running request as its wait page sees it: the page registers itself when it opens, and back
 * on the page cancels the request.
 */
public interface RequestManager {

	void setWaitPage(ExirWebServiceWaitPage waitPage);

	void cancel();
}
