/*
 * Runs WelcomeFragment in a bare host activity against a MockWebServer that serves a small PNG for
 * any path ending in .png and mInfoReply for everything else, with Constants.welcomeInfoUrl
 * pointed at that server before each test. Tests seed the cached info under the preference key
 * urlInfo, show the fragment, then check pages, dots, countdown text, taps and what the POST reply
 * does to the cache. The request and image loads run off the main thread, so some tests mix looper
 * idling with real sleeps.
 */
package com.renvarel.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.renvarel.Constants;
import com.renvarel.MyWebApplication;
import com.renvarel.R;
import com.renvarel.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** The image welcome with its countdown, cached pages and refresh. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeFragmentTest {
    /**
     * JUnit makes a new test-class instance per test, so each test gets a fresh host.
     */
    private final FragmentActivity mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final MockWebServer mServer = new MockWebServer();
    /**
     * Defaults to 404, so a test that sets no reply sees a failed info request.
     */
    private MockResponse mInfoReply = new MockResponse().setResponseCode(404);

    @Before
    public void startServer() throws IOException {
        // getResourceAsStream gives null if page.png is missing from the test resources, and the
        // test fails here.
        byte[] png = getClass().getResourceAsStream("/page.png").readAllBytes();
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Reads mInfoReply when each request arrives, so a test can swap replies between
                // fragments.
                return request.getPath().endsWith(".png") ? new MockResponse().setBody(new Buffer().write(png)) : mInfoReply;
            }
        });
        // Static and shared, so each test here sets it again for its own server.
        Constants.welcomeInfoUrl = mServer.url("/welcome/info").toString();
    }

    @After
    public void stopServer() throws IOException {
        mServer.shutdown();
    }

    @Test
    public void showsTheCachedImagesOpensTheJumpUrlAndCachesTheReplyForTheNextCreation() throws Exception {
        // Points outside the mock server; in this test it is only compared as text, never loaded.
        String reply = info("http://localhost/c.png", "");
        mInfoReply = new MockResponse().setBody(reply);
        // Two server images joined into one JSON array by the quote-comma-quote between them, plus
        // a jump URL.
        cache(info(mServer.url("/a.png") + "\",\"" + mServer.url("/b.png"), "https://example.com/promo"));
        // The page count, dots and countdown come from the cached info, not from the live reply.
        View view = show(new WelcomeFragment());
        assertEquals(2, ((ViewPager2) view.findViewById(R.id.vp)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.indicator).getVisibility());
        // With welcomeTime at 5, the countdown first reads 5.
        assertEquals("5 s Skip", ((TextView) view.findViewById(R.id.tv_go_main)).getText().toString());
        ImageView first = page(view);
        // Polls up to 200 times, 50 ms of looper time plus 20 ms of real time each, until the
        // reply is cached and the first image has loaded.
        for (int i = 0; i < 200 && !(reply.equals(cached()) && loaded(first)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(loaded(first));
        assertEquals(reply, cached());
        // The info request went out as POST.
        assertEquals("POST", mServer.takeRequest().getMethod());
        // A tap on a page when a jump URL is known opens it with an ACTION_VIEW intent.
        first.performClick();
        Intent opened = shadowOf(mHost).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/promo", opened.getAction() + " " + opened.getDataString());
        // With no listeners, the end of the full countdown hides the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constants.welcomeTime));
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void withoutCachedImagesThereIsOneWelcomePageAndDotsNeedTwoImagesAndTapsNeedAJumpUrl() {
        // Three cached cases: nothing, a reply with no result, and one image with an empty jump
        // URL.
        for (String info : new String[]{"", "{\"code\":200}", info(mServer.url("/a.png").toString(), "")}) {
            cache(info);
            View view = show(new WelcomeFragment());
            assertEquals(View.GONE, view.findViewById(R.id.indicator).getVisibility());
            assertEquals(1, ((ViewPager2) view.findViewById(R.id.vp)).getAdapter().getItemCount());
            // Without an image URL the single page must still show welcome_bg; the one-image case
            // is not checked here.
            assertTrue(info.contains(".png") || !loaded(page(view)));
            // None of the three has a jump URL, so these taps must start nothing.
            page(view).performClick();
        }
        assertNull(shadowOf(mHost).getNextStartedActivity());
    }

    @Test
    public void onlyACode200ReplyReplacesTheCacheAndAnEmptyUrlSendsNothing() throws Exception {
        // Every bad reply below must leave this cached value untouched.
        String old = info("http://localhost/old.png", "");
        cache(old);
        // Code 500 inside a 2xx body, HTTP 500 around a valid body, text that is not JSON, and a
        // dropped connection.
        for (MockResponse reply : new MockResponse[]{
                new MockResponse().setBody("{\"code\":500,\"result\":{\"imageUrl\":[]}}"),
                new MockResponse().setResponseCode(500).setBody(info("http://localhost/new.png", "")),
                new MockResponse().setBody("not json"),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)}) {
            mInfoReply = reply;
            show(new WelcomeFragment());
            // Waits up to 5 s for the request to reach the server, then 300 ms of real time for
            // any write to the cache.
            assertNotNull(mServer.takeRequest(5, TimeUnit.SECONDS));
            Thread.sleep(300);
            assertEquals(old, cached());
        }
        int sent = mServer.getRequestCount();
        // An empty URL must make the fragment send no request at all.
        Constants.welcomeInfoUrl = "";
        show(new WelcomeFragment());
        Thread.sleep(300);
        assertEquals(sent, mServer.getRequestCount());
    }

    @Test
    public void countdownTapAndEndGoToTheListenersOrElseATapHidesTheView() {
        // calls[0] counts countdown taps and calls[1] finish-listener calls.
        int[] calls = {0, 0};
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.mCountClick = v -> calls[0]++;
        fragment.mFinishListener = v -> calls[1]++;
        // A second fragment without listeners, for the default tap handling.
        View tapped = show(new WelcomeFragment());
        tapped.findViewById(R.id.tv_go_main).performClick();
        show(fragment).findViewById(R.id.tv_go_main).performClick();
        // Both countdowns end here; the fragment with listeners reports to mFinishListener and
        // stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Constants.welcomeTime));
        assertEquals(View.GONE, tapped.getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        // Exactly one tap call and one finish call; the tap on the listener fragment neither hid
        // it nor ended it early.
        assertArrayEquals(new int[]{1, 1}, calls);
    }

    /**
     * Builds a code-200 reply; imageUrls goes between one pair of quotes, so several URLs must be
     * joined with a quote-comma-quote.
     */
    private static String info(String imageUrls, String jumpUrl) {
        return "{\"code\":200,\"result\":{\"imageUrl\":[\"" + imageUrls + "\"],\"jumpUrl\":\"" + jumpUrl + "\"}}";
    }

    /**
     * commitNow creates the view; idle then runs posted work such as the first layout.
     */
    private View show(WelcomeFragment fragment) {
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    /**
     * Reaches the first page's image through the RecyclerView that is the ViewPager2's first
     * child; the page must already be laid out.
     */
    private static ImageView page(View view) {
        return ((RecyclerView) ((ViewPager2) view.findViewById(R.id.vp)).getChildAt(0)).getChildAt(0).findViewById(R.id.imageView);
    }

    /** The image view holds an image that is not welcome_bg. */
    private static boolean loaded(ImageView image) {
        // Compares against the resource the drawable was made from; a downloaded image has none,
        // so it counts as loaded.
        return image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.welcome_bg;
    }

    private static void cache(String info) {
        // The key under which the tests check the fragment's saved reply.
        SharedPreferencesUtils.setParam(MyWebApplication.getInstance(), "urlInfo", info);
    }

    private static String cached() {
        // Gives the empty string when nothing is cached.
        return (String) SharedPreferencesUtils.getParam(MyWebApplication.getInstance(), "urlInfo", "");
    }
}
