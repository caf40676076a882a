/*
 * Binds one verse row: a Verses record supplies the verse number, favorite mark and text, and the
 * PageViewModel's settings LiveData supplies font style, color, size, spacing, page style and
 * parallel-reading mode. Setters and the LiveData observer set bits in mDirtyFlags and request a
 * rebind, and executeBindings later takes and clears those bits under the lock. It then pushes
 * only the groups whose bits are set: 0x2 or 0x8 (mask 0xa) rebinds text and favorite icons, and
 * 0x1, 0x4 or 0x8 (mask 0xd) rebinds template visibility and text styling. The constructor ends
 * with invalidateAll so the first pass binds every group.
 */
package com.cyvelio.malayalambiblelite.databinding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.cyvelio.malayalambiblelite.R;
import com.cyvelio.malayalambiblelite.chapters.PageViewModel;
import com.cyvelio.malayalambiblelite.chapters.VersesListAdapter;
import com.cyvelio.malayalambiblelite.database.AppSettings;
import com.cyvelio.malayalambiblelite.database.Verses;

/**
 * The superclass receives the root layout, the three template layouts and the three verse
 * TextViews through the constructor; this class keeps the other five mapped views in its own
 * fields.
 */
public class VerseListItemBindingImpl extends VerseListItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final View mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView8;

    public VerseListItemBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 12-slot array, and the private constructor casts each index from 0
        // to 11 to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private VerseListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, matching the single LiveData registered
        // under index 0 in executeBindings.
        super(bindingComponent, root, 1
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            );
        // The tags used to locate views during mapping are cleared once each view is captured.
        this.container.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.template1.setTag(null);
        this.template2.setTag(null);
        this.template3.setTag(null);
        this.verseTxt.setTag(null);
        this.verseTxt2.setTag(null);
        this.verseTxt3.setTag(null);
        setRootTag(root);
        // Without this initial invalidation no dirty bit would be set and the row would stay empty
        // until a variable changed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops other pending bits, which is harmless because
                // 0x8 alone passes both the 0xa and 0xd masks.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only the four variable bits (0x1 to 0x8) are ever stored in mDirtyFlags; the higher
            // branch bits exist only in executeBindings' local copy.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3: verse, 5: viewmodel
        if (3 == variableId) {
            setVerse((com.cyvelio.malayalambiblelite.database.Verses) variable);
        }
        else if (5 == variableId) {
            setViewmodel((com.cyvelio.malayalambiblelite.chapters.PageViewModel) variable);
        }
        else {
            // Unknown variable ids leave everything untouched and report false so the caller knows
            // the id was not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVerse(@Nullable com.cyvelio.malayalambiblelite.database.Verses Verse) {
        // Setting a new verse marks only the verse group (0x2), so settings styling is not
        // recomputed.
        this.mVerse = Verse;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.cyvelio.malayalambiblelite.chapters.PageViewModel Viewmodel) {
        // A new viewmodel marks the settings group (0x4), which makes executeBindings fetch its
        // settings LiveData and re-register the observer on it.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the settings LiveData registered in executeBindings; no other
                // index is registered.
                return onChangeViewmodelGetSettings((androidx.lifecycle.LiveData<com.cyvelio.malayalambiblelite.database.AppSettings>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelGetSettings(androidx.lifecycle.LiveData<com.cyvelio.malayalambiblelite.database.AppSettings> ViewmodelGetSettings, int fieldId) {
        // A fieldId of 0 means the LiveData value itself changed; returning true tells the base
        // class to schedule a rebind of the settings group.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means changes that arrive while views are
        // being updated set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading the variables into locals keeps the whole pass consistent even if a setter
        // replaces them meanwhile.
        Verses verse = mVerse;
        PageViewModel viewmodel = mViewmodel;
        String verseVerseNum = null;
        String verseText = null;
        String verseText2 = null;
        String verseText3 = null;
        int favoriteVisibility = 0;
        if ((dirtyFlags & 0xaL) != 0) {
            Integer verseFavorite = null;
            String verseVerse = null;
            if (verse != null) {
                // read verse.verseNum
                verseVerseNum = verse.getVerseNum();
                // read verse.favorite
                verseFavorite = verse.getFavorite();
                // read verse.verse
                verseVerse = verse.getVerse();
            }
            // With a verse number of "16" the prefix becomes "16 ", which is later joined to the
            // second and third texts.
            String verseNumPrefix = verseVerseNum + " ";
            // safeUnbox turns a missing favorite value into 0, so only an explicit 1 counts as a
            // favorite.
            boolean isFavorite = ViewDataBinding.safeUnbox(verseFavorite) == 1;
            String cleanedVerse = null;
            String cleanedVerse2 = null;
            String cleanedVerse3 = null;
            if (verseVerse != null) {
                // Each of the three texts removes every match of the regex string resource,
                // replacing it with the empty string resource, using its own TextView's resources.
                cleanedVerse = verseVerse.replaceAll(verseTxt.getResources().getString(R.string.regex), verseTxt.getResources().getString(R.string.empty));
                cleanedVerse2 = verseVerse.replaceAll(verseTxt2.getResources().getString(R.string.regex), verseTxt2.getResources().getString(R.string.empty));
                cleanedVerse3 = verseVerse.replaceAll(verseTxt3.getResources().getString(R.string.regex), verseTxt3.getResources().getString(R.string.empty));
            }
            if ((dirtyFlags & 0xaL) != 0) {
                if (isFavorite) {
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x10L;
                }
            }
            // verseTxt shows the cleaned text alone, while the second and third views get the
            // number prefix.
            verseText = cleanedVerse != null ? cleanedVerse.trim() : null;
            String trimmedVerse2 = cleanedVerse2 != null ? cleanedVerse2.trim() : null;
            String trimmedVerse3 = cleanedVerse3 != null ? cleanedVerse3.trim() : null;
            favoriteVisibility = isFavorite ? View.VISIBLE : View.GONE;
            // For number "16" and cleaned text "  abc " the result is "16 abc".
            verseText2 = verseNumPrefix + trimmedVerse2;
            verseText3 = verseNumPrefix + trimmedVerse3;
        }

        boolean isSingleReading = false;
        int parallelReading = 0;
        int lineSpacing = 0;
        int textColor = 0;
        int textSizeDp = 0;
        float letterSpacing = 0.0F;
        String fontStyle = null;
        int template1Visibility = 0;
        int template2Visibility = 0;
        int template3Visibility = 0;
        // Mask 0xd covers a settings value change, a new viewmodel, or a full invalidation.
        if ((dirtyFlags & 0xdL) != 0) {
            LiveData<AppSettings> viewmodelGetSettings = null;
            if (viewmodel != null) {
                // read viewmodel.getSettings
                viewmodelGetSettings = viewmodel.getGetSettings();
            }
            // Re-registering slot 0 moves the observer from any previous LiveData to the current
            // one; passing null removes it.
            updateLiveDataRegistration(0, viewmodelGetSettings);
            AppSettings viewmodelGetSettingsGetValue = null;
            if (viewmodelGetSettings != null) {
                // read viewModel.getSettings.value
                viewmodelGetSettingsGetValue = viewmodelGetSettings.getValue();
            }
            Integer fontSpacing = null;
            Integer lineSpacingValue = null;
            Integer parallelReadingValue = null;
            String fontColor = null;
            String fontSize = null;
            Integer pageStyleValue = null;
            if (viewmodelGetSettingsGetValue != null) {
                fontSpacing = viewmodelGetSettingsGetValue.getFontSpacing();
                fontStyle = viewmodelGetSettingsGetValue.getFontStyle();
                lineSpacingValue = viewmodelGetSettingsGetValue.getLineSpacing();
                parallelReadingValue = viewmodelGetSettingsGetValue.getParallelReading();
                fontColor = viewmodelGetSettingsGetValue.getFontColor();
                fontSize = viewmodelGetSettingsGetValue.getFontSize();
                pageStyleValue = viewmodelGetSettingsGetValue.getPageStyle();
            }
            // Missing settings unbox to 0, so spacing, line spacing and reading mode all default
            // to 0.
            int fontSpacingInt = ViewDataBinding.safeUnbox(fontSpacing);
            lineSpacing = ViewDataBinding.safeUnbox(lineSpacingValue);
            parallelReading = ViewDataBinding.safeUnbox(parallelReadingValue);
            // fontColor must be a string that Color.parseColor accepts, such as "#000000". An
            // unknown color string throws IllegalArgumentException; a missing one gives 0.
            textColor = fontColor != null ? Color.parseColor(fontColor) : 0;
            int pageStyle = ViewDataBinding.safeUnbox(pageStyleValue);
            // Without a viewmodel or a settings value, the text size and letter spacing fall back
            // to 0.
            textSizeDp = viewmodel != null && fontSize != null ? viewmodel.getDp(fontSize) : 0;
            // intToFloat converts the stored integer spacing into the float that setLetterSpacing
            // takes.
            letterSpacing = viewmodel != null ? viewmodel.intToFloat(fontSpacingInt) : 0.0F;
            // A parallel-reading value of 0 means single reading; the 0x800 or 0x400 bit below
            // records which branch applied.
            isSingleReading = parallelReading == 0;
            boolean isPageStyle1 = pageStyle == 1;
            boolean isPageStyle2 = pageStyle == 2;
            boolean isPageStyle3 = pageStyle == 3;
            if ((dirtyFlags & 0xdL) != 0) {
                if (isSingleReading) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= isPageStyle1 ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= isPageStyle2 ? 0x8000L : 0x4000L;
            }
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= isPageStyle3 ? 0x80L : 0x40L;
            }
            // Only page styles 1, 2 and 3 show a template; any other value, including 0 from
            // missing settings, hides all three.
            template1Visibility = isPageStyle1 ? View.VISIBLE : View.GONE;
            template2Visibility = isPageStyle2 ? View.VISIBLE : View.GONE;
            template3Visibility = isPageStyle3 ? View.VISIBLE : View.GONE;
        }

        // parallel reading is only checked when the single reading branch was not taken
        boolean isParallelReading = (dirtyFlags & 0x400L) != 0 && parallelReading == 1;
        int verseTxtVisibility = 0;
        if ((dirtyFlags & 0xdL) != 0) {
            // The verse TextViews show for reading mode 0 or 1; for a value such as 2,
            // isSingleReading is false and isParallelReading is false, so all three are GONE.
            boolean showVerseTxt = isSingleReading || isParallelReading;
            if ((dirtyFlags & 0xdL) != 0) {
                dirtyFlags |= showVerseTxt ? 0x200L : 0x100L;
            }
            verseTxtVisibility = showVerseTxt ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0xaL) != 0) {
            // The same favorite visibility goes to all three image views, so the mark follows
            // whichever template is visible.
            mboundView11.setVisibility(favoriteVisibility);
            // mboundView2 gets the bare verse number, without the trailing space used in the
            // prefixed texts.
            TextViewBindingAdapter.setText(mboundView2, verseVerseNum);
            mboundView4.setVisibility(favoriteVisibility);
            mboundView8.setVisibility(favoriteVisibility);
            TextViewBindingAdapter.setText(verseTxt, verseText);
            TextViewBindingAdapter.setText(verseTxt2, verseText2);
            TextViewBindingAdapter.setText(verseTxt3, verseText3);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // mboundView5 shares template1's visibility and appears only with page style 1.
            mboundView5.setVisibility(template1Visibility);
            template1.setVisibility(template1Visibility);
            template2.setVisibility(template2Visibility);
            template3.setVisibility(template3Visibility);
            verseTxt.setVisibility(verseTxtVisibility);
            // Each of the three TextViews receives identical styling so the row looks the same
            // whichever template is shown.
            VersesListAdapter.setFontStyle(verseTxt, fontStyle);
            TextViewBindingAdapter.setLineSpacingExtra(verseTxt, lineSpacing);
            verseTxt.setTextColor(textColor);
            TextViewBindingAdapter.setTextSize(verseTxt, textSizeDp);
            verseTxt2.setVisibility(verseTxtVisibility);
            VersesListAdapter.setFontStyle(verseTxt2, fontStyle);
            TextViewBindingAdapter.setLineSpacingExtra(verseTxt2, lineSpacing);
            verseTxt2.setTextColor(textColor);
            TextViewBindingAdapter.setTextSize(verseTxt2, textSizeDp);
            verseTxt3.setVisibility(verseTxtVisibility);
            VersesListAdapter.setFontStyle(verseTxt3, fontStyle);
            TextViewBindingAdapter.setLineSpacingExtra(verseTxt3, lineSpacing);
            verseTxt3.setTextColor(textColor);
            TextViewBindingAdapter.setTextSize(verseTxt3, textSizeDp);
            // TextView.setLetterSpacing exists only from API 21, so older devices keep their
            // default letter spacing.
            if (getBuildSdkInt() >= 21) {
                verseTxt.setLetterSpacing(letterSpacing);
                verseTxt2.setLetterSpacing(letterSpacing);
                verseTxt3.setLetterSpacing(letterSpacing);
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.getSettings
        flag 1 (0x2L): verse
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
flag mapping end*/
}
