/*
 * LiveData observer that forwards one of two event streams to SlideEditorDataFragment, chosen by
 * kind. Kind 0 takes DialogEvent values and toggles the tray. Any other kind takes SlideListAction
 * values and either reloads the fragment's editor data or tells its view pager adapter which pages
 * changed. The value is cast without a check, so registering the observer on a stream of the other
 * type throws ClassCastException.
 */
package app.editor;

import androidx.lifecycle.Observer;

import app.editor.state.DialogEvent;
import app.editor.state.SlideListAction;

import kotlin.jvm.internal.Intrinsics;

public final class SlideEditorEventObserver implements Observer {

    // 0: dialog events, 1: slide list actions
    public final int kind;

    /**
     * The fragment every branch acts on; it is null-checked on each call, not in the constructor.
     */
    public final SlideEditorDataFragment fragment;

    public SlideEditorEventObserver(SlideEditorDataFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        SlideEditorDataFragment baseSlideEditorDataFragment = this.fragment;
        switch (kind) {
            case 0:
                DialogEvent dialogEvent = (DialogEvent) value;
                int index = SlideEditorDataFragment.initialIndex;
                Intrinsics.checkNotNullParameter(baseSlideEditorDataFragment, "this$0");
                // Only a DialogChoice hides the tray. Any other event shows it, including a null
                // value, because instanceof is false for null.
                if (dialogEvent instanceof DialogEvent.DialogChoice) {
                    baseSlideEditorDataFragment.setTrayVisible(false);
                    return;
                } else {
                    baseSlideEditorDataFragment.setTrayVisible(true);
                    return;
                }
            default:
                SlideListAction slideListAction = (SlideListAction) value;
                int initialIndex = SlideEditorDataFragment.initialIndex;
                Intrinsics.checkNotNullParameter(baseSlideEditorDataFragment, "this$0");
                // The three init variants all reload through updateEditorData. Only the UpSell
                // variant passes a project; the other two pass null.
                if (slideListAction instanceof SlideListAction.InitSlidesList) {
                    baseSlideEditorDataFragment.updateEditorData(null, ((SlideListAction.InitSlidesList) slideListAction).getSlideList());
                    return;
                }
                if (slideListAction instanceof SlideListAction.InitSlidesListFromUpSell) {
                    SlideListAction.InitSlidesListFromUpSell initSlidesListFromUpSell = (SlideListAction.InitSlidesListFromUpSell) slideListAction;
                    baseSlideEditorDataFragment.updateEditorData(initSlidesListFromUpSell.getProject(), initSlidesListFromUpSell.getSlideList());
                    return;
                }
                if (slideListAction instanceof SlideListAction.InitSlidesListFromBookToSlideEditor) {
                    baseSlideEditorDataFragment.updateEditorData(null, ((SlideListAction.InitSlidesListFromBookToSlideEditor) slideListAction).getSlideList());
                    return;
                }
                if (slideListAction instanceof SlideListAction.UpdateSingleSlide) {
                    // A single-slide update redraws just that page, leaving the others bound as
                    // they are.
                    baseSlideEditorDataFragment.getViewPagerAdapter().notifyItemChanged(((SlideListAction.UpdateSingleSlide) slideListAction).getPosition());
                    return;
                }
                if (slideListAction instanceof SlideListAction.UpdateSlidesAtPositions) {
                    // Each listed position is redrawn in turn; an empty list notifies nothing.
                    for (Number position : ((SlideListAction.UpdateSlidesAtPositions) slideListAction).getPositions()) {
                        baseSlideEditorDataFragment.getViewPagerAdapter().notifyItemChanged(position.intValue());
                    }
                    return;
                }
                if (slideListAction instanceof SlideListAction.ResetSlidesAction) {
                    // A reset rebinds every page, because the adapter cannot tell which ones
                    // changed.
                    baseSlideEditorDataFragment.getViewPagerAdapter().notifyDataSetChanged();
                    return;
                }
                // Unmatched actions, including null, are ignored.
                return;
        }
    }
}
