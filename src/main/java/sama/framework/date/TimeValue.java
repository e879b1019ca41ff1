package sama.framework.date;

/**
 * A time of day read from its text form hh:mm. Empty text gives 00:00.
 */
public class TimeValue {
	public int hour;
	public int minute;

	/**
	 * Any other text that does not start with two numbers separated by ':' throws.
	 */
	public TimeValue(String text) {
		if (text.trim().length() == 0) {
			return;
		}
		String[] parts = text.split(":");
		hour = Integer.parseInt(parts[0].trim());
		minute = Integer.parseInt(parts[1].trim());
	}
}
