/*
 * Launches DesktopActivity with the launcher's MAIN/LAUNCHER intent, lets 5.5 s of real time pass
 * while the main looper runs, then prints the title and the content view tree. If a dialog is
 * still showing, it prints the dialog's title, message and positive button, presses that button
 * and waits 3 s more. The MobileCore and StartApp log lines gathered by Host end the output.
 */
package com.selleto.flagkrasnodar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: DesktopActivity launched as the launcher launches it, with Robolectric as the
 * host. Prints what the screen shows. Run it with: mvn -q test -Dtest=MainScreenStart
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenStart {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		DesktopActivity activity = Robolectric.buildActivity(DesktopActivity.class, launch).setup().get();
		Host.runFor(5500);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A dialog that was shown and then dismissed is neither printed nor pressed.
		if (dialog != null && dialog.isShowing()) {
			ShadowAlertDialog shown = org.robolectric.Shadows.shadowOf(dialog);
			System.out.println("Dialog: \"" + shown.getTitle() + "\"\n  " + shown.getMessage()
					+ "\n  [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
			System.out.println("Pressing " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.runFor(3000);
		}
		System.out.print("Ad stand-ins' log:\n" + Host.ads());
	}

	private static void print(View view, String indent) {
		// Views without an id print only their class name. Ids are resolved to their resource
		// entry name.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + id);
		if (view instanceof ViewGroup) {
			// Depth-first recursion that adds two spaces of indent for each level.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
