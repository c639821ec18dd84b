package com.ixsatro.luyou.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.ixsatro.luyou.sdk.activity.ForumActivity;
import com.ixsatro.luyou.sdk.ui.R;
import com.luyousdk.core.Authorizer;
import com.luyousdk.core.Constants;
import com.luyousdk.core.LYCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

public class ForumActivityTest extends AppTestSupport {

    private ForumActivity open() {
        LYCore.setAppToken(app, "game7", "key");
        LYCore.setChannel(app, "store3", "key");
        Intent intent = new Intent().setClassName(app, ForumActivity.class.getName());
        return Robolectric.buildActivity(ForumActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheGameCommunityAndGoesBackInThePage() {
        ForumActivity screen = open();
        ShadowWebView web = shadowOf((WebView) screen.findViewById(R.id.webView));
        assertEquals(Constants.WAP_HOST + "/game/community/game7?channel=store3", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertTrue(headers == null || !headers.containsKey("Authorization"));

        web.setCanGoBack(true);
        screen.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(screen.isFinishing());
        web.setCanGoBack(false);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signedInUserIsSentInTheAuthorizationHeader() throws Exception {
        LYCore.getAuthorizer().initAuthorizer();
        Authorizer.User user = LYCore.getAuthorizer().getUser();
        ShadowWebView web = shadowOf((WebView) open().findViewById(R.id.webView));
        String credentials = new String(Base64.decode(web.getLastAdditionalHttpHeaders().get("Authorization"), Base64.DEFAULT));
        assertEquals(user.getUsername() + "&" + user.getPassword(), credentials);
    }

    @Test
    public void offeredFileIsDownloadedIntoTheIxsatroFolder() {
        ForumActivity screen = open();
        String url = Constants.WAP_HOST + "/files/patch_1.2.apk";
        shadowOf((WebView) screen.findViewById(R.id.webView)).getDownloadListener()
                .onDownloadStart(url, "agent", "", "application/vnd.android.package-archive", 1024);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(url, request.getUri().toString());
        assertEquals("application/vnd.android.package-archive", request.getMimeType());
        assertTrue(request.getDestination().getPath().endsWith("ixsatro/patch_1.2.apk"));
        assertEquals("开始下载...", lastToast());

        shadowOf((WebView) screen.findViewById(R.id.webView)).getDownloadListener().onDownloadStart(Constants.WAP_HOST + "/",
                "agent", "attachment; filename=\"patch_1.3.apk\"", "application/vnd.android.package-archive", 1024);
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().getPath().endsWith("ixsatro/patch_1.3.apk"));
    }
}
