// Stand-in for the Unity engine, which is not rebuilt: a plain activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty in this stub; Unity's activity creates and shows the engine's player.
 */
public class UnityPlayerActivity extends Activity {
}
