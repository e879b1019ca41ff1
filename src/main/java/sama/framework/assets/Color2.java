/*
 * Holds an immutable ARGB colour value, with three predefined private instances for red, white and
 * gray.
 */
package sama.framework.assets;

public final class Color2
{

    private static Color2 RED = new Color2(0xFFFF0000);

    private static Color2 WHITE = new Color2(0xFFFFFFFF);

    private static Color2 GRAY = new Color2(0xFFCCCCCC);

    private final int argb;

    public Color2(final int argb_)
    {
        argb = argb_;
    }
}
