/*
 * Observer that drives the slide editor's pager and image popup from two LiveData streams, chosen
 * by kind. Navigation events set the pager adapter's hasPendingChanges flag, which is true only
 * for NavigateToLayoutSelector, and then redraw every page. A SetupAndShowPopUpMenu effect builds
 * a menu from a resource and keeps only the entries its PopUpMenuFeature enables. It then shows
 * that menu in a ListPopupWindow anchored to the effect's view, and ImageMenuItemClickListener
 * handles the taps.
 */
package app.editor;

import android.view.LayoutInflater;
import android.view.MenuInflater;

import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.Observer;

import com.ixritra.android.R;
import com.ixritra.android.data.model.ImageComponent;
import com.ixritra.android.module.advancededitor.slideeditor.SlideEditorViewPagerAdapter;

import java.util.ArrayList;

import app.editor.state.EditorEffect;
import app.editor.state.NavigationEvent;
import app.editor.state.PopUpMenuFeature;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0 casts every value to NavigationEvent, any other kind to EditorEffect. Observing the
 * wrong LiveData fails with ClassCastException.
 */
public final class SlideEditorStateObserver implements Observer {

    // 0: navigation events, 1: view results
    public final int kind;

    /**
     * Source of the context, resources and pager adapter that each branch uses.
     */
    public final SlideEditorDataFragment fragment;

    public SlideEditorStateObserver(SlideEditorDataFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        SlideEditorDataFragment baseSlideEditorDataFragment = this.fragment;
        switch (kind) {
            case 0:
                NavigationEvent navigationEvent = (NavigationEvent) value;
                int index = SlideEditorDataFragment.initialIndex;
                Intrinsics.checkNotNullParameter(baseSlideEditorDataFragment, "this$0");
                if (navigationEvent instanceof NavigationEvent.NavigateToLayoutSelector) {
                    SlideEditorViewPagerAdapter viewPagerAdapter = baseSlideEditorDataFragment.getViewPagerAdapter();
                    // The flag is set before notifyDataSetChanged, so any rebinding that reads it
                    // sees the new value.
                    viewPagerAdapter.hasPendingChanges = true;
                    viewPagerAdapter.notifyDataSetChanged();
                    return;
                } else {
                    SlideEditorViewPagerAdapter viewPagerAdapter = baseSlideEditorDataFragment.getViewPagerAdapter();
                    // Every other navigation event, including a null value, clears the flag and
                    // redraws.
                    viewPagerAdapter.hasPendingChanges = false;
                    viewPagerAdapter.notifyDataSetChanged();
                    return;
                }
            default:
                EditorEffect editorEffect = (EditorEffect) value;
                int initialIndex = SlideEditorDataFragment.initialIndex;
                Intrinsics.checkNotNullParameter(baseSlideEditorDataFragment, "this$0");
                if (editorEffect instanceof EditorEffect.SetupAndShowPopUpMenu) {
                    Intrinsics.checkNotNullExpressionValue(editorEffect, "viewResult");
                    EditorEffect.SetupAndShowPopUpMenu setupAndShowPopUpMenu = (EditorEffect.SetupAndShowPopUpMenu) editorEffect;
                    ImageComponent imageComponent = setupAndShowPopUpMenu.getImageComponent();
                    int componentPosition = setupAndShowPopUpMenu.getComponentPosition();
                    PopUpMenuFeature popUpMenuFeature = setupAndShowPopUpMenu.getPopUpMenuFeature();
                    // The MenuBuilder is never shown itself; it only supplies MenuItemImpl entries
                    // to the MenuAdapter below.
                    MenuBuilder menuBuilder = new MenuBuilder(baseSlideEditorDataFragment.getContext());
                    new MenuInflater(baseSlideEditorDataFragment.getContext()).inflate(R.menu.menu_slide_editor_image_component, menuBuilder);
                    ArrayList<MenuItemImpl> visibleItems = menuBuilder.getVisibleItems();
                    Intrinsics.checkNotNullExpressionValue(visibleItems, "menuBuilder.visibleItems");
                    // Show only the actions the feature set allows
                    for (MenuItemImpl menuItem : visibleItems) {
                        int itemId = menuItem.getItemId();
                        if (itemId == R.id.action_reupload) {
                            menuItem.setVisible(popUpMenuFeature.getRetryUpload().isEnabled());
                        } else if (itemId == R.id.action_edit) {
                            menuItem.setVisible(popUpMenuFeature.getEdit().isEnabled());
                        } else if (itemId == R.id.action_swap) {
                            menuItem.setVisible(popUpMenuFeature.getSwap().isEnabled());
                        } else if (itemId == R.id.action_remove) {
                            menuItem.setVisible(popUpMenuFeature.getRemove().isEnabled());
                        } else {
                            // Items with any other id are hidden whatever the feature allows.
                            menuItem.setVisible(false);
                        }
                    }
                    // Rows are inflated from the image-component cell layout, and setForceShowIcon
                    // keeps the item icons drawn.
                    MenuAdapter menuAdapter = new MenuAdapter(menuBuilder, LayoutInflater.from(baseSlideEditorDataFragment.getContext()), true, R.layout.cell_editor_image_compent);
                    menuAdapter.setForceShowIcon(true);
                    // requireContext throws IllegalStateException if the fragment is detached,
                    // whereas the getContext calls above would pass null instead.
                    ListPopupWindow popupWindow = new ListPopupWindow(baseSlideEditorDataFragment.requireContext());
                    popupWindow.setAnchorView(setupAndShowPopUpMenu.getView());
                    popupWindow.setAdapter(menuAdapter);
                    // The listener receives the popup itself so it can dismiss the popup after
                    // handling a tap.
                    popupWindow.setOnItemClickListener(new ImageMenuItemClickListener(popUpMenuFeature, baseSlideEditorDataFragment, imageComponent, componentPosition, popupWindow));
                    // The width is 120 dp converted to pixels and truncated: density 2.0 gives 240
                    // px, and density 2.625 gives 315 px.
                    popupWindow.setContentWidth((int) (120 * baseSlideEditorDataFragment.getResources().getDisplayMetrics().density));
                    popupWindow.show();
                    return;
                }
                // Effects other than SetupAndShowPopUpMenu are ignored.
                return;
        }
    }
}
