package db;

/**
 * Hands out the one DbStore of the process.
 */
public class DbFactory {

    /** Whether stored addresses are sorted by their ranking; set by the DNS config. */
    public static boolean isSort = false;

    private static final DbStore STORE = new DbStore();

    public static DbStore getInstance() {
        return STORE;
    }
}
