/*
 * Declares the binding for one verse row: seven id'd views, among them three CoordinatorLayout
 * templates and three text views, and two bindable variables, the verse and the view model. The
 * concrete subclass chosen by the app mapper supplies the setters and the binding work; this class
 * stores the variables and exposes getters. inflate builds the row through DataBindingUtil, so the
 * mapper decides which class is returned.
 */
package com.cyvelio.malayalambiblelite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvelio.malayalambiblelite.R;
import com.cyvelio.malayalambiblelite.chapters.PageViewModel;
import com.cyvelio.malayalambiblelite.database.Verses;

/** Binding for res/layout/verse_list_item.xml with the variables verse (3) and viewmodel (5); see VerseListItemBindingImpl. */
public abstract class VerseListItemBinding extends ViewDataBinding {
    @NonNull public final CoordinatorLayout container;
    @NonNull public final CoordinatorLayout template1;
    @NonNull public final CoordinatorLayout template2;
    @NonNull public final CoordinatorLayout template3;
    @NonNull public final TextView verseTxt;
    @NonNull public final TextView verseTxt2;
    @NonNull public final TextView verseTxt3;

    /**
     * The getters read these fields directly, so they return null until a variable has been set.
     */
    @Bindable
    protected Verses mVerse;
    @Bindable
    protected PageViewModel mViewmodel;

    protected VerseListItemBinding(Object bindingComponent, View root, int localFieldCount, CoordinatorLayout container,
            CoordinatorLayout template1, CoordinatorLayout template2, CoordinatorLayout template3,
            TextView verseTxt, TextView verseTxt2, TextView verseTxt3) {
        // localFieldCount goes to ViewDataBinding, which uses it to size its tracking of observed
        // fields.
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.template1 = template1;
        this.template2 = template2;
        this.template3 = template3;
        this.verseTxt = verseTxt;
        this.verseTxt2 = verseTxt2;
        this.verseTxt3 = verseTxt3;
    }

    /**
     * Abstract, so the concrete binding decides how a new verse reaches the views.
     */
    public abstract void setVerse(@Nullable Verses verse);

    @Nullable
    public Verses getVerse() {
        return mVerse;
    }

    public abstract void setViewmodel(@Nullable PageViewModel viewmodel);

    @Nullable
    public PageViewModel getViewmodel() {
        return mViewmodel;
    }

    @NonNull
    public static VerseListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component and the app mapper, which picks the binding class for
        // R.layout.verse_list_item.
        return ViewDataBinding.<VerseListItemBinding>inflateInternal(inflater, R.layout.verse_list_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
