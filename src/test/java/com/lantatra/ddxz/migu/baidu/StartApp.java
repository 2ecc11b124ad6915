/*
 * Starts the control server on port 18080 with the system property answer, or 00000001 if unset,
 * then sets up AppActivity once; nothing is asserted.
 */
package com.lantatra.ddxz.migu.baidu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ControlServer;

/** Starts the app as the README says: the control-server stand-in, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ControlServer.main(new String[] {"18080", System.getProperty("answer", "00000001")});
        Robolectric.buildActivity(AppActivity.class).setup();
    }
}
