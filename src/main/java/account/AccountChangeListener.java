package account;

/**
 * Hears changes of the logged-in account (login, logout, a changed profile).
 */
public interface AccountChangeListener {

    void onAccountChanged();

    default void onAccountStateChanged() {
    }
}
