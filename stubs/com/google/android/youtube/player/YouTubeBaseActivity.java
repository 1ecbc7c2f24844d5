// Stand-in for the YouTube player library (a host service that is not rebuilt here): a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
