/*
 * Robolectric test of the shop screen on a device with no billing service: the connection attempt
 * is refused, and the screen must list nothing and grant nothing.
 */
package com.obrolor.invoice.billing;

import static com.obrolor.invoice.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obrolor.invoice.MainActivity;
import com.obrolor.invoice.R;
import com.obrolor.invoice.util.GlobalVar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The shop, as the drawer's nav_shop and the "no right" dialog start it, with no billing service on the device. */
@RunWith(RobolectricTestRunner.class)
public class MakePurchaseActivityTest {

    @Test
    public void withoutBillingServiceTheShopListsNothingBuysNothingAndUpLeaves() throws Exception {
        MakePurchaseActivity shop = Robolectric.buildActivity(MakePurchaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakePurchaseActivity.class)).setup().get();
        // The refusal arrives asynchronously and shows only as a log line containing
        // "unavailable", so the captured logs are polled for it.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains("unavailable")));

        assertTrue("the billing connection was tried and refused",
                ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains("unavailable")));
        RecyclerView list = shop.findViewById(R.id.inapp_inventory);
        // No product details came back, so the inventory adapter holds no rows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, MainActivity.userRight);
        // The failed connection raises neither the user level nor either entitlement flag.
        assertFalse(GlobalVar.isUserLevelAllTemplates || GlobalVar.isUserLevelNoAds);

        // The up arrow must finish the shop.
        shadowOf(shop).clickMenuItem(android.R.id.home);
        assertTrue(shop.isFinishing());
    }
}
