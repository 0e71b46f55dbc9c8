/*
 * Performs one UI job chosen by mode, casting target and argument to what that mode needs. The
 * modes write particle stats into the info view, toggle between play and pause, and fly a scene
 * node onto another. Others rebuild the ball menu, run an optional action before dismissing a
 * dialog, or post a reminder notification. By default a sprite is removed from the stars HUD
 * foreground.
 */
package app.actions;

import app.evvaria.BallMenu;
import app.evvaria.MenuRunnable;
import app.blocks.BlockSpawner;
import app.fireworks.Action;
import app.fireworks.Animations;
import app.fireworks.AnimationTarget;
import app.fireworks.MessageBox;
import app.fireworks.SceneNode;
import app.fireworks.StarsHud;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import fireworks.game.SpriteResetTask;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.MainActivity;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.Notifier;

public final class UiActionTask implements Action {
    public final int mode;
    public final Object target;
    public final Object argument;
    public UiActionTask(Object target, int mode, Object extra) {
        this.mode = mode;
        this.target = target;
        this.argument = extra;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Receives the stats text built by ParticleSystemTask.
            case 0:
                ActivityTestingParticleSystem infoTarget = (ActivityTestingParticleSystem) this.target;
                String infoText = (String) this.argument;
                infoTarget.getClass();
                ((TextView) infoTarget.findViewById(R.id.textViewInfo)).setText(infoText);
                break;
            case 1:
                ActivityTestingParticleSystem playbackTarget = (ActivityTestingParticleSystem) this.target;
                ImageView playButton = (ImageView) this.argument;
                // Toggle: -1 (continuous play) becomes 0 and shows the play icon. Any other value,
                // including a positive countdown, becomes -1 and shows pause.
                if (playbackTarget.framesToPlay == -1) {
                    playbackTarget.framesToPlay = 0;
                    ViewUtils.setImageResource(playButton,android.R.drawable.ic_media_play);
                } else {
                    playbackTarget.framesToPlay = -1;
                    ViewUtils.setImageResource(playButton,android.R.drawable.ic_media_pause);
                }
                break;
            case 2:
                SceneNode source = (SceneNode) this.target;
                SceneNode destination = (SceneNode) this.argument;
                // The source is unhidden and placed on the centre of the destination's bounds
                // before the follow animation starts, so it starts from there.
                source.hidden = 0;
                Vector2 target = destination.bounds.getCenter();
                float x = target.x;
                float y = target.y;
                source.setPosition(x, y);
                Animations.Animation animation2 = new Animations.FollowAnimation(new AnimationTarget(source), new AnimationTarget(destination));
                // When the animation ends, SpriteResetTask mode 3 runs on the source.
                animation2.onEnd = new SpriteResetTask(3, source);
                Animations.start(animation2);
                break;
            case 3:
                BallMenu menuScreen = (BallMenu) this.target;
                ActivityGame activityHost = (ActivityGame) this.argument;
                ViewGroup ballSelectionGrid = (ViewGroup) menuScreen.layout.findViewById(R.id.layoutMenuBalls);
                // Each grid is emptied before createGrid, so rebuilding the menu does not stack a
                // second set of views.
                ballSelectionGrid.removeAllViews();
                // The ball views are stored on the menu before BlockSpawner mode 6 is queued on
                // the UI thread. The machine grid follows the same order with MenuRunnable mode 0.
                menuScreen.ballViews = ViewUtils.createGrid(ballSelectionGrid, 4,3);
                BlockSpawner spawner = new BlockSpawner(6, menuScreen);
                ViewUtils.runOnUiThread(activityHost, spawner);
                ViewGroup dispenserSelectionGrid = (ViewGroup) menuScreen.layout.findViewById(R.id.layoutMenuBallMachines);
                dispenserSelectionGrid.removeAllViews();
                menuScreen.evvaRiaViews = ViewUtils.createGrid(dispenserSelectionGrid, 3,1);
                ViewUtils.runOnUiThread(activityHost, new MenuRunnable(menuScreen,0));
                View contactButton = menuScreen.layout.findViewById(R.id.layoutContactUs);
                // Contact and share get GameStartTask mode 2 and GameMenuTask mode 3 on the game
                // activity. Close gets MenuRunnable mode 1 on this menu.
                ViewUtils.setClickAction(contactButton, new GameStartTask(activityHost,2));
                View shareButton = menuScreen.layout.findViewById(R.id.layoutShare);
                ViewUtils.setClickAction(shareButton, new GameMenuTask(activityHost,3));
                View closeButton = menuScreen.layout.findViewById(R.id.layoutMenuClose);
                ViewUtils.setClickAction(closeButton, new MenuRunnable(menuScreen,1));
                break;
            case 4:
                Action okAction = (Action) this.target;
                MessageBox messageDialog = (MessageBox) this.argument;
                // Same as TaskRunnable's default kind: an optional action runs, then the dialog is
                // dismissed.
                if (okAction != null) {
                    okAction.run();
                }
                messageDialog.dismiss();
                break;
            case 5:
                Notifier notifier = (Notifier) this.target;
                Context context = (Context) this.argument;
                notifier.getClass();
                ViewUtils.logError("");
                ViewUtils.logError("Entering onReceive()");
                // When Notifier.enabled is set, nothing is posted; only the log line is written.
                if (Notifier.enabled) {
                    ViewUtils.logError("App is running live - not sending Notification.");
                    break;
                }
                // The title and short text are built from the app name resource.
                String appName = context.getString(R.string.app_name);
                String channelTitle = appName + " - Notification";
                String shortMessage = appName + " invites you for your daily brain workout";
                // If building the full text throws, the exception text is used instead, so a
                // notification is still posted.
                String fullMessage = null;
                try {
                    fullMessage = context.getString(R.string.app_name) + " invites you for your daily brain workout" + "\n\nHello " + " there, take a few minutes to solve these nice puzzles. Continue?";
                } catch (Exception ex) {
                    fullMessage = "Failed in getFullMessage " + ex.toString();
                }

                try {
                    ViewUtils.logError("Entering sendNotification");
                    // The channel is created on every run. Creating one with an existing id does
                    // not add a second channel.
                    NotificationChannel channel = new NotificationChannel(notifier.channelId, "AppNotificationChannel", NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription("AppNotificationChannel" + " - description");
                    context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
                    Intent launchIntent = new Intent(context, MainActivity.class);
                    // A unique action makes each intent distinct, so PendingIntent.getActivity
                    // with request code 0 does not return an earlier pending intent.
                    launchIntent.setAction(Long.toString(System.currentTimeMillis()));
                    // Tapping the notification starts MainActivity in a new task and clears any
                    // existing task.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // FLAG_IMMUTABLE keeps the intent from being changed by whoever sends it.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, notifier.channelId);
                    notificationBuilder.setSmallIcon(R.drawable.app_icon_tiny);
                    // The large icon is decoded from the full app icon, while the small icon uses
                    // the tiny one.
                    Bitmap notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
                    notificationBuilder.setLargeIcon(notificationIcon);
                    // The builder and the style cut all three texts to the maximum length.
                    notificationBuilder.setContentTitle(channelTitle);
                    notificationBuilder.setContentText(shortMessage);
                    NotificationCompat.BigTextStyle bigTextStyleBuilder = new NotificationCompat.BigTextStyle();
                    bigTextStyleBuilder.bigText(fullMessage);
                    notificationBuilder.setStyle(bigTextStyleBuilder);
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                    notificationBuilder.setContentIntent(pendingIntent);
                    // Tapping the notification removes it.
                    notificationBuilder.setAutoCancel(true);
                    // VISIBILITY_PUBLIC shows the full content on the lock screen.
                    notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    // The id comes from the clock, truncated to int. Successive notifications
                    // therefore normally get separate ids and stack rather than replace one
                    // another.
                    int notificationId = (int)System.currentTimeMillis();
                    notificationManager.notify(notificationId, notificationBuilder.build());
                } catch (Exception exception) {
                    // Any failure while posting is logged and not rethrown.
                    ViewUtils.logException(exception);
                }
                break;
            default:
                // Any mode outside 0 to 5 removes the sprite from the HUD's foreground layer.
                StarsHud foregroundHost = (StarsHud) this.target;
                ImageView sprite = (ImageView) this.argument;
                foregroundHost.foreground.removeView(sprite);
                break;
        }
    }
}
