/*
 * Keeps the signed-in account, its children and the selected and default child in memory, and
 * saves each through AccountStorage as JSON so that the constructor's restoreState call can
 * rebuild them. The children list and selected child are stored under keys that end with the
 * account id, so each account keeps its own copies. Login saves only the account, and
 * updateChildren must follow it before isLoggedIn is true. Logout and updateBindStatus with notify
 * tell every registered listener; login and updateChildren do not.
 */
package account2;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.Child;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import account.AccountChangeListener;

public class AccountManager {

    public static final AccountManager INSTANCE = new AccountManager();

    public Set<AccountChangeListener> listeners;
    @Nullable
    public Account currentAccount;
    public List<Child> children;
    @Nullable
    public Child defaultChild;
    @Nullable
    public Child selectedChild;
    public AccountStorage storage;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public AccountManager() {
        storage = new AccountStorage();
        listeners = new CopyOnWriteArraySet<>();

        restoreState();
    }

    public void setDefaultChild(Child defaultChild){
        this.defaultChild = defaultChild;
        storage.putObject("default_child", defaultChild);
    }

    @Nullable
    public synchronized Account getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Returns the selected child only while the current list still contains it, and otherwise the
     * first child; for children [A, B], a selected B gives B, and a selected child that is null or
     * gone gives A.
     */
    public synchronized Child getActiveChild() {
        if (null == children || children.size() == 0) {
            return null;
        }

        if (children.contains(selectedChild)) {
            return selectedChild;
        }

        return children.get(0);
    }

    /**
     * Needs both an account and a non-empty children list.
     */
    public synchronized boolean isLoggedIn() {

        return getCurrentAccount() != null && getActiveChild() != null;
    }

    /** An account is signed in (the sign-in itself loads no children, which isLoggedIn also needs). */
    public boolean hasLogin() {
        return getCurrentAccount() != null;
    }

    /** The current account carries a sign-in token. */
    public synchronized boolean isTokenValid() {
        Account account = getCurrentAccount();
        return account != null && account.getBasicInfo() != null && account.getBasicInfo().token != null
                && !account.getBasicInfo().token.isEmpty();
    }

    public boolean isOperator() {
        Account account = getCurrentAccount();
        return account != null && account.isOperator();
    }

    public boolean isPreviewMode(){
        Account account = getCurrentAccount();
        return account != null && account.isPreviewModeEnabled();
    }

    public synchronized void logout() {

        // Keep the active child (without its name) as the default child if none is set yet
        Child activeChild = getActiveChild();
        if (activeChild != null && defaultChild == null) {
            defaultChild = activeChild;
            activeChild.setName(null);
            storage.putObject(STR_DEFAULT_CHILD, defaultChild);
        }

        selectedChild =  null;
        currentAccount = null;
        children = null;

        // Gson writes null as the JSON text null, which reads back as null, so the next
        // restoreState sees no account.
        storage.putObject(STR_CURRENT_ACCOUNT, null);

        notifyAccountChanged();
    }


    public void notifyAccountChanged() {
        // The copy-on-write set iterates over a snapshot, so a listener may add or remove
        // listeners during its callback.
        Iterator iter = this.listeners.iterator();

        while(iter.hasNext()) {
            ((AccountChangeListener) iter.next()).onAccountChanged();
        }

    }
    public void addListener(AccountChangeListener listener) {
        if (listener == null) {
            return;
        }

        this.listeners.add(listener);
    }


    private static final String STR_CHILDREN = "children";
    private static final String STR_CURRENT_ACCOUNT = "current_account";
    private static final String STR_SELECTED_CHILD = "selected_child";
    private static final String STR_DEFAULT_CHILD = "default_child";

    public synchronized void restoreState() {
        try {
            defaultChild = storage.getObject(STR_DEFAULT_CHILD, Child.class);
            currentAccount = storage.getObject(STR_CURRENT_ACCOUNT, Account.class);
            if (currentAccount != null) {
                String json = storage.getString(STR_CHILDREN + currentAccount.getId());
                // The key is built as in updateChildren; for account id 42 it is "children42".
                // When nothing is stored, Gson returns null and children stays null.
                children = new Gson().fromJson(json, new TypeToken<List<Child>>() {
                }.getType());
                selectedChild = storage.getObject(STR_SELECTED_CHILD + currentAccount.getId(), Child.class);
            } else {
                children = null;
                selectedChild = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateChildren(List<Child> chi, boolean force) {
        children = chi;

        // Swaps in the new object with the same id so that the contains check in getActiveChild
        // still finds it.
        if (null != selectedChild) {
            for (Child child : chi) {
                if (selectedChild.getId() == (child.getId())) {
                    selectedChild = child;
                    break;
                }
            }
        }

        // Needs a signed-in account and a list that is an ArrayList, as the cast requires.
        storage.putObject(STR_CHILDREN + getCurrentAccount().getId(), (ArrayList)chi);
        storage.putObject(STR_CURRENT_ACCOUNT, getCurrentAccount());
    }

    public void removeListener(AccountChangeListener paramOnAccountChangeListener) {
        if (paramOnAccountChangeListener == null) {
            return;
        }
        listeners.remove(paramOnAccountChangeListener);
    }

    public void updateBindStatus(List<Account.ThirdPartyUserInfo> status, boolean notify) {
        if (currentAccount != null && currentAccount.getBasicInfo() != null) {
            currentAccount.getBasicInfo().bindStatus = status;
        }
        // Without notify, the change stays in memory only and is not saved.
        if (notify) {
            storage.putObject(STR_CURRENT_ACCOUNT, getCurrentAccount());
            notifyAccountChanged();
        }
    }

    public synchronized void login(Account.BasicInfo info){
        // Builds the account from the sign-in data alone; children are left as they were until
        // updateChildren.
        storage = new AccountStorage();

        currentAccount = new Account();
        currentAccount.setPhone(info.mPhone);
        currentAccount.setId(info.uid);
        currentAccount.setBasicInfo(info);
        storage.putObject(STR_CURRENT_ACCOUNT, getCurrentAccount());
    }
}
