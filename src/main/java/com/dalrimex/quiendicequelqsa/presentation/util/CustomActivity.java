package com.dalrimex.quiendicequelqsa.presentation.util;

import android.app.Activity;

/**
 * Base of every screen. The manifest's theme has no action bar, since each screen draws its own
 * title bar.
 */
public abstract class CustomActivity extends Activity {

}
