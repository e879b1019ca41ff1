/*
 * Static helpers used across the app. They cover lenient parsing that returns a fallback instead
 * of throwing, asset and file reading, app data and download folder paths, a shared typeface
 * cache, intents for dialing and opening files, MD5 hex, Persian and Latin digit conversion, and
 * diacritic-tolerant Arabic and Persian text search. A path beginning with "!" names a file under
 * the download subfolder of the app data directory (see resolveDownloadPath); loadTypeface,
 * isRemotePath and ThemeConfig all use that convention. Several helpers reach the context or
 * current activity through AppViewer, so AppViewer must be set up before they are called.
 */
package sama.framework.display;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.CacheManager;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import bitmap.drawable.CanvasView;
import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.app.AppViewer;
import sama.framework.io.TextBuffer;

public final class SamaUtils {

    public static Context appContext;

    /**
     * File name in the app data directory that getFirstPageFile points at.
     */
    private static String firstPageFile = "firstpageloaded.txt";
    /**
     * Subfolder of the app data directory where "!" paths resolve and where writeFile writes.
     */
    public static String downloadDir = "mashhad_downloads";
    /**
     * Typefaces made by loadTypeface, keyed by font path; clearFontCache replaces the whole table.
     */
    private static Hashtable fontCache = new Hashtable();
    /**
     * Must stay index-aligned with latinDigits: the digit at index d in one string maps to the
     * digit at index d in the other.
     */
    private static String persianDigits = "\u06f0\u06f1\u06f2\u06f3\u06f4\u06f5\u06f6\u06f7\u06f8\u06f9";
    private static String latinDigits = "0123456789";

    /**
     * Drops the eight harakat chars recognized by isDiacritic and keeps everything else in order;
     * null yields "".
     */
    public static String stripDiacritics(String input) {
        if ( input == null ) return "";
        StringBuilder result = new StringBuilder();
        int length = input.length();
        for ( int i = 0; i < length; i++ ) {
            final char c = input.charAt( i );
            if ( !isDiacritic( c ) ) result.append( c );
        }
        return result.toString();
    }

    /**
     * If the asset cannot be opened, the error is printed, the reader stays null and readAll
     * returns "", so a missing asset reads as empty text.
     */
    public static String readAssetText(AssetManager assets, String fileName){
        InputStreamReader reader= null;
        try {
            reader = new InputStreamReader(assets.open(fileName), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return readAll(reader);
    }

    /**
     * FileReader decodes with the platform default charset; a missing file gives "" through
     * readAll's null check.
     */
    public static String readFileText(String path) {
        FileReader reader = null;
        try {
            reader = new FileReader(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return readAll(reader);
    }

    /**
     * Replaces the "!" prefix with the download folder, so "!fonts/a.ttf" becomes
     * "<dataDir>/mashhad_downloads/fonts/a.ttf". Other paths come back unchanged. Resolving a path
     * also creates the folder if it is missing, through getSubDir.
     */
    public static String resolveDownloadPath(String path){
        if (path.startsWith("!")) {
            path = path.substring(1);
            path = getSubDir(downloadDir) + path;
        }
        return path;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest value: 301 px at density 2.0 gives
     * 150.5 + 0.5, which truncates to 151.
     */
    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * Uses the context returned by AppViewer.getContext().
     */
    public static int dpToPx(int dp) {
        return dpToPx(AppViewer.getContext(), dp);
    }

    /**
     * Rounds like pxToDp: 11 dp at density 1.5 gives 16.5 + 0.5, which truncates to 17.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * Multiplies before dividing so integer division loses only the final fraction: 1080 px at 25
     * gives 270.
     */
    public static int widthPercent(Context context, int percent) {
        return context.getResources().getDisplayMetrics().widthPixels * percent / 100;
    }

    public static int heightPercent(Context context, int percent) {
        return context.getResources().getDisplayMetrics().heightPixels * percent / 100;
    }

    public static boolean isDirectory(String path) {
        File f = new File(path);
        return f.exists() && f.isDirectory();
    }

    /**
     * Null, empty or unparseable input yields 0.
     */
    public static double parseDouble(String s) {
        double ret = 0;
        if (s != null && s.length() > 0) {
            try {
                ret = Double.valueOf(s).doubleValue();
            } catch (Exception er) {
            }
        }
        return ret;
    }

    /**
     * Failure yields -1, so a caller cannot tell a failed parse from the literal "-1".
     */
    public static int parseInt(String s) {
        return parseIntOrDefault(s, -1);
    }

    /**
     * Integer.parseInt rejects surrounding spaces, so " 5" also falls back to defaultValue.
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        int ret = defaultValue;
        try {
            if (s != null && s.length() > 0)
                ret = Integer.parseInt(s);
        } catch (Exception er) {
        }
        return ret;
    }

    /**
     * Null reaches Float.parseFloat, which throws; the catch turns that and any bad text into 0.
     */
    public static float parseFloat(String s) {
        float ret = 0;
        try {
            ret = Float.parseFloat(s);
        } catch (Exception er) {
        }
        return ret;
    }

    /**
     * True for every non-null path without the "!" download prefix, the empty string included;
     * null gives false.
     */
    public static boolean isRemotePath(String picName) {
        return picName != null && !picName.startsWith("!");
    }

    /**
     * Null, blank, non-numeric or out-of-range text returns defaultValue.
     */
    public static long parseLongOrDefault(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (Exception er) {
            return defaultValue;
        }
    }

    /**
     * A hex string of at most 7 chars gets an opaque alpha, so "#336699" becomes "#FF336699",
     * while "#AARRGGBB" passes unchanged. Color names go straight to Color.parseColor. Anything it
     * rejects, such as "#abc" (which becomes "#FFabc"), yields 0.
     */
    public static int parseColor(String colorString) {
        int result = 0;
        try {
            if (colorString != null && colorString.startsWith("#")
                    && colorString.length() <= 7) {
                colorString = "#FF" + colorString.substring(1);
            }
            result = Color.parseColor(colorString);
        } catch (Exception er) {
        }
        return result;
    }

    /**
     * Only null or empty input gets defaultValue; a bad non-empty string still goes through
     * parseColor and returns 0.
     */
    public static int parseColorOrDefault(String colorString, int defaultValue) {
        if (colorString != null && colorString.length() > 0)
            return parseColor(colorString);
        else
            return defaultValue;
    }

    /**
     * Only "1" or "true" in any letter case give true; every other value, including "yes", gives
     * false.
     */
    public static boolean parseBoolean(String thisState) {
        if (thisState == null || thisState.length() <= 0)
            return false;
        if (thisState.compareTo("0") == 0
                || thisState.toLowerCase().compareTo("false") == 0)
            return false;
        if (thisState.compareTo("1") == 0
                || thisState.toLowerCase().compareTo("true") == 0)
            return true;
        return false;
    }

    public static boolean isEmpty(String string) {
        return string == null || string.length() <= 0;
    }

    /**
     * Expects a big-endian int width, an int height, then width*height ARGB ints in row order; a
     * 2x1 image is 8 header bytes plus 8 pixel bytes. Null input returns null, and truncated data
     * throws EOFException, which is printed before null is returned.
     */
    public static SafeBitmapDrawable decodeBitmap(byte[] array) {
        SafeBitmapDrawable bitmap = null;
        if (array != null) {
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream(array);
                DataInputStream stream2 = new DataInputStream(stream);
                int w = stream2.readInt();
                int h = stream2.readInt();

                int size = w * h;
                int[] data = new int[size];
                for (int i = 0; i < data.length; i++) {
                    data[i] = stream2.readInt();
                }
                // The size is checked only after the pixels are read. A zero width or height
                // arrives here with an empty array, and the IllegalArgumentException is not caught
                // below, so it reaches the caller.
                if (w > 0 && h > 0) {
                    bitmap = new SafeBitmapDrawable(Bitmap.createBitmap(data, w, h,
                            Bitmap.Config.ARGB_8888));
                } else {
                    throw new IllegalArgumentException();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Falls back only when fontPath is null or empty; the result can still be null if neither font
     * loads.
     */
    public static Typeface loadTypefaceWithFallback(AssetManager assets, String fontPath, String defaultFont) {
        String fontPath2 = fontPath;
        if (fontPath2 == null || fontPath2.length() <= 0) {
            fontPath2 = defaultFont;
        }
        return loadTypeface(assets, fontPath2);
    }

    /**
     * Checks the cache first and stores only typefaces that loaded. A "!" path is read from the
     * download folder, and any other path is read from assets. Null or empty paths return null.
     */
    public static Typeface loadTypeface(AssetManager assets, String fontPath) {
        Typeface font = null;
        if (fontPath != null && fontPath.length() > 0) {
            font = (Typeface) fontCache.get(fontPath);
            if (font == null) {
                if (fontPath.startsWith("!")) {
                    fontPath = resolveDownloadPath(fontPath);
                    // Unlike the asset branch, a failure here is not caught and propagates to the
                    // caller.
                    font = Typeface.createFromFile(new File(fontPath));
                } else {
                    try {
                        font = Typeface.createFromAsset(assets, fontPath);
                    } catch (Exception er) {
                        System.out.println("font '" + fontPath + "' not exists.");
                        er.printStackTrace();
                    }
                }
                if (font != null) {
                    fontCache.put(fontPath, font);
                }
            }
        }
        return font;
    }

    /**
     * Typefaces already handed out stay usable by their holders; only the cache forgets them, so
     * later loads recreate them.
     */
    public static void clearFontCache() {

        System.out.print(">>>> dispose All Fonts " + fontCache.size() + " : ");
        fontCache.clear();
        fontCache = new Hashtable();

    }

    // Turns off the WebView cache through the hidden CacheManager.setCacheDisabled
    public static void disableWebViewCache() {
        try {
            // Looked up by reflection because the method is not public. Any failure, including a
            // platform where the class or method is absent, is caught and printed.
            Method setCacheDisabled = CacheManager.class.getDeclaredMethod("setCacheDisabled", boolean.class);
            setCacheDisabled.setAccessible(true);
            setCacheDisabled.invoke(null, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_CALL places the call directly, which needs the CALL_PHONE permission. Nothing here
     * catches what startActivity throws, and a null number throws at trim.
     */
    public static void dialNumber(String numberStr) {
        numberStr = "tel:" + numberStr.trim();
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(numberStr));
        Activity current = AppViewer.getInstance().getActivity();
        current.startActivity(callIntent);
    }

    /**
     * Tries the line number, then the SIM serial, then the device ID. Any exception, such as a
     * missing phone-state permission, leaves "0".
     */
    public static String getPhoneNumber() {
        String result = "0";
        try {
            TelephonyManager telemamanger = (TelephonyManager) AppViewer.getInstance().getActivity()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String getSimSerialNumber = telemamanger.getLine1Number();
            if (getSimSerialNumber == null) {
                getSimSerialNumber = telemamanger.getSimSerialNumber();
            }
            if (getSimSerialNumber == null) {
                getSimSerialNumber = telemamanger.getDeviceId();
            }
            // Can be null when all three lookups return null.
            result = getSimSerialNumber;
        } catch (Exception er) {
        }
        return result;
    }

    /**
     * A null context falls back to the current activity. The app's data folder:
     * /data/data/&lt;package&gt; on a device.
     */
    public static String getDataDirectory(Context context) {
        if (context == null)
            context = AppViewer.getInstance().getActivity();

        return context.getApplicationInfo().dataDir;
    }

    /**
     * Only builds the File object; nothing is created on disk.
     */
    public static File getFirstPageFile(Context context) {
        return new File(getDataDirectory(context) + "/" + firstPageFile);
    }

    private static String cachedValue = null;
    private static String[] cachedParts = null;

    /**
     * Splits at the last "/" when it is not the first char and removes "/assets" from the parent,
     * so "/assets/img/a.png" gives ["/img", "a.png"]. Any other path gives ["", name with every
     * "/" removed]; for example, "/a.png" gives ["", "a.png"]. Null returns null.
     */
    public static String[] splitAssetPath(String fileName) {
        if (fileName == null)
            return null;
        String parentPath = "";
        String name = "";
        String fixedPath = "";
        int parentNameIndex = fileName.lastIndexOf("/");
        if (parentNameIndex > 0) {
            parentPath = fileName.substring(0, parentNameIndex)
                    .replace("/assets", "");
            name = fileName.substring(parentNameIndex + 1, fileName.length());
            name = name.replaceAll("/", "");
            return new String[]{parentPath, name};
        }
        fileName = fixedPath + fileName;
        fileName = fileName.replaceAll("/", "");
        return new String[]{"", fileName};
    }

    /**
     * Returns 32 lowercase hex chars, or "" when MD5 is unavailable.
     */
    public static String md5Hex(String message) {
        return md5(message);
    }

    /**
     * Reads 2048-char chunks until read returns -1. On a read error it keeps what it has read so
     * far, and it always closes the reader. Null returns "".
     */
    private static String readAll(Reader in) {
        if (in == null) return "";
        TextBuffer buffer = new TextBuffer();
        char[] readBuf = new char[0x800];
        int n;
        try {
            while ((n = in.read(readBuf)) >= 0) {
                buffer.write(readBuf, 0, n);
            }
        } catch (IOException ze) {
            ze.printStackTrace();
        }
        try {
            in.close();
        } catch (IOException ze) {
            ze.printStackTrace();
        }
        try {
            buffer.close();
        } catch (IOException ze) {
            ze.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * mkdir creates only the last level, and its result is ignored. The returned path ends in a
     * separator, so callers append a file name directly.
     */
    public static String getSubDir(String mainDirName) {
        String dataDir = getDataDirectory(AppViewer.getContext());
        dataDir += "/" + mainDirName;
        File dir = new File(dataDir);
        if (!dir.exists()) {// check created before
            dir.mkdir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Same as getSubDir but on external storage; if anything throws, it returns the external
     * storage root instead.
     */
    public static String getExternalDir(String mainDirName) {
        String ret;
        try {
            File dir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + mainDirName + "/");
            if (!dir.exists()) {
                dir.mkdir();
            }
            ret = dir.getAbsolutePath() + File.separator;
        } catch (Exception er) {
            ret = Environment.getExternalStorageDirectory() + File.separator;
        }
        return ret;
    }

    /**
     * Overwrites any existing file in the download folder, using the default charset; IO errors
     * are printed, not thrown.
     */
    public static void writeFile(String filename, String data) {
        String outFileName = getSubDir(downloadDir) + filename;
        try {
            FileWriter writer = new FileWriter(outFileName);
            writer.write(data);
            writer.flush();
            writer.close();
        } catch (IOException er) {
            er.printStackTrace();
        }

    }

    /**
     * Space and the ASCII punctuation ranges count as separators. ASCII digits, Latin letters,
     * tabs, newlines and every non-ASCII char, Arabic letters included, do not.
     */
    private static boolean isWordSeparator(char c) {
        boolean result = (c >= 0x20 && c <= 0x2f) || (c >= 0x3a && c <= 0x40)
                || (c >= 0x5b && c <= 0x60) || (c >= 0x7b && c <= 0x7f);
        return result;
    }

    /**
     * Walks i back and j forward until each reaches a space; i also stops at index 0. For "ab cd
     * ef" with both indexes at 4, the result is [2, 5], so the start points at the space before
     * the word rather than at its first letter.
     */
    public static int[] findWordBounds(String original, int fromIndex,
                                       int toIndex) {
        int i = fromIndex;
        int j = toIndex;
        int len = original.length();
        while (i < len && i > 0 && original.charAt(i) != ' ') {
            i--;
        }
        while (j < len && original.charAt(j) != ' ') {
            j++;
        }
        return new int[]{i, j};
    }

    /**
     * Returns {start, length} of the first match at or after from, not {start, end}, or {-1, -1}
     * if there is none. Both strings are normalized with one-for-one char replacements, so indexes
     * in the normalized text equal indexes in original. Diacritics in original that the word lacks
     * are skipped and counted into the length: "كَتب" searched for "كتب" gives {0, 4}.
     */
    public static int[] findWordMatch(final String original, int from,
                                      final String word, boolean fullWord) {
        final String originalPlain = normalizeText(original);
        final String wordPlain = normalizeText(word);
        final int lenOriginal = originalPlain.length();
        final int lenWord = wordPlain.length();

        int matchStart = -1;
        int matchEnd = -1;
        char cOriginal;
        int diacriticOffset = 0; // the word length may be different from
        // diacritics
        int i = from;
        while (i < lenOriginal) {
            cOriginal = originalPlain.charAt(i);
            int ii = i;
            // A diacritic is never taken as the start of a match.
            if (!isDiacritic(cOriginal)) {
                boolean matched = true;
                for (int j = 0; j < lenWord; j++) {
                    // Running out of text ends the whole search rather than trying later starts,
                    // since a later start has even less text left.
                    if (ii + j >= lenOriginal) {
                        return new int[]{-1, -1};
                    }
                    cOriginal = originalPlain.charAt(ii + j);
                    // A skip happens only when the original has a diacritic the word lacks at this
                    // position, so diacritics written in the word must match literally.
                    while (isDiacritic(cOriginal) && cOriginal != wordPlain.charAt(j)) { // skip diacritics in the
                        // original
                        ii++;
                        if (ii + j >= lenOriginal) {
                            return new int[]{-1, -1};
                        }
                        cOriginal = originalPlain.charAt(ii + j);
                    }
                    if (cOriginal != wordPlain.charAt(j)) {
                        matched = false;
                        break;
                    }
                }
                // Counts the diacritics skipped inside the match, so matchCurrEnd lands just past
                // the last matched char.
                diacriticOffset = ii - i;
                int matchCurrEnd = i + lenWord + diacriticOffset;
                // because the word may end with a diacritic -> fix it
                if (matched) {
                    boolean atLast = matchCurrEnd >= lenOriginal;
                    // Extends the match over diacritics that directly follow the last matched
                    // char, adding each one to matchCurrEnd and diacriticOffset.
                    while (true) {
                        if (atLast) {
                            if (!isDiacritic(cOriginal))
                                break;
                            matchCurrEnd++;
                            diacriticOffset++;
                            if (matchCurrEnd >= lenOriginal) {
                                break;
                            }
                            atLast = false;
                        } else {
                            cOriginal = originalPlain.charAt(matchCurrEnd);
                            atLast = true;
                        }
                    }
                }
                // Both the char before the start and the char after the end must be separators as
                // isWordSeparator defines them; the ends of the string count as boundaries. An
                // adjoining Arabic letter therefore rejects the match.
                if (fullWord) {
                    if (matched
                            && ((i > 0 && !isWordSeparator(originalPlain
                            .charAt(i - 1))) || // begin +
                            // word must != space
                            (matchCurrEnd < lenOriginal && !isWordSeparator(originalPlain
                                    .charAt(matchCurrEnd))))) { // end + word
                        // must != space
                        matched = false;
                    }
                }
                if (matched) {
                    matchStart = i;
                    matchEnd = lenWord + diacriticOffset;
                    break;
                }
            }
            // Tries the next start position.
            i++;
        }

        return new int[]{matchStart, matchEnd};
    }

    /**
     * Checks for the eight harakat U+064B through U+0652, from fathatan to sukun.
     */
    private static boolean isDiacritic(char cOriginal) {
        boolean result = cOriginal == 0x650 || cOriginal == 0x64e
                || cOriginal == 0x64f || cOriginal == 0x64b
                || cOriginal == 0x64c || cOriginal == 0x64d
                || cOriginal == 0x651 || cOriginal == 0x652;
        return result;
    }

    public static String normalizeText(String s) {
        // Also maps alef with hamza below (U+0625) and above (U+0623) to bare alef; each char is
        // replaced one for one, so the length does not change.
        return normalizeArabic(s).replace('\u0625', '\u0627').replace('\u0623', '\u0627');
    }

    public static String normalizeArabic(String s) {
        // Maps Persian yeh and alef maksura to Arabic yeh, and Persian keheh to Arabic kaf, so the
        // two spellings compare equal.
        return s.replace('\u06cc', '\u064a').replace('\u0649', '\u064a').replace('\u06a9', '\u0643');
    }

    public static boolean hasFilesDirFile(Context context, String filename) {
        // The name is appended with no separator, so filename must start with "/", as in
        // "/city.mob".
        File file = new File(context.getFilesDir().getAbsolutePath() + filename);
        return file.exists();
    }

    /**
     * path is a full file path, e.g. "/data/data/<package>/city.mob"; unlike hasFilesDirFile, the
     * context's files folder is not put in front of it.
     */
    public static boolean fileExists(Context context, String path) {
        return new File(path).exists();
    }

    /**
     * The nested finally blocks close both streams even when copying fails, and the IOException
     * still reaches the caller. An existing file at newFilePath is overwritten.
     */
    public static void copyAssetToFile(AssetManager assets, String assetFileName, String newFilePath) throws IOException {
        InputStream in = assets.open(assetFileName);
        try {
            final OutputStream os = new FileOutputStream(newFilePath);
            try {
                byte[] buff = new byte[1024];
                while (true) {
                    int len = in.read(buff);
                    if (len <= 0)
                        break;
                    os.write(buff, 0, len);
                }
                os.flush();
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Guesses the MIME type from the extension: drops any "?" query, takes the text from the last
     * dot, cuts it at "%" or "/", lowercases it and drops the dot. For example, "doc.PDF?x=1"
     * gives "pdf". Returns false when no app can handle the intent.
     */
    public static boolean openWithExternalApp(String fileName, final Activity activity) {
        MimeTypeMap map = MimeTypeMap.getSingleton();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        File file = new File(fileName);
        String modifiedFileName = file.toString();
        if (modifiedFileName.indexOf("?") >= 0) {
            modifiedFileName = modifiedFileName.substring(0, modifiedFileName.indexOf("?"));
        }
        String extension = null;
        int positionOfLastDot = modifiedFileName.lastIndexOf(".");
        if (positionOfLastDot != -1) {
            extension = modifiedFileName.substring(positionOfLastDot);
            if (extension.indexOf("%") >= 0) {
                extension = extension.substring(0, extension.indexOf("%"));
            }
            // A dot in a folder name gives a bogus extension: "/x/a.b/c" yields ".b".
            if (extension.indexOf("/") >= 0) {
                extension = extension.substring(0, extension.indexOf("/"));
            }
            extension = extension.toLowerCase();
        }
        // An unknown extension, or a name with no dot, leaves the MIME type null.
        String mimeType = extension == null ? null : map.getMimeTypeFromExtension(extension.substring(1));
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException anfe) {
            return false;
        }
    }

    private static String md5(final String s) {
        final String MD5 = "MD5";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(MD5);
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02X", messageDigest[i]).toLowerCase());
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Bitmap getBitmap(SafeBitmapDrawable bitmapDrawable) {
        // Throws on a null drawable; getBitmapSafe returns null instead.
        return bitmapDrawable.getBitmap();
    }

    public static Bitmap getBitmapSafe(final SafeBitmapDrawable bitmapDrawable) {
        return bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
    }

    public static void invalidateView(CanvasView view) {
        // postInvalidate can be called from a thread other than the UI thread.
        view.postInvalidate();
    }

    public static void runGc() {
        // Only a request; the runtime may ignore it.
        System.gc();
        System.out.println("systemGC");
    }

    /**
     * Only ASCII 0 to 9 are replaced, so "12a" becomes the two matching Persian digits followed by
     * "a"; null throws.
     */
    public static String toPersianDigits(String sample) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < sample.length(); i++) {
            char c = sample.charAt(i);
            int index = latinDigits.indexOf(c);
            if (index >= 0) {
                buff.append(persianDigits.charAt(index));
            } else {
                buff.append(c);
            }
        }
        return buff.toString();
    }

    /**
     * Reverses toPersianDigits, leaving other chars as they are.
     */
    public static String toLatinDigits(String sample) {
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < sample.length(); i++) {
            char c = sample.charAt(i);
            int index = persianDigits.indexOf(c);
            if (index >= 0) {
                buff.append(latinDigits.charAt(index));
            } else {
                buff.append(c);
            }
        }
        return buff.toString();
    }
}
