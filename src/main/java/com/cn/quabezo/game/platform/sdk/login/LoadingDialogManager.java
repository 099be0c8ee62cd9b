/*
 * Process-wide singleton that hides a draggable floating view while nested operations run and
 * restores it afterwards. Calls to acquire and release must be paired: depth counts open acquires,
 * and only the outermost pair hides the view and later shows it again if it was visible. Every
 * public method does nothing while active is false. When the view is shown again, the logged-in
 * state picks the alternate image, and a logged-out state picks the normal image.
 */
package com.cn.quabezo.game.platform.sdk.login;

import com.cn.quabezo.game.platform.sdk.session.SdkManager;
import com.cn.quabezo.game.platform.sdk.view.DraggableImageView;

public final class LoadingDialogManager
{
    private static final LoadingDialogManager instance;
    
    static {
        instance = new LoadingDialogManager();
    }
    
    private LoadingDialogManager() {
        this.loadingView = null;
        this.wasShown = false;
        this.depth = 0;
        this.active = false;
    }
    
    public static LoadingDialogManager getInstance() {
        return LoadingDialogManager.instance;
    }
    
    private DraggableImageView loadingView;
    private boolean wasShown;
    private int depth;
    private boolean active;
    
    /**
     * Hides the view and zeroes the nesting depth, but only while active.
     */
    private void reset() {
        if (this.active) {
            if (this.loadingView != null) {
                this.loadingView.hide();
            }
            this.depth = 0;
        }
    }
    
    /**
     * Because active is cleared first, the reset call returns without touching the view; the
     * reference and depth are then cleared directly.
     */
    public final void dispose() {
        this.active = false;
        this.reset();
        this.loadingView = null;
        this.depth = 0;
    }
    
    public final void resume() {
        if (this.active && this.loadingView.isShown() && this.loadingView != null) {
            this.loadingView.showAltImage();
        }
    }
    
    public final void pause() {
        if (this.active && this.loadingView.isShown() && this.loadingView != null) {
            this.loadingView.showNormalImage();
        }
    }
    
    // Hides the view on the first nested call and remembers whether it was visible
    public final void acquire() {
        if (this.active) {
            if (this.depth == 0) {
                // This is recorded only at the outermost acquire; nested acquires would see the
                // view already hidden and must not overwrite the value.
                this.wasShown = (this.active && this.loadingView != null && this.loadingView.isShown());
                this.reset();
            }
            ++this.depth;
        }
    }
    
    // Shows the view again once the last nested call is released
    public final void release() {
        if (this.active) {
            // Example: two acquires raise depth to 2. The first release leaves 1 and does nothing,
            // and the second reaches 0 and shows the view if it was visible before the first
            // acquire.
            --this.depth;
            if (this.depth == 0 && this.wasShown && this.active) {
                if (this.loadingView != null) {
                    this.loadingView.show();
                    SdkManager.getInstance();
                    final boolean loggedIn = SdkManager.isLoggedIn();
                    if (loggedIn) {
                        this.resume();
                    }
                    else {
                        this.pause();
                    }
                }
                this.depth = 0;
            }
        }
    }
}
