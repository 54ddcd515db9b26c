/*
 * Opens, makes the required super.onCreate call and finishes within the same onCreate, so it never
 * shows anything of its own.
 */
package dwd.core.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Finishes at once, so that the game's activity pauses and resumes, and so rereads its OBB files.
 */
public class DummyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
