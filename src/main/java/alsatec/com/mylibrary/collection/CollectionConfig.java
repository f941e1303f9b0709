/*
 * Holds process-wide settings for the collection library in static fields, so every caller reads
 * the same DAO, app key, disabled flag and server address. The DAO starts unset and must be stored
 * through setDao before EventReporter passes it to an uploader. CollectionUploader checks
 * isDisabled before it starts any background task.
 */
package alsatec.com.mylibrary.collection;

import alsatec.com.mylibrary.collection.db.SqliteCollectionDao;

public class CollectionConfig {

    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    private static SqliteCollectionDao dao;
    private static String appKey = "ACME_001";
    private static int mode = MODE_ONE;
    private static boolean disabled = false;
    private static String serverUrl = "http://localhost:8080";

    public static SqliteCollectionDao getDao() {
        return dao;
    }

    public static void setDao(SqliteCollectionDao dao) {
        CollectionConfig.dao = dao;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setAppKey(String appKey) {
        CollectionConfig.appKey = appKey;
    }

    /**
     * Base address of the backend that receives reports and answers upgrade checks, without a
     * trailing slash.
     */
    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String serverUrl) {
        CollectionConfig.serverUrl = serverUrl;
    }

}
