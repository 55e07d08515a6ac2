/*
 * Drives EntryActivity under Robolectric against a real SQLite database. Each test seeds one entry
 * with storeEntry and launches the activity for it through open. It then acts through views, the
 * options menu or the activity's dialogs, and reads results back from views, toasts, started
 * intents and the database. The choose and click helpers idle the main looper after each tap, so
 * dialogs and saves posted by the activity have run before the next check.
 */
package com.obvotor.archerylogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

	/** Stores three bows, the second disabled, and an entry linked to the first two; returns the entry's id. */
	private static int storeEntry(String notes, String image) {
		SQLiteDatabase db = new DB(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Rows go into empty tables, so the bows get ids 1, 2 and 3 in this order; the ids
		// hard-coded below and in linkedGunIds rely on that.
		db.execSQL("INSERT INTO guns (name, enabled) VALUES ('Recurve', 'enabled'), ('Longbow', 'disabled'), ('Compound', 'enabled')");
		// Notes and image are bound arguments, so a null image is stored as SQL NULL rather than
		// as text.
		db.execSQL("INSERT INTO entries (date, notes, image) VALUES ('06/14/2026', ?, ?)", new Object[]{notes, image});
		// The entry is also linked to the disabled Longbow: the shown bows include it, while the
		// bow-edit dialog lists only enabled bows.
		db.execSQL("INSERT INTO gun_entry_relational (entry_id, gun_id) VALUES (1, 1), (1, 2)");
		return 1;
	}

	private static ActivityController<EntryActivity> open(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class).putExtra("entry", id);
		// The "entry" extra carries the entry id; setup() takes the activity through create, start
		// and resume.
		ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class, intent).setup();
		// The activity fills its title and bows text when the window gains focus, as the later
		// focus calls after edits show, so this is needed before the first check.
		controller.windowFocusChanged(true);
		return controller;
	}

	/** Writes a 1600x1200 JPEG whose EXIF says to turn it 90 degrees. */
	private static File writeJpeg(File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		return file;
	}

	private static Bitmap shownPhoto(EntryActivity activity) {
		// Throws ClassCastException if the view holds a placeholder drawable instead of a decoded
		// bitmap, so use it only when a photo is expected.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.entry_image)).getDrawable()).getBitmap();
	}

	private static int visibility(EntryActivity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	private static String text(EntryActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void opensEntryWithBowsNotesAndTurnedPhoto() throws IOException {
		File photo = writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "target.jpg"));
		EntryActivity activity = open(storeEntry("Windy", "file://" + photo.getPath())).get();

		// The action bar title is the entry's date text exactly as stored.
		assertEquals("06/14/2026", activity.getActionBar().getTitle());
		// Bows appear in link order, joined with ", " by Entry.appendGun, and the disabled Longbow
		// still shows.
		assertEquals("Recurve, Longbow", text(activity, R.id.entry_guns));
		// The notes view puts "Notes - " before the stored text.
		assertEquals("Notes - Windy", text(activity, R.id.entry_notes));
		assertEquals(View.VISIBLE, visibility(activity, R.id.layout_text_bottom));
		Bitmap shown = shownPhoto(activity);
		// 1600x1200 decoded at a quarter for the 320x414 view, then turned a quarter.
		assertEquals(300, shown.getWidth());
		assertEquals(400, shown.getHeight());
	}

	@Test
	public void opensEntryWithoutNotesOrPhoto() {
		// With blank notes and no image, the activity hides the bottom overlay, shows the
		// empty_photo drawable and shows a toast containing "doesn't exist".
		EntryActivity activity = open(storeEntry("", null)).get();

		assertEquals(View.GONE, visibility(activity, R.id.layout_text_bottom));
		ImageView image = (ImageView) activity.findViewById(R.id.entry_image);
		assertEquals(R.drawable.empty_photo, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("doesn't exist"));
		// Two taps on the photo: without notes the bottom overlay stays hidden.
		image.performClick();
		image.performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.layout_text_top));
		assertEquals(View.GONE, visibility(activity, R.id.layout_text_bottom));
	}

	@Test
	public void tapOnPhotoTogglesOverlays() {
		EntryActivity activity = open(storeEntry("Windy", null)).get();
		View image = activity.findViewById(R.id.entry_image);

		// With notes present, each tap flips both overlays together: gone, then visible again.
		image.performClick();
		assertEquals(View.GONE, visibility(activity, R.id.layout_text_top));
		assertEquals(View.GONE, visibility(activity, R.id.layout_text_bottom));
		image.performClick();
		assertEquals(View.VISIBLE, visibility(activity, R.id.layout_text_top));
		assertEquals(View.VISIBLE, visibility(activity, R.id.layout_text_bottom));
	}

	/** Checks that the dialog is the "what to edit" list. */
	private static void assertEditList(AlertDialog dialog) {
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.what_to_edit), shadowOf(dialog).getTitle());
		ListAdapter items = dialog.getListView().getAdapter();
		// The four choices are at fixed positions that choose relies on: 0 bows, 1 photo, 2 date,
		// 3 notes. Only the first and last labels are checked here.
		assertEquals(4, items.getCount());
		assertEquals("Edit Bows", items.getItem(0));
		assertEquals("Edit Notes", items.getItem(3));
	}

	@Test
	public void editMenuItemAndLongPressOpenEditList() {
		EntryActivity activity = open(storeEntry("Windy", null)).get();

		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.editEntry, 0);
		AlertDialog fromMenu = ShadowAlertDialog.getLatestAlertDialog();
		assertEditList(fromMenu);
		fromMenu.dismiss();
		activity.findViewById(R.id.entry_image).performLongClick();
		AlertDialog fromLongPress = ShadowAlertDialog.getLatestAlertDialog();
		// A long press builds a new dialog rather than showing the dismissed one again.
		assertNotSame(fromMenu, fromLongPress);
		assertEditList(fromLongPress);
	}

	/** Opens the edit list from the menu, picks one of its choices and returns the dialog it opens. */
	private static AlertDialog choose(EntryActivity activity, int which) {
		shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.editEntry, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
		// Idling runs the work the click posted, such as showing the next dialog or fragment,
		// before the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Integer> linkedGunIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (GunEntryRelational link : new DB(RuntimeEnvironment.getApplication()).getAllGunEntryRelationals()) {
			// Keeps only the seeded entry's links, in link-id order, so a replaced set of links
			// shows up as a different list.
			if (link.getEntryID() == 1) ids.add(link.getGunID());
		}
		return ids;
	}

	@Test
	public void editBowsReplacesLinksWithChosenEnabledBows() {
		ActivityController<EntryActivity> controller = open(storeEntry("Windy", null));
		EntryActivity activity = controller.get();

		AlertDialog bows = choose(activity, 0);
		// Only enabled bows are offered: Recurve at position 0 and Compound at 1. Longbow is left
		// out even though the entry is linked to it.
		assertEquals(2, bows.getListView().getCount());
		assertEquals("Compound", bows.getListView().getItemAtPosition(1));
		// Nothing is checked when the dialog opens, so confirming at once is refused with a toast
		// and the stored links stay as they were.
		click(bows, DialogInterface.BUTTON_POSITIVE);
		assertEquals("You must select at least one bow", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(1, 2), linkedGunIds());

		bows = choose(activity, 0);
		bows.getListView().performItemClick(null, 0, 0);
		// Checking positions 0 and 1 picks Recurve and Compound, gun ids 1 and 3; list positions
		// follow the enabled bows, not gun ids.
		bows.getListView().performItemClick(null, 1, 1);
		click(bows, DialogInterface.BUTTON_POSITIVE);
		// Confirming replaces the entry's links with exactly the chosen bows, so the link to gun 2
		// is gone.
		assertEquals(Arrays.asList(1, 3), linkedGunIds());
		// A new focus event makes the activity rebuild its bows text from the new links.
		controller.windowFocusChanged(true);
		assertEquals("Recurve, Compound", text(activity, R.id.entry_guns));
	}

	@Test
	public void editImageStoresTheCameraPhoto() throws IOException {
		// Registers MediaProviderStandIn under the media authority before the activity starts, so
		// the scan request for the camera output file gets an answer.
		Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
		EntryActivity activity = open(storeEntry("Windy", null)).get();

		// Choice 1 opens a confirming dialog whose positive button starts the camera.
		click(choose(activity, 1), DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Request code 2 is the code the camera result comes back with when receiveResult delivers
		// it below.
		assertEquals(2, camera.requestCode);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The output file sits under Pictures/ArcheryPics with a name of eight digits, an
		// underscore, six digits and .jpg; the path is printed if the match fails.
		assertTrue(output.getPath(), output.getPath().matches(".*/Pictures/ArcheryPics/\\d{8}_\\d{6}\\.jpg"));

		// A cancelled capture leaves the entry's image column untouched, still null.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(new DB(activity).getEntry(1).getImage());

		// The camera is simulated by writing a JPEG to the promised output path before success is
		// reported.
		writeJpeg(new File(output.getPath()));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// On success the output Uri string is saved as the image, and the photo is shown at once,
		// decoded and turned as in the first test, hence the height of 400.
		assertEquals(output.toString(), new DB(activity).getEntry(1).getImage());
		Bitmap shown = shownPhoto(activity);
		assertEquals(400, shown.getHeight());
	}

	@Test
	public void editDateStoresPickedDateAsTitle() {
		ActivityController<EntryActivity> controller = open(storeEntry("Windy", null));
		EntryActivity activity = controller.get();

		choose(activity, 2);
		// The date choice shows DatePickerFragment under the tag "datePicker".
		DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag("datePicker");
		DatePickerDialog picker = (DatePickerDialog) fragment.getDialog();
		// The picker opens on today's date; only the year is checked.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), picker.getDatePicker().getYear());
		// Month 2 is zero-based March, so it is written as "03" in the MM/dd/yyyy text checked
		// below.
		picker.updateDate(2025, 2, 5);
		click(picker, DialogInterface.BUTTON_POSITIVE);
		controller.windowFocusChanged(true);
		// After a focus event the title shows the new date text, read back from the database.
		assertEquals("03/05/2025", activity.getActionBar().getTitle());
	}

	@Test
	public void editNotesStoresNotesAndShowsOrHidesThem() {
		EntryActivity activity = open(storeEntry("", null)).get();
		View bottom = activity.findViewById(R.id.layout_text_bottom);

		AlertDialog notes = choose(activity, 3);
		((EditText) shadowOf(notes).getView()).setText("Calm");
		click(notes, DialogInterface.BUTTON_POSITIVE);
		// The positive button saves the box's text as the notes and updates the notes view and the
		// bottom overlay without a focus event.
		assertEquals("Calm", new DB(activity).getEntry(1).getNotes());
		assertEquals("Notes - Calm", text(activity, R.id.entry_notes));
		assertEquals(View.VISIBLE, bottom.getVisibility());

		notes = choose(activity, 3);
		EditText box = (EditText) shadowOf(notes).getView();
		// Reopening the dialog fills the box with the stored notes.
		assertEquals("Calm", box.getText().toString());
		// Notes made only of whitespace count as blank, so the bottom overlay is hidden again.
		box.setText(" ");
		click(notes, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.GONE, bottom.getVisibility());
	}

	@Test
	public void shareWritesScreenshotBeforeSending() throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ArcheryPics");
		// The folder must not exist yet, so the test shows that sharing creates it.
		assertFalse(dir.exists());
		ComponentName target = new ComponentName("org.example.share", "org.example.share.Send");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Registers one exported activity that accepts ACTION_SEND of image/png, so the share
		// submenu has exactly one target.
		packages.addActivityIfNotPresent(target).exported = true;
		packages.addIntentFilterForActivity(target, new IntentFilter(Intent.ACTION_SEND, "image/png"));
		EntryActivity activity = open(storeEntry("Windy", null)).get();

		Menu menu = shadowOf(activity).getOptionsMenu();
		// Opening the share item fills its submenu with the matching targets; picking item 0 sends
		// to the registered one.
		menu.performIdentifierAction(R.id.share, 0);
		SubMenu targets = menu.findItem(R.id.share).getSubMenu();
		targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);

		File shot = new File(dir, "ArcheryLoggerScreenshot.png");
		// Reads the first four bytes as ISO-8859-1 so each byte maps to one char, and checks them
		// against the PNG file signature.
		assertEquals("\u0089PNG", new String(Files.readAllBytes(shot.toPath()), 0, 4, StandardCharsets.ISO_8859_1));
		Bitmap png = BitmapFactory.decodeFile(shot.getPath());
		View content = activity.findViewById(android.R.id.content);
		// The screenshot covers the whole content view, so its size matches that view's.
		assertEquals(content.getWidth(), png.getWidth());
		assertEquals(content.getHeight(), png.getHeight());
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(target, sent.getComponent());
		// The send intent goes straight to the chosen component and carries the screenshot as a
		// file Uri in EXTRA_STREAM.
		assertEquals(Uri.fromFile(shot), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
