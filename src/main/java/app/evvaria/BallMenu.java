/*
 * Shows and changes the chosen ball and ball machine in the picker menus, keeping the choices in
 * Preferences. onBallClicked stores a frame's enabled flag, moves the highlight with
 * updateBallFrame and hides that frame's lock with updateLockIcon. showUnlockDialog either asks to
 * spend Stars or starts a rewarded video, handing the frame to a runnable in both cases.
 * selectBall also rebuilds every launcher's ball image in the running level, so activity and its
 * level must be set before it runs. The static helpers read the same preference keys and need no
 * instance.
 */
package app.evvaria;

import app.actions.MultiActionTask;
import app.actions.TaskRunnable;
import app.actions.UiActionTask;
import app.fireworks.MessageBox;
import app.fireworks.Preferences;
import app.fireworks.RewardedAdLoader;
import app.fireworks.FileNames;
import app.fireworks.UnityAdsManager;
import app.fireworks.ViewUtils;

import android.graphics.PorterDuff;
import android.icu.text.NumberFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

/**
 * Drives the ball and ball-machine pickers. Choices persist in Preferences under "CurrentBall",
 * "BallIsEnabled<n>", "EvvaRiaIsEnabled<n>" and "EvvaRiaGunsCount".
 */
public final class BallMenu {
    public ConstraintLayout layout;
    /**
     * One frame view per ball number, indexed like ballDrawables and ballCosts; evvaRiaViews holds
     * the same kind of frame per machine number.
     */
    public ArrayList<ViewGroup> ballViews;
    public ArrayList<ViewGroup> evvaRiaViews;
    /**
     * Must be set before selectBall or a machine click, since both reach activity.level.
     */
    public ActivityGame activity;
    /**
     * Drawable for each ball number; stored numbers are wrapped by the length of 12 before
     * indexing.
     */
    public static int[] ballDrawables =
            {
                    R.drawable.ball_01_05,

                    R.drawable.ball_02_01,
                    R.drawable.ball_02_02,
                    R.drawable.ball_02_03,
                    R.drawable.ball_02_04,
                    R.drawable.ball_02_05,
                    R.drawable.ball_02_06,
                    R.drawable.ball_02_07,
                    R.drawable.ball_02_08,
                    R.drawable.ball_02_09,
                    R.drawable.ball_02_10,
                    R.drawable.ball_02_11,
            };


    /**
     * Only picks the lock icon tint in updateLockIcon: true gives a black tint at 0.4 alpha, false
     * a white tint at 0.5.
     */
    public static Boolean[] ballUnlocked = {true, true, true, true, true, true,
            true, false, false, false, true, false};


    /**
     * Star prices by ball number; evvaRiaCosts holds the prices by machine number.
     */
    public static int[] ballCosts = {50, 100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600};
    public static int[] evvaRiaCosts = {500, 700, 900};

    /**
     * Adds a square image of side size centred on x, y that shows the stored current ball. An
     * empty stored value means ball 0, and a stored 13 wraps to 13 % 12 = ball 1.
     */
    public static void addCurrentBall(ViewGroup parent, float x, float y, float size) {
        ImageView ballImage = new ImageView(parent.getContext());
        ViewUtils.addViewWithId(parent, ballImage);
        ViewUtils.setCenterBounds(ballImage, x, y, size, size);

        String currentBallStr = Preferences.getInstance().getString("CurrentBall");
        int currentBall = (currentBallStr.length() == 0 ? 0 : Integer.parseInt(currentBallStr));
        ViewUtils.setImageResource(ballImage, ballDrawables[currentBall % ballDrawables.length]);
    }

    /**
     * Index 0 counts as enabled with no stored flag; any other index needs a stored True in any
     * letter case.
     */
    public static boolean isBallEnabled(int index) {
        return index == 0 || Preferences.getInstance().getString(FileNames.concatWithIndex("BallIsEnabled", index)).equalsIgnoreCase("True");
    }

    /**
     * Same rule as isBallEnabled, but under the machine key.
     */
    public static boolean isEvvaRiaEnabled(int index) {
        return index == 0 || Preferences.getInstance().getString(FileNames.concatWithIndex("EvvaRiaIsEnabled", index)).equalsIgnoreCase("True");
    }

    public BallMenu() {
    }

    /**
     * Marks the frame enabled and selects it. For machines the stored count is one more than the
     * selected frame, so count - 1 finds the old frame to clear: an empty count reads as 1 and
     * clears frame 0, and picking frame 2 stores 3. activity.level.startLevel() then runs. In both
     * branches the clicked view is hidden and the frame's lock is hidden.
     */
    public final void onBallClicked(int frameIndex, View view, boolean isEvvaRiaList) {
        if (isEvvaRiaList) {
            Preferences.putBoolean("EvvaRiaIsEnabled" + frameIndex, true);
            String currentBallStr = Preferences.getInstance().getString("EvvaRiaGunsCount");
            int currentCount = (currentBallStr.length() == 0 ? 1 : Integer.parseInt(currentBallStr));
            updateBallFrame(currentCount - 1, false, false);
            updateBallFrame(frameIndex, true, false);
            Preferences.putInt((frameIndex + 1), "EvvaRiaGunsCount");

            activity.level.startLevel();
        } else {
            Preferences.putBoolean("BallIsEnabled" + frameIndex, true);
            selectBall(frameIndex);
        }

        ViewUtils.makeInvisible(view);
        updateLockIcon(frameIndex, true, isEvvaRiaList);
    }

    /**
     * isBallList picks ballViews when true; machine callers pass false. The check mark is hidden
     * either way, so only the frame drawable shows the selection: filled when selected, black
     * stroke otherwise.
     */
    public final void updateBallFrame(int frameIndex, boolean selected, boolean isBallList) {
        ArrayList<ViewGroup> list = (isBallList ? ballViews : evvaRiaViews);
        ViewGroup layout = (ViewGroup) list.get(frameIndex).getChildAt(0);
        ViewUtils.setVisible(layout.findViewById(R.id.imageBallCheckMark), false);
        ViewUtils.setImageResource((ImageView) layout.findViewById(R.id.imageMenuFrame), selected ? R.drawable.rounded_corner_large_filled : R.drawable.rounded_corner_large_stroke_black);
    }

    /**
     * The old highlight is cleared before the new index is stored, because the old index is read
     * from the same CurrentBall key. The stored value is read back and wrapped by the drawable
     * count before use.
     */
    public final void selectBall(int ballIndex) {
        String previousBallStr = Preferences.getInstance().getString("CurrentBall");
        int previousBall = (previousBallStr.length() == 0 ? 0 : Integer.parseInt(previousBallStr));
        updateBallFrame(previousBall, false, true);
        updateBallFrame(ballIndex, true, true);

        GameBoard levelController = activity.level;
        Preferences.putInt(ballIndex, "CurrentBall");
        BallRow launcherGroup = levelController.ballVolley;
        String currentBallStr = Preferences.getInstance().getString("CurrentBall");
        int currentBall = currentBallStr.length() != 0 ? Integer.parseInt(currentBallStr) : 0;
        int ballResource = ballDrawables[currentBall % ballDrawables.length];
        // Recreate each launcher's ball image with the newly selected ball
        for (BallLauncher launcher : launcherGroup.launchers) {
            launcher.ballImage = ballResource;
            ImageView ballImage = launcher.bodyView;
            // Removing the old body view first means the previous ball image no longer shows in
            // the container once the new one is created.
            if (ballImage != null) {
                launcher.container.removeView(ballImage);
            }
            launcher.bodyView = launcher.createBodyView();
        }
    }

    /**
     * Offers to spend Stars when there are at least ballCost of them; the unlock itself happens in
     * ScoreRunnable when the positive button runs it. Otherwise ViewRunnable gets the frame
     * through the rewarded video loader. When the named file exists, ViewRunnable runs at once
     * instead, and any exception it throws is printed rather than passed on.
     */
    public final void showUnlockDialog(int ballCost, int frameIndex, ViewGroup frameView, boolean isEvvaRia) {
        View infoLayout = frameView.findViewById(R.id.layoutMenuItemInfo);

        // Stars equal to the cost are enough, as the ad badge (shown while the cost exceeds the stars) tells.
        if (GameProgress.stars() >= ballCost) {
            String ballTypeText = isEvvaRia ? "Ball Machine" : "Ball";
            int stars = GameProgress.stars();
            String message = "You currently have " + NumberFormat.getInstance().format(stars) + " Stars.\n\nUnlock " + ballTypeText
                    + " by using " + ballCost + " Stars?";
            ScoreRunnable unlockAction = new ScoreRunnable(this, ballCost, frameIndex, isEvvaRia, infoLayout);
            MessageBox messageBox = new MessageBox(activity);
            // Long messages go to the scrolling text view
            boolean isLongText = message.length() > 300;
            View scrollText = messageBox.view.findViewById(R.id.scrollText);
            if (isLongText) {
                ViewUtils.showView(scrollText);
            } else {
                ViewUtils.hideView(scrollText);
            }
            View plainText = messageBox.view.findViewById(R.id.textNoScrolled);
            if (!isLongText) {
                ViewUtils.showView(plainText);
            } else {
                ViewUtils.hideView(plainText);
            }
            ((TextView) messageBox.view.findViewById(R.id.textNoScrolled)).setText(message);
            // Positive, negative and close buttons each get a task bound to the message box; only
            // the positive one carries the unlock action.
            UiActionTask positiveAction = new UiActionTask(unlockAction, 4, messageBox);
            ViewUtils.setClickAction(messageBox.view.findViewById(R.id.textPositive), positiveAction);
            MultiActionTask negativeAction = new MultiActionTask(null, 1, messageBox);
            ViewUtils.setClickAction(messageBox.view.findViewById(R.id.textNegative), negativeAction);
            TaskRunnable closeAction = new TaskRunnable(null, 5, messageBox);
            ViewUtils.setClickAction(messageBox.view.findViewById(R.id.imageNegative), closeAction);
        } else {
            ViewUtils.showSnackbar(activity, "Not enough Stars. \n\nUnlock by watching a Video Ad...\n");
            UnityAdsManager ads = activity.ads;
            ViewRunnable rewardAction = new ViewRunnable(this, frameIndex, isEvvaRia, infoLayout);
            if (ViewUtils.fileExists("KH-65kjh.txt")) {
                try {
                    rewardAction.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ads.runWhenReady(new RewardedAdLoader(ads, rewardAction));
            }
        }
    }

    /**
     * When selected is true the lock icon is hidden. The tint depends on ballUnlocked only for
     * balls; machine frames always get the white tint.
     */
    public final void updateLockIcon(int frameIndex, boolean selected, boolean isEvvaRiaList) {
        ArrayList<ViewGroup> list = (isEvvaRiaList ? evvaRiaViews : ballViews);
        ViewGroup layout = list.get(frameIndex);
        ImageView imageView = layout.findViewById(R.id.imageLockerLarge);
        ViewUtils.setVisible(imageView, !selected);

        if (!isEvvaRiaList ? ballUnlocked[frameIndex] : false) {
            imageView.setColorFilter(imageView.getContext().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            imageView.setAlpha(0.4f);
        } else {
            imageView.setColorFilter(imageView.getContext().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            imageView.setAlpha(0.5f);
        }
    }
}
