/*
 * Two-button prompt callback: confirm carries a Bundle of results, cancel carries nothing.
 */
package com.velmetia.multivideo.callback;

import android.os.Bundle;

public interface PromptCallback {
    void confirm(Bundle bundle);
    void cancel();
}
