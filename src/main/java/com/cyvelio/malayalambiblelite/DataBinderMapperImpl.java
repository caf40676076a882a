/*
 * Turns a layout resource id and its inflated root into the binding object for that layout, for
 * the six layouts listed, and returns null for any other id. A match first checks that the root
 * carries a layout tag, throwing when it doesn't. The multi-root, tag-lookup and BR-name queries
 * all answer with nothing. The one dependency offered is the base adapters mapper from the data
 * binding library.
 */
package com.cyvelio.malayalambiblelite;

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.cyvelio.malayalambiblelite.databinding.ActivityImageEditorBinding;
import com.cyvelio.malayalambiblelite.databinding.ActivitySplashScreenBinding;
import com.cyvelio.malayalambiblelite.databinding.FragmentHomeBinding;
import com.cyvelio.malayalambiblelite.databinding.FragmentSettingsBinding;
import com.cyvelio.malayalambiblelite.databinding.VerseBottomSheetBinding;
import com.cyvelio.malayalambiblelite.databinding.VerseListItemBindingImpl;
import java.util.Collections;
import java.util.List;

/** The app's binding mapper: layout id and root tag to the binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The && means checkTag runs only after the id matches, so an untagged root of some other
        // layout falls through to null rather than throwing.
        if (layoutId == R.layout.activity_splash_screen && checkTag(view)) return new ActivitySplashScreenBinding(component, view);
        if (layoutId == R.layout.verse_bottom_sheet && checkTag(view)) return new VerseBottomSheetBinding(component, view);
        if (layoutId == R.layout.activity_image_editor && checkTag(view)) return new ActivityImageEditorBinding(component, view);
        if (layoutId == R.layout.fragment_home && checkTag(view)) return new FragmentHomeBinding(component, view);
        if (layoutId == R.layout.fragment_settings && checkTag(view)) return new FragmentSettingsBinding(component, view);
        if (layoutId == R.layout.verse_list_item && checkTag(view)) return new VerseListItemBindingImpl(component, view);
        // Null signals that this mapper doesn't know the layout id, so it is not treated as an
        // error here.
        return null;
    }

    /** The root of a bound layout is tagged "layout/<name>_0". */
    private static boolean checkTag(View view) {
        Object tag = view.getTag();
        // Only the "layout/" prefix is tested, not the layout name or the "_0" suffix, so any root
        // tagged as a bound layout passes.
        if (tag == null || !tag.toString().startsWith("layout/")) {
            throw new IllegalArgumentException("The tag of a bound layout is invalid. Received: " + tag);
        }
        // checkTag either throws or returns true, so in getDataBinder it acts as an assertion and
        // never as a filter.
        return true;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Layouts with several roots aren't mapped here; every call gets null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 stands for no layout, whatever the tag.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Listing the base adapters mapper as a dependency lets its mappings be merged in
        // alongside this one's.
        return Collections.<DataBinderMapper>singletonList(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    }
}
