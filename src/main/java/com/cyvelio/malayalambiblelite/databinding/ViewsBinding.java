/*
 * Gives the view-only bindings a base that satisfies ViewDataBinding with empty behaviour: no
 * observed fields, no variables and nothing to execute.
 */
package com.cyvelio.malayalambiblelite.databinding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Base of the bindings that only hold views: no variables, nothing to bind. */
abstract class ViewsBinding extends ViewDataBinding {
    ViewsBinding(DataBindingComponent bindingComponent, View root) {
        // 0 local fields, since nothing is observed.
        super(bindingComponent, root, 0);
    }

    @Override public void invalidateAll() { requestRebind(); }
    @Override public boolean hasPendingBindings() { return false; }
    /**
     * False tells the caller that no variable id belongs to this binding.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }
    @Override protected void executeBindings() { }
}
