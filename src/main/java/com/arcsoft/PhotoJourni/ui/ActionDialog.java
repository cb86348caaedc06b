/*
 * One Dialog class that builds one of nine layouts, chosen by an integer type from 1 to 9: a
 * two-button prompt, a rename box with live name checks, a checkbox list, two spinner views, a
 * counter, a percent bar, a one-button alert and a three-button choice. Callers set texts, items
 * and listeners through the setters before the dialog is first shown, because onCreate reads them
 * once to fill the views; only resetProgress, setPercent and setCountText change views after that.
 * Every button click lands in onClick, which routes by view id to DialogCallback,
 * SelectionListener or ActionClickListener. Package-visible fields such as editText, errorView,
 * positiveButton, entries, selected, fileItem, fileItems, mode and maxLength are read and written
 * directly by FileNameWatcher, ItemAdapter and SelectionClickListener.
 */
package com.arcsoft.PhotoJourni.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.AnimIds;
import com.arcsoft.PhotoJourni.DimenRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.StyleRes;
import com.arcsoft.PhotoJourni.app.PendingItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;

final public class ActionDialog extends Dialog implements View.OnClickListener {
	/**
	 * Layout selector read by onCreate. It stays 2 unless the two-argument constructor sets it,
	 * and a value outside 1 to 9 leaves the dialog with no content view.
	 */
	private int dialogType = 2;
	/**
	 * Receives the positive, negative and action button clicks of types 2, 3, 4, 5, 8 and 9.
	 */
	private DialogCallback callback;
	/**
	 * Called only from the positive button, and only when at least one list row is ticked.
	 */
	private SelectionListener selectionListener;
	/**
	 * Receives the single button of the alert type.
	 */
	private ActionClickListener cancelListener;
	/**
	 * Shown as the main text of types 1, 2, 6 and 7; setMessage also fills it while it is still
	 * null.
	 */
	private String title;
	private String positiveText;
	private String negativeText;
	/**
	 * Heading text for types 2, 3 and 4; the two-argument constructor sets it to an empty string.
	 */
	private String hint;
	private TextView titleView;
	private TextView subtitleView;
	private TextView percentView;
	TextView positiveButton;
	private TextView negativeButton;
	private TextView countView;
	private TextView actionButton;
	private TextView totalView;
	private ImageView clearButton;
	/**
	 * FileNameWatcher writes its error messages here and shows or hides it.
	 */
	TextView errorView;
	private ListView listView;
	private ProgressBar spinner;
	private ProgressBar percentBar;
	private ProgressBar progressBar;
	/**
	 * FileNameWatcher refuses names with this many characters or more; it is 10000 unless
	 * setMaxLength changes it.
	 */
	int maxLength = 10000;
	/**
	 * In the rename box, 2 seeds the stripped name of fileItem and starts with confirm disabled;
	 * FileNameWatcher also treats 1 as a switch to compare full display names.
	 */
	int mode;
	PhotoItem fileItem;
	private boolean dismissOnBack = false;
	private int progress;
	private Activity activity;
	/**
	 * Total that type 5 shows and that setPercent divides by.
	 */
	private int maxValue;
	private String[] items;
	private String message;
	/**
	 * Keeps the type 2 heading GONE until setHint supplies text.
	 */
	private boolean hideTitle = true;
	private boolean tracking = false;
	private String defaultName;
	EditText editText;
	/**
	 * Rows of the list dialog; ItemAdapter keeps this reference when it is built, and
	 * SelectionClickListener flips their selected flags in place.
	 */
	ArrayList<PendingItem> entries;
	/**
	 * Entries ticked so far, in the order they were ticked; this list is handed to
	 * selectionListener on confirm.
	 */
	ArrayList<PendingItem> selected = new ArrayList<PendingItem>();
	/**
	 * Existing items that FileNameWatcher checks a typed name against.
	 */
	ArrayList<PhotoItem> fileItems;
	private TextView messageView;

	/**
	 * Sets the type 8 bar and its percent label back to 0. The null checks make this a no-op for
	 * the other types or before onCreate.
	 */
	public final void resetProgress() {
		progress = 0;

		if ((percentBar != null) && (percentView != null)) {
			percentBar.setProgress(progress);
			percentView.setText(progress + "%");
		}
	}

	public final void setMaxLength(final int aMaxLength) {
		this.maxLength = aMaxLength;
	}

	/**
	 * The item being renamed. In mode 2 its stripped name seeds the box, and FileNameWatcher never
	 * reports that name as taken.
	 */
	public final void setFileItem(final PhotoItem fileItem) {
		this.fileItem = fileItem;
	}

	public final void setSelectionListener(final SelectionListener listener) {
		this.selectionListener = listener;
	}

	public final void setCancelListener(final ActionClickListener listener) {
		this.cancelListener = listener;
	}

	public final void setCallback(final DialogCallback callback) {
		this.callback = callback;
	}

	public final void setPositiveText(final String aPositiveText) {
		this.positiveText = aPositiveText;
	}

	public final void setFileItems(
			final ArrayList<PhotoItem> fileItems) {
		this.fileItems = fileItems;
	}

	/**
	 * Text of the rename box. Returns null for any type other than 4, or before onCreate, because
	 * only type 4 creates the edit field.
	 */
	public final String getInputText() {
		String text;
		if (this.editText != null) {
			text = this.editText.getText().toString();
		} else {
			text = null;
		}

		return text;
	}

	/**
	 * Converts a raw count into a percentage of maxValue with integer arithmetic, so maxValue must
	 * already be nonzero. For example, 30 of 120 gives 30*100/120 = 25. Only types 5 and 6 have
	 * this bar; for the others the call does nothing.
	 */
	public final void setPercent(int percent) {
		if (progressBar != null) {
			percent = percent * 100 / maxValue;

			progressBar.setProgress(percent);
		}
	}

	public final void setNegativeText(final String aNegativeText) {
		this.negativeText = aNegativeText;
	}

	public final void setEntries(final ArrayList<PendingItem> array) {
		this.entries = array;
	}

	/**
	 * A back key release then also finishes the owning activity. This needs the two-argument
	 * constructor, because only that constructor sets activity.
	 */
	public final void enableBackExit() {
		this.dismissOnBack = true;
	}

	/**
	 * Updates the current-count label of type 5; the call is ignored for any other type or before
	 * creation.
	 */
	public final void setCountText(final int num) {
		if (countView != null) {
			countView.setText("" + num);
		}
	}

	/**
	 * Also unhides the type 2 heading.
	 */
	public final void setHint(final String aHint) {
		hideTitle = false;
		this.hint = aHint;
	}

	public final void setMaxValue(final int aMaxVal) {
		maxValue = aMaxVal;
	}

	public final void setDialogTitle(final String aTitle) {
		this.title = aTitle;
	}

	public final void setMode(final int aMode) {
		this.mode = aMode;
	}

	public final void setDefaultName(final String string) {
		defaultName = string;
	}

	/**
	 * Returns the display name without its last dot-suffix, but only when rotation is 1; for
	 * example, "a.b.jpg" gives "a.b". Other rotation values, or a name with no dot, return
	 * displayName unchanged, and a null item returns null.
	 */
	static String stripExtension(final PhotoItem fileItem) {
		String ret = null;

		if (fileItem != null) {
			final String name = fileItem.displayName;

			if ((fileItem.rotation == 1) && (name != null)
					&& name.contains(".")) {
				ret = name.substring(0, name.lastIndexOf("."));
			} else {
				ret = name;
			}
		}

		return ret;
	}

	public final void setMessage(final String msg) {
		message = msg;
		// Only type 5 has a message row; the other types show it in the title's place.
		if (title == null) {
			title = msg;
		}
	}

	// The names the prompt callers use for the setters above.
	public final void setConfirmText(final String text) {
		setPositiveText(text);
	}

	public final void setCancelText(final String text) {
		setNegativeText(text);
	}

	public final void setButtonText(final String text) {
		setPositiveText(text);
	}

	/**
	 * Goes through setHint, so the text lands in the heading row rather than in title, and the
	 * type 2 heading becomes visible.
	 */
	public final void setTitleText(final String text) {
		setHint(text);
	}

	public final void setMessageText(final String text) {
		setMessage(text);
	}

	public final void setOnConfirmListener(final DialogCallback listener) {
		setCallback(listener);
	}

	public final void setOnButtonClickListener(final DialogCallback listener) {
		setCallback(listener);
	}

	public final void setOnActionListener(final DialogCallback listener) {
		setCallback(listener);
	}

	// The alert (type 7) reports its one button to this listener.
	public final void setOnActionListener(final ActionClickListener listener) {
		setCancelListener(listener);
	}

	/**
	 * Sets the same maxValue that type 5 shows as its total and that setPercent divides by.
	 */
	public final void setCount(final int count) {
		setMaxValue(count);
	}

	/**
	 * The positive button calls callback first, then selectionListener with the ticked entries,
	 * then dismisses. The negative and alert buttons also call their listener before dismissing.
	 * The clear button only empties the text, which makes FileNameWatcher check the now-empty name
	 * again.
	 */
	public final void onClick(final View view) {
		int id = view.getId();
		if (id == IdRes.positiveButton) {
			if (callback != null) {
				callback.onPositive();
			}
			if (selectionListener != null) {
				if ((selected != null) && !selected.isEmpty()) {
					this.selectionListener.onSelected(selected);
				}
			}
			dismiss();
		} else if (id == IdRes.negativeButton) {
			if (callback != null) {
				this.callback.onNegative();
			}
			this.dismiss();
		} else if (id == IdRes.actionButton) {
			// The action button dismisses before onNeutral runs, the reverse of the order the
			// other buttons use.
			this.dismiss();
			if (callback != null) {
				this.callback.onNeutral();
			}
		} else if (id == IdRes.alertButton) {
			if (cancelListener != null) {
				cancelListener.onActionClick();
			}
			dismiss();

		} else if (id == IdRes.clearButton) {
			this.editText.setText("");
		}
	}

	/**
	 * Applies the dialog style only: dialogType stays 2, and activity, the button texts and hint
	 * stay unset.
	 */
	public ActionDialog(final Context context) {
		super(context, StyleRes.dialogStyle);
	}

	/**
	 * The type is fixed here. Default positive and negative labels come from resources, and the
	 * setters may replace them before the dialog is shown.
	 */
	public ActionDialog(final Activity act, final int type) {
		this(act);
		activity = act;
		dialogType = type;
		positiveText = activity.getString(StringRes.defaultPositiveText);
		negativeText = activity.getString(StringRes.defaultNegativeText);
		hint = "";
	}

	// Uses the larger layout when the list would not fit on the screen.
	private View pickLayout(final LinearLayout view,
			final RelativeLayout expanded) {
		// This adapter is used only for measuring; onCreate sets a fresh adapter on whichever list
		// is finally shown. Row 0 is built before the loop, so entries is expected to hold at
		// least one row.
		final ListView listview1 = (ListView) view
				.findViewById(IdRes.itemList);
		listview1.setAdapter(new ItemAdapter(this, activity));
		final ListAdapter adapter = listview1.getAdapter();
		int i = 0;
		int itemHeight;
		boolean height = false;

		if (adapter != null) {
			View row = adapter.getView(i, null, listview1);
			row.measure(i, i);
			itemHeight = row.getMeasuredHeight();
			for (int j = 0; j < adapter.getCount(); j++) {
				row = adapter.getView(j, null, listview1);
				row.measure(0, 0);
				i += row.getMeasuredHeight();
			}

			// Adds title, button and padding heights plus the first row once more. For example, 50
			// + five rows of 60 + 48 + 16 + 60 = 474, which selects the expanded layout when
			// screenHeight is 474 or less.
			if ((getContext().getResources().getDimension(
					DimenRes.listDialogTitleHeight)
					+ i
					+ getContext().getResources().getDimension(
							DimenRes.listDialogButtonHeight)
					+ getContext().getResources().getDimension(
							DimenRes.listDialogPadding) + itemHeight) >= MediaUtils.screenHeight) {
				height = true;
			}
		}
		return height ? expanded : view;
	}

	/**
	 * Builds only the block for dialogType, using fields set earlier. Each block fetches its own
	 * views and binds this as their click listener, so views that its layout lacks stay null.
	 */
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (dialogType == 2) {
			setContentView(LayoutRes.confirmDialog);
			titleView = ((TextView) findViewById(IdRes.dialogTitle));
			subtitleView = ((TextView) findViewById(IdRes.dialogMessage));
			positiveButton = ((TextView) findViewById(IdRes.positiveButton));
			negativeButton = ((TextView) findViewById(IdRes.negativeButton));

			titleView.setText(hint);
			titleView.setVisibility((hideTitle) ? View.GONE : View.VISIBLE);
			subtitleView.setText(title);
			positiveButton.setText(positiveText);
			negativeButton.setText(negativeText);
			positiveButton.setOnClickListener(this);
			negativeButton.setOnClickListener(this);
		}

		if (dialogType == 4) {
			setContentView(LayoutRes.renameDialog);
			titleView = ((TextView) findViewById(IdRes.dialogTitle));
			positiveButton = ((TextView) findViewById(IdRes.positiveButton));
			negativeButton = ((TextView) findViewById(IdRes.negativeButton));
			errorView = ((TextView) findViewById(IdRes.errorText));
			editText = ((EditText) findViewById(IdRes.nameEdit));
			clearButton = ((ImageView) findViewById(IdRes.clearButton));

			titleView.setText(hint);
			// Confirm stays disabled until FileNameWatcher sees a valid name that differs from the
			// seeded one.
			if (mode == 2) {
				editText.setText(stripExtension(fileItem));
				positiveButton.setEnabled(false);
				positiveButton.setTextColor(0xff999999);
			} else {
				editText.setText(defaultName);
			}
			// Selects the whole seeded text so typing replaces it.
			Selection.selectAll(editText.getText());

			// The watcher is attached after the seed text is set, so the seed is not validated;
			// the watcher reads it as its starting text.
			editText.addTextChangedListener(new FileNameWatcher(this));

			positiveButton.setText(positiveText);
			negativeButton.setText(negativeText);
			positiveButton.setOnClickListener(this);
			negativeButton.setOnClickListener(this);
			clearButton.setOnClickListener(this);
		}

		if (dialogType == 6) {
			setContentView(LayoutRes.loadingDialog);
			progressBar = ((ProgressBar) findViewById(IdRes.loadingProgress));
			subtitleView = ((TextView) findViewById(IdRes.loadingText));

			subtitleView.setText(title);
			progressBar.setIndeterminate(true);
		}

		// The total is read from maxValue only here, so setMaxValue or setCount must come before
		// show. The counter starts at 0 until setCountText is called.
		if (dialogType == 5) {
			setContentView(LayoutRes.countProgressDialog);
			progressBar = ((ProgressBar) findViewById(IdRes.countProgress));
			actionButton = ((TextView) findViewById(IdRes.actionButton));
			messageView = ((TextView) findViewById(IdRes.countMessage));
			if (message != null) {
				messageView.setText(message);
			}
			countView = ((TextView) findViewById(IdRes.currentCount));
			totalView = ((TextView) findViewById(IdRes.totalCount));
			totalView.setText("" + maxValue);
			countView.setText("0");
			actionButton.setOnClickListener(this);
		}

		if (this.dialogType == 1) {
			setContentView(LayoutRes.waitingDialog);
			spinner = ((ProgressBar) findViewById(IdRes.waitingProgress));
			subtitleView = ((TextView) findViewById(IdRes.waitingText));

			subtitleView.setText(title);
			spinner.setIndeterminate(true);
		}

		// Both layouts are inflated, and pickLayout keeps the taller one only when the list would
		// reach the screen height. setEntries must come before show, because ItemAdapter keeps the
		// entries reference when it is constructed.
		if (dialogType == 3) {
			final RelativeLayout expandable = (RelativeLayout) getLayoutInflater()
					.inflate(LayoutRes.listDialogLarge, null);
			final LinearLayout normal = (LinearLayout) getLayoutInflater()
					.inflate(LayoutRes.listDialog, null);
			final View contentView = pickLayout(normal, expandable);
			setContentView(contentView);
			titleView = ((TextView) contentView
					.findViewById(IdRes.listTitle));
			listView = ((ListView) contentView
					.findViewById(IdRes.itemList));
			final ItemAdapter adapter = new ItemAdapter(this, activity);
			listView.setAdapter(adapter);
			listView
					.setOnItemClickListener(new SelectionClickListener(this,
							adapter));
			positiveButton = ((TextView) contentView.findViewById(IdRes.positiveButton));
			negativeButton = ((TextView) contentView.findViewById(IdRes.negativeButton));
			positiveButton.setText(positiveText);
			negativeButton.setText(negativeText);

			titleView.setText(hint);
			positiveButton.setOnClickListener(this);
			negativeButton.setOnClickListener(this);
		}

		// The single button has id alertButton, so onClick sends it to cancelListener rather than
		// callback, although the view is stored in positiveButton.
		if (this.dialogType == 7) {
			setContentView(LayoutRes.alertDialog);
			subtitleView = ((TextView) findViewById(IdRes.alertMessage));
			positiveButton = ((TextView) findViewById(IdRes.alertButton));

			subtitleView.setText(title);
			positiveButton.setText(positiveText);
			positiveButton.setOnClickListener(this);
		}

		if (dialogType == 8) {
			setContentView(LayoutRes.percentDialog);
			percentView = ((TextView) findViewById(IdRes.percentText));
			percentBar = ((ProgressBar) findViewById(IdRes.percentProgress));
			actionButton = ((TextView) findViewById(IdRes.actionButton));
			actionButton.setOnClickListener(this);
		}

		// Labels come from string resource ids here, so positiveText and negativeText have no
		// effect; all three buttons report to callback.
		if (dialogType == 9) {
			this.setContentView(LayoutRes.choiceDialog);
			positiveButton = ((TextView) findViewById(IdRes.positiveButton));
			negativeButton = ((TextView) findViewById(IdRes.negativeButton));
			actionButton = ((TextView) findViewById(IdRes.actionButton));
			positiveButton.setText(StringRes.choicePositiveText);
			negativeButton.setText(StringRes.choiceNegativeText);
			actionButton.setText(StringRes.defaultNegativeText);
			positiveButton.setOnClickListener(this);
			negativeButton.setOnClickListener(this);
			actionButton.setOnClickListener(this);
		}
	}

	public final boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Back also closes the owning activity when enabled.
		if (dismissOnBack) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				activity.finish();
				activity.overridePendingTransition(AnimIds.fadeInId,
						AnimIds.fadeOutId);
			}
		}

		// The event still goes on to Dialog's own handling, whatever dismissOnBack is.
		return super.onKeyUp(keyCode, event);
	}
}
