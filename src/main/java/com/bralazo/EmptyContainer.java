/*
 * Sets the shared variant to 1, then hands straight off to the splash screen and finishes, so back
 * navigation skips this empty screen.
 */
package com.bralazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnovik.GlobalVariables;
import com.ixnovik.Splash;

public class EmptyContainer extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GlobalVariables.variant = 1;

        Intent miSplash = new Intent(EmptyContainer.this, Splash.class);
        startActivity(miSplash);
        finish();

    }
}
