/*
 * Turns each TaskItem in items into one row of a task list, and the item's int type picks which
 * parts of the shared task_list_item layout show. Type 0 is a header, 2 a clear bar, 3, 5 and 9 an
 * empty notice, and 6, 7 and 10 a fixed message; 1, 4 and 8 are task rows that follow their
 * TaskRecord's state. Each bind resets the parts' visibility, because a recycled row keeps
 * whatever the previous item left. Taps reach the shared TaskActionListener through click
 * listeners made on each bind that hold the row position; the clear bar goes to the activity
 * instead.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.IdRes;
import com.arcsoft.PhotoJourni.LayoutRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

import java.util.ArrayList;

final class TaskItemAdapter extends BaseAdapter {
    /**
     * Supplies the row strings and, through ClearClickListener, the cloud sync to stop and the
     * download view to show.
     */
    final TaskManagerActivity activity;
    /**
     * Used to inflate rows and to load the empty-notice icons.
     */
    private Context context;
    /**
     * The list given to the constructor, kept by reference, so later changes to it appear on the
     * next getView; each click listener also reads it at tap time.
     */
    ArrayList<TaskItem> items;
    /**
     * May be null, in which case the task-row click listeners do nothing on tap; the clear bar
     * does not depend on it.
     */
    TaskActionListener listener;

    public TaskItemAdapter(TaskManagerActivity taskManagerActivity, Context ctx, ArrayList list, TaskActionListener taskActionListener) {
        activity = taskManagerActivity;
        context = ctx;
        items = list;
        listener = taskActionListener;
    }

    /**
     * A null list counts as empty and gives zero rows.
     */
    public final int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Always null; row data is reached through items by position instead.
     */
    public final Object getItem(int i) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    public final long getItemId(int i) {
        return 0L;
    }

    /**
     * Builds or refills the row for position i in three steps. It first gets a holder for the
     * view, then runs the branch for the item's type, which sets each part's visibility and
     * content, and finally attaches the toggle listener to the action button.
     */
    public final View getView(int i, View view, ViewGroup parent) {
        android.graphics.drawable.Drawable drawable;
        TaskItemViewHolder viewholder2;
        TaskRecord taskRecord;
        String resources;
        String resources1;
        String resources2;
        // A new row looks up its children once and keeps them in a TaskItemViewHolder. Recycled rows
        // reuse the holder.
        if (view == null) {
            viewholder2 = new TaskItemViewHolder(this);
            // Inflated without a parent, so layout_ attributes on the layout's root are not
            // applied here.
            view = LayoutInflater.from(context).inflate(LayoutRes.task_list_item, null);
            viewholder2.headerText = (TextView) view.findViewById(IdRes.task_header_text);
            viewholder2.itemLayout = (RelativeLayout) view.findViewById(IdRes.task_item_layout);
            viewholder2.iconImage = (ImageView) view.findViewById(IdRes.task_icon);
            viewholder2.progressBar = (ProgressBar) view.findViewById(IdRes.task_progress);
            viewholder2.titleText = (TextView) view.findViewById(IdRes.task_title);
            viewholder2.statusText = (TextView) view.findViewById(IdRes.task_status);
            viewholder2.actionButton = (ImageView) view.findViewById(IdRes.task_action_button);
            viewholder2.errorLayout = (RelativeLayout) view.findViewById(IdRes.task_error_layout);
            viewholder2.errorText = (TextView) view.findViewById(IdRes.task_error_text);
            viewholder2.retryButton = (TextView) view.findViewById(IdRes.task_retry_button);
            viewholder2.messageText = (TextView) view.findViewById(IdRes.task_message_text);
            viewholder2.emptyText = (TextView) view.findViewById(IdRes.task_empty_text);
            viewholder2.clearLayout = (RelativeLayout) view.findViewById(IdRes.task_clear_layout);
            viewholder2.divider = view.findViewById(IdRes.divider);
            viewholder2.bottomSpacer = view.findViewById(IdRes.bottom_spacer);
            // The holder is stored in the view's tag, which is how the else branch finds it again
            // when the list recycles the row.
            view.setTag(viewholder2);
        } else {
            // Assumes any recycled view came from this method, so its tag is a TaskItemViewHolder.
            viewholder2 = (TaskItemViewHolder) view.getTag();
        }
        // Type 0 is a section header that shows the item's header string with every task part
        // hidden.
        if (items.get(i).type == 0) {
            viewholder2.headerText.setVisibility(View.VISIBLE);
            viewholder2.headerText.setText(items.get(i).header);
            viewholder2.itemLayout.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.emptyText.setVisibility(View.GONE);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the spacer's room in the layout while drawing
            // nothing; every type handled here does the same.
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        // Types 3, 5 and 9 are empty notices that differ only in their icon and text resources.
        if (items.get(i).type == 3) {
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.itemLayout.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.emptyText.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(DrawableRes.task_type3_empty_icon);
            // setCompoundDrawables draws the drawable at its own bounds, so they are set to its
            // minimum size first; a drawable with zero-size bounds would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewholder2.emptyText.setCompoundDrawables(drawable, null, null, null);
            viewholder2.emptyText.setText(StringRes.task_type3_empty_text);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        if (items.get(i).type == 5) {
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.itemLayout.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.emptyText.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(DrawableRes.task_type5_empty_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewholder2.emptyText.setCompoundDrawables(drawable, null, null, null);
            viewholder2.emptyText.setText(StringRes.task_type5_empty_text);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        if (items.get(i).type == 9) {
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.itemLayout.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.emptyText.setVisibility(View.VISIBLE);
            drawable = context.getResources().getDrawable(DrawableRes.task_type9_empty_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewholder2.emptyText.setCompoundDrawables(drawable, null, null, null);
            viewholder2.emptyText.setText(StringRes.task_type9_empty_text);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        // Type 2 shows only the clear bar.
        if (items.get(i).type == 2) {
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.itemLayout.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.emptyText.setVisibility(View.GONE);
            viewholder2.clearLayout.setVisibility(View.VISIBLE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every bind, but it only matters on type 2 rows, the one
        // handled type that shows the bar.
        viewholder2.clearLayout.setOnClickListener(new ClearClickListener(this));
        // Type 1 task row. Defaults come first (bar hidden, empty status shown, error hidden), and
        // the state checks below then override them; with no cloudInfo the defaults stay.
        if (items.get(i).type == 1) {
            viewholder2.itemLayout.setVisibility(View.VISIBLE);
            viewholder2.iconImage.setBackgroundResource(DrawableRes.task_type1_icon);
            viewholder2.progressBar.setVisibility(View.GONE);
            viewholder2.statusText.setVisibility(View.VISIBLE);
            // The status text is cleared because a recycled type-8 row may still hold the
            // processing text.
            viewholder2.statusText.setText("");
            viewholder2.errorLayout.setVisibility(View.GONE);
            if (items.get(i).cloudInfo != null) {
                // A waiting or paused task keeps the defaults just set.
                if (items.get(i).cloudInfo.state.equals("wait") || items.get(i).cloudInfo.state.equals("pause")) {
                    viewholder2.progressBar.setVisibility(View.GONE);
                    viewholder2.statusText.setVisibility(View.VISIBLE);
                    viewholder2.errorLayout.setVisibility(View.GONE);
                }
                if (items.get(i).cloudInfo.state.equals("process")) {
                    viewholder2.progressBar.setVisibility(View.VISIBLE);
                    // Progress is scaled by 1000 and truncated: 0.4237 gives 423.
                    viewholder2.progressBar.setProgress((int) (items.get(i).progress * 1000.0F));
                    viewholder2.statusText.setVisibility(View.GONE);
                    viewholder2.errorLayout.setVisibility(View.GONE);
                }
                if (items.get(i).cloudInfo.state.equals("failed")) {
                    viewholder2.progressBar.setVisibility(View.GONE);
                    viewholder2.statusText.setVisibility(View.GONE);
                    viewholder2.errorLayout.setVisibility(View.VISIBLE);
                    // A count of 0 or 1 gets the plain failure text; above that the count goes
                    // into the text, so 3 fills task_failed_times with 3.
                    if (items.get(i).cloudInfo.failedNum <= 1) {
                        resources2 = activity.getString(StringRes.task_failed);
                    } else {
                        resources2 = activity.getString(StringRes.task_failed_times, new Object[]{items.get(i).cloudInfo.failedNum});
                    }
                    viewholder2.errorText.setText(resources2);
                    // On this row type the error button is labelled and wired as cancel, not
                    // retry, and sends the record to onCancel.
                    viewholder2.retryButton.setText(activity.getString(StringRes.task_cancel));
                    viewholder2.retryButton.setOnClickListener(new CancelClickListener(this, i));
                }
            }
            // Shared by every task-row type: whatever the state, the title is set and the non-task
            // parts are hidden.
            viewholder2.titleText.setText(items.get(i).title);
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.emptyText.setVisibility(View.GONE);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        // Types 6, 7 and 10 show only a fixed message from their own string resource.
        if (items.get(i).type == 6) {
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.itemLayout.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.VISIBLE);
            viewholder2.messageText.setText(StringRes.task_type6_message);
            viewholder2.emptyText.setVisibility(View.GONE);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        // Type 4 task row: the same layout rules as type 1, with its own icon.
        if (items.get(i).type == 4) {
            viewholder2.itemLayout.setVisibility(View.VISIBLE);
            viewholder2.iconImage.setBackgroundResource(DrawableRes.task_type4_icon);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.progressBar.setVisibility(View.GONE);
            viewholder2.statusText.setVisibility(View.VISIBLE);
            viewholder2.statusText.setText("");
            viewholder2.errorLayout.setVisibility(View.GONE);
            if (items.get(i).cloudInfo != null) {
                if (items.get(i).cloudInfo.state.equals("wait") || items.get(i).cloudInfo.state.equals("pause")) {
                    viewholder2.progressBar.setVisibility(View.GONE);
                    viewholder2.statusText.setVisibility(View.VISIBLE);
                    viewholder2.errorLayout.setVisibility(View.GONE);
                }
                if (items.get(i).cloudInfo.state.equals("process")) {
                    viewholder2.progressBar.setVisibility(View.VISIBLE);
                    viewholder2.progressBar.setProgress((int) (items.get(i).progress * 1000.0F));
                    viewholder2.statusText.setVisibility(View.GONE);
                    viewholder2.errorLayout.setVisibility(View.GONE);
                }
                if (items.get(i).cloudInfo.state.equals("failed")) {
                    viewholder2.progressBar.setVisibility(View.GONE);
                    viewholder2.statusText.setVisibility(View.GONE);
                    viewholder2.errorLayout.setVisibility(View.VISIBLE);
                    // A failed type-4 row reads the task again from TaskTable by its taskId and
                    // takes its failure count from that record rather than from the item's
                    // cloudInfo; the same record is handed to the retry listener.
                    taskRecord = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), items.get(i).cloudInfo.taskId);
                    if (taskRecord.failedNum <= 1) {
                        resources1 = activity.getString(StringRes.task_failed);
                    } else {
                        resources1 = activity.getString(StringRes.task_failed_times, new Object[]{taskRecord.failedNum});
                    }
                    viewholder2.errorText.setText(resources1);
                    viewholder2.retryButton.setText(activity.getString(StringRes.task_retry));
                    viewholder2.retryButton.setOnClickListener(new RetryCloudClickListener(this, taskRecord, i));
                }
            }
            viewholder2.titleText.setText(items.get(i).title);
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.emptyText.setVisibility(View.GONE);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        if (items.get(i).type == 7) {
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.itemLayout.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.VISIBLE);
            viewholder2.messageText.setText(StringRes.task_type7_message);
            viewholder2.emptyText.setVisibility(View.GONE);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        // Type 8 task row: unlike types 1 and 4, it shows no progress bar while processing, only
        // the processing text, and it adds an access_error state.
        if (items.get(i).type == 8) {
            viewholder2.itemLayout.setVisibility(View.VISIBLE);
            viewholder2.iconImage.setBackgroundResource(DrawableRes.task_type8_icon);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.progressBar.setVisibility(View.GONE);
            viewholder2.statusText.setVisibility(View.VISIBLE);
            viewholder2.statusText.setText("");
            viewholder2.errorLayout.setVisibility(View.GONE);
            if (items.get(i).cloudInfo != null) {
                // Because state holds one value, at most one of these four checks matches, so
                // their order does not change the result.
                if (items.get(i).cloudInfo.state.equals("failed")) {
                    viewholder2.progressBar.setVisibility(View.GONE);
                    viewholder2.statusText.setVisibility(View.GONE);
                    viewholder2.errorLayout.setVisibility(View.VISIBLE);
                    if (items.get(i).cloudInfo.failedNum <= 1) {
                        resources = activity.getString(StringRes.task_failed);
                    } else {
                        resources = activity.getString(StringRes.task_failed_times, new Object[]{items.get(i).cloudInfo.failedNum});
                    }
                    // A failedReason of failed_cloud_is_full replaces the count text, once it is
                    // chosen, with the cloud-full message.
                    if (items.get(i).cloudInfo.failedReason.equals("failed_cloud_is_full")) {
                        resources = activity.getString(StringRes.cloud_is_full);
                    }
                    viewholder2.errorText.setText(resources);
                    viewholder2.retryButton.setText(activity.getString(StringRes.task_retry));
                    viewholder2.retryButton.setOnClickListener(new RetryFailedClickListener(this, i));
                }
                if (items.get(i).cloudInfo.state.equals("wait") || items.get(i).cloudInfo.state.equals("pause")) {
                    viewholder2.progressBar.setVisibility(View.GONE);
                    viewholder2.statusText.setVisibility(View.VISIBLE);
                    viewholder2.errorLayout.setVisibility(View.GONE);
                }
                if (items.get(i).cloudInfo.state.equals("process")) {
                    viewholder2.progressBar.setVisibility(View.GONE);
                    viewholder2.statusText.setVisibility(View.VISIBLE);
                    viewholder2.statusText.setText(activity.getString(StringRes.task_processing));
                    viewholder2.errorLayout.setVisibility(View.GONE);
                }
                // An access error shows a fixed message with a retry button wired to
                // RetryAccessClickListener.
                if (items.get(i).cloudInfo.state.equals("access_error")) {
                    viewholder2.progressBar.setVisibility(View.GONE);
                    viewholder2.statusText.setVisibility(View.GONE);
                    viewholder2.errorLayout.setVisibility(View.VISIBLE);
                    viewholder2.errorText.setText(activity.getString(StringRes.task_access_error));
                    viewholder2.retryButton.setText(activity.getString(StringRes.task_retry));
                    viewholder2.retryButton.setOnClickListener(new RetryAccessClickListener(this, i));
                }
            }
            viewholder2.titleText.setText(items.get(i).title);
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.GONE);
            viewholder2.emptyText.setVisibility(View.GONE);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        if (items.get(i).type == 10) {
            viewholder2.headerText.setVisibility(View.GONE);
            viewholder2.itemLayout.setVisibility(View.GONE);
            viewholder2.messageText.setVisibility(View.VISIBLE);
            viewholder2.messageText.setText(StringRes.task_type10_message);
            viewholder2.emptyText.setVisibility(View.GONE);
            viewholder2.clearLayout.setVisibility(View.GONE);
            viewholder2.divider.setVisibility(View.VISIBLE);
            viewholder2.bottomSpacer.setVisibility(View.INVISIBLE);
        }
        // Every row gets a new toggle listener, which passes the row's cloudInfo to onToggle; that
        // value stays null on rows that never received a record, since TaskItem fields start at
        // Java defaults.
        viewholder2.actionButton.setOnClickListener(new TaskToggleClickListener(this, i));
        return view;
    }
}
