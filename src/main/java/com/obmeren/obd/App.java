/*
 * Sets up process-wide state in two stages. attachBaseContext wraps the base context in the saved
 * locale before the application uses it. onCreate publishes the instance and hands the command
 * library this context, unit settings backed by preferences, and one delegate for each kind of
 * encrypted file. Each delegate holds a path object and forwards every call to it, so values are
 * read when the library asks, not at startup. The billing manager is not stored here; each request
 * goes to its own getInstance.
 */
package com.obmeren.obd;

import android.app.Application;
import android.content.Context;

import com.obmeren.obd.data.settings.UnitSettingsPreferences;
import com.obmeren.obd.model.autoprofile.ActiveVehicleProfile;
import com.obmeren.obd.obdcommands.utils.AppContext;
import com.obmeren.obd.obdcommands.utils.encrypt.dtcdescription.DtcFileReaderSettings;
import com.obmeren.obd.obdcommands.utils.encrypt.dtcdescription.DtcFileReaderSettingsDelegate;
import com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnistic.EcuRawDiagnosticDataFileReaderSettings;
import com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnistic.EcuRawDiagnosticDataFileReaderSettingsDelegate;
import com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnosticnoncan.EcuRawDiagnosticDataNoCanFileReaderSettings;
import com.obmeren.obd.obdcommands.utils.encrypt.ecurawdiagnosticnoncan.EcuRawDiagnosticDataNonCanFileReaderSettingsDelegate;
import com.obmeren.obd.obdcommands.utils.units.UnitSettings;
import com.obmeren.obd.util.LocaleManager;
import com.obmeren.obd.util.billing.BillingManager;
import com.obmeren.obd.util.dtc.DtcDescriptionPath;
import com.obmeren.obd.util.dtc.EcuRawDiagnosticDataNonCanPath;
import com.obmeren.obd.util.dtc.EcuRawDiagnosticDataPath;

/**
 * The application: keeps the process-wide instance, the language of the app and the billing
 * manager, and hands its context to the command library.
 */
public class App extends Application {

    /**
     * Written in both attachBaseContext and onCreate, and read through getInstance.
     */
    private static App instance;

    public LocaleManager localeManager;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Built from the raw base context, because this application's own context methods have no
        // base to delegate to before super.attachBaseContext runs.
        localeManager = new LocaleManager(base);
        // The application's resources come from the locale-wrapped context returned here, not from
        // base itself.
        super.attachBaseContext(localeManager.setCurrentLocale(base));
        // Set here as well as in onCreate, so getInstance is not null for code that the platform
        // runs before onCreate, such as content providers.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        UnitSettings.setDelegate(new UnitSettingsPreferences(this));
        setFileReaderDelegates();
    }

    /**
     * Hands the command library the names, keys and salts of its encrypted files (trouble-code
     * descriptions, the brands' ECU lists). They come from the native library; without it each is
     * null, so no file is read or decoded.
     */
    private void setFileReaderDelegates() {
        // Each path object is made once and captured by its delegate. Every getter forwards to it
        // on each call, so nothing is cached in App.
        DtcDescriptionPath dtcDescriptionPath = new DtcDescriptionPath();
        DtcFileReaderSettings.setDelegate(new DtcFileReaderSettingsDelegate() {
            @Override
            public String getKey() {
                return dtcDescriptionPath.getEncryptKey();
            }

            @Override
            public String getSalt() {
                return dtcDescriptionPath.getEncryptSalt();
            }

            @Override
            public String getDtcDescriptionFileName(String dtcLetter) {
                // The file name is chosen by the trouble-code letter and the path by the brand, so
                // both are resolved per request.
                return dtcDescriptionPath.getFileName(dtcLetter);
            }

            @Override
            public String getDtcDescriptionFilePath(String brand) {
                return dtcDescriptionPath.getPath(brand);
            }

            @Override
            public String getActiveVehicleBrand() {
                // Read from the active vehicle profile at the moment of the call, so changing the
                // active vehicle changes the returned brand without setting a new delegate.
                return ActiveVehicleProfile.getInstance().getActiveVehicleProfile().getBrand();
            }
        });

        EcuRawDiagnosticDataPath ecuRawDiagnosticDataPath = new EcuRawDiagnosticDataPath();
        EcuRawDiagnosticDataFileReaderSettings.setDelegate(new EcuRawDiagnosticDataFileReaderSettingsDelegate() {
            @Override
            public String getKey() {
                return ecuRawDiagnosticDataPath.getEncryptKey();
            }

            @Override
            public String getSalt() {
                return ecuRawDiagnosticDataPath.getEncryptSalt();
            }

            @Override
            public String getEcuRawDiagnosticDataFileName(String brand) {
                // This reader looks up its file name by brand.
                return ecuRawDiagnosticDataPath.getFileName(brand);
            }
        });

        EcuRawDiagnosticDataNonCanPath ecuRawDiagnosticDataNonCanPath = new EcuRawDiagnosticDataNonCanPath();
        EcuRawDiagnosticDataNoCanFileReaderSettings.setDelegate(new EcuRawDiagnosticDataNonCanFileReaderSettingsDelegate() {
            @Override
            public String getKey() {
                return ecuRawDiagnosticDataNonCanPath.getEncryptKey();
            }

            @Override
            public String getSalt() {
                return ecuRawDiagnosticDataNonCanPath.getEncryptSalt();
            }

            @Override
            public String getEcuRawDiagnosticDataNonCanFileName(String id) {
                // Unlike the reader above, this one is keyed by an id and not by a brand.
                return ecuRawDiagnosticDataNonCanPath.getFileName(id);
            }
        });
    }

    public BillingManager getBillingManager() {
        // No field holds the manager: each call passes this application to
        // BillingManager.getInstance.
        return BillingManager.getInstance(this);
    }
}
