/*
 * Holds one lazily created MigrationHelper, built on the first getInstance call and reused after
 * that.
 */
package cc.pridalio.hduin.util;

public class MigrationHelper {
    private static MigrationHelper instance = null;

    public static MigrationHelper getInstance() {
        if (instance == null)
            instance = new MigrationHelper();
        return instance;
    }
}
