/*
 * A white vertical card with padding. The HTML body text is on top; below it, a dark grey footer
 * stays hidden until setExpanded(true) shows it.
 */
package me.lorlato.internal.modal;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The card shown while the reward's page loads; a first tap expands it to show the footer. */
final class ModalContentView extends LinearLayout {
  private final TextView body;
  private final TextView footer;

  ModalContentView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    setBackgroundColor(Color.WHITE);
    setPadding(24, 24, 24, 24);
    body = new TextView(context);
    body.setTextColor(Color.BLACK);
    footer = new TextView(context);
    footer.setTextColor(Color.DKGRAY);
    // GONE rather than INVISIBLE, so the hidden footer takes no space.
    footer.setVisibility(GONE);
    addView(body);
    addView(footer);
  }

  void setHtml(String html) {
    // A null html clears the body instead of reaching Html.fromHtml.
    body.setText(html == null ? null : Html.fromHtml(html));
  }

  void setFooter(String text) {
    footer.setText(text);
  }

  void setExpanded(boolean expanded) {
    footer.setVisibility(expanded ? VISIBLE : GONE);
  }
}
