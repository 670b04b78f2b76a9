/*
 * The settings screen that Speed opens for a result: it shows the preferences of R.layout.settings,
 * which write the default shared preferences that Speed reads.
 */
package klb.ligth.gps.speedometer.kmh.mph;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class UserSettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.settings);
	}
}
