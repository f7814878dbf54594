/*
 * Checks that a login and the children saved with it are written to MMKV, here backed by
 * ShadowMMKV, so that a second AccountManager built afterwards reads them back. It also checks
 * that logout calls the registered listener once and leaves the stored account cleared for
 * managers built later. The shadow's maps are static, which is what lets separate manager
 * instances share stored state within one test.
 */
package account2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.Child;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = ShadowMMKV.class,
        instrumentedPackages = "com.tencent.mmkv")
public class AccountManagerTest {

    @Test
    public void accountSurvivesRestartAndLogoutClearsItForListeners() {
        AccountManager manager = new AccountManager();
        Account.BasicInfo info = new Account.BasicInfo();
        info.uid = 42;
        info.mPhone = "13800000000";
        manager.login(info);
        List<Child> children = new ArrayList<>();
        children.add(new Child().setId(7));
        manager.updateChildren(children, false);
        assertTrue(manager.isLoggedIn());

        // A new manager (the app restarted) reads the account and its children back.
        AccountManager restarted = new AccountManager();
        assertEquals(42, restarted.getCurrentAccount().getId());
        assertEquals(7, restarted.getActiveChild().getId());

        AtomicInteger heard = new AtomicInteger();
        // The listener only counts its calls, so the count read after logout is the number of
        // notifications.
        restarted.addListener(heard::incrementAndGet);
        restarted.logout();
        assertEquals(1, heard.get());
        assertFalse(restarted.isLoggedIn());
        // Each of these managers is new and reads the store, so these checks show that logout
        // wrote its changes through rather than only clearing fields of the instance it was called
        // on.
        assertNull(new AccountManager().getCurrentAccount());
        // The logged-out child is kept as the default child, without its name.
        assertEquals(7, new AccountManager().defaultChild.getId());
    }
}
