package app.xuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class XuidFacadeTest {

    @Test
    public void checkTicketFallsBackBeforeAndAfterInit() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(XuidFacade.checkTicket(null));
        String beforeInit = XuidFacade.checkTicket("b=1&s=svc&u=0");
        assertNotNull(beforeInit);

        AtomicReference<XuInfo> changed = new AtomicReference<>();
        XuidOptions options = new XuidOptions.Builder()
                .setAppKey("key")
                .setHandler(changed::set)
                .build();
        XuidFacade.init(context, options);

        // The handler hears the device's info; with no xuid yet it reads the default.
        assertNotNull(changed.get());
        assertEquals(new XuInfo().getXuid(), changed.get().getXuid());
        // No ticket has been issued, so the lookup fallback is given, not the before-init one.
        String afterInit = XuidFacade.checkTicket("b=1&s=svc&u=0");
        assertNotNull(afterInit);
        assertNotEquals(beforeInit, afterInit);
    }
}
