/*
 * Binds the settings layout's nine id'd views, eight text views and one linear layout, as typed
 * fields with no data variables. Each slot is cast to its field type, so a Button in the layout
 * still passes as a TextView while an ImageView there would throw ClassCastException.
 */
package com.cyvelio.malayalambiblelite.databinding;

import android.view.View;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.cyvelio.malayalambiblelite.R;

/** Binding for res/layout/fragment_settings.xml: its root and the views with ids, no variables. */
public class FragmentSettingsBinding extends ViewsBinding {
    @NonNull public final TextView versionTxt;
    @NonNull public final TextView fontStyleBtn;
    @NonNull public final TextView shareBtn;
    @NonNull public final TextView fullVerBtn;
    @NonNull public final TextView notificationBtn;
    @NonNull public final TextView disableAdBtn;
    @NonNull public final TextView contactUsBtn;
    @NonNull public final TextView visitUsBtn;
    @NonNull public final LinearLayout darkModeContainer;

    /**
     * Ids map to slots 1 to 9; a view whose id isn't in this table is left out of the array.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static { sViewsWithIds.put(R.id.versionTxt, 1); sViewsWithIds.put(R.id.fontStyleBtn, 2); sViewsWithIds.put(R.id.shareBtn, 3); sViewsWithIds.put(R.id.fullVerBtn, 4); sViewsWithIds.put(R.id.notificationBtn, 5); sViewsWithIds.put(R.id.disableAdBtn, 6); sViewsWithIds.put(R.id.contactUsBtn, 7); sViewsWithIds.put(R.id.visitUsBtn, 8); sViewsWithIds.put(R.id.darkModeContainer, 9); }

    public FragmentSettingsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root plus the nine id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private FragmentSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        versionTxt = (TextView) bindings[1];
        fontStyleBtn = (TextView) bindings[2];
        shareBtn = (TextView) bindings[3];
        fullVerBtn = (TextView) bindings[4];
        notificationBtn = (TextView) bindings[5];
        disableAdBtn = (TextView) bindings[6];
        contactUsBtn = (TextView) bindings[7];
        visitUsBtn = (TextView) bindings[8];
        darkModeContainer = (LinearLayout) bindings[9];
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root, so it can later be found from the view.
        setRootTag(root);
        invalidateAll();
    }
}
