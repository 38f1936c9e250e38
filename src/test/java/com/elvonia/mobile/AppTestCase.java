package com.elvonia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.location.LocationManager;
import com.elvonia.mobile.business.main.MainActivity;
import com.elvonia.mobile.common.AddressManager;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.common.ConfigManager;
import com.elvonia.mobile.common.OrderHelper;
import com.elvonia.mobile.common.SiteCache;
import com.elvonia.mobile.data.DomainData;
import com.elvonia.mobile.request.base.BaseRequest;
import com.elvonia.network.ApiCallback;
import com.elvonia.network.ApiError;
import com.elvonia.stub.ShopServer;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the app under Robolectric: SoLoader's test mode before the application is
 * created, the stub shop server in-process, the device's location, and waiting for the app to
 * settle while its requests answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** A place that a store serves, and one that none does. */
    public static final double[] SERVED = {30.27, 120.15};
    public static final double[] UNSERVED = {39.90, 116.40};

    private static int pending;
    private static RequestQueue watched;

    @BeforeClass
    public static void host() {
        SoLoader.setInTestMode();
        ShopServer.start();
    }

    @Before
    public void freshShop() throws Exception {
        ShopServer.reset();
        // the broadcast manager is a static singleton: the last test's screens must not hear this one's broadcasts
        Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        // so is the count of started activities: in a new process none has started (onAppStart)
        for (String count : new String[]{"startedCount", "resumedCount"}) {
            Field field = LKApplication.class.getDeclaredField(count);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        watch();
        // a server on another port (-Dshop.port, e.g. beside another run) is the app's server too
        String port = System.getProperty("shop.port", "");
        if (!port.isEmpty()) {
            DomainData domain = new DomainData();
            domain.domain = "http://127.0.0.1:" + port;
            AppConfig.getInstance().setCurrentDomain(domain);
        }
    }

    /** Each test is a new process: the next application starts without this one's singletons. */
    @After
    public void endProcess() throws Exception {
        newProcess(AddressManager.class, AppConfig.class, ConfigManager.class, SiteCache.class,
                LocationManager.class, MainActivity.class, OrderHelper.class);
    }

    /** What a new process starts without: the static state of these app classes (the preferences stay). */
    public static void newProcess(Class<?>... classes) throws Exception {
        for (Class<?> cls : classes) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    } else if (!Modifier.isFinal(field.getModifiers())) {
                        field.set(null, null);
                    }
                }
            }
        }
    }

    /** Gives the device a GPS fix at lat,lng (null: no fix). */
    public static void setLocation(double[] latLng) {
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(lm);
        shadow.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, latLng != null);
        Location fix = null;
        if (latLng != null) {
            fix = new Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(latLng[0]);
            fix.setLongitude(latLng[1]);
            fix.setTime(System.currentTimeMillis());
        }
        shadow.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /** Counts the requests in flight on the app's queue (from the start of each test). */
    private static void watch() {
        RequestQueue queue = LKApplication.getInstance().getRequestQueue();
        if (watched != queue) {
            watched = queue;
            pending = 0;
            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                        synchronized (AppTestCase.class) { pending++; }
                    } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                        synchronized (AppTestCase.class) { pending = Math.max(0, pending - 1); }
                    }
                }
            });
        }
    }

    /** Counts the requests of the type that the app's queue takes from now on. */
    public static int[] sent(final Class<? extends BaseRequest> type) {
        final int[] n = {0};
        LKApplication.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && type.isInstance(request)) {
                    n[0]++;
                }
            }
        });
        return n;
    }

    /** Runs the main looper until no request is in flight and nothing is left to run (10 s at most). */
    public static void settle() {
        watch();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (AppTestCase.class) {
                quiet = pending <= 0 ? quiet + 1 : 0;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the app's manifest gives for this intent, and lets it settle. */
    public static Activity open(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no activity for " + intent);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Activity open(String url) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Signs in through the login page (ljpz://loginweb) as QQ user qqUid (null: the sign-in is
     * cancelled), following the page's QQ link as the page would; returns the login page.
     */
    public static Activity login(String qqUid) {
        if (qqUid != null) {
            System.setProperty("qq.uid", qqUid);
        }
        try {
            Activity page = open("ljpz://loginweb");
            WebView web = (WebView) page.findViewById(com.ljpz.store.R.id.web_view);
            String html;
            try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
                html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            Matcher link = Pattern.compile("href=\"(ljpz://qqlogin[^\"]*)\"").matcher(html);
            if (!link.find() || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1))) {
                throw new AssertionError("no QQ login on the login page");
            }
            settle();
            return page;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            System.clearProperty("qq.uid");
        }
    }

    /** Sends the request with no screen, lets it answer and returns its result; a refusal fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T answer(BaseRequest request) {
        final Object[] out = new Object[2];
        request.send(new ApiCallback<Object>() {
            @Override
            public void onSuccess(ApiError r, Object result) {
                out[0] = result;
            }

            @Override
            public void onFailure(ApiError r, int code, String message) {
                out[1] = code + " " + message;
            }
        });
        settle();
        if (out[1] != null) {
            throw new AssertionError("refused: " + out[1]);
        }
        return (T) out[0];
    }

    /** The intent the activity started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the visible TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String screenText(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }
}
