/*
 * Base for activities that set their layout during onCreate and can swap fragments or show short
 * messages. setContentView runs inside super.onCreate, so a subclass can find its views right
 * after calling it, and getLayoutId must return a valid layout. The fragment helper only builds
 * the replace transaction; the caller still has to commit it.
 */
package com.pelvelio.firesocial.amicCall.feature.base;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;

public abstract class BaseActivity extends AppCompatActivity {

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected FragmentTransaction getReplaceFragmentTransaction(@IdRes int containerViewId, Fragment fragment, String tag) {
        return getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment, tag);
    }

    protected void showSnackbarMessage(@StringRes int message, int duration) {
        Snackbar.make(findViewById(android.R.id.content), message, duration).show();
    }
}
