package app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs some code and then forwards straight to another activity,
 * finishing itself.
 */
public abstract class ForwardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before startActivity, so any state it sets up is in place when the target activity
        // starts.
        beforeLaunch();
        startActivity(new Intent(this, getTargetClass()));
        // Finishing removes this activity from the back stack, so Back from the target never
        // returns here.
        finish();
    }

    protected abstract void beforeLaunch();

    protected abstract Class<?> getTargetClass();

}
