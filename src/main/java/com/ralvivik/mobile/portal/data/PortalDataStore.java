/*
 * Reads and writes the services, settings and groups tables in the file that DatabaseHelper
 * prepared, and fills the AppContext singleton from that database and from the bundled binary
 * asset s/s1.bin. Apart from close, the public methods open a connection through open() and close
 * it again before they return, rather than holding one between calls. loadSettings is the main
 * path: it reads or seeds the settings row, overlays the file's values, rebuilds groups and
 * services when the build date changed, and saves the merged settings. Service and settings rows
 * are read by column position, so table column order must match the indices used.
 */
package com.ralvivik.mobile.portal.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvivik.mobile.portal.handlers.StyleData;
import com.ralvivik.mobile.portal.handlers.ThemeConfig;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.utils.SmsReceiver;
import sama.framework.display.BinaryReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Vector;

import exir.style.ProfileManager;
import exir.util.Logger;
import sama.framework.app.AppConstants;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.d.text.TextUtils;
import sama.framework.display.SamaUtils;
import sama.framework.network.NetworkSettings;

public final class PortalDataStore {

    private SQLiteDatabase database;
    /**
     * Both fields are fixed when the object is built, from DatabaseHelper's statics at that
     * moment.
     */
    private final String databaseName = DatabaseHelper.databaseName;
    private final String databasePath = DatabaseHelper.databaseDir + databaseName;

    /**
     * Opens a new connection with CREATE_IF_NECESSARY and stores it in database; on failure it
     * logs, returns null and leaves the previous value of database in place.
     */
    private PortalDataStore open() {
        try {
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    /**
     * Appends one services row per record in the bundled s/d.bin without clearing the table, so
     * callers that want a clean import delete services first, as loadSettings and loadGroups do.
     */
    public final void importServices() {
        open();
        InputStream is = null;
        try {
            is = BitmapLoader.assets.open("s/d.bin");
        } catch (IOException e) {
            e.printStackTrace();
        }

        DataInputStream dis = new DataInputStream(is);
        try {
            StringBuffer s;
            // Layout: a little-endian int count, then for each record three ints, a description
            // string, an int type, five strings and a flag, read in exactly that order.
            int listCount = BinaryReader.readIntLE(dis);
            for (int i = 0; i < listCount; i++) {
                int serverId = BinaryReader.readIntLE(dis);
                int showPlace = BinaryReader.readIntLE(dis);
                int contentType = BinaryReader.readIntLE(dis);
                s = new StringBuffer(BinaryReader.readString(dis).toString());
                // Replaces the Persian yeh with the Arabic yeh in the description.
                TextUtils.replaceAll(s, "ی", "ي");
                String description = s.toString();
                int type = BinaryReader.readIntLE(dis);
                String info = BinaryReader.readString(dis).toString();

                String dataContent = BinaryReader.readString(dis).toString();
                // Every caret is removed, so a^b^c becomes abc; the page and workflow text get the
                // same treatment.
                dataContent = dataContent.replace("^", "");

                String pageContent = BinaryReader.readString(dis).toString();
                pageContent = pageContent.replace("^", "");

                String workflowContent = BinaryReader.readString(dis).toString();
                workflowContent = workflowContent.replace("^", "");

                String version = BinaryReader.readString(dis).toString();
                boolean hasIcon = BinaryReader.readFlag(dis);

                // Each record is inserted on a freshly opened connection that is closed again
                // right after the insert.
                database.close();
                open();
                ContentValues initialValues = new ContentValues();
                initialValues.put("serverId", serverId);
                initialValues.put("showPlace", showPlace);
                initialValues.put("contentType", contentType);
                initialValues.put("description", description);
                initialValues.put("type", type);
                initialValues.put("info", info);
                initialValues.put("dataContent", dataContent);
                initialValues.put("pageContent", pageContent);
                initialValues.put("workflowContent", workflowContent);
                initialValues.put("version", version);
                initialValues.put("hasIcon", hasIcon ? 1 : 0);

                // An exception from one insert is printed and the loop moves on to the next
                // record.
                try {
                    database.insert("services", null, initialValues);
                } catch (Exception e) {
                    System.out.println("errorrrrrrrrrrrrrrrrrrrrrrrrrrrrr");
                }
                database.close();
            }
            is.close();
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        database.close();
    }

    /**
     * Adds one service row with contentType fixed at 1, type at 2, no data blob, dataSLen 0,
     * hasIcon 0 and the icon kept as Base64 text in base64Icon. No check for an existing row with
     * the same serverId is made here.
     */
    public final void insertService(int serverId, int showPlace, String description, String info, String dataContent, String pageContent, String workflowContent, String version, String base64Icon) {
        open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("serverId", serverId);
        initialValues.put("showPlace", showPlace);
        initialValues.put("contentType", 1);
        initialValues.put("description", description);
        initialValues.put("type", 2);
        initialValues.put("info", info);
        initialValues.put("dataContent", dataContent);
        initialValues.put("pageContent", pageContent);
        initialValues.put("workflowContent", workflowContent);
        initialValues.put("version", version);
        initialValues.put("dataSContent", (byte[]) null);
        initialValues.put("dataSLen", 0);
        initialValues.put("hasIcon", 0);
        initialValues.put("base64Icon", base64Icon);
        database.insert("services", null, initialValues);
        database.close();
    }

    /**
     * Rewrites every column but serverId on all rows whose serverId matches; when none match
     * nothing changes and no row is added.
     */
    public final void updateService(int serverId, int showPlace, String description, String info, String dataContent, String pageContent, String workflowContent, String version, String base64Icon) {
        open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("showPlace", showPlace);
        initialValues.put("contentType", 1);
        initialValues.put("description", description);
        initialValues.put("type", 2);
        initialValues.put("info", info);
        initialValues.put("dataContent", dataContent);
        initialValues.put("pageContent", pageContent);
        initialValues.put("workflowContent", workflowContent);
        initialValues.put("version", version);
        initialValues.put("dataSContent", (byte[]) null);
        initialValues.put("dataSLen", 0);
        initialValues.put("hasIcon", 0);
        initialValues.put("base64Icon", base64Icon);
        database.update("services", initialValues, " serverId = " + serverId + " ", null);
        database.close();
    }

    /**
     * Removes all rows with the given serverId; when none match, nothing is removed.
     */
    public final void deleteService(int serverId) {
        open();
        database.delete("services", "serverId = " + serverId, null);
        database.close();
    }

    /**
     * Writes the AppContext values onto every settings row, since the where clause is null; on an
     * empty table nothing is written, which is why loadSettings inserts a row when it finds none.
     * Names differ in places: memDescription holds userId, memNumber lastError, bannerMessage
     * pendingSignal and showCalandar appId.
     */
    public final void saveSettings(AppContext appContext) {
        open();
        ContentValues initialValues = new ContentValues();
        initialValues.put("smsNumber", appContext.smsNumber);
        initialValues.put("defURL", appContext.defUrl);
        initialValues.put("mobileNo", appContext.mobileNo);
        initialValues.put("regNo", appContext.regNo);
        initialValues.put("licenseKey", appContext.licenceKey);
        initialValues.put("smsServerNum", appContext.smsServerNum);
        initialValues.put("smsPort", appContext.smsPort);
        initialValues.put("showChat", appContext.showChat ? 1 : 0);
        initialValues.put("activate", appContext.registered ? 1 : 0);
        initialValues.put("buildDate", appContext.buildDate);
        initialValues.put("marqueeNewsUrl", appContext.lastUrl);
        // the membership flag is stored inverted
        initialValues.put("hasMem", appContext.membershipEnabled ? 1 : 0);
        initialValues.put("memDescription", appContext.userId);
        initialValues.put("memNumber", appContext.lastError);
        initialValues.put("bannerMessage", appContext.pendingSignal);
        initialValues.put("showCalandar", appContext.appId);
        database.update("settings", initialValues, null, null);
        database.close();
    }

    /**
     * Three steps: read the first settings row or insert defaults when there is none, overlay the
     * values in s/s1.bin, and when the file's build date differs from the stored one, empty groups
     * and services and re-import the services.
     */
    public final void loadSettings() {
        open();
        Cursor cursor = database.rawQuery("SELECT * FROM settings", null);
        AppContext appContext = AppContext.getInstance();
        if (cursor.moveToNext()) {
            // Columns are read by position from 1 to 16 and column 0 is skipped, so the settings
            // table's column order must match these indices.
            appContext.smsNumber = cursor.getString(1);
            appContext.defUrl = cursor.getString(2);
            appContext.mobileNo = cursor.getString(3);
            appContext.regNo = cursor.getString(4);
            appContext.licenceKey = cursor.getString(5);
            appContext.smsServerNum = cursor.getString(6);
            appContext.smsPort = cursor.getInt(7);
            appContext.appId = cursor.getInt(8);
            // Any positive value counts as true, 0 as false.
            if (cursor.getInt(9) > 0)
                appContext.showChat = true;
            else
                appContext.showChat = false;
            if (cursor.getInt(10) > 0)
                appContext.registered = true;
            else
                appContext.registered = false;
            appContext.buildDate = cursor.getString(11);
            appContext.lastUrl = cursor.getString(12);
            // hasMem is stored as 1 when membership is enabled, so any nonzero value enables it.
            appContext.membershipEnabled = cursor.getInt(13) != 0;
            appContext.userId = cursor.getString(14);
            appContext.lastError = cursor.getString(15);
            appContext.pendingSignal = cursor.getString(16);

        } else {
            // No row yet: the defaults below become the single settings row that saveSettings
            // later updates.
            appContext.smsNumber = "";

            appContext.mobileNo = "09120000000";
            appContext.mobileNo = "";
            appContext.regNo = "";
            appContext.smsPort = 3764;
            appContext.registered = true;
            cursor.close();
            database.close();
            open();
            ContentValues initialValues = new ContentValues();
            initialValues.put("smsNumber", appContext.smsNumber);
            initialValues.put("defURL", appContext.defUrl);
            initialValues.put("mobileNo", appContext.mobileNo);
            initialValues.put("regNo", appContext.regNo);
            initialValues.put("licenseKey", appContext.licenceKey);
            initialValues.put("smsServerNum", appContext.smsServerNum);
            initialValues.put("smsPort", appContext.smsPort);
            initialValues.put("showCalandar", appContext.appId);
            initialValues.put("showChat", appContext.showChat ? 1 : 0);
            initialValues.put("activate", appContext.registered ? 1 : 0);
            initialValues.put("buildDate", appContext.buildDate);
            initialValues.put("marqueeNewsUrl", appContext.lastUrl);
            initialValues.put("hasMem", appContext.membershipEnabled ? 1 : 0);
            initialValues.put("memDescription", appContext.userId);
            initialValues.put("memNumber", appContext.lastError);
            initialValues.put("bannerMessage", appContext.pendingSignal);
            database.insert("settings", null, initialValues);
            database.close();
        }
        cursor.close();
        database.close();

        String oldDate = "";
        // A missing stored build date is treated as an empty string for the comparison below.
        if (appContext.buildDate != null) {
            oldDate = appContext.buildDate;
        }

        InputStream is = null;
        try {
            is = BitmapLoader.assets.open("s/s1.bin");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        DataInputStream dis = new DataInputStream(is);

        try {
            // s/s1.bin is read strictly in sequence, so adding, dropping or reordering a read
            // shifts every later field.
            appContext.defUrl = BinaryReader.readString(dis).toString();
            if (appContext.defUrl != null) appContext.defUrl = TextUtils.removeChar(appContext.defUrl, '^');

            int showCalendar = BinaryReader.readIntLE(dis);
            // The file's value is used only when no positive appId was stored: stored 0 with file
            // 5 gives 5, while stored 3 stays 3.
            if (appContext.appId <= 0)
                appContext.appId = showCalendar;
            // DataInputStream.readBoolean reads one byte each, nonzero meaning true.
            appContext.showChat = dis.readBoolean();
            appContext.chatOption = dis.readBoolean();
            appContext.layoutMode = BinaryReader.readIntLE(dis);
            appContext.layoutColumns = BinaryReader.readIntLE(dis);


            Vector loadGroups = loadGroups();
            // The group block is parsed even when stored groups are used, so the stream moves past
            // it either way; stored groups win whenever there is at least one.
            Vector tempGroups = MenuEntry.load(dis);
            if (loadGroups != null && loadGroups.size() > 0) {
                appContext.groups = loadGroups;
                MenuEntry.setItems(loadGroups);
            } else {
                appContext.groups = tempGroups;
            }


            appContext.theme = ThemeConfig.read(dis);
            appContext.session = StyleData.read(dis);

            appContext.lastUrl = BinaryReader.readString(dis).toString();
            if (appContext.lastUrl != null) appContext.lastUrl = TextUtils.removeChar(appContext.lastUrl, '^');

            // The file's flag is inverted on read: true in the file leaves membership disabled.
            appContext.membershipEnabled = !dis.readBoolean();
            appContext.userId = BinaryReader.readString(dis).toString();
            appContext.lastError = BinaryReader.readString(dis).toString();
            appContext.online = dis.readBoolean();
            AppContext.sessionKey = BinaryReader.readString(dis).toString();
            appContext.smsNumber = BinaryReader.readString(dis).toString();
            // The SMS number doubles as the server number and is also copied into the static
            // SmsReceiver.serverNumber.
            appContext.smsServerNum = appContext.smsNumber.toString();
            SmsReceiver.serverNumber = appContext.smsServerNum;
            appContext.smsPort = BinaryReader.readIntLE(dis);
            appContext.smsPrefix = BinaryReader.readString(dis).toString();
            appContext.buildDate = BinaryReader.readString(dis).toString();
            if (appContext.buildDate != null) appContext.buildDate = TextUtils.removeChar(appContext.buildDate, '^');
            appContext.buildNumber = BinaryReader.readIntLE(dis);
            // two values in the file are not used here
            BinaryReader.readIntLE(dis);
            BinaryReader.readIntLE(dis);
            appContext.updateEnabled = BinaryReader.readFlag(dis);
            appContext.serverUrl = BinaryReader.readString(dis).toString();
            appContext.serverUrl = appContext.serverUrl.replace("^", "");
            appContext.secondaryUrl = BinaryReader.readString(dis).toString();
            appContext.secondaryUrl = appContext.secondaryUrl.replace("^", "");
            appContext.tertiaryUrl = BinaryReader.readString(dis).toString();
            appContext.tertiaryUrl = appContext.tertiaryUrl.replace("^", "");

            appContext.useProxy = BinaryReader.readFlag(dis);
            NetworkSettings.useProxy = appContext.useProxy;
            appContext.networkMode = BinaryReader.readIntLE(dis);
            // Three more fields follow only when AppConstants.dataVersion is above 3.
            if (AppConstants.dataVersion > 3) {
                appContext.contentSource = BinaryReader.readIntLE(dis);
                appContext.widgetTextFile = BinaryReader.readString(dis).toString();
                appContext.widgetTextFile = appContext.widgetTextFile.replace("^", "");
                appContext.widgetImagePath = BinaryReader.readString(dis).toString();
                appContext.widgetImagePath = appContext.widgetImagePath.replace("^", "");
            }

            is.close();
            dis.close();

        } catch (IOException e) {
            // On a read error the fields read so far stay set and the rest keep the values loaded
            // from the database.
            try {
                is.close();
                dis.close();
            } catch (IOException ignored) {
            }
            e.printStackTrace();
        }

        String currentDate = appContext.buildDate;
        // For example, with an empty stored date and a date in the file, the strings differ,
        // groups and services are emptied and services are imported again from s/d.bin.
        if (oldDate.compareTo(currentDate) != 0) {
            open();
            database.execSQL("DELETE FROM groups");
            database.execSQL("DELETE FROM services");
            database.close();
            importServices();
        }

        // Stores the merged values, including the file's build date, so the next load compares
        // equal and skips the rebuild.
        saveSettings(appContext);
        // No settings block names the profile and style files or the download folder: the shipped
        // files (assets styles/profile.x and styles/style.x) and SamaUtils' folder. The profiles
        // load here, so ProfileRegistry.instance holds them for Find on content pages.
        appContext.primaryFileBase = "/styles/profile";
        appContext.secondaryFileBase = "/styles/style";
        appContext.baseUrl = SamaUtils.downloadDir;
        // The file bases and download folder are set before applyConfig, and loaded is set only
        // after all of it.
        appContext.applyConfig();
        ProfileManager.getInstance();
        appContext.loaded = true;


    }

    /**
     * Returns one MenuItem2 per service, sorted by description; serverId is read as text and
     * parsed with SamaUtils.parseInt.
     */
    public final Vector getServiceList() {
        open();
        Cursor cursor = database.rawQuery("SELECT description,serverId FROM services order by description", null);
        Vector pageDetails = new Vector();
        while (cursor.moveToNext()) {
            String description = cursor.getString(0);
            int serverId = SamaUtils.parseInt(cursor.getString(1));
            pageDetails.add(new MenuItem2(serverId, description));
        }
        cursor.close();
        database.close();
        return pageDetails;
    }

    /**
     * Uses the same ordering as getServiceList, so positions in the two lists refer to the same
     * services as long as the table is unchanged between calls.
     */
    public final LinkedList getServiceIds() {
        open();
        LinkedList serviceIds = new LinkedList();
        Cursor cursor = database.rawQuery("SELECT serverId FROM services order by description", null);
        while (cursor.moveToNext()) {
            int serverId = cursor.getInt(0);
            serviceIds.add(Integer.valueOf(serverId));
        }
        cursor.close();
        database.close();
        return serviceIds;
    }

    /**
     * Maps each row of SELECT * by column position, 0 to 14, into a ContentItem; serviceId and
     * showPlace are parsed from text and hasImage is any nonzero value. Returns an empty Vector
     * when no row has that showPlace.
     */
    public final Vector loadServicesByPlace(int place) {
        open();
        Cursor cursor = database.rawQuery("SELECT * FROM services WHERE showPlace = " + place, null);
        Vector pageDetails = new Vector();
        while (cursor.moveToNext()) {
            ContentItem pageDetail = new ContentItem();
            pageDetail.dataPath = cursor.getString(0);
            pageDetail.processPath = cursor.getString(1);
            pageDetail.workflowPath = cursor.getString(2);
            pageDetail.info = cursor.getString(3);
            pageDetail.sourceType = cursor.getInt(4);
            pageDetail.type = cursor.getInt(5);
            pageDetail.title = cursor.getString(6);
            pageDetail.serviceId = SamaUtils.parseInt(cursor.getString(7));
            pageDetail.version = cursor.getString(8);
            pageDetail.showPlace = SamaUtils.parseInt(cursor.getString(9));
            pageDetail.id = cursor.getInt(10);
            pageDetail.dataSContent = cursor.getBlob(11);
            pageDetail.dataSLen = cursor.getInt(12);
            pageDetail.hasImage = cursor.getInt(13) != 0;
            pageDetail.iconData = cursor.getString(14);
            pageDetails.add(pageDetail);
        }
        cursor.close();
        database.close();
        return pageDetails;
    }

    /**
     * Reads every groups row into a MenuEntry of id, label and icon. If the query throws, for
     * instance because the table does not exist yet, it creates the groups table, empties
     * services, re-imports them from s/d.bin and returns the still empty Vector.
     */
    public final Vector loadGroups() {
        Vector groups = new Vector();
        try {
            open();
            Cursor cursor = database.rawQuery("SELECT * FROM groups", null);
            while (cursor.moveToNext()) {
                MenuEntry entry = new MenuEntry();
                entry.id = cursor.getInt(0);
                entry.label = cursor.getString(1);
                entry.icon = cursor.getBlob(2);
                groups.add(entry);
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
            if (database != null) {
                Logger.log("CREATE TABLE groups");
                database.execSQL("CREATE TABLE groups (id INTEGER, title TEXT, icon BLOB)");
                Logger.log("DELETE FROM services");
                database.execSQL("DELETE FROM services");
                database.close();
                importServices();
                Logger.log("loadFromFile()");
            }
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Replaces the whole table with the given list in list order; an empty Vector leaves it empty,
     * and every element must be a MenuEntry or the cast fails.
     */
    public final void saveGroups(Vector groups) {
        open();
        database.delete("groups", null, null);
        for (int i = 0; i < groups.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("id", ((MenuEntry) groups.get(i)).id);
            values.put("title", ((MenuEntry) groups.get(i)).label);
            values.put("icon", ((MenuEntry) groups.get(i)).icon);
            database.insert("groups", null, values);
        }
        database.close();
    }

    /**
     * Returns null when no row has that serverId; when several do, each pass overwrites the
     * fields, so the last row read wins. Columns map by position as in loadServicesByPlace.
     */
    public final ContentItem getService(int serviceId) {
        ContentItem pageDetail = new ContentItem();
        pageDetail.type = -1;
        open();
        Cursor cursor = database.rawQuery("SELECT * FROM services WHERE serverId = " + serviceId, null);
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                pageDetail.dataPath = cursor.getString(0);
                pageDetail.processPath = cursor.getString(1);
                pageDetail.workflowPath = cursor.getString(2);
                pageDetail.info = cursor.getString(3);
                pageDetail.sourceType = cursor.getInt(4);
                pageDetail.type = cursor.getInt(5);
                pageDetail.title = cursor.getString(6);
                pageDetail.serviceId = SamaUtils.parseInt(cursor.getString(7));
                pageDetail.version = cursor.getString(8);
                pageDetail.showPlace = SamaUtils.parseInt(cursor.getString(9));
                pageDetail.id = cursor.getInt(10);
                pageDetail.dataSContent = cursor.getBlob(11);
                pageDetail.dataSLen = cursor.getInt(12);
                pageDetail.hasImage = cursor.getInt(13) != 0;
                pageDetail.iconData = cursor.getString(14);
            }
            cursor.close();
            database.close();
            return pageDetail;
        }
        cursor.close();
        database.close();
        return null;
    }

    /**
     * Returns {version, description}, taken from the last matching row when there are several, or
     * null when none match.
     */
    public final String[] getServiceInfo(int serviceId) {
        String[] serviceVersion = null;
        open();
        Cursor cursor = database.rawQuery("SELECT version,description FROM services WHERE serverId = " + serviceId, null);
        if (cursor.getCount() != 0) {
            serviceVersion = new String[2];
            while (cursor.moveToNext()) {
                serviceVersion[0] = cursor.getString(0);
                serviceVersion[1] = cursor.getString(1);
            }
        }
        cursor.close();
        database.close();
        return serviceVersion;
    }

    public final void close() {
        database.close();
    }

    /**
     * True when at least one groups row has that id.
     */
    public final boolean hasGroup(int groupId) {
        open();
        Cursor cursor = database.rawQuery("SELECT * FROM groups where id=" + groupId, null);
        boolean hasGroup = cursor.moveToNext();
        cursor.close();
        database.close();
        return hasGroup;
    }
}
