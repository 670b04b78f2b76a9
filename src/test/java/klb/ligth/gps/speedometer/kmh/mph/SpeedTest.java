/*
 * Robolectric tests that drive the Speed activity the way a user would and check what it shows.
 * Each test puts values into the default shared preferences, launches Speed, and feeds it input
 * through the shadows: GPS fixes, orientation events, seek-bar moves, menu clicks and settings
 * results. It then reads back the views, dialogs, window flags and registered listeners. The
 * preference keys and their values of lengths 1, 2 and 3 are the shared contract between these
 * tests, UserSettingActivity and Speed. Most tests launch through launchAfterFirstRun, so the
 * first-run dialog stays out of the way.
 */
package klb.ligth.gps.speedometer.kmh.mph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SpeedTest {

	/**
	 * Shared handles to the system services and default preferences. They are fetched once in
	 * setUp, and every launched Speed sees the same instances.
	 */
	private Application app;
	private LocationManager locationManager;
	private SensorManager sensors;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// Registers the beep sound's resource URI with the shadow media player as 60000 ms long
		// with no preparation delay. The shadow player only handles data sources it has been told
		// about, so this keeps Speed's playback working under test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beep),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Starts the activity that the manifest's launcher intent names, as the phone's launcher does. */
	private ActivityController<Speed> launch() throws Exception {
		// Resolves the launcher intent from the manifest instead of naming Speed directly, so
		// these tests also check that the launcher entry points at Speed. setup() takes the
		// activity through create, start, resume and visible.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		@SuppressWarnings("unchecked")
		ActivityController<Speed> controller = (ActivityController<Speed>) Robolectric.buildActivity(type, intent).setup();
		return controller;
	}

	private ActivityController<Speed> launchAfterFirstRun() throws Exception {
		// Marks the first run as done in the private "myPrefs" file.
		// firstRunDialogShowsOnceAndItsButtonsWork shows that a plain launch shows dialogOne and
		// that a later launch leaves it null.
		app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit().putInt("someValue", 1).commit();
		return launch();
	}

	/**
	 * Sends one GPS fix through the shadow location manager, then idles the main looper so that
	 * Speed's queued listener callback runs before the caller asserts.
	 */
	private void fix(float metresPerSecond, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setSpeed(metresPerSecond);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the start and end degrees of the view's current RotateAnimation from its private
	 * fields by reflection. This lets tests check where a needle or compass was turned from and
	 * to.
	 */
	private static float[] angles(View view) throws Exception {
		RotateAnimation animation = (RotateAnimation) view.getAnimation();
		Field from = RotateAnimation.class.getDeclaredField("mFromDegrees");
		Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
		from.setAccessible(true);
		to.setAccessible(true);
		return new float[] {from.getFloat(animation), to.getFloat(animation)};
	}

	/**
	 * Returns 0 when the ImageView has no drawable. This lets a test assert that an image was
	 * never set, as the warning-off test does for the limiter.
	 */
	private static int resourceOf(ImageView view) {
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Adds an orientation sensor to the shadow sensor manager so Speed finds one to register with.
	 * It must run before launch.
	 */
	private Sensor addOrientationSensor() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(sensor);
		return sensor;
	}

	@Test
	public void launcherIntentPicksTheLayoutByTheSizeLength() throws Exception {
		// Index i pairs a size string with its expected layout: length 1 gives small, length 2
		// gives normal, and length 3 or no value gives activity_speed. The expected width is taken
		// by inflating that layout directly.
		String[] sizes = {"1", "22", "333", null};
		int[] layouts = {R.layout.small, R.layout.normal, R.layout.activity_speed, R.layout.activity_speed};
		int[] widths = new int[layouts.length];
		for (int i = 0; i < sizes.length; i++) {
			widths[i] = LayoutInflater.from(app).inflate(layouts[i], null).findViewById(R.id.imageView1).getLayoutParams().width;
			prefs.edit().putString("size", sizes[i]).commit();
			assertEquals(sizes[i], widths[i], launchAfterFirstRun().get().findViewById(R.id.imageView1).getLayoutParams().width);
		}
		// Makes sure the three layouts really differ in width. Without this, the per-size checks
		// above could pass even if the size setting did nothing.
		assertTrue(widths[0] != widths[1] && widths[1] != widths[2]);
	}

	@Test
	public void firstRunDialogShowsOnceAndItsButtonsWork() throws Exception {
		Speed speed = launch().get();
		Dialog dialog = speed.dialogOne;
		assertTrue(dialog.isShowing());
		assertEquals("Some information about the app", shadowOf(dialog).getTitle());

		// Clicking the dialog's settings button should start UserSettingActivity for a result.
		// Clicking Ok should only dismiss the dialog.
		dialog.findViewById(R.id.settings).performClick();
		ShadowActivity.IntentForResult started = shadowOf(speed).getNextStartedActivityForResult();
		assertEquals(UserSettingActivity.class.getName(), started.intent.getComponent().getClassName());
		dialog.findViewById(R.id.btOk).performClick();
		assertFalse(dialog.isShowing());

		// A second launch without the first-run marker written beforehand finds no dialog. This
		// shows the first launch recorded its own run.
		assertNull(launch().get().dialogOne);
	}

	@Test
	public void gpsOffPromptOpensLocationSettingsOrCloses() throws Exception {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Speed speed = launchAfterFirstRun().get();
		Dialog dialog = speed.enableGps;
		assertTrue(dialog.isShowing());
		assertEquals("Gps off!", shadowOf(dialog).getTitle());

		dialog.findViewById(R.id.enableGps).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(speed).getNextStartedActivity().getAction());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());

		// With promptGps false, the GPS-off prompt is never built, even though the provider is
		// still disabled.
		prefs.edit().putBoolean("promptGps", false).commit();
		assertNull(launchAfterFirstRun().get().enableGps);
	}

	@Test
	public void settingsScreenHoldsEachPreferenceAndWritesWhatSpeedReads() {
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		String[] checkboxes = {"prefSendReport", "showPos", "screenOn", "promptGps", "runBackground"};
		// The expected checkbox defaults are listed in the same order as the keys: every box
		// starts checked except runBackground.
		boolean[] defaults = {true, true, true, true, false};
		for (int i = 0; i < checkboxes.length; i++) {
			CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(checkboxes[i]);
			assertEquals(checkboxes[i], defaults[i], box.isChecked());
		}
		String[] lists = {"prefSyncFrequency", "dile", "gauge", "size"};
		int[] choices = {2, 3, 3, 3};
		for (int i = 0; i < lists.length; i++) {
			CharSequence[] values = ((ListPreference) settings.findPreference(lists[i])).getEntryValues();
			assertEquals(lists[i], choices[i], values.length);
			for (int j = 0; j < values.length; j++) {
				// Each list's entry values must have lengths 1, 2, 3 in order. Speed tells the
				// choices apart by this pattern.
				assertEquals(lists[i], j + 1, values[j].length());
			}
		}
		((CheckBoxPreference) settings.findPreference("prefSendReport")).setChecked(false);
		((ListPreference) settings.findPreference("gauge")).setValueIndex(1);
		// Changing the preference widgets writes straight into the default shared preferences that
		// Speed reads. Unchecking prefSendReport stores false, and gauge index 1 stores "22".
		assertFalse(prefs.getBoolean("prefSendReport", true));
		assertEquals("22", prefs.getString("gauge", null));
	}

	@Test
	public void gpsFixShowsSpeedPositionTopSpeedAndTurnsTheNeedle() throws Exception {
		prefs.edit().putBoolean("prefSendReport", false).commit();
		Speed speed = launchAfterFirstRun().get();
		TextView readout = speed.findViewById(R.id.textView1);
		TextView t1 = speed.findViewById(R.id.t1);

		// 10 m/s times 3.6 gives 36, shown as "36". Latitude 12.34567 shows as 12.346, so the
		// position text is rounded to three decimals, and the top speed becomes 36.
		fix(10, 12.34567, 1.5);
		assertEquals("36", readout.getText().toString());
		assertEquals(" Lat: 12.346\n Long: 1.5\n Top speed: 36 km/h", t1.getText().toString());
		float[] needle = angles(speed.findViewById(R.id.needle));
		assertEquals(0f, needle[0], 0f);
		assertEquals(36.1f, needle[1], 0.0001f);

		// The slower fix at 18 km/h leaves the top speed at 36. The needle then animates from
		// where the last turn ended back down, so each turn starts from the previous end angle.
		fix(5, 12.34567, 1.5);
		assertEquals("18", readout.getText().toString());
		assertTrue(t1.getText().toString().endsWith("Top speed: 36 km/h"));
		needle = angles(speed.findViewById(R.id.needle));
		assertEquals(36.1f, needle[0], 0.0001f);
		assertEquals(18.0f, needle[1], 0.0001f);
	}

	@Test
	public void unitsAndGaugePickLabelMultiplierDialAndCompass() throws Exception {
		// A prefSendReport of false picks km/h (row 0). Both true and no stored value pick mph
		// (row 1), so mph is the default when the key is missing.
		Boolean[] mph = {false, true, null};
		String[] gauges = {"1", "22", "333"};
		int[][] dials = {{R.drawable.speede, R.drawable.speedred, R.drawable.speedblue},
				{R.drawable.speedmphe, R.drawable.speedmphred, R.drawable.speedmphblue}};
		int[] compasses = {R.drawable.compgreen, R.drawable.compassred, R.drawable.compblue};
		for (Boolean unit : mph) {
			SharedPreferences.Editor editor = prefs.edit().remove("prefSendReport");
			if (unit != null) editor.putBoolean("prefSendReport", unit);
			int row = Boolean.FALSE.equals(unit) ? 0 : 1;
			for (int g = 0; g < gauges.length; g++) {
				// The editor is reused across gauges: the first commit also applies the remove or
				// put of prefSendReport. Each gauge string then picks one dial per unit row and
				// one compass for both rows.
				editor.putString("gauge", gauges[g]).commit();
				Speed speed = launchAfterFirstRun().get();
				String label = row == 0 ? "km/h" : "mp/h";
				assertEquals(label, ((TextView) speed.findViewById(R.id.units)).getText().toString());
				fix(10, 0, 0);
				// In mph, 10 m/s is about 22.37, shown as "22".
				assertEquals(row == 0 ? "36" : "22", ((TextView) speed.findViewById(R.id.textView1)).getText().toString());
				assertEquals(label + gauges[g], dials[row][g], resourceOf(speed.findViewById(R.id.imageView1)));
				assertEquals(label + gauges[g], compasses[g], resourceOf(speed.findViewById(R.id.compass)));
			}
		}
	}

	@Test
	public void speedWarningWheelSetsTheLimitAndBeepsAtOrAboveIt() throws Exception {
		prefs.edit().putBoolean("prefSendReport", false).commit();
		Speed speed = launchAfterFirstRun().get();
		SeekBar wheel = speed.findViewById(R.id.seekBar1);
		assertEquals(View.VISIBLE, wheel.getVisibility());
		assertEquals(R.drawable.limiter, resourceOf(speed.findViewById(R.id.limiter)));
		// At speed 0 with the wheel still untouched, no beep plays.
		fix(0, 0, 0);
		assertFalse(speed.mp.isPlaying());

		// Progress 40 turns the limiter mark to 40 degrees and shows "Warn: 40". A 36 km/h fix is
		// below that, so neither the sound nor the blink animation starts.
		wheel.setProgress(40);
		assertEquals(40f, angles(speed.findViewById(R.id.limiter))[1], 0f);
		assertEquals("Warn: 40", ((TextView) speed.findViewById(R.id.warning)).getText().toString());
		fix(10, 0, 0);
		assertFalse(speed.mp.isPlaying());
		assertFalse(speed.blinkanimation.hasStarted());

		// At progress 36 the same 36 km/h fix equals the limit, and that is enough to beep and
		// blink.
		wheel.setProgress(36);
		fix(10, 0, 0);
		assertTrue(speed.mp.isPlaying());
		assertTrue(speed.blinkanimation.hasStarted());

		// Switching to mph and relaunching changes how the wheel's progress is labelled: progress
		// 100 reads "Warn: 63".
		prefs.edit().putBoolean("prefSendReport", true).commit();
		speed = launchAfterFirstRun().get();
		((SeekBar) speed.findViewById(R.id.seekBar1)).setProgress(100);
		assertEquals("Warn: 63", ((TextView) speed.findViewById(R.id.warning)).getText().toString());
	}

	@Test
	public void speedWarningOffHidesTheWheelAndNeverBeeps() throws Exception {
		// showPos false turns the speed warning off. The wheel is GONE, the limiter gets no image,
		// the warning text is empty, and even 30 m/s does not beep.
		prefs.edit().putBoolean("showPos", false).commit();
		Speed speed = launchAfterFirstRun().get();
		assertEquals(View.GONE, speed.findViewById(R.id.seekBar1).getVisibility());
		assertEquals(0, resourceOf(speed.findViewById(R.id.limiter)));
		assertEquals("", ((TextView) speed.findViewById(R.id.warning)).getText().toString());
		fix(30, 0, 0);
		assertFalse(speed.mp.isPlaying());
	}

	@Test
	public void compassTurnsToMinusTheRoundedAzimuth() throws Exception {
		Sensor sensor = addOrientationSensor();
		Speed speed = launchAfterFirstRun().get();
		// An azimuth of 89.6 rounds to 90, so the compass turns to -90. The next event at 10.2
		// turns it from -90 to -10, starting where the last turn ended.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {89.6f, 0, 0}).build());
		float[] compass = angles(speed.findViewById(R.id.compass));
		assertEquals(0f, compass[0], 0f);
		assertEquals(-90f, compass[1], 0f);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {10.2f, 0, 0}).build());
		compass = angles(speed.findViewById(R.id.compass));
		assertEquals(-90f, compass[0], 0f);
		assertEquals(-10f, compass[1], 0f);
	}

	@Test
	public void gpsTurnedOffWhileRunningShowsAToast() throws Exception {
		launchAfterFirstRun().get();
		// Disabling the provider after launch reaches Speed's listener once the main looper is
		// idled, and that shows the toast.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Gps Disabled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensSettingsAndTheReturnReappliesThem() throws Exception {
		Speed speed = launchAfterFirstRun().get();
		// A PopupMenu is only used as an easy source of an empty Menu for Speed to inflate its
		// options into.
		Menu menu = new PopupMenu(speed, speed.findViewById(R.id.bg)).getMenu();
		assertTrue(speed.onCreateOptionsMenu(menu));
		assertEquals(2, menu.size());
		assertEquals("Settings", menu.findItem(R.id.menu_settings).getTitle().toString());
		assertEquals("Exit", menu.findItem(R.id.exit).getTitle().toString());

		speed.onOptionsItemSelected(menu.findItem(R.id.menu_settings));
		ShadowActivity.IntentForResult started = shadowOf(speed).getNextStartedActivityForResult();
		assertEquals(UserSettingActivity.class.getName(), started.intent.getComponent().getClassName());

		prefs.edit().putString("prefSyncFrequency", "22").putString("dile", "333").putBoolean("prefSendReport", false)
				.putString("gauge", "22").putBoolean("showPos", false).commit();
		// Even RESULT_CANCELED reapplies every setting. With "22" for prefSyncFrequency, "333" for
		// dile, km/h, gauge "22" and the warning off, it gives the backone background, the white
		// needle, red dials and a hidden wheel.
		shadowOf(speed).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(R.drawable.backone, shadowOf(speed.findViewById(R.id.bg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.needlewh, resourceOf(speed.findViewById(R.id.needle)));
		assertEquals("km/h", ((TextView) speed.findViewById(R.id.units)).getText().toString());
		assertEquals(R.drawable.speedred, resourceOf(speed.findViewById(R.id.imageView1)));
		assertEquals(R.drawable.compassred, resourceOf(speed.findViewById(R.id.compass)));
		assertEquals(View.GONE, speed.findViewById(R.id.seekBar1).getVisibility());
		assertFalse(speed.limit);

		// Removing prefSendReport falls back to mph. The OK result then gives the back background,
		// the red needle, the mph dial and the limit turned back on.
		prefs.edit().putString("prefSyncFrequency", "1").putString("dile", "22").remove("prefSendReport")
				.putBoolean("showPos", true).commit();
		shadowOf(speed).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(R.drawable.back, shadowOf(speed.findViewById(R.id.bg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.needlered, resourceOf(speed.findViewById(R.id.needle)));
		assertEquals("mp/h", ((TextView) speed.findViewById(R.id.units)).getText().toString());
		assertEquals(R.drawable.speedmphred, resourceOf(speed.findViewById(R.id.imageView1)));
		assertTrue(speed.limit);
		((SeekBar) speed.findViewById(R.id.seekBar1)).setProgress(100);
		assertEquals("Warn: 63", ((TextView) speed.findViewById(R.id.warning)).getText().toString());
	}

	@Test
	public void keepScreenOnFollowsTheSetting() throws Exception {
		Boolean[] values = {true, null, false};
		for (Boolean value : values) {
			SharedPreferences.Editor editor = prefs.edit().remove("screenOn");
			if (value != null) editor.putBoolean("screenOn", value);
			editor.commit();
			int flags = launchAfterFirstRun().get().getWindow().getAttributes().flags;
			// A missing screenOn key counts as on, like true. The != works because autoboxing
			// gives the cached Boolean.FALSE for false.
			assertEquals(String.valueOf(value), value != Boolean.FALSE, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		}
	}

	@Test
	public void pauseStopsTheCompassAndGpsUnlessRunningInBackground() throws Exception {
		addOrientationSensor();
		for (boolean background : new boolean[] {false, true}) {
			prefs.edit().putBoolean("runBackground", background).commit();
			ActivityController<Speed> controller = launchAfterFirstRun();
			Speed speed = controller.get();
			// After launch, Speed itself is the sensor listener and onLocationChange is the GPS
			// listener.
			assertTrue(shadowOf(sensors).hasListener(speed));
			assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(speed.onLocationChange));

			// Pausing always drops the compass listener. It keeps the GPS listener only when
			// runBackground is true, and resuming registers both again.
			controller.pause();
			assertFalse(shadowOf(sensors).hasListener(speed));
			assertEquals(background, shadowOf(locationManager).getLocationUpdateListeners().contains(speed.onLocationChange));

			controller.resume();
			assertTrue(shadowOf(sensors).hasListener(speed));
			assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(speed.onLocationChange));
			// Each activity is taken down fully so its registrations don't carry over into the
			// next iteration's checks.
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void exitFinishesAndEndsTheProcess() throws Exception {
		Speed speed = launchAfterFirstRun().get();
		// System.exit cannot be allowed to end the test JVM, so a temporary security manager
		// records the exit code and throws instead.
		SecurityManager previous = System.getSecurityManager();
		Integer[] status = {null};
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission check, including the later call that puts the previous
			// manager back.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit");
			}
		});
		try {
			shadowOf(speed).clickMenuItem(R.id.exit);
		} catch (SecurityException expected) {
		} finally {
			// Putting the previous manager back in finally keeps later tests free of the exit
			// trap, whether or not the exit happened.
			System.setSecurityManager(previous);
		}
		// The Exit item should call System.exit with status 0, and before that finish the
		// activity.
		assertEquals(Integer.valueOf(0), status[0]);
		assertTrue(speed.isFinishing());
	}
}
