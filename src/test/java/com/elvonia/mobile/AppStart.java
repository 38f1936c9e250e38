package com.elvonia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.elvonia.mobile.business.main.LauncherActivity;
import com.elvonia.mobile.common.AppConfig;
import com.elvonia.mobile.data.DomainData;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host (see README): the launcher, then the screen of -Dstart.url if given, against
 * the stub server (or -Dstart.baseUrl); prints what the screen shows and writes its PNG.
 * Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        String baseUrl = System.getProperty("start.baseUrl", "");
        if (!TextUtils.isEmpty(baseUrl)) {
            DomainData domain = new DomainData();
            domain.desc = "start";
            domain.domain = baseUrl;
            AppConfig.getInstance().addDomain(domain);
            AppConfig.getInstance().setCurrentDomain(domain);
        }
        String location = System.getProperty("start.location", "");
        setLocation(TextUtils.isEmpty(location) ? SERVED : parse(location));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity activity = open(launcher);
        // follow the screens the app opens by itself (the launcher opens the main screen)
        for (int i = 0; i < 3; i++) {
            Intent next = started(activity);
            if (next == null) {
                break;
            }
            activity = open(next);
        }
        // a ljpz:// URL opens its screen in the app that the launcher set going
        String url = System.getProperty("start.url", "");
        if (!TextUtils.isEmpty(url)) {
            activity = open(url);
        }
        settle();
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": " + screenText(activity));
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + png);
    }

    private static double[] parse(String latLng) {
        String[] parts = latLng.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }
}
