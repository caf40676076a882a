/*
 * Binds the splash screen layout, which has no id'd views: a one-slot array holds only the root,
 * whose layout tag is cleared before the binding is stored on it.
 */
package com.cyvelio.malayalambiblelite.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.cyvelio.malayalambiblelite.R;

/** Binding for res/layout/activity_splash_screen.xml: its root and the views with ids, no variables. */
public class ActivitySplashScreenBinding extends ViewsBinding {
    public ActivitySplashScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A null id table means only the root is collected.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private ActivitySplashScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
