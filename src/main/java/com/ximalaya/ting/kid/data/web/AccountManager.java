/*
 * Keeps the signed-in account, its children, the selected child and a fallback default child in
 * memory, and mirrors them to a DataStoreCompat under keys such as "current_account", "children"
 * plus the account id, and "selected_child" plus the account id. Methods that read or change this
 * state synchronize on the instance. The listener sets are copy-on-write, so notifications can run
 * while other threads register or unregister. getInstance returns null until init has run. In any
 * process other than the main one, a file observer on the store's directory reloads state from
 * disk and re-notifies listeners whenever the account or selection files are created or modified.
 */
package com.ximalaya.ting.kid.data.web;

import android.content.Context;
import android.os.FileObserver;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.baseutils.ProcessUtils;
import com.ximalaya.ting.kid.data.DataStoreCompat;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.AgeGroup;
import com.ximalaya.ting.kid.data.model.account.Child;
import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.service.TingService;
import com.ximalaya.ting.kid.domain.service.listener.AccountListener;
import com.ximalaya.ting.kid.domain.service.listener.ChildrenListener;
import com.ximalaya.ting.kid.domain.service.listener.XiPointListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AccountManager {

    /**
     * Assigned only by init, so it is null before init and is replaced on every later call.
     */
    private static AccountManager sInstance;

    public static AccountManager getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        sInstance = new AccountManager(context);
    }

    private DataStoreCompat dataStore;
    private Child defaultChild;
    private Account account;
    /**
     * The last chosen child. It may be absent from children, so callers read it through
     * getSelectedChild.
     */
    private Child child;
    private List<Child> children;

    private Set<ChildrenListener> childrenListeners;
    private Set<AccountListener> mAccountListeners;
    private Set<XiPointListener> mXiPointListeners;

    private AccountMonitor accountMonitor;

    private AccountManager(Context context) {
        dataStore = new DataStoreCompat(context);
        childrenListeners = new CopyOnWriteArraySet<>();
        mAccountListeners = new CopyOnWriteArraySet<>();
        mXiPointListeners = new CopyOnWriteArraySet<>();
        // Loads persisted state before any watcher starts, so the first reads already reflect what
        // is on disk.
        reloadAccountData();
        if (!ProcessUtils.isMainProcess(context)) {
            accountMonitor = new AccountMonitor(dataStore.getDataDir());
            accountMonitor.startWatching();
        }
    }

    public synchronized Account getCurrentAccount() {
        return account;
    }

    public synchronized void saveAccount() {
        dataStore.put("current_account", getCurrentAccount());
    }

    /**
     * Returns null when there are no children, and returns the stored child only when children
     * contains it by equals. Otherwise it falls back to the first entry: with children [A, B] and
     * a stored child C, the result is A.
     */
    public synchronized Child getSelectedChild() {
        if (children == null || children.size() == 0)
            return null;
        if (children.contains(child)) {
            return child;
        }
        return children.get(0);
    }

    /**
     * Both an account and a resolvable child are needed, so an account whose children list is
     * empty or null counts as not logged in.
     */
    public synchronized boolean hasLogin() {
        return getCurrentAccount() != null && getSelectedChild() != null;
    }

    public void notifyXiPointChanged() {
        for (XiPointListener listener : mXiPointListeners) {
            listener.onXiPointChanged();
        }
    }

    public boolean isCurrentAccountVip() {
        Account currentAccount = getCurrentAccount();
        return currentAccount != null && currentAccount.isVip();
    }

    public boolean isCurrentAccountOperator() {
        Account currentAccount = getCurrentAccount();
        return currentAccount != null && currentAccount.isOperator();
    }

    public boolean isPreviewModeEnabled() {
        Account currentAccount = getCurrentAccount();
        return currentAccount != null && currentAccount.isPreviewModeEnabled();
    }

    /**
     * Replaces the account with a fresh one built from the basic info. Nothing is persisted or
     * announced here; saveAccount writes the account to the store.
     */
    public synchronized void updateAccount(Account.BasicInfo info) {
        account = new Account();
        account.setPhone(info.mPhone);
        account.setId(info.uid);
        account.setBasicInfo(info);
    }

    /**
     * Only the in-memory field update runs under the lock. Persisting and notifying happen after
     * the lock is released, and only when notifyDataChanged is true.
     */
    public void update3rdBindInfo(List<Account.ThirdPartyUserInfo> bindStatus,
                                  boolean notifyDataChanged) {
        synchronized (this) {
            if (account != null && account.getBasicInfo() != null) {
                account.getBasicInfo().bindStatus = bindStatus;
            }
        }
        if (notifyDataChanged) {
            dataStore.put("current_account", getCurrentAccount());
            notifyAccountChanged();
        }
    }

    /**
     * Reads the account first, because its id forms the keys for the children list and the
     * selection. Without an account, both are cleared. A thrown exception, such as a failed cast,
     * is printed, and any fields assigned before it keep their new values.
     */
    public synchronized void reloadAccountData() {
        try {
            defaultChild = (Child) dataStore.get("default_child");
            account = (Account) dataStore.get("current_account");
            if (account != null) {
                children = (List<Child>) dataStore.get("children" + account.getId());
                child = (Child) dataStore.get("selected_child" + account.getId());
            } else {
                children = null;
                child = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyAccountChanged() {
        for (AccountListener listener : mAccountListeners) {
            listener.onAccountChanged();
        }
    }

    public synchronized void setChildren(List<Child> children) {
        setChildren(children, false);
    }

    /**
     * Stores the new list as given. If a child is selected and an entry with the same id exists,
     * the selection switches to that entry. Listeners are told only when that entry differs by
     * equals, when no entry matched, when nothing was selected, or when forceUpdate is set. For
     * example, if id 5 is selected and an equal child with id 5 arrives, there is no notification
     * unless it is forced.
     */
    public synchronized void setChildren(List<Child> children, boolean forceUpdate) {
        this.children = children;
        boolean needUpdate = true;
        if (this.child != null) {
            for (Child c : children) {
                if (this.child.getId() == c.getId()) {
                    needUpdate = !this.child.equals(c);
                    this.child = c;
                    break;
                }
            }
        }
        // A current account is required here because its id forms the key, and the list must be an
        // ArrayList because of the cast.
        dataStore.put("children" + getCurrentAccount().getId(), (ArrayList<Child>) this.children);
        dataStore.put("current_account", getCurrentAccount());
        if (needUpdate || forceUpdate) {
            notifyChildrenChanged();
        }
    }

    /**
     * Null is ignored, and adding the same listener twice keeps a single entry; the other register
     * and unregister methods behave the same way.
     */
    public void registerChildrenListener(ChildrenListener listener) {
        if (listener == null) return;

        childrenListeners.add(listener);
    }

    public void unregisterChildrenListener(ChildrenListener listener) {
        if (listener == null) return;

        childrenListeners.remove(listener);
    }

    public void registerAccountListener(AccountListener listener) {
        if (listener == null) return;

        mAccountListeners.add(listener);
    }

    public void unregisterAccountListener(AccountListener listener) {
        if (listener == null) return;

        mAccountListeners.remove(listener);
    }

    public void registerXiPointListener(XiPointListener listener) {
        if (listener != null)
            mXiPointListeners.add(listener);
    }

    public void unregisterXiPointListener(XiPointListener listener) {
        if (listener != null) {
            mXiPointListeners.remove(listener);
        }
    }

    /**
     * The "stage" key is not tied to an account id, so one age group is shared by every account in
     * this store.
     */
    public AgeGroup getAgeGroup() {
        return (AgeGroup) dataStore.get("stage");
    }

    public void putAgeGroup(AgeGroup ageGroup) {
        dataStore.put("stage", ageGroup);
    }

    public Child getDefaultChild() {
        return defaultChild;
    }

    /**
     * Not synchronized. It replaces and persists the default child and then notifies children
     * listeners.
     */
    public void addDefaultChild(Child defaultChild) {
        this.defaultChild = defaultChild;
        dataStore.put("default_child", this.defaultChild);
        notifyChildrenChanged();
    }

    public void notifyChildrenChanged() {
        for (ChildrenListener listener : childrenListeners) {
            listener.onChildrenChanged();
        }
    }

    public void notifyAccountStateChanged() {
        for (AccountListener listener : mAccountListeners) {
            listener.onAccountStateChanged();
        }
    }

    public boolean isCurrentAccountPunchable() {
        Account currentAccount = getCurrentAccount();
        return currentAccount != null && currentAccount.isPunch300Account();
    }

    public boolean isAlbumPunchable() {
        Account currentAccount = getCurrentAccount();
        return currentAccount != null && currentAccount.isAlbumSignCashBackUser();
    }

    public synchronized List<Child> getChildren() {
        return children;
    }

    /**
     * Matches by name only and returns the first child whose name equals the given child's name.
     * Returns null when there is no list or no match.
     */
    public synchronized Child getLastAddedChild(Child names) {
        if (children == null) {
            return null;
        }
        for (Child child : children) {
            if (child.getName().equals(names.getName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Does nothing when there is no list or when the id is already selected, and an unknown id
     * leaves the selection unchanged. On a match, it persists the selection and the child's age
     * group under "stage" before notifying listeners.
     */
    public synchronized void selectChild(long id) {
        if (children == null)
            return;
        if (child != null && child.getId() == id)
            return;
        for (Child child : children) {
            if (child.getId() == id) {
                this.child = child;
                dataStore.put("selected_child" + getCurrentAccount().getId(), this.child);
                dataStore.put("stage", this.child.getAgeGroup());
                notifyChildrenChanged();
                break;
            }
        }
    }

    /**
     * Returns null unless both an account and a resolvable child exist. The child may be the
     * first-entry fallback from getSelectedChild.
     */
    public synchronized UserId getCurrentUserId() {
        Account account = getCurrentAccount();
        Child child = getSelectedChild();
        if (account == null || child == null) return null;
        return new UserId(account.getId(), child.getId());
    }

    /**
     * Returns true whether or not an account exists. The flag is persisted, but no listener is
     * notified.
     */
    public boolean setPreviewModeEnabled(boolean e) {
        Account currentAccount = getCurrentAccount();
        if (currentAccount != null) {
            currentAccount.setPreviewModeEnabled(e);
            dataStore.put("current_account", getCurrentAccount());
        }
        return true;
    }

    /**
     * Before clearing state, it keeps the current selection as the default child, with its name
     * set to null, but only if no default exists yet. Only the account key is overwritten with
     * null; the children and selection keys stay in the store. Account listeners are notified
     * before children listeners, and the callback comes last.
     */
    public synchronized void logoutSuccess(TingService.Callback<Void> callback) {
        Child selected = getSelectedChild();
        if (selected != null && defaultChild == null) {
            defaultChild = selected;
            defaultChild.setName(null);
            dataStore.put("default_child", defaultChild);
        }
        this.child = null;
        account = null;
        children = null;
        dataStore.put("current_account", null);
        notifyAccountChanged();
        notifyChildrenChanged();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Watches the store's data directory for file creation and modification. Its events arrive on
     * the observer's own thread, and reloadAccountData takes the manager's lock.
     */
    private class AccountMonitor extends FileObserver {

        private long lastTimeAccountChanged = 0;

        public AccountMonitor(String path) {
            super(path, FileObserver.CREATE | FileObserver.MODIFY);
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            // Files whose names start with neither prefix are ignored.
            if (path == null || !(path.startsWith("selected_child") || path.startsWith("current_account")))
                return;
            reloadAccountData();
            // A change to the selection notifies children listeners directly, while a change to
            // the account goes through isSameEvent so that bursts of events are reported once.
            if (path.startsWith("selected_child")) {
                for (ChildrenListener listener : childrenListeners) {
                    listener.onChildrenChanged();
                }
            } else if (path.startsWith("current_account")) {
                if (!isSameEvent()) {
                    notifyAccountChanged();
                }
            }
        }

        /**
         * Returns true for any event within 500 ms of the last reported one, and the window moves
         * only when an event is reported. With uptimes of 1000, 1300 and 1600, the 1000 event is
         * reported, the 1300 event is suppressed (300 ≤ 500), and the 1600 event is reported (600
         * > 500).
         */
        private boolean isSameEvent() {
            long now = SystemClock.uptimeMillis();
            if (now - lastTimeAccountChanged <= 500) {
                return true;
            }
            lastTimeAccountChanged = now;
            return false;
        }
    }
}
