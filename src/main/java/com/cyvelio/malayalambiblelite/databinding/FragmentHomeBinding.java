/*
 * Binds the home layout's seven id'd views, two of them RecyclerViews, as typed fields with no
 * data variables. Besides the constructor that wraps an already inflated root, it offers inflate,
 * which inflates fragment_home through the data binding library and returns the binding the app
 * mapper creates for that layout.
 */
package com.cyvelio.malayalambiblelite.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.cyvelio.malayalambiblelite.R;

/** Binding for res/layout/fragment_home.xml: its root and the views with ids, no variables. */
public class FragmentHomeBinding extends ViewsBinding {
    @NonNull public final ImageView bannerImage;
    @NonNull public final TextView dailyVerseTxt;
    @NonNull public final TextView dailyVerseChapterTxt;
    @NonNull public final Button searchBtn;
    @NonNull public final Button continueBtn;
    @NonNull public final androidx.recyclerview.widget.RecyclerView oldRecyclerView;
    @NonNull public final androidx.recyclerview.widget.RecyclerView newRecyclerView;

    /**
     * Slots 1 to 7 line up with the casts in the constructor; slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static { sViewsWithIds.put(R.id.bannerImage, 1); sViewsWithIds.put(R.id.dailyVerseTxt, 2); sViewsWithIds.put(R.id.dailyVerseChapterTxt, 3); sViewsWithIds.put(R.id.searchBtn, 4); sViewsWithIds.put(R.id.continueBtn, 5); sViewsWithIds.put(R.id.oldRecyclerView, 6); sViewsWithIds.put(R.id.newRecyclerView, 7); }

    public FragmentHomeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root plus the seven id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private FragmentHomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        bannerImage = (ImageView) bindings[1];
        dailyVerseTxt = (TextView) bindings[2];
        dailyVerseChapterTxt = (TextView) bindings[3];
        searchBtn = (Button) bindings[4];
        continueBtn = (Button) bindings[5];
        oldRecyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[6];
        newRecyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[7];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This goes through DataBindingUtil's default component, so the mapper must match
        // R.layout.fragment_home with a root tagged "layout/", or the mapper throws; attachToRoot
        // true adds the inflated view to root.
        return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
