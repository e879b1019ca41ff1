package bookmap.model;

import bitmap.drawable.SafeBitmapDrawable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import media.graphics.image.ImageData;
import sama.framework.store.Record;

/**
 * A group of map points and its icon, stored in MapIconStore. layerIds are the zoom levels the
 * group is drawn at; filter lists the levels it is hidden at ("1,2,3" hides it at all three, ""
 * hides it at none), as the group editors set it.
 */
public final class MapIcon extends Record {
	public int typeId;
	public String name;
	public String filter;
	public int[] parsedFilter;
	private int[] layerIds;
	private ImageData image;
	private SafeBitmapDrawable drawable;

	public MapIcon(int id, int typeId, String name, String filter, int[] layerIds, ImageData image) {
		super(id);
		this.typeId = typeId;
		this.name = name;
		this.filter = filter;
		this.layerIds = layerIds;
		this.image = image;
	}

	/**
	 * Reads filter into parsedFilter, unless that is done already.
	 */
	public final void parseFilter() {
		if (parsedFilter == null) {
			String[] codes = filter.length() == 0 ? new String[0] : filter.split(",");
			parsedFilter = new int[codes.length];
			for (int i = 0; i < codes.length; i++) {
				parsedFilter[i] = Integer.parseInt(codes[i].trim());
			}
		}
	}

	public final boolean hasFilters() {
		parseFilter();
		return parsedFilter.length > 0;
	}

	public final boolean containsFilter(int code) {
		parseFilter();
		for (int i = 0; i < parsedFilter.length; i++) {
			if (parsedFilter[i] == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drawn at this zoom level: one of its layers and not filtered out.
	 */
	final boolean isVisible(int zoom) {
		boolean layer = false;
		for (int i = 0; i < layerIds.length; i++) {
			layer |= layerIds[i] == zoom;
		}
		return layer && !containsFilter(zoom);
	}

	public final SafeBitmapDrawable getImage() {
		if (drawable == null && image != null) {
			drawable = image.createImage();
		}
		return drawable;
	}

	public final void setImage(ImageData image) {
		this.image = image;
		this.drawable = null;
	}

	@Override
	public final Record read(DataInputStream dis) throws IOException {
		MapIcon icon = new MapIcon(dis.readInt(), dis.readInt(), dis.readUTF(), dis.readUTF(), new int[dis.readInt()], null);
		for (int i = 0; i < icon.layerIds.length; i++) {
			icon.layerIds[i] = dis.readInt();
		}
		byte[] data = new byte[dis.readInt()];
		dis.readFully(data);
		icon.image = data.length > 0 ? new ImageData(data) : null;
		return icon;
	}

	@Override
	public final void write(DataOutputStream dos) throws IOException {
		dos.writeInt(id);
		dos.writeInt(typeId);
		dos.writeUTF(name);
		dos.writeUTF(filter);
		dos.writeInt(layerIds.length);
		for (int i = 0; i < layerIds.length; i++) {
			dos.writeInt(layerIds[i]);
		}
		byte[] data = image == null ? new byte[0] : image.data;
		dos.writeInt(data.length);
		dos.write(data);
	}
}
