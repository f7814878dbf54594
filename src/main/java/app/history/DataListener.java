package app.history;

/**
 * Told by a HistoryController when its history data has changed.
 */
public interface DataListener {
    void onDataChanged();
}
