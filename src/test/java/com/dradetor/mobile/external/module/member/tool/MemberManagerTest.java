/*
 * Tests MemberManager, reached through getInstance, directly against a local HttpServer whose
 * handlers MemberService registers. setUp starts the server on a free port and points both the
 * hospital.server property and CommandPool.FHCUrl at it. setupWithSavedLogin writes a logged-in
 * MemberItem, configures the manager as CommonFunction.memberManagerConfig would, and records each
 * callback as a string in events. await polls those events while idling the main looper, since
 * that is where the callbacks are delivered, and then removes the event so the same name can be
 * awaited again.
 */
package com.dradetor.mobile.external.module.member.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dradetor.mobile.external.module.member.MemberItem;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import standin.MemberService;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberManagerTest {

    private HttpServer server;
    private final List<String> events = new ArrayList<>();
    private final MemberManager manager = MemberManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        MemberService.register(server);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("hospital.server", base);
        // FHCUrl is a static field, so the value stays set for any later test in the same run.
        CommandPool.FHCUrl = base + "/DBHServer/fromAPP";
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once; the system property and FHCUrl keep the last
        // values set.
        server.stop(0);
    }

    // What CommonFunction.memberManagerConfig does, with a saved login.
    private void setupWithSavedLogin(String idNo, String birthday) {
        MemberItem saved = new MemberItem();
        saved.setIdNo(idNo);
        saved.setBirthday(birthday);
        saved.setLogin(true);
        saved.writeToFile(RuntimeEnvironment.getApplication());
        MemberConfigItem config = new MemberConfigItem();
        config.setContext(RuntimeEnvironment.getApplication());
        config.setToken("token");
        config.setFhcId(CommandPool.FHCId);
        config.setFhcUrl(CommandPool.FHCUrl);
        manager.setup(config);
        // Each callback only records its event name; the test thread then checks the manager's
        // state itself.
        manager.addCallback(new MemberManager.MemberManagerCallback() {
            @Override public void verificationSuccess() { events.add("success"); }
            @Override public void verificationFail() { events.add("fail"); }
            @Override public void updatePushCountSuccess() { events.add("read"); }
        });
    }

    private void await(String event) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, which is about five seconds plus idling time.
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // remove both checks for the event and consumes it, so a second await of the same name
        // needs a new delivery. On failure, the message lists the events seen.
        assertTrue(event + " in " + events, events.remove(event));
    }

    @Test
    public void verifiesSavedLoginAndMarksPushNewsRead() throws Exception {
        setupWithSavedLogin("A123456789", "0850312");
        manager.verification();
        await("success");
        assertTrue(manager.isMemberVerification());
        assertEquals("王小明", manager.getMemberItem().getName());
        // MemberService reports three unread news items for this member on the first verification.
        assertEquals(3, manager.getPushNewsCount());

        manager.updatePushCount();
        await("read");
        assertEquals(0, manager.getPushNewsCount());
        // The server keeps the read mark: the next verification finds nothing unread.
        manager.verification();
        await("success");
        assertEquals(0, manager.getPushNewsCount());
    }

    @Test
    public void wrongBirthdayIsRefusedAndClearsTheSavedLogin() throws Exception {
        setupWithSavedLogin("A123456789", "0850313");
        manager.verification();
        // A birthday of 0850313 does not match the one the service accepts for this ID (0850312),
        // so verification fails and the saved login is dropped.
        await("fail");
        assertFalse(manager.isMemberVerification());
        assertFalse(manager.isLogin());
    }
}
