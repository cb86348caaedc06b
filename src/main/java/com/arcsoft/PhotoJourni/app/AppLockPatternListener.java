/*
 * Drives the lock activity's pattern-setup stages from pattern-view events. onLoadStart and
 * onLoadFinished both cancel the pending clearErrorTask, and onLoadStart also moves ChoiceTooShort
 * back to FirstCreate. onItemsLoaded receives the finished cell list. In the creation stages it
 * stores a pattern of at least four cells. In the confirmation stages it compares the list with
 * that stored pattern, so chosenCells must be set before the stage moves on to NeedToConfirm.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DataCallback;
import com.arcsoft.PhotoJourni.ui.PatternCell;

import java.util.ArrayList;
import java.util.List;

final class AppLockPatternListener
  implements DataCallback
{
  final AppLockActivity activity;
  
  AppLockPatternListener(AppLockActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onLoadFinished()
  {
    this.activity.patternView.removeCallbacks(this.activity.clearErrorTask);
  }
  
  @Override
  public final void onItemsLoaded(List<PatternCell> items)
  {
    // A null list is ignored, and the stage is left unchanged.
    if (items == null) {
      return;
    }
    if ((activity.stage != AppLockActivity.Stage.NeedToConfirm) && (activity.stage != AppLockActivity.Stage.ConfirmWrong))
    {
      if ((activity.stage != AppLockActivity.Stage.FirstCreate) && (activity.stage != AppLockActivity.Stage.ChoiceTooShort)) {
        // Any stage outside the creation and confirmation pairs means the caller broke the stage
        // order, so it fails loudly.
        throw new IllegalStateException("Unexpected stage " + activity.stage + " when entering the pattern.");
      }
      // Four cells is the minimum. A 3-cell pattern goes to ChoiceTooShort with footer state 1; a
      // 4-cell one is stored and gives FirstChoiceValid with footer state 2.
      if (items.size() < 4)
      {
        activity.setStage(AppLockActivity.Stage.ChoiceTooShort);
        activity.onFooterButton(1);
      }
      else
      {
        // The list is copied, so later changes to items cannot alter the stored pattern.
        activity.chosenCells = new ArrayList(items);
        activity.setStage(AppLockActivity.Stage.FirstChoiceValid);
        activity.onFooterButton(2);
      }
    }
    else
    {
      if (activity.chosenCells == null) {
        throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
      }
      // List.equals compares element by element in order, so the same cells drawn in a different
      // order go to ConfirmWrong.
      if (activity.chosenCells.equals(items))
      {
        activity.setStage(AppLockActivity.Stage.ChoiceConfirmed);
        activity.onFooterButton(2);
      }
      else
      {
        activity.setStage(AppLockActivity.Stage.ConfirmWrong);
      }
    }
  }
  
  @Override
  public final void onLoadStart()
  {
    // Starting a new drawing after a too-short one resets the stage to FirstCreate, so the length
    // check in onItemsLoaded runs again.
    if (activity.stage == AppLockActivity.Stage.ChoiceTooShort) {
      activity.setStage(AppLockActivity.Stage.FirstCreate);
    }
    activity.patternView.removeCallbacks(activity.clearErrorTask);
  }
}
