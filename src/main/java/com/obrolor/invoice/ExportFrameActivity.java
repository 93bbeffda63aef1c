/*
 * Screen for exported invoices: a bottom navigation bar switches between the PDF and ISDOC
 * destinations of one NavController, and the toolbar is tied to the same controller. A destination
 * listener keeps one fixed title and the up arrow on every page. Unless MainActivity.userRight is
 * 1 or 2, or GlobalVar.isUserLevelNoAds is set, onCreate starts loading an interstitial ad. The
 * load callback shows the ad at most once per activity instance, guarded by isFirstTimeShowView.
 * The options menu comes from menu_export_file.
 */
package com.obrolor.invoice;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrolor.invoice.util.GlobalVar;

public class ExportFrameActivity extends AppCompatActivity {

    /**
     * Holds the loaded ad; it is null before loading ends, after a failed load, and once the ad
     * has been shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Reset to true on every onCreate, so a recreated activity, for example after rotation, may
     * load and show an ad again.
     */
    private boolean isFirstTimeShowView;

    private static final String TAG = "ExportFrameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_file_main);

        isFirstTimeShowView = true;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView navView = findViewById(R.id.nav_view_exported);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_exported);

        // Both destinations are marked top level, so NavigationUI on its own would show no up
        // arrow on them.
        NavigationUI.setupActionBarWithNavController(this, navController,
                new AppBarConfiguration.Builder(R.id.navigation_pdf,
                        R.id.navigation_isdoc).build());


        NavigationUI.setupWithNavController(navView, navController);

        final ActionBar actionBar = getSupportActionBar();
        // The up arrow is forced on here even though both destinations are top level.
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // On every destination change this sets the same title and the up arrow again, so the two
        // pages look alike in the toolbar.
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle(R.string.title_activity_exported_invoice);
                }
            }
        });

        // Ads are requested only when userRight is neither 1 nor 2 and the no-ads flag is unset.
        if ((MainActivity.userRight != 2) && (MainActivity.userRight != 1) && !GlobalVar.isUserLevelNoAds) loadAds();
    }

    void loadAds(){
// =================================== Ads ===========================================
        AdRequest adRequestView = new AdRequest.Builder().build();

        // The load is asynchronous; onCreate returns first, and one of the callbacks below runs
        // later.
        InterstitialAd.load(ExportFrameActivity.this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequestView,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        // The rights check is repeated because the static flags may change while
                        // the ad loads.
                        if(isFirstTimeShowView){
                            if ((MainActivity.userRight != 2) && (MainActivity.userRight != 1) && !GlobalVar.isUserLevelNoAds){
                                mInterstitialAd.show(ExportFrameActivity.this);
                            }

                            // Cleared even when the re-check blocked showing, so a loaded ad is
                            // never shown automatically later.
                            isFirstTimeShowView = false;
                        }
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // No retry is made after a failure; this activity instance shows no ad.
                        mInterstitialAd = null;
                    }
                });
// =================================== Ads ===========================================
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds menu_export_file to the options menu and returns the superclass result.
        getMenuInflater().inflate(R.menu.menu_export_file, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
