/*
 * Makes a Spinner show prompt text in its closed view until an item is chosen. setAdapter wraps
 * the given adapter in a dynamic proxy. The proxy's getView draws the prompt for negative
 * positions and forwards every other call unchanged. Then, by reflection, setAdapter sets both the
 * selected and the next-selected position to -1. The prompt layout and text are read when
 * setAdapter runs, so setPromptViewResource and setPrompt take effect only on a later setAdapter
 * call.
 */
package ru.renrevio.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixbetro.android.log.Logger;
import com.ixbetro.android.util.Reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Расширение стандартного Spinner, показывающее подсказку, пока значение не выбрано.
 *
 */
public class NoValueSpinner extends Spinner {

    /**
     * The default layout's root is a TextView, so the prompt text is set on the root itself.
     */
    private int mPromptViewResource = android.R.layout.simple_spinner_item;

    public NoValueSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The returned proxy implements SpinnerAdapter only, so it cannot be cast back to the wrapped
     * adapter's own class.
     */
    static SpinnerAdapter proxy(SpinnerAdapter adapter, int promptViewResource, String prompt) {
        return (SpinnerAdapter)Proxy.newProxyInstance(
                adapter.getClass().getClassLoader(),
                new Class[]{SpinnerAdapter.class},
                new SpinnerAdapterProxy(adapter, promptViewResource, prompt)
        );
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {

        // The prompt is copied to a String here, and a null or empty prompt becomes ""; a later
        // prompt change does not reach this proxy.
        super.setAdapter(
                proxy(
                        adapter,
                        mPromptViewResource,
                        TextUtils.isEmpty(getPrompt()) ? "" : getPrompt().toString()
                )
        );

        try {
            // Spinner's position setters are called by name with -1, the value the proxy's getView
            // treats as no selection. If a call fails, the error is logged and the spinner keeps
            // its default selection.
            Reflect.invoke(NoValueSpinner.this, "setNextSelectedPositionInt", -1);
            Reflect.invoke(NoValueSpinner.this, "setSelectedPositionInt", -1);
        } catch (Reflect.InvocationException e) {
            Logger.error("%s", e);
        }

    }

    public void setPromptViewResource(int viewResource) {
        mPromptViewResource = viewResource;
    }

    /**
     * Прокси для подмены стандартного адаптера: для отрицательной позиции отображает подсказку.
     */
    protected static class SpinnerAdapterProxy implements InvocationHandler {

        private final SpinnerAdapter mNativeAdapter;

        private final int mPromptViewResource;
        private final String mPrompt;

        public SpinnerAdapterProxy(SpinnerAdapter adapter, int promptViewResourceId, String prompt){
            mNativeAdapter = adapter;
            mPromptViewResource = promptViewResourceId;
            mPrompt = prompt;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only calls named getView are intercepted. getDropDownView, getCount and all other
            // calls go to the wrapped adapter, so the dropdown lists real items only.
            return "getView".equals(method.getName())
                    ? getView((Integer) args[0], (View) args[1], (ViewGroup) args[2])
                    : method.invoke(mNativeAdapter, args)
                    ;
        }

        private View getView(int position, View convertView, ViewGroup parent) {
            View view;
            /* Отрицательная позиция - ничего не выбрано, показываем подсказку */
            if (position < 0) {
                // A new view is inflated each time and convertView is ignored. The layout must be
                // a TextView, as the default is, or contain one with id android.R.id.title.
                view = LayoutInflater.from(parent.getContext()).inflate(
                        mPromptViewResource,
                        null
                );
                ((TextView) (view instanceof TextView ? view : view.findViewById(android.R.id.title))).setText(mPrompt);
            } else {
                // Non-negative positions are passed to the wrapped adapter unchanged, with
                // convertView reuse intact.
                view = mNativeAdapter.getView(position, convertView, parent);
            }
            return view;

        }

    }

}
