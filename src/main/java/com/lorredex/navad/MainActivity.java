package com.lorredex.navad;

import android.app.Activity;

/**
 * TEMP (data-only build): the target PushMessageReceiver opens, until main.MainActivity compiles.
 * Dropped at merge with its commit.
 */
public class MainActivity extends Activity {
}
