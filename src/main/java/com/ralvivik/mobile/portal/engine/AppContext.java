/*
 * Holds the app's settings and user state in one lazily created instance. The first getInstance
 * call creates it and then has PortalDataStore load the stored settings; save and load go through
 * PortalDataStore again. applyConfig copies some of these fields into static settings of the
 * network, logging and style libraries, so it has to run after the settings are loaded for those
 * statics to match them.
 */
package com.ralvivik.mobile.portal.engine;

import com.ralvivik.mobile.portal.handlers.StyleData;
import com.ralvivik.mobile.portal.handlers.ThemeConfig;
import com.ralvivik.mobile.portal.data.PortalDataStore;

import exir.util.Logger;
import exir.style.ProfileManager;
import exir.style.StyleManager;

import java.util.Vector;

import sama.framework.network.NetworkSettings;
import sama.framework.display.SamaUtils;

public final class AppContext {

    private static AppContext instance;
    public static String appVersion = "";

    public static boolean loggingEnabled = true;
    public boolean loaded = false;
    
    private static boolean initialized = false;

    public String portalUrl;
    public String portalUrlFallback;
    public int appId;
    public String appName;
    public int versionCode;
    public boolean secureConnection;
    public String primaryFileBase;
    public String secondaryFileBase;
    public String baseUrl;
    public int serverPort;
    public int maxRetries;

    public boolean firstRun;
    public boolean testMode;
    public boolean membershipEnabled;
    public boolean registered;
    public String phoneNumber;
    public String password;
    public String userName;
    public String deviceId;
    public String language;
    public String lastError;
    public int screenWidth;

    public boolean online;

    public String cookie = "";
    public String userId;
    public ThemeConfig theme;
    
    public StyleData session;

    // Read from the settings table and s/s1.bin by PortalDataStore.
    public String smsNumber;
    public String defUrl;
    public String mobileNo;
    public String regNo;
    public String licenceKey;
    public String smsServerNum;
    public String buildDate;
    public String smsPrefix;
    public String secondaryUrl;
    public String tertiaryUrl;
    /**
     * Static, so one value is shared by the class, unlike the instance settings around it.
     */
    public static String sessionKey;
    public int smsPort;
    public int layoutMode;
    public int layoutColumns;
    public int buildNumber;
    public int networkMode;
    public boolean showChat;
    public boolean chatOption;
    public boolean updateEnabled;
    public boolean useProxy;
    // Home-screen widget: the service run silently on each update, the downloaded text file it
    // shows and the asset image beside it.
    public int contentSource;
    public String widgetTextFile;
    public String widgetImagePath;
    

    public static AppContext getInstance() {
        if (AppContext.instance == null) {
            // The instance is stored before loadSettings runs, so any getInstance call made while
            // loading returns this object instead of building a second one.
            AppContext.instance = new AppContext();
            
            PortalDataStore uni = new PortalDataStore();
            uni.loadSettings();
        }
        return AppContext.instance;
    }

    public static void save(AppContext context) {
        try {
            PortalDataStore uni = new PortalDataStore();
            uni.saveSettings(context);
            
        } catch (Exception ex) {
            // Any failure while saving is printed and not passed on to the caller.
            ex.printStackTrace();
        }
    }

    public final void applyConfig() {
        boolean isTest = this.testMode;
        // Test mode marks the user registered with a fixed phone number, which lets SignalRouter
        // skip the membership page.
        if (isTest) {
            this.registered = true;
            this.phoneNumber = "09120000000";
        }

        NetworkSettings.useSecureConnection = this.secureConnection;

        // Logging follows testMode, not the loggingEnabled flag.
        Logger.enabled = isTest;

        AppContext.initialized = true;

        SamaUtils.downloadDir = this.baseUrl;
        // ".x" is appended to each base, so a primaryFileBase of "prof" gives the profile path
        // "prof.x".
        ProfileManager.profilePath = this.primaryFileBase + ".x";
        StyleManager.stylePath = this.secondaryFileBase + ".x";
    }

    public String serverUrl = "";

    // The captcha service that BaseWebServiceRequest asks for GetCaptcha/CheckCaptcha.
    public String captchaServiceUrl = "http://mobileservices.portal.example/MobileService.asmx";

    public int counter = 0;

    public String lastUrl = "";

    public String pendingSignal = "";

    public Vector groups = null;

    public int pageCount = 0;

    // The start: how long the splash shows (ms) and its text, the service opened instead of the
    // home page (0: none), and the sign-in the splash asks for. No settings block holds them.
    public int splashDelay = 2000;
    public String splashText = "";
    public int defaultModuleId;
    public boolean loginRequired;
    public String userToken = "";

    public final void save() {
        AppContext.save(this);
    }

    public final void load() {
        // Loads through a new PortalDataStore each time it is called, unlike getInstance, which
        // loads only once.
        new PortalDataStore().loadSettings();
    }

}
