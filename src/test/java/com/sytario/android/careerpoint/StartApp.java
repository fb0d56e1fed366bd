/*
 * Drives the launch by hand, because Robolectric does not start the next activity by itself. The
 * intent the splash screen fires is read from its shadow, and the class it names is built with it.
 * printText walks the decor view tree depth first and prints each visible text. The same tree is
 * then drawn into a bitmap, which needs the native graphics mode the class asks for.
 */
package com.sytario.android.careerpoint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytario.android.careerpoint.activity.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host (README): the stub service up, SplashScreenActivity launched as the launcher,
 * the app followed to its first screen, whose visible text is printed and whose screenshot is written to
 * target/first-screen.png. Not part of the test suite: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.stub();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		// One simulated second of main-looper time; if the splash screen waits longer before
		// starting its next screen, next is null and the following line throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("First screen: " + screen.getClass().getSimpleName());
		printText(screen.getWindow().getDecorView());

		View root = screen.getWindow().getDecorView();
		// createBitmap throws if the decor view has zero width or height, that is, if it was never
		// laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// -Dscreenshot=path sets another output file; the file's directory must already exist, or
		// FileOutputStream throws FileNotFoundException.
		File png = new File(System.getProperty("screenshot", "target/first-screen.png"));
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printText(View view) {
		// Returning here also skips the children, since nothing inside a hidden view is shown.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text falls back to the hint; a view with neither prints "null" through
			// String.valueOf.
			String shown = text.getText().length() > 0 ? text.getText().toString() : String.valueOf(text.getHint());
			System.out.println("  " + shown);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printText(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
