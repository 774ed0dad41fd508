package com.dalvevel.shuqian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertTrue;

/**
 * README's start: starts the app from its launcher under Robolectric against the stand-in server
 * and saves a picture of the first screen to target/first-screen.png (not part of the test run).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstScreen extends JobBase {

    @Test
    public void start() throws IOException {
        MainActivity main = show(MainActivity.class);
        View root = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/first-screen.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertTrue(file.length() > 0);
        System.out.println("first screen saved to " + file.getAbsolutePath());
    }
}
