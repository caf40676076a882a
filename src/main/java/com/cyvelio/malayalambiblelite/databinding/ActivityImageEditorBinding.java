/*
 * Binds the image editor layout: it finds the eleven id'd views under the root and exposes them as
 * typed fields, with no data variables. mapBindings fills a 12-slot array, slot 0 with the root
 * and slots 1 to 11 from the id table, and the constructor casts each slot to its field. The
 * root's layout tag is cleared and the binding is stored on the root.
 */
package com.cyvelio.malayalambiblelite.databinding;

import android.view.View;
import android.widget.*;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.cyvelio.malayalambiblelite.R;

/** Binding for res/layout/activity_image_editor.xml: its root and the views with ids, no variables. */
public class ActivityImageEditorBinding extends ViewsBinding {
    @NonNull public final Button backBtn;
    @NonNull public final com.google.android.gms.ads.AdView adView;
    @NonNull public final TextView verseTxt;
    @NonNull public final TextView chapterTxt;
    @NonNull public final Button saveBtn;
    @NonNull public final Button shareBtn;
    @NonNull public final Button addImgBtn;
    @NonNull public final ImageView imgView;
    @NonNull public final View imageBlackTransparencyView;
    @NonNull public final FrameLayout container;
    @NonNull public final LinearLayout verseContainer;

    /**
     * Maps each view id to its slot in the bindings array; the slots must match the casts below
     * and stay under the count passed to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static { sViewsWithIds.put(R.id.backBtn, 1); sViewsWithIds.put(R.id.adView, 2); sViewsWithIds.put(R.id.verseTxt, 3); sViewsWithIds.put(R.id.chapterTxt, 4); sViewsWithIds.put(R.id.saveBtn, 5); sViewsWithIds.put(R.id.shareBtn, 6); sViewsWithIds.put(R.id.addImgBtn, 7); sViewsWithIds.put(R.id.imgView, 8); sViewsWithIds.put(R.id.imageBlackTransparencyView, 9); sViewsWithIds.put(R.id.container, 10); sViewsWithIds.put(R.id.verseContainer, 11); }

    public ActivityImageEditorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 slots: index 0 for the root plus one per id'd view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }
    private ActivityImageEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        backBtn = (Button) bindings[1];
        adView = (com.google.android.gms.ads.AdView) bindings[2];
        verseTxt = (TextView) bindings[3];
        chapterTxt = (TextView) bindings[4];
        saveBtn = (Button) bindings[5];
        shareBtn = (Button) bindings[6];
        addImgBtn = (Button) bindings[7];
        imgView = (ImageView) bindings[8];
        imageBlackTransparencyView = (View) bindings[9];
        container = (FrameLayout) bindings[10];
        verseContainer = (LinearLayout) bindings[11];
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root, so it can later be found from the view.
        setRootTag(root);
        // This only requests a rebind, which binds nothing, since the class has no variables.
        invalidateAll();
    }
}
