/*
 * Restores base activity state on creation and shows the main layout; it does nothing else.
 */
package com.dalvilia;

import android.app.Activity;
import android.os.Bundle;

public class Android_FrameworkActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
}
