/*
 * Builds the fragment's view from its InjectLayout id, throwing NoAnnotationPresentException when
 * the annotation is absent. It then injects annotated view fields, replacing non-null ones.
 * Inflating with a null parent means the root's layout_ attributes are not applied from the
 * container. onStop hides the keyboard before calling the superclass.
 */
package com.ixbetro.android.inject;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbetro.android.Android;
import com.ixbetro.android.util.Reflect;

public class AutoInjectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InjectLayout layout = Reflect.getAnnotation(this, InjectLayout.class);
        if (layout == null)
            throw new NoAnnotationPresentException(this, InjectLayout.class);
        View view = inflater.inflate(layout.value(), null);
        ViewInjector.inject(this, view);
        return view;
    }

    /*
     * Hide keyboard if fragment stops
     */
    @Override
    public void onStop() {
        Android.hideKeyboard(getView());
        super.onStop();
    }
}
