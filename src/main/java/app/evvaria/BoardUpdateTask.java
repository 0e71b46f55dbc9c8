/*
 * Runs one of two board jobs picked by mode: mode 0 is an update pass over the shelf slots, and
 * any other mode opens the win screen. An update pass first moves each BoardItem's bounds to
 * follow its view. It then walks board.shelfItemIds, collecting moved stars and candies and
 * counting the other bodies by the slot that holds their centre. After that it builds or refreshes
 * each slot's label, timer progress bar, fill bar, strips and badge, and rebuilds a slot's shelf
 * when its timer runs out unsatisfied. Once every slot is satisfied it sets levelWon, stops all
 * balls and schedules a mode 1 task 2000 ms later.
 */
package app.evvaria;

import app.actions.TaskRunnable;
import app.fireworks.Action;
import app.fireworks.DelayTimer;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.physics.PhysicsBody;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

public final class BoardUpdateTask implements Action
{
    /**
     * Selects the switch branch in run: 0 is the update pass, and every other value falls to the
     * default branch that shows the win layout.
     */
    public final int mode;
    public final GameBoard scene;


    public BoardUpdateTask(GameBoard scene, int mode)
    {
        this.mode = mode;
        this.scene = scene;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
            {
                GameBoard board = scene;
                if (board.levelWon)
                    return;

                // The list is shared with board.shelfLayout, so the counts reset here and rebuilt
                // below are the values the later rendering and win check read.
                ArrayList<BoardItem> items = board.shelfLayout.items;

                for (BoardItem item : items)
                {
                    item.count = 0;
                    float x = item.view.getX();
                    float y = item.view.getY();
                    RectF bounds = item.bounds;
                    // Shifts the bounds by how far the view moved since the last pass, so the rect
                    // follows the view without being rebuilt; a stored x of 100 with the view now
                    // at 110 moves the bounds 10 to the right, and item.x becomes 110.
                    bounds.offset(x - item.x, y - item.y);
                    item.x = x;
                    item.y = y;
                }

                int n = board.shelfItemIds.size();

                // Runs once per id in the starting size, but index only advances when an id is
                // kept, because a removal shifts the next id into the same index; with ids [4,7,9]
                // where 7 is removed, index is 1 after 4, stays 1 when 7 goes, and the third turn
                // reads 9.
                for (int index = 0; n > 0; n--)
                {
                    int id = board.shelfItemIds.get(index);
                    PhysicsBody boardObj = board.world.findItem(id);

                    // An id whose body the world no longer finds is dropped from tracking.
                    if (boardObj == null)
                    {
                        board.shelfItemIds.remove(index);
                    }
                    else if (GameBoard.isMoved(boardObj) && boardObj.type.equals("star"))
                    {
                        // A moved star spawns a star effect at its view centre, stops being
                        // tracked and is marked collected.
                        board.activity.spawnStar(ViewUtils.getCenterPoint(boardObj.view));
                        board.shelfItemIds.remove(index);
                        boardObj.setCollected(true);
                    }
                    else if (GameBoard.isMoved(boardObj) && boardObj.type.equals("candy"))
                    {
                        // A moved candy spawns a ball volley at the candy's centre and is then
                        // dropped and marked collected the same way.
                        Vector2 center = new Vector2();
                        ViewUtils.storeCenter(boardObj.view, center);
                        board.spawnBallVolley(center.x, center.y);
                        board.shelfItemIds.remove(index);
                        boardObj.setCollected(true);
                    }
                    else
                    {
                        // A kept body adds one to the count of the first slot whose rect holds its
                        // centre with no margin; the break stops it from being counted in two
                        // overlapping slots.
                        index++;

                        float boardObjCenterX = ViewUtils.getCenterX(boardObj.view);
                        float boardObjCenterY = ViewUtils.getCenterY(boardObj.view);

                        for (BoardItem item : items)
                        {
                            if (item.containsPoint(boardObjCenterX, boardObjCenterY, 0.0F))
                            {
                                item.count++;
                                break;
                            }
                        }
                    }
                }

                for (BoardItem item : items)
                {
                    float padH;
                    // A null label marks a slot seen for the first time, so its label, fill,
                    // badge, progress bar and strip views are created once here and reused on
                    // every later pass.
                    if (item.label == null)
                    {
                        TextView labelView = new TextView(item.parentView.getContext());
                        ViewUtils.addViewWithId(item.parentView, labelView);
                        item.label = labelView;
                        item.iconView = ViewUtils.createImageView(item.parentView);
                        item.badgeView = ViewUtils.createImageView(item.parentView);

                        ProgressBar bar = new ProgressBar((Activity)item.parentView.getContext(), null,
                                android.R.attr.progressBarStyleHorizontal);
                        ViewUtils.addViewWithId(item.parentView, bar);
                        item.progressBar = bar;

                        bar.setIndeterminate(false);
                        item.progressBar.setProgressDrawable(
                                ContextCompat.getDrawable(item.parentView.getContext(), R.drawable.circular_progress_bar));

                        item.progressBar.setMin(0);

                        item.progressBar.setMax(100);

                        // The progress bar is a square six view-heights wide, centred on the
                        // slot's bounds.
                        ViewUtils.setBounds(item.progressBar,
                                item.bounds.centerX() - ViewUtils.getViewHeight(item.view) * 3.0F,
                                item.bounds.centerY() - ViewUtils.getViewHeight(item.view) * 3.0F,
                                ViewUtils.getViewHeight(item.view) * 6.0F,
                                ViewUtils.getViewHeight(item.view) * 6.0F);

                        ViewUtils.setImageResource(item.badgeView, R.drawable.checkmark02);
                        item.badgeView.setColorFilter(
                                item.badgeView.getContext().getColor(R.color.yellow_strong), PorterDuff.Mode.SRC_ATOP);

                        // These three views start hidden; later steps show the bar when a timer
                        // starts and the badge when the slot is satisfied.
                        ViewUtils.makeInvisible(item.label);
                        ViewUtils.makeInvisible(item.badgeView);
                        ViewUtils.makeInvisible(item.progressBar);

                        float specialOffsetY = 20.0F;
                        float frameTopStrip = item.view.getY() + ViewUtils.getViewHeight(item.view) + specialOffsetY;
                        float stripMargin = 50.0F, stripGap = 10.0F;

                        // The returned list is read as a start and an end x for each of
                        // requiredCount strips, relative to bounds.left, so it must hold 2 *
                        // requiredCount values.
                        ArrayList<Float> stripCoordinates =
                                ShelfLayout.distributeX(item.bounds.width(), stripMargin, stripGap,
                                        item.requiredCount, 0);

                        for (int idx = 0; idx < item.requiredCount; idx++)
                        {
                            ImageView frameStrip = ViewUtils.createImageView(item.parentView);
                            float startStripX = stripCoordinates.get(2 * idx);
                            float endStripX = stripCoordinates.get(2 * idx + 1);
                            float padW = endStripX - startStripX;
                            // The 20 used as the vertical offset also sets each strip's height.
                            padH = specialOffsetY;
                            ViewUtils.setBounds(frameStrip, item.bounds.left + startStripX, frameTopStrip,
                                    padW, padH);
                            ViewUtils.setImageResource(frameStrip, R.drawable.shape_frame4);
                            item.cellViews.add(frameStrip);
                        }
                    }

                    // The label sits two view-heights below the view's top, five heights tall, and
                    // shows the slot's current count.
                    ViewUtils.setBounds(item.label, item.view.getX(), item.view.getY() + 2.0F * ViewUtils.getViewHeight(item.view),
                            ViewUtils.getViewWidth(item.view), 5.0F * ViewUtils.getViewHeight(item.view));
                    item.label.setText(new StringBuilder("").append(item.count).toString());
                    item.label.setGravity(Gravity.CENTER);
                    item.label.setTextSize(20.0F);
                    item.label.setTextColor(item.label.getContext().getColor(R.color.white));

                    // The fill width is count / placedCount of the bounds width, clamped to at
                    // least 1; a count of 2 against a placedCount of 4 on a 200-wide slot gives a
                    // width of 100.
                    float progressRatio = (float)item.count / item.placedCount;
                    float iconPadW = ViewUtils.clamp(item.bounds.width() * progressRatio, 1.0F, item.bounds.width());

                    padH = 1;
                    // A visible badge collapses the fill to a width of 1.
                    if (ViewUtils.isViewVisible(item.badgeView))
                        iconPadW = padH;

                    if (item.iconView != null)
                    {
                        // The fill is right-aligned, so it grows leftward: with a width of 200 and
                        // a fill of 100, it starts 100 to the right of the view's x.
                        float iconPadX = item.view.getX() + (item.bounds.width() - iconPadW);
                        float iconPadY = item.view.getY() + (0.3F * ViewUtils.getViewHeight(item.view));
                        float scaledHeight = 0.4F * ViewUtils.getViewHeight(item.view);
                        ViewUtils.setBounds(item.iconView, iconPadX, iconPadY, iconPadW, scaledHeight);
                        ViewUtils.setBackgroundColorRes(item.iconView, R.color.blue_strong);
                    }

                    // The badge is placed above the view, with its top eight view-heights up and a
                    // height of six.
                    ViewUtils.setBounds(item.badgeView, item.view.getX(),
                            item.view.getY() - 8.0F * ViewUtils.getViewHeight(item.view),
                            ViewUtils.getViewWidth(item.view), 6.0F * ViewUtils.getViewHeight(item.view));

                    DelayTimer timer;

                    // A slot holding fewer than 5 bodies and not yet satisfied starts a 20 ms
                    // timer and shows its bar; the null check keeps a running timer from being
                    // restarted.
                    if (item.count < 5 && !item.isSatisfied() && item.condition == null)
                    {
                        item.condition = new DelayTimer(20L);

                        ViewUtils.showView(item.progressBar);
                    }

                    timer = item.condition;
                    // Once collectedCount passes requiredCount, the timer is made to expire now by
                    // zeroing its duration and setting start and deadline to the current time, and
                    // the bar is hidden.
                    if (timer != null && item.collectedCount > item.requiredCount)
                    {
                        timer.duration = 0L;
                        timer.deadline = timer.start = System.currentTimeMillis();
                        ViewUtils.makeInvisible(item.progressBar);
                    }

                    // A satisfied slot shows its badge, hides the bar and fill, and switches its
                    // last strip to the filled frame.
                    if (item.isSatisfied())
                    {
                        ViewUtils.showView(item.badgeView);

                        item.progressBar.setProgress(0);

                        ViewUtils.makeInvisible(item.progressBar);
                        ViewUtils.makeInvisible(item.iconView);
                        ViewUtils.setImageResource(item.cellViews.get(item.cellViews.size() - 1), R.drawable.shape_frame5);
                    }

                    timer = item.condition;
                    // Progress is the fraction of the timer's duration that has elapsed, so 10 ms
                    // into a 20 ms timer sets the bar to 50.
                    if (timer != null && !timer.isExpired())
                    {
                        float progress = 1.0F;
                        if (!timer.isExpired())
                            progress = (float)(System.currentTimeMillis() - timer.start) / timer.duration;
                        item.progressBar.setProgress((int)(progress * 100.0F));
                    }

                    timer = item.condition;
                    // An expired timer on an unsatisfied slot collects every tracked body whose
                    // centre is within a 50 margin of the slot, walking the ids the same way as
                    // above.
                    if (timer != null && timer.isExpired() && !item.isSatisfied())
                    {
                        n = board.shelfItemIds.size();
                        for (int itemIndex = 0; n > 0; n--)
                        {
                            int id = board.shelfItemIds.get(itemIndex);
                            PhysicsBody boardObj = board.world.findItem(id);

                            if (boardObj == null)
                            {
                                board.shelfItemIds.remove(itemIndex);
                            }
                            else
                            {
                                float boardObjCenterX = ViewUtils.getCenterX(boardObj.view);
                                float boardObjCenterY = ViewUtils.getCenterY(boardObj.view);

                                boolean containsObj = item.containsPoint(boardObjCenterX, boardObjCenterY, 50.0F);
                                if (containsObj)
                                {
                                    boardObj.setCollected(true);
                                    board.shelfItemIds.remove(itemIndex);
                                }
                                else
                                {
                                    itemIndex++;
                                }
                            }
                        }

                        ShelfLayout.Shelf shelf = item.shelf;
                        // Builds new bodies for the slot's shelf with sizes of 80 and 100 scaled
                        // by unitScale and gets their ids.
                        ArrayList<Integer> objIds = board.buildShelf(shelf, board.unitScale * 80.0F, board.unitScale * 100.0F);
                        // the first built id is swapped for this slot's view id; the view it named is removed
                        int replacedId = objIds.set(0, item.view.getId());
                        // Removes from the layout the view whose id was replaced.
                        board.boardLayout.removeView(board.findViewById(replacedId));
                        objIds.remove(0);
                        // The remaining new ids join the tracked list, so later passes count and
                        // collect them.
                        board.shelfItemIds.addAll(objIds);

                        for (int objId : objIds)
                        {
                            PhysicsBody boardObj = board.world.findItem(objId);

                            String objState;
                            objState = boardObj.tag;

                            // Each new body is set to "matchesStatic", and 1000 ms later a mode 3
                            // TaskRunnable receives the body together with the tag it had before.
                            boardObj.setState("matchesStatic");
                            ViewUtils.runDelayed(1000, new TaskRunnable(boardObj, 3, objState));
                        }

                        if (!item.isSatisfied())
                        {
                            // Marks the strip at collectedCount - 1 as filled, which needs
                            // collectedCount between 1 and the number of strips.
                            ViewUtils.setImageResource(item.cellViews.get(item.collectedCount - 1), R.drawable.shape_frame5);

                            // A yellow overlay the size of the slot starts at 0.2 alpha and
                            // animates to 0, and after 1000 ms the overlay is passed to a mode 4
                            // TaskRunnable with the slot.
                            ImageView view = ViewUtils.createImageView(item.parentView);
                            ViewUtils.setBounds(view, item.bounds.left, item.bounds.top, item.bounds.width(), item.bounds.height());
                            view.setAlpha(0.2F);
                            ViewUtils.setBackgroundColorRes(view, R.color.yellow_strong);
                            ViewUtils.animateProperty(view, "alpha", 0.0F);

                            ViewUtils.runDelayed(1000, new TaskRunnable(item, 4, view));

                            item.progressBar.setProgress(0);
                            ViewUtils.makeInvisible(item.progressBar);

                            // Clearing the timer lets a later pass start a new one at the check
                            // above.
                            item.condition = null;
                            int value = item.collectedCount;
                            // collectedCount rises by one per expiry but stops at requiredCount +
                            // 1.
                            if (value <= item.requiredCount)
                            {
                                item.collectedCount = value + 1;
                            }
                        }
                    }
                }

                boolean success = false;

                //checking for winning
                if (board.shelfLayout != null && board.shelfLayout.items.size() != 0)
                {
                    success = true;

                    for (BoardItem item : board.shelfLayout.items)
                    {
                        if (!item.isSatisfied())
                        {
                            success = false;
                            break;
                        }
                    }
                }

                if (!success)
                    return;

                // Once levelWon is set, later update passes and presses do nothing.
                board.levelWon = true;

                // Every ball in the volley is stopped once the level is won.
                for (BallLauncher ball : board.ballVolley.launchers)
                {
                    ball.stopped = true;
                }

                // The win screen opens 2000 ms later through the default branch.
                ViewUtils.runDelayed(2000, new BoardUpdateTask(board, 1));
                break;
            }

            default:
            {
                ActivityGame activity = scene.activity;
                LevelResult winScreen = new LevelResult();
                winScreen.activity = activity;
                // The game timer stops before the win layout is shown.
                activity.timer.active = false;
                activity.playSound(activity.tagLevelWon, 1.0F);
                // The win layout is shown with its beams and new-record image hidden, and a mode 0
                // DeferredAction for it runs on the UI thread.
                ViewGroup layout = (ViewGroup)winScreen.activity.findViewById(R.id.layoutWinning);
                ViewUtils.showView(layout);
                ViewUtils.makeInvisible(layout.findViewById(R.id.layoutBeams));
                ViewUtils.makeInvisible(layout.findViewById(R.id.imageNewRecord));
                ViewUtils.runOnUiThread(activity, new DeferredAction(winScreen, layout, activity, 0));
                break;
            }
        }
    }
}
