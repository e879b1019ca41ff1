package bookmap.model;

/**
 * What the map tells about a point: its group (the MapIcon id its icon and visibility come from),
 * its title and contact details.
 */
public final class MapObjectInfo {
	public int typeId;
	public String title;
	public String phone;
	public String website;
	public String description;
	public String detail = "";
	public MapObject owner;
}
