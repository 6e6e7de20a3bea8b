/*
 * Declares a single no-argument callback that implementers supply to be notified of a state
 * change.
 */
package com.zenvevel.pandora.neogeo;

public interface IWebViewStateHandler {
  void onStateChanged();
}
