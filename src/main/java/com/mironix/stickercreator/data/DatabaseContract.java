/*
 * Holds the table and column names for the two SQLite tables, plus the SQL that creates and drops
 * them, so the DAO, the helper and the DDL all use the same strings. The pack table keys on the
 * pack identifier, and the sticker table links each file name to a pack by that identifier.
 */
package com.mironix.stickercreator.data;

public class DatabaseContract {

    public static class PackTable {

        public static String tableName = "t_packs";
        public static String columnIdentifier = "IDENTIFIER";
        public static String columnName = "NAME";
        public static String columnPublisher = "PUBLISHER";
        public static String columnTrayImage = "TRAY_IMAGE";
        public static String columnPublisherEmail = "PUBLISHER_EMAIL";
        public static String columnPublisherWeb = "PUBLISHER_WEB";
        public static String columnPrivacy = "PRIVACY";
        public static String columnLicenseWeb = "LICENSE_WEB";
        public static String columnIosApp = "IOS_APP";
        public static String columnAndroidApp = "ANDROID_APP";
        public static String columnIsLocal = "IS_LOCAL";
        public static String columnPremium = "PREMIUM";
        /**
         * Stored column names differ from the Java field names, so SQL must go through these
         * fields rather than the names they suggest.
         */
        public static String columnFeatured = "DESTACADO";
        public static String columnRecent = "RECIENTE";

        /**
         * Used for fresh installs and already includes PREMIUM, DESTACADO and RECIENTE, which the
         * helper's upgrade adds with ALTER TABLE for older databases; IS_LOCAL is an INTEGER
         * holding 1 or 0, while the three flags are TEXT.
         */
        public static String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "" + columnIdentifier + " TEXT PRIMARY KEY, "
                + "" + columnName + " TEXT, "
                + "" + columnPublisher + " TEXT, "
                + "" + columnTrayImage + " TEXT, "
                + "" + columnPublisherEmail + " TEXT, "
                + "" + columnPublisherWeb + " TEXT, "
                + "" + columnPrivacy + " TEXT, "
                + "" + columnLicenseWeb + " TEXT, "
                + "" + columnPremium + " TEXT, "
                + "" + columnFeatured + " TEXT, "
                + "" + columnRecent + " TEXT, "
                + "" + columnIosApp + " TEXT, "
                + "" + columnIsLocal + " INTEGER, "
                + "" + columnAndroidApp + " TEXT);";

        public static String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
    }

    public static class StickerTable {
        public static String tableName = "t_stickers";
        public static String columnPackId = "ID_PACK";
        public static String columnFileName = "FILE_NAME";

        /**
         * Has no primary key or uniqueness constraint, so one pack can hold the same file name
         * twice; deletes match on pack id and file name.
         */
        public static String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "" + columnPackId + " TEXT, "
                + "" + columnFileName + " TEXT);";

        public static String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
    }

}
