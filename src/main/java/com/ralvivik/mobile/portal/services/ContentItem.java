package com.ralvivik.mobile.portal.services;

import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.engine.ContentLoader;
import com.ralvivik.mobile.portal.engine.RemoteSource;
import com.ralvivik.mobile.portal.engine.XmlStringReader;
import com.dalvilia.TextLoader;

import exir.context.AppContext;
import exir.data.DataManager;
import exir.data.IndexManager;
import exir.workflow.Workflow;

import bitmap.drawable.SafeBitmapDrawable;

import sama.framework.assets.BitmapLoader;
import sama.framework.d.text.TextUtils;
import sama.framework.display.SamaUtils;
import sama.framework.store.Record;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

/**
 * The context for one service. sourceType decides whether its process, workflow and data come from
 * paths or from strings. A row of the services table fills it: serviceId, sourceType and the three
 * paths are that row's serverId, contentType, pageContent, workflowContent and dataContent, and id
 * its recordId.
 */
public final class ContentItem extends AppContext{
	
	/** The service's name (description). */
	public String title;
	public String info;
	public String version;
	/** The menu group (category) that lists it. */
	public int showPlace;
	/** The row's type: above 0 for a service that is installed; -1 before a row is read. */
	public int type;
	public byte[] dataSContent;
	public int dataSLen;
	/** Its icon as base64 text (base64Icon); hasImage is the row's hasIcon. */
	public String iconData;
	public boolean hasImage;
	
	private String cacheKey;
	private Hashtable cache = new Hashtable();
	
	private static DataManager createLoader(String path, ContentItem item){
		String serv = String.valueOf(item.serviceId);
		ContentLoader loader = new ContentLoader(item);
		loader.load(path, serv);
		return loader;
	}
	
	public static void open(final int id){
		ContentItem item = new PortalDataStore().getService(id);
		// '^' characters are stripped from the path; a null path becomes empty.
		String path = item.dataPath != null ? TextUtils.removeChar(item.dataPath, '^') : "";
		DataManager m = createLoader(path, item);
		// The loader is needed only for the load and is closed right away.
		m.closeAll();
	}
	
	private void initLoaders(String w, String p, String d){
		processRoot = XmlStringReader.parseString(p, this);
		
		this.dataManager = createLoader(d, this);
		
		indexManager = IndexManager.create(d, String.valueOf(serviceId), this);
		
		RemoteSource source = new RemoteSource(this);
		source.load(w);
		workflow = source;
	}
	
	public static ContentItem create(int id) {
		ContentItem item = new ContentItem();
		item.serviceId = id;
		
		// For id 7 this gives "/s/s7/p7.x", "/s/s7/w7.x" and "/s/s7/d7.x".
		item.processPath = "/s/s" + id + "/p" + id + ".x";
		item.workflowPath = "/s/s" + id + "/w" + id + ".x";
		item.dataPath = "/s/s" + id + "/d" + id + ".x";
		item.sourceType = 3;
		
		return item;
	}
	
	@Override
	public final AppContext getContextFor(int id, String obj) {
		// The key is id followed by obj, so id 1 with "23" and id 12 with "3" share the key "123".
		cacheKey = id + obj;
		ContentItem item = (ContentItem) cache.get(cacheKey);
		if(item == null){
			item = new PortalDataStore().getService(id);
			// When the store has no entry, an item with default paths is used, and it is cached as
			// well.
			if(item == null)
				item = create(id);
			
			cache.put(cacheKey, item);
		}
		return item;
	}
	
	@Override
	public final void write(DataOutputStream s) {}

	@Override
	public final Record read(DataInputStream s) {
		return null;
	}
	
	@Override
	public final Workflow getWorkflow() {
		String p = "";
		String w = "", d ="";
		
		// Type 2 reads the process and workflow as plain XML files at the paths. Type 3 reads
		// their text from TextLoader files at the paths. Type 1 uses the fields as the content.
		// In all three the data stays a path. Any other type leaves all three strings empty.
		if(this.sourceType == 2){
			p = dataPath;
			d = readXml(processPath);
			w = readXml(workflowPath);
		} else if(this.sourceType == 3){
			p = dataPath;
			d = TextLoader.readText(processPath);
			w = TextLoader.readText(workflowPath);
		} else if(this.sourceType == 1){
			p = dataPath;
			d = processPath;
			w = workflowPath;
		}
		
		// Drops anything before the first '<'. An index of 0 or -1 leaves the string unchanged.
		int index = p.indexOf("<");
		p = index > 0 ? p.substring(index) : p;
		
		index = d.indexOf("<");
		d = index > 0 ? d.substring(index) : d;
		
		index = w.indexOf("<");
		w = index > 0 ? w.substring(index) : w;
		
		String workFlowSrc = w;
		initLoaders(workFlowSrc, d, p);
		return this.workflow;
	}

	/**
	 * The text of a plain XML file: the downloaded file for a '!' path, else the asset at path.
	 */
	private static String readXml(String path) {
		if (SamaUtils.isRemotePath(path))
			return SamaUtils.readAssetText(BitmapLoader.assets, path.startsWith("/") ? path.substring(1) : path);
		return SamaUtils.readFileText(SamaUtils.resolveDownloadPath(path));
	}

	/**
	 * The icon decoded from iconData, or null when the service has no icon text.
	 */
	public final SafeBitmapDrawable getIcon() {
		return iconData != null && iconData.length() > 0 ? BitmapLoader.loadBase64Image(iconData) : null;
	}

	public final SafeBitmapDrawable getImage() {
		return getIcon();
	}

	public final void show() {
		this.getWorkflow().start(0, null, "none");
	}

	public final AppContext getChild(int id) {
		return this.getContextFor(id, "");
	}
}
