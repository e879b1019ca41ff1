/*
 * Loads images from the asset manager, downloaded files or Base64 text, decodes them into Bitmaps
 * and wraps them as BitmapDrawable, NinePatchDrawable or SafeBitmapDrawable objects. Most loading
 * paths go through loadBitmap, which keeps decoded bitmaps in one static cache keyed by path and
 * hands the same instance to every caller, so recycling a bitmap affects all holders; recycled
 * entries are detected and decoded again. openStream decides where a path is read from. The static
 * assets field must be set before using the methods that take no AssetManager, and disposeAll
 * frees the whole cache.
 */
package sama.framework.assets;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.display.SamaUtils;

public final class BitmapLoader
{

    /**
     * Used by loadImage, load and loadImageOrNull, which take no AssetManager argument, so it must
     * be set before those are called.
     */
    public static AssetManager assets;

    /**
     * Decoded bitmaps keyed by asset path, or by a generated name ending in .base64 for
     * decodeBase64 results; a cached bitmap is shared with each caller that gets it from
     * loadBitmap.
     */
    private static Hashtable cache = new Hashtable();

    public static int scale;

    /**
     * Builds a new bitmap resized by the same factor on both axes, with filtering; for example
     * 100x50 at 1.5 gives 150x75. The source bitmap is left as it is.
     */
    public static BitmapDrawable scaleBitmap(final Bitmap bitmap, final float scale)
    {
        BitmapDrawable scaledDrawable = new BitmapDrawable(bitmap);
        final Bitmap scaledSource = scaledDrawable.getBitmap();
        final int width = scaledSource.getWidth();
        final int height = scaledSource.getHeight();
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(scaledSource, 0, 0, width, height, matrix, true);
        scaledDrawable = new BitmapDrawable(rotatedBitmap);
        return scaledDrawable;
    }

    /**
     * Returns null when loadBitmap finds or decodes nothing.
     */
    public static BitmapDrawable loadDrawable(final String path, final AssetManager assets)
    {
        final Bitmap bmp = loadBitmap(path, assets);
        return bmp == null ? null : new BitmapDrawable(bmp);
    }

    /**
     * A null or empty nine-patch spec falls back to a plain BitmapDrawable.
     */
    public static Drawable loadDrawableOrPatch(final String path, final String ninePatch, final AssetManager assets)
    {
        if ((ninePatch == null) || (ninePatch.length() <= 0))
        {
            return loadDrawable(path, assets);
        }
        return loadNinePatch(path, assets, ninePatch);
    }

    /**
     * Turns a comma-separated list of integers into the raw nine-patch chunk: "1, 2,3" gives the
     * bytes 1, 2, 3. Each value is cast to byte, so only its low 8 bits are kept and 200 becomes
     * -56. The padding rect passed on is empty.
     */
    public static NinePatchDrawable loadNinePatch(final String path, final AssetManager assets, final String ninePatch)
    {
        if ((ninePatch == null) || (ninePatch.length() <= 0))
        {
            return null;
        }
        byte[] chunk;
        String sptStr = ninePatch;

        // Accept the Arabic comma as a separator too
        sptStr = sptStr.replace('\u060C', ',');

        String[] spt = null;
        if ((sptStr == null) || (sptStr.length() <= 0))
        {
            spt = null;
            chunk = null;
        }
        else
        {
            spt = sptStr.split(",");
            chunk = new byte[spt.length];
            for (int i = 0; i < chunk.length; i++)
            {
                chunk[i] = (byte) SamaUtils.parseInt(spt[i].trim());
            }
        }

        if (chunk == null)
        {
            return null;
        }
        final Bitmap bmp = loadBitmap(path, assets);
        return bmp == null ? null : new NinePatchDrawable(bmp, chunk, new Rect(), null);
    }

    /**
     * Produces an opaque white 295 by 256 ARGB_8888 image.
     */
    public static SafeBitmapDrawable createBlankImage()
    {
        final int w = 295;
        final int h = 256;
        final int[] rgb = new int[w * h];
        for (int i = 0, size = rgb.length; i < size; i++)
        {
            rgb[i] = 0xFFFFFFFF;
        }
        return new SafeBitmapDrawable(Bitmap.createBitmap(rgb, w, h, Bitmap.Config.ARGB_8888));
    }

    public static SafeBitmapDrawable scaleImage(final SafeBitmapDrawable sd, final float s)
    {
        return new SafeBitmapDrawable(scaleBitmap(sd.getBitmap(), s).getBitmap());
    }

    public static SafeBitmapDrawable decodeImage(final InputStream is)
    {
        return new SafeBitmapDrawable(BitmapFactory.decodeStream(is));
    }

    /**
     * Strips one leading slash, so "/img/a.png" is looked up as "img/a.png", then goes through the
     * shared cache using the static assets field.
     */
    public static SafeBitmapDrawable loadImage(String path)
    {
        if (path.startsWith("/"))
        {
            path = path.substring(1);
        }
        final Bitmap bmp = loadBitmap(path, assets);
        return bmp == null ? null : new SafeBitmapDrawable(bmp);
    }

    /**
     * Same as loadImage; the map view loads its icons and tiles under this name.
     */
    public static SafeBitmapDrawable load(final String path)
    {
        return loadImage(path);
    }

    /**
     * A null format falls back to JPEG. Quality 100 is passed, and Base64.DEFAULT breaks the
     * output into lines.
     */
    public static String encodeBase64(final Bitmap bmp, final Bitmap.CompressFormat formet)
    {
        Bitmap.CompressFormat compFormat;
        compFormat = formet == null ? Bitmap.CompressFormat.JPEG : formet;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(compFormat, 100, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Recycles the wrapped bitmap in place; if that bitmap is also in the cache, loadBitmap sees
     * it as recycled and decodes the path again on the next request.
     */
    public static void recycle(final SafeBitmapDrawable draw)
    {
        final Bitmap bitmap = draw.getBitmap();
        if (bitmap != null)
        {
            bitmap.recycle();
        }
    }

    /**
     * Picks PNG when the path ends in .png in any letter case and JPEG otherwise; a null bitmap
     * yields null.
     */
    public static byte[] toBytes(final Bitmap bitmap, final String path)
    {
        return path.toLowerCase().endsWith(".png") ? compressBitmap(bitmap, Bitmap.CompressFormat.PNG)
                : compressBitmap(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Null or empty input yields null. A decoded bitmap is also cached under the current cache
     * size plus .base64, for example "3.base64" when three entries are held, so disposeAll
     * recycles it with the rest.
     */
    public static Bitmap decodeBase64(final String data)
    {
        Bitmap bmp;
        if (data == null || (data != null && (data.length() <= 0)))
        {
            bmp = null;
        }
        else
        {
            final byte[] rawData = Base64.decode(data, Base64.DEFAULT);
            bmp = BitmapFactory.decodeByteArray(rawData, 0, rawData.length);

            final String key = cache.size() + ".base64";
            if (bmp != null)
            {
                cache.put(key, bmp);
            }
        }
        return bmp;
    }

    /**
     * Returns the cached bitmap for the path while it is still usable; otherwise it opens the path
     * with openStream, decodes it at full size and caches the result. Null or blank paths, streams
     * that cannot be opened and undecodable data all give null.
     */
    public static Bitmap loadBitmap(final String path, final AssetManager assets)
    {
        Bitmap bmp = null;
        if (path == null)
        {
            return null;
        }
        if (path.trim().length() <= 0)
        {
            return null;
        }
        bmp = (Bitmap) cache.get(path);

        if (bmp != null)
        {
            // Cached bitmaps under a .base64 path are always dropped here without being recycled,
            // so those paths are decoded afresh on each call.
            if (path.endsWith(".base64"))
            {
                cache.remove(path);
            }
            else if (!bmp.isRecycled())
            {
                return bmp;
            }
            else
            {
                // A recycled bitmap can no longer be drawn, so its entry is dropped and the path
                // is decoded again below.
                cache.remove(path);
            }
        }
        final InputStream is = openStream(path, assets);
        if (is == null)
        {
            return null;
        }
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 1 decodes at full resolution.
        opts.inSampleSize = 1;
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        bmp = BitmapFactory.decodeStream(is, null, opts);
        // A failure while closing the stream is only printed, and the decoded bitmap is still
        // returned.
        try
        {
            is.close();
        }
        catch (final IOException e)
        {
            e.printStackTrace();

        }
        // Only successful decodes are cached, so a path that fails is tried again on each call.
        if (bmp != null)
        {
            if (path != null)
            {
                cache.put(path, bmp);
            }
        }
        return bmp;
    }

    /**
     * Recycles each cached bitmap, printing a running count, then empties the cache. Bitmaps
     * handed out earlier from the cache can no longer be used, and later loads decode afresh.
     */
    public static void disposeAll()
    {
        System.out.print(">>>> dispose All Images " + cache.size() + " : ");
        final Enumeration values = cache.elements();
        int count = 1;
        while (values.hasMoreElements())
        {
            final Bitmap b = (Bitmap) values.nextElement();
            if (b != null)
            {
                System.out.print("-" + count);
                b.recycle();
            }
            count++;
        }
        System.out.println();
        cache.clear();
        cache = new Hashtable();
    }

    /**
     * Compresses at quality 100 into a byte array; a null bitmap gives null.
     */
    private static byte[] compressBitmap(final Bitmap bitmap, final Bitmap.CompressFormat format)
    {
        byte[] formImg17;
        if (bitmap == null)
        {
            formImg17 = null;
        }
        else
        {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(format, 100, stream);
            formImg17 = stream.toByteArray();
        }
        return formImg17;
    }

    /**
     * Returns null when no AssetManager is given or the stream cannot be opened; otherwise the
     * platform picks the drawable type from the stream data. A failure while closing the stream is
     * thrown to the caller.
     */
    public static Drawable createDrawable(final String s, final AssetManager assets) throws IOException
    {
        Drawable d = null;
        if (assets == null)
        {
            return d;
        }

        final InputStream is = openStream(s, assets);
        if (is == null)
        {
            return null;
        }
        d = Drawable.createFromStream(is, null);
        is.close();
        return d;
    }

    /**
     * Recycles the cached bitmap but leaves its entry; loadBitmap later finds it recycled, removes
     * it and decodes the path again.
     */
    public static void recycleCached(final String path)
    {
        final Bitmap bitmap = (Bitmap) cache.get(path);
        if (bitmap != null)
        {
            bitmap.recycle();
        }
    }

    /**
     * Wraps the result of decodeBase64, which is null for null or empty input.
     */
    public static SafeBitmapDrawable loadBase64Image(final String data)
    {
        return new SafeBitmapDrawable(decodeBase64(data));
    }

    /**
     * Picks the source from the path. When SamaUtils.isRemotePath is true, the path is opened
     * through the AssetManager. Otherwise SamaUtils.resolveDownloadPath maps it and it is read
     * from the file system, with .base64 files read as text and decoded whole into memory. Open
     * failures are printed and give null.
     */
    public static InputStream openStream(String path, final AssetManager assets)
    {
        InputStream base64Is;
        if (SamaUtils.isRemotePath(path))
        {
            try
            {
                base64Is = assets.open(path);
            }
            catch (final IOException e)
            {
                e.printStackTrace();
                base64Is = null;
            }
        }
        else
        {
            path = SamaUtils.resolveDownloadPath(path);
            if (path.endsWith(".base64"))
            {
                final String base64Cntnt = SamaUtils.readFileText(path);
                final byte[] binData = Base64.decode(base64Cntnt, Base64.DEFAULT);
                base64Is = new ByteArrayInputStream(binData);
            }
            else
            {
                final File file = new File(path);
                try
                {
                    base64Is = new FileInputStream(file);
                }
                catch (final FileNotFoundException e)
                {
                    e.printStackTrace();
                    base64Is = null;
                }
            }
        }
        return base64Is;
    }

    /**
     * Uses the static assets field without stripping a leading slash; an IOException from
     * wrapBitmap is printed and null is returned.
     */
    public static SafeBitmapDrawable loadImageOrNull(final String path)
    {
        try
        {
            SafeBitmapDrawable loadImage;
            loadImage = SafeBitmapDrawable.wrapBitmap(loadBitmap(path, assets));

            return loadImage;
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

}
