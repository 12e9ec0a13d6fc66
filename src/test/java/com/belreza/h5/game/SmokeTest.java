package com.belreza.h5.game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        final WebViewActivity activity = TestSupport.startApp().get();
        final ShadowWebView web = shadowOf(TestSupport.systemView(activity.mWebView));
        TestSupport.waitFor(() -> web.getLastLoadedUrl() != null);
        System.out.println("LOADED " + web.getLastLoadedUrl());
        final server.SdkServer srv = TestSupport.server();
        TestSupport.waitFor(() -> srv.lastParams("device/activate") != null);
        System.out.println("ACT " + srv.lastParams("device/activate"));
        assertTrue(web.getLastLoadedUrl().contains("appId=1001&appType=1&rd="));
    }
}
