package com.zenrofen.robotvoice;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsRecordScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("TAP TO START", activity.getSupportActionBar().getSubtitle());
        assertEquals("00:00.00", ((TextView) activity.findViewById(R.id.lbl_recording_timer)).getText().toString());
    }
}
