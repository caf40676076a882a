/*
 * Binds the verse sheet layout's eight id'd views, among them the favorite and highlight image
 * views, as typed fields with no data variables. The constructor casts each slot of a nine-slot
 * array to its field, clears the root's layout tag and stores the binding on the root.
 */
package com.cyvelio.malayalambiblelite.databinding;

import android.view.View;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.cyvelio.malayalambiblelite.R;

/** Binding for res/layout/verse_bottom_sheet.xml: its root and the views with ids, no variables. */
public class VerseBottomSheetBinding extends ViewsBinding {
    @NonNull public final LinearLayout linearLayout5;
    @NonNull public final TextView titleTxt;
    @NonNull public final ImageView favoriteBtn;
    @NonNull public final ImageView highlightBtn;
    @NonNull public final TextView copyBtn;
    @NonNull public final TextView createImgBtn;
    @NonNull public final TextView openChapterBtn;
    @NonNull public final TextView reportErrorBtn;

    /**
     * Slots 1 to 8 follow the casts in the constructor; slot 0 is the root.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static { sViewsWithIds.put(R.id.linearLayout5, 1); sViewsWithIds.put(R.id.titleTxt, 2); sViewsWithIds.put(R.id.favoriteBtn, 3); sViewsWithIds.put(R.id.highlightBtn, 4); sViewsWithIds.put(R.id.copyBtn, 5); sViewsWithIds.put(R.id.createImgBtn, 6); sViewsWithIds.put(R.id.openChapterBtn, 7); sViewsWithIds.put(R.id.reportErrorBtn, 8); }

    public VerseBottomSheetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus the eight id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }
    private VerseBottomSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        linearLayout5 = (LinearLayout) bindings[1];
        titleTxt = (TextView) bindings[2];
        favoriteBtn = (ImageView) bindings[3];
        highlightBtn = (ImageView) bindings[4];
        copyBtn = (TextView) bindings[5];
        createImgBtn = (TextView) bindings[6];
        openChapterBtn = (TextView) bindings[7];
        reportErrorBtn = (TextView) bindings[8];
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root after its layout tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }
}
