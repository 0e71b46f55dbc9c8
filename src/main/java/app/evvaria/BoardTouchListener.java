package app.evvaria;

import app.effects.EffectTask;
import app.fireworks.GestureRouter;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

public final class BoardTouchListener implements GestureRouter.GestureCallback
{
    public final GameBoard scene;

    public BoardTouchListener(GameBoard scene)
    {
        this.scene = scene;
    }

    @Override
    public final void onSingleTapped() {}

    @Override
    public final void onPressed(int x, int y)
    {
        // Presses are ignored once the level is won or before a volley exists.
        if (scene.levelWon || scene.ballVolley == null)
            return;

        scene.ballVolley.clearBalls();
        scene.ballVolley.updatePositions(x, y, false);

        for (BallLauncher ball : scene.ballVolley.launchers)
        {
            ball.stopped = false;
            ball.removeBallViews();

            if (ball.stopped)
                continue;

            ball.fire();
            // A follow-up effect is scheduled 70 ms after each ball fires.
            ViewUtils.runDelayed(70, new EffectTask(70, 1, ball));
        }

        // After firing, the balls are re-aimed at the press point found with a 300 reach.
        Vector2 p = scene.findAimPoint(x, y, 300.0F);
        scene.ballVolley.updatePositions(p.x, p.y, true);
    }

    @Override
    public final void onDragged(int x, int y)
    {
        if (scene.ballVolley == null)
            return;

        Vector2 p = scene.findAimPoint(x, y, 300.0F);
        scene.ballVolley.updatePositions(p.x, p.y, true);

        // The latest drag position is kept on the board; the first drag creates the aim
        // triangle, which each frame then moves.
        scene.dragX = x;
        scene.dragY = y;
        scene.updateHighlight(x, y);
    }

    @Override
    public final void onTapped()
    {
    }

    @Override
    public final void onFlung(float startX, int x, int y)
    {
        if (scene.ballVolley == null)
            return;

        for (BallLauncher ball : scene.ballVolley.launchers)
        {
            // A fling stops every ball in the volley.
            ball.stopped = true;
        }
    }

    @Override
    public final void onDoubleTapped()
    {
        // Double tap does nothing unless this file exists; otherwise it refreshes the level text
        // and restarts the level.
        if (!ViewUtils.fileExists("KH-65kjh.txt"))
            return;

        GameProgress.nextLevel();
        scene.activity.updateLevelText();
        scene.activity.startLevel();
    }
}
