package com.obrolor.invoice;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndOpensNewInvoice() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        a.findViewById(R.id.btnNewInv_main).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        System.out.println("STARTED " + next.getComponent());
        NewInvActivity n = Robolectric.buildActivity(NewInvActivity.class, next).setup().get();
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        assertNotNull(n.findViewById(R.id.fragment_container));
    }
}
