/*
 * Touch listener that runs the stored action once per press, on ACTION_DOWN. Any exception the
 * action throws is logged through ViewUtils.logException instead of propagating.
 */
package app.fireworks;

import android.view.MotionEvent;
import android.view.View;
import app.actions.MissileLaunchTask;

public final class TouchRunnableListener implements View.OnTouchListener {
    //<editor-fold defaultstate="collapsed" desc="Initialization">
    public final Action runnable;
    
    public TouchRunnableListener(MissileLaunchTask runnable) {
        this.runnable = runnable;
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Methods">
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Other actions return false so they are not consumed; a handled press returns true even
        // when the action throws or is null.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        event.getX();
        event.getY();
        
        try {
            if (runnable != null) {
                runnable.run();
            }
        } catch (Exception ex) {
            ViewUtils.logException(ex);
        }
        return true;
    }
    //</editor-fold>
}
