/*
 * Runs the flow for setting a 3x3 pattern lock across an intro panel, a pattern panel where the
 * user draws a pattern and draws it again to confirm, and an action panel. The Stage enum drives
 * the pattern panel through setStage. onFooterButton advances or resets the stage and saves the
 * confirmed pattern through AppConfig. uiMode and the panel visibilities change together in
 * initViews, onResult, onActivityResult and onBackPressed, and the helper listeners and runnables
 * are built with this activity.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.thumbcache.AppConfig;
import com.arcsoft.PhotoJourni.thumbcache.ToastUtil;
import com.arcsoft.PhotoJourni.ui.DataCallback;
import com.arcsoft.PhotoJourni.ui.LockPatternView;
import com.arcsoft.PhotoJourni.ui.PatternCell;
import com.arcsoft.PhotoJourni.ui.ActionDialog;

import java.util.Iterator;
import java.util.List;

public class AppLockActivity extends BaseActivity implements UnlockCallback {
  /**
   * Each stage bundles its header text, the left and right footer button states, a timeout value
   * and whether the pattern view takes input. Ordinals are saved in onSaveInstanceState and read
   * back with values()[...], so reordering the constants changes which stage a restored screen
   * shows.
   */
  public enum Stage {
    FirstCreate(StringRes.patternDrawPrompt, CancelRetryButtonState.Cancel, ContinueConfirmButtonState.ContinueDisabled,
        -1, true), 
    ChoiceTooShort(StringRes.patternTooShort, CancelRetryButtonState.Retry, ContinueConfirmButtonState.ContinueDisabled,
        -1, true),
    NeedToConfirm(StringRes.patternConfirmPrompt, CancelRetryButtonState.Cancel, ContinueConfirmButtonState.ConfirmDisabled,
        -1, true),
    ConfirmWrong(StringRes.patternConfirmWrong, CancelRetryButtonState.Cancel, ContinueConfirmButtonState.ConfirmDisabled,
        -1, true),
    /**
     * Only stage whose right button is Confirm; onFooterButton(2) checks this before saving.
     */
    ChoiceConfirmed(StringRes.patternSaved, CancelRetryButtonState.Cancel, ContinueConfirmButtonState.Confirm,
        -1, false),
    /**
     * Only stage with a Continue right button, which moves on to NeedToConfirm.
     */
    FirstChoiceValid(StringRes.patternConfirmPrompt, CancelRetryButtonState.Retry, ContinueConfirmButtonState.Continue,
        -1, false);
    
    final int titleRes;
    final CancelRetryButtonState leftButton;
    final ContinueConfirmButtonState rightButton;
    final int timeoutMs;
    final boolean patternEnabled;

    Stage(int headerMessage, CancelRetryButtonState leftButtonState,
        ContinueConfirmButtonState rightButtonState, int timeoutMs, boolean patternEnabled) {
      this.titleRes = headerMessage;
      this.leftButton = leftButtonState;
      this.rightButton = rightButtonState;
      this.timeoutMs = timeoutMs;
      this.patternEnabled = patternEnabled;
    }
  }

  private ImageView lockIcon;
  private TextView forgotHint;

  /**
   * Shown only while a lock is enabled, the opposite of forgotHint.
   */
  private LinearLayout switchButton;

  private TextView forgotButton;

  /**
   * Preview grid indexed [row][column], matching PatternCell.getRow() and getColumn(); onCreate
   * replaces it with a new array before filling it.
   */
  private ImageView[][] cellImages = new ImageView[3][3];
  
  String cloudToken;
  
  Stage stage = Stage.FirstCreate;
  
  /**
   * Visible panel: 1 for the intro and 2 for the pattern panel; onBackPressed also returns from 3
   * to the intro.
   */
  int uiMode = 1;
  
  AppConfig lockState;
  /**
   * May be null; both uses check it before calling it.
   */
  GestureLockController lockCallback;
  private CloudManager cloudAccount;
  
  /**
   * Read from intent extras before initViews, which opens the pattern panel only when both are
   * true; fromHomeForgot also makes saving finish with result 21 and backing out with 22.
   */
  private Boolean fromGestureForgot = false;
  private Boolean fromHomeForgot = false;
  
  /**
   * Posted two seconds after an error stage by scheduleErrorClear, and at once when backing out of
   * the pattern panel.
   */
  Runnable clearErrorTask = new AppLockHideRunnable(this);
  
  private TextView stageText;
  
  /**
   * The text view used to display error message
   */
  private TextView errorText;
  private View errorHintView;

  /**
   * The pattern view
   */
  LockPatternView patternView;

  /**
   * The intro (first) page.
   */
  LinearLayout introLayout;
  LinearLayout patternLayout;
  
  LinearLayout actionLayout;

  /**
   * First pattern the user chose, or null when none; kept across recreation as a string.
   */
  protected List<PatternCell> chosenCells = null;


  
  /**
   * Receives the pattern events of {@link #patternView}.
   */
  protected DataCallback patternListener = new AppLockPatternListener(this);

  private Handler handler = new Handler();
  /**
   * Posted 200 ms after a save, unless the home forgot flow finishes the screen instead.
   */
  private Runnable resetTask = new AppLockDismissRunnable(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    RelativeLayout parent = (RelativeLayout) RelativeLayout.inflate(this, 
        LayoutRes.appLockActivity, null);
    setContentView(parent);

    // Both must be set before initViews, which reads the account ID and the lock-enabled flag.
    cloudAccount = CloudManager.getInstance();
    lockState = GalleryApp.getInstance().getSettings();

    Intent intent = getIntent();
    fromGestureForgot = intent.getBooleanExtra(
        "gesture_pwd_forget_login", false);
    fromHomeForgot = intent.getBooleanExtra(
        "home_page_forget_login", false);

    // Must follow setContentView and the reading of the intent extras, since it looks up views and
    // checks both flags.
    initViews();
    
    // Every cell must exist inside patternLayout, because updateCellImages dereferences each
    // entry.
    cellImages = new ImageView[3][3];
    cellImages[0][0] = (ImageView) patternLayout.findViewById(
        IdRes.cell00);
    cellImages[0][1] = (ImageView) patternLayout.findViewById(
        IdRes.cell01);
    cellImages[0][2] = (ImageView) patternLayout.findViewById(
        IdRes.cell02);
    cellImages[1][0] = (ImageView) patternLayout.findViewById(
        IdRes.cell10);
    cellImages[1][1] = (ImageView) patternLayout.findViewById(
        IdRes.cell11);
    cellImages[1][2] = (ImageView) patternLayout.findViewById(
        IdRes.cell12);
    cellImages[2][0] = (ImageView) patternLayout.findViewById(
        IdRes.cell20);
    cellImages[2][1] = (ImageView) patternLayout.findViewById(
        IdRes.cell21);
    cellImages[2][2] = (ImageView) patternLayout.findViewById(
        IdRes.cell22);

    // Each listener is handed this activity so it can call back into its fields and methods.
    forgotButton.setOnClickListener(new ForgotClickListener(this));
    
    lockIcon.setOnClickListener(new AppLockToggleListener(this));
    errorText.setOnClickListener(new AppLockRestartListener(this));
    switchButton.setOnClickListener(new AppLockSetupListener(this));
    

    // A restore rebuilds chosenCells before setStage so the preview can use it; for example, a
    // saved uiStage of 2 restores NeedToConfirm, which redraws the chosen cells.
    if (savedInstanceState == null) {
      // First launch
      setStage(Stage.FirstCreate);
    } else {
      String patternString = savedInstanceState.getString("chosenPattern");
      if (patternString != null) {
        chosenCells = AppConfig.stringToPattern(patternString);
      }
      setStage(Stage.values()[savedInstanceState.getInt("uiStage")]);
    }
  }

  /**
   * Looks up the views and uses the lock-enabled flag to pick the lock icon and whether the hint
   * or the switch row shows. It then wires and resets the pattern view. When both forgot flags are
   * set it skips the intro and opens the pattern panel in mode 2.
   */
  final void initViews() {
    cloudToken = cloudAccount.getAccountId();
    forgotButton = (TextView) findViewById(IdRes.forgotButton);
    forgotHint = (TextView) findViewById(IdRes.forgotHint);
  
    switchButton = (LinearLayout) findViewById(IdRes.switchButton);
    lockIcon = (ImageView) findViewById(IdRes.lockIcon);
    if (lockState.isLockEnabled()) {
      lockIcon.setImageResource(DrawableRes.lockIconOn);
      forgotHint.setVisibility(View.GONE);
      switchButton.setVisibility(View.VISIBLE);
    } else {
      lockIcon.setImageResource(DrawableRes.lockIconOff);
      forgotHint.setVisibility(View.VISIBLE);
      switchButton.setVisibility(View.GONE);
    }
    introLayout = (LinearLayout) findViewById(IdRes.introLayout);
    patternLayout = (LinearLayout) findViewById(IdRes.patternLayout);  
    patternView = (LockPatternView) findViewById(IdRes.patternView);
    patternView.setOnPatternListener(patternListener);
    patternView.resetState();
    stageText = (TextView) patternLayout.findViewById(IdRes.stageText);
    errorText = (TextView) findViewById(IdRes.errorText);
    errorHintView = findViewById(IdRes.errorHint);
    actionLayout = (LinearLayout) findViewById(IdRes.actionLayout);
    if (fromGestureForgot && fromHomeForgot) {
      introLayout.setVisibility(View.GONE);
      patternLayout.setVisibility(View.VISIBLE);
      actionLayout.setVisibility(View.GONE);
      uiMode = 2;
    }
  }

  /**
   * Applies the stage's header and input flag, then the per-stage extras; ChoiceConfirmed and
   * FirstChoiceValid need nothing beyond the shared part.
   */
  void setStage(Stage stage) {
    this.stage = stage;
    stageText.setText(stage.titleRes);
    if (stage.patternEnabled) {
      patternView.enableInput();
    } else {
      patternView.disableInput();
    }
    // Reset to Correct first so that the Wrong mode set in the error cases below is the one that
    // sticks.
    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    switch (this.stage) {
    case FirstCreate:
      errorText.setVisibility(View.GONE);
      errorHintView.setVisibility(View.VISIBLE);
      patternView.clearPattern();
      break;
    case ChoiceTooShort:
      patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
      scheduleErrorClear();
      break;
    case NeedToConfirm:
      // Clears the drawn path but shows the first choice in the preview grid.
      patternView.clearPattern();
      updateCellImages();
      break;
    case ConfirmWrong:
      patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
      scheduleErrorClear();
      errorText.setVisibility(View.VISIBLE);
      errorHintView.setVisibility(View.GONE);
      break;
    default:
      break;
    }
  }

  /**
   * With no pattern, every preview cell is set not to draw; otherwise each chosen cell is set to
   * draw with the selected image. Cells outside the list keep their earlier state, so the back and
   * save paths null chosenCells and call this to blank the grid.
   */
  final void updateCellImages() {
    if (chosenCells == null) {
      for (int i = 0; i < 3; i++) {
        for (int j = 0; j < 3; j++) {
          cellImages[i][j].setWillNotDraw(true);
        }
      }
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append("result = ");
      builder.append(this.chosenCells.toString());
      Iterator<?> iterator = this.chosenCells.iterator();
      while (true) {
        if (!iterator.hasNext())
          return;
        Object next = iterator.next();
        PatternCell cell = (PatternCell) next;
        StringBuilder cellBuilder = new StringBuilder();
        cellBuilder.append("cell.getRow() = ");
        cellBuilder.append(cell.getRow());
        cellBuilder.append(", cell.getColumn() = ");
        cellBuilder.append(cell.getColumn());
        // Row and column index straight into the 3x3 array, so they must be 0 to 2.
        cellImages[cell.getRow()][cell.getColumn()].setWillNotDraw(false);
        cellImages[cell.getRow()][cell.getColumn()].setImageResource(DrawableRes.patternCellSelected);
      }
    }
  }     
  

  private void scheduleErrorClear() {
    // Removing first keeps one pending clear, so a repeated error restarts the two-second wait
    // rather than stacking callbacks.
    patternView.removeCallbacks(clearErrorTask);
    patternView.postDelayed(clearErrorTask, 2000L);
  }

  /**
   * Shows the two-button prompt dialog of the lock screen.
   */
  void showPromptDialog() {
    ActionDialog dialog = new ActionDialog(this, 2);
    dialog.setMessage(getString(StringRes.lockDialogMessage));
    dialog.setConfirmText(getString(StringRes.lockDialogConfirm));
    dialog.setCancelText(getString(StringRes.lockDialogCancel));
    dialog.setOnConfirmListener(new AppLockDialogListener(this));
    dialog.show();
  }

  /**
   * Index 1 is the left footer button and 2 the right; any other value does nothing. Every stage's
   * left button is Retry or Cancel, so the left branch always clears the choice.
   */
  public final void onFooterButton(int index) {
    switch (index) {
    case 1:
      if (stage.leftButton == CancelRetryButtonState.Retry
          || stage.leftButton == CancelRetryButtonState.Cancel) {
        chosenCells = null;
        patternView.clearPattern();
      } else {
        throw new IllegalStateException("left footer button pressed, "
            + "but stage of " + stage + " doesn't make sense");
      }
      break;
    case 2:
      if (stage.rightButton == ContinueConfirmButtonState.Continue) {
        setStage(Stage.NeedToConfirm);
      } else if (stage.rightButton == ContinueConfirmButtonState.Confirm) {
        if (stage != Stage.ChoiceConfirmed) {
          throw new IllegalStateException("expected ui stage "
              + Stage.ChoiceConfirmed + " when button is " +
              ContinueConfirmButtonState.Confirm);
        }
        com.flurry.android.a.a("AppLock - set");
        // Persists the confirmed pattern, then resets the fail count if a lock callback is
        // attached.
        AppConfig.savePattern(chosenCells);
        ToastUtil.show(this, StringRes.patternSaved, Toast.LENGTH_SHORT);
        if (lockCallback != null) {
          lockCallback.resetFailCount();
        }
        if (fromHomeForgot) {
          setResult(21);
          finish();
        } else {
          handler.postDelayed(resetTask, 200);
        }
        // Order matters: reset to FirstCreate, then clear the choice through the left-button path,
        // then blank the preview now that chosenCells is null. FirstCreate's left button is
        // Cancel, so the left-button path does not throw.
        setStage(Stage.FirstCreate);
        onFooterButton(1);
        updateCellImages();
      } else if (stage.rightButton == ContinueConfirmButtonState.Ok) {
        patternView.clearPattern();
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        setStage(Stage.FirstCreate);
      }
      break;
    }
  }

  @Override
  public final void onResult(boolean fromWindow) {
    // Only while no login dialog is showing does this open the pattern panel in mode 2 with a
    // toast; otherwise the base class handles the result.
    if (loginDialog == null || !loginDialog.isShowing()) {
      uiMode = 2;
      introLayout.setVisibility(View.GONE);
      patternLayout.setVisibility(View.VISIBLE);
      actionLayout.setVisibility(View.GONE);
      ToastUtil.show(this, StringRes.patternResetPrompt, Toast.LENGTH_SHORT);
    } else {
      super.onResult(fromWindow);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The stage is saved by ordinal and the pattern only when present, so a restore without a
    // pattern leaves chosenCells null.
    outState.putInt("uiStage", stage.ordinal());
    if (chosenCells != null) {
      outState.putString("chosenPattern", AppConfig.patternToString(chosenCells));
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Applied right after finish so that closing uses these two animations.
    overridePendingTransition(AnimIds.fadeInId, AnimIds.fadeOutId);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handled here only while no login dialog is showing. Request 20 refreshes the account ID,
    // opens the pattern panel when the result is 23, and enables the pattern and resets failures
    // on the lock callback. Request 18 with RESULT_OK opens the pattern panel too.
    if (loginDialog == null || !loginDialog.isShowing()) {
      if (requestCode == 20) {
        cloudToken = cloudAccount.getAccountId();
        if (resultCode == 23) {  
          introLayout.setVisibility(View.GONE);
          actionLayout.setVisibility(View.GONE);
          patternLayout.setVisibility(View.VISIBLE);
          uiMode = 2;
        }
        if (lockCallback != null) {
          lockCallback.enablePattern();
          lockCallback.resetFailCount();
        }
      }
      
      if (requestCode == 18
          && resultCode == RESULT_OK) {
        introLayout.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        patternLayout.setVisibility(View.VISIBLE);
        uiMode = 2;
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Back steps from the pattern or action panel to the intro instead of leaving; only other
    // modes fall through to the normal back handling.
    if (uiMode == 3) {
      actionLayout.setVisibility(View.GONE);
      introLayout.setVisibility(View.VISIBLE);
      patternLayout.setVisibility(View.GONE);
      uiMode = 1;
    } else if (uiMode == 2) {
      if (fromHomeForgot) {
        setResult(22);
        finish();
      } else {
        actionLayout.setVisibility(View.GONE);
        introLayout.setVisibility(View.VISIBLE);
        patternLayout.setVisibility(View.GONE);
        // Clearing the error, the choice and the preview and returning to FirstCreate leave the
        // pattern panel fresh for the next visit.
        patternView.post(clearErrorTask);
        chosenCells = null;
        updateCellImages();
        setStage(Stage.FirstCreate);
        uiMode = 1;
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onResume() {
    paused = false;
    // The flag is cleared before the base onResult(true) runs, so the request is handled once;
    // calling super skips this class's onResult override.
    if (lockState.needsUnlock()) {
      lockState.clearNeedsUnlock(); 
      super.onResult(true);
    }
    super.onResume();
  }
  
  @Override
  public void onStop() {
    // Marks the screen as paused; onResume clears it before doing anything else.
    paused = true;
    super.onStop();
  }
  
}
