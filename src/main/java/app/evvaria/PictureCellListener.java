package app.evvaria;

import app.blocks.BlockSpawner;
import app.events.ItemEvent;
import app.fireworks.ViewUtils;
import app.items.BoardItem;
import app.listeners.ItemEventListener;

import android.animation.ObjectAnimator;

public final class PictureCellListener implements ItemEventListener
{
    public final GameBoard scene;

    public PictureCellListener(GameBoard scene)
    {
        this.scene = scene;
    }

    @Override
    public final void onClear() {}

    @Override
    public final void onStart() {}

    @Override
    public final void onStop() {}

    @Override
    public final void onItemEvent(ItemEvent event)
    {
        BoardItem item = scene.itemRegistry.findItemByKey(event.item.id);
        // Events for anything other than a picture cell are ignored.
        if (item == null || !item.type.equals("picture_cell"))
            return;

        ObjectAnimator animator = (ObjectAnimator)item.properties.get("animator");
        if (animator != null)
        {
            animator.cancel();
            item.properties.remove("animator");
            item.animating = true;
        }

        int delay = 0;
        // The spawner is queued through postDelayed with zero delay rather than run directly.
        ViewUtils.postDelayed(delay, new BlockSpawner(7, item));
    }
}
