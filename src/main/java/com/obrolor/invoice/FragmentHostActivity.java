package com.obrolor.invoice;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Host of one screen, modelled on NewInvActivity: a toolbar with the Up arrow, the first fragment
 * in fragment_container, and the options menu whose items the fragments show, hide and handle.
 */
public abstract class FragmentHostActivity extends AppCompatActivity {

    /** The screen's first fragment. */
    protected abstract Fragment createFragment();

    /** The menu the hosted fragments find their items in; 0 for none. */
    protected int getMenuResource() {
        return R.menu.menu_save;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_inv_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        // On recreation the FragmentManager restores the fragment by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, createFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuResource() != 0)
            getMenuInflater().inflate(getMenuResource(), menu);
        return super.onCreateOptionsMenu(menu);
    }
}
