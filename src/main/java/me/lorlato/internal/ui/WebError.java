package me.lorlato.internal.ui;

/** A page that failed to load: the WebView's error code, its description and the url. */
public class WebError {
  public final int code;
  public final String description;
  public final String url;

  public WebError(int code, String description, String url) {
    this.code = code;
    this.description = description;
    this.url = url;
  }
}
