/*
 * Draws one ball-machine menu item: a board, then index+1 machines, each a triangle with a shooter
 * ball and three smaller balls above it. It then shows the price from evvaRiaCosts and frames the
 * item if its machine is the one stored in EvvaRiaGunsCount. After toggling the lock, info and ad
 * views, it makes the item clickable through a ShopRunnable of kind 0.
 */
package app.evvaria;

import app.fireworks.Action;
import app.fireworks.Preferences;
import app.fireworks.ViewUtils;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

public final class MenuItemRunnable implements Action {
  public final BallMenu owner;
  public final ViewGroup group;
  public final int index;

  @Override
  public final void run() {
    BallMenu menu = this.owner;
    ViewGroup layoutMenuItem = this.group;
    int i = this.index;
    ViewUtils.makeInvisible(layoutMenuItem.findViewById(R.id.imageMenuItem));
    int number = i + 1;
    int count = menu.evvaRiaViews.size();
    float menuWidth = ViewUtils.getViewWidth(layoutMenuItem);
    float menuHeight = ViewUtils.getViewHeight(layoutMenuItem);
    float boardHeight = menuHeight * 0.9F;
    float topMargin = menuHeight * 0.1F;
    // With menuHeight 1000: boardHeight = 900 - (153 + 100) = 647, and topMargin = 100.
    boardHeight -= 0.17F * boardHeight + topMargin;
    float gap = boardHeight / 9.0F;
    // Machine width is the smaller of menuWidth/(count+10) and boardHeight/9; e.g. width 600 with
    // 3 items gives 46.2, below 647/9 = 71.9, and the gap between machines becomes 0.4 of that,
    // 18.5.
    float maxGap = menuWidth / (float) (count + 10);
    if (maxGap > gap) {
      maxGap = gap;
    }
    gap = maxGap * 0.4f;
    ImageView board = ViewUtils.createImageView(layoutMenuItem);
    ViewUtils.setImageResource(board, R.drawable.menu_board);
    ViewUtils.setCenterBounds(board, menuWidth * 0.5f, topMargin + boardHeight * 0.47f, menuWidth * 0.9f, boardHeight * 0.94f);
    // The returned list holds left and right edges in pairs, which the loop reads two at a time.
    ArrayList<Float> xs = ShelfLayout.distributeX(menuWidth, maxGap, gap, number, 0);
    float startY = topMargin * 0.9f;
    for (int col = 0; col < xs.size(); col += 2) {
      float left = xs.get(col);
      float right = xs.get(col + 1);
      float centerX = (left + right) * 0.5f;
      float size = right - left;
      // The shooter ball sits 1.5 sizes above the board bottom, and the three display balls stack
      // upward from 5.5 ball sizes above it, each one size higher than the last.
      float shooterY = startY + boardHeight - size * 1.5f;
      float ballSize = size * 1.05f;
      float ballYTop = startY + boardHeight - ballSize * 5.5f;
      float ballYBottom = ballYTop - size;
      ImageView triangle = ViewUtils.createTriangle(layoutMenuItem, size * 0.8F, centerX, shooterY, centerX, startY + boardHeight - size * 1.2F * 4.5F);
      ViewUtils.setTintFromTheme(triangle);
      BallMenu.addCurrentBall(layoutMenuItem, centerX, shooterY, size);
      BallMenu.addCurrentBall(layoutMenuItem, centerX, ballYTop, size * 0.6f);
      BallMenu.addCurrentBall(layoutMenuItem, centerX, ballYBottom, size * 0.6f);
      BallMenu.addCurrentBall(layoutMenuItem, centerX, ballYBottom - size, size * 0.6f);
    }
    TextView costView = layoutMenuItem.findViewById(R.id.textStars);
    int cost = BallMenu.evvaRiaCosts[index % 3];
    costView.setText("" + cost);
    String ballCount = Preferences.getInstance().getString("EvvaRiaGunsCount");
    // count is reused here for the stored machine number, which ShopRunnable writes as index+1; an
    // empty preference means 1, so item 0 is framed.
    count = ballCount.length() == 0 ? 1 : Integer.parseInt(ballCount);
    menu.updateBallFrame(i, count - 1 == i, false);
    // The info layout shows only while the machine is locked.
    boolean enabled = BallMenu.isEvvaRiaEnabled(i);
    ViewUtils.setVisible(layoutMenuItem.findViewById(R.id.layoutMenuItemInfo), !enabled);
    menu.updateLockIcon(i, enabled, true);
    int currentScore = GameProgress.stars();
    // The ad layout shows when cost exceeds GameProgress.stars().
    ViewUtils.setVisible(layoutMenuItem.findViewById(R.id.layoutMenuItemAd), cost > currentScore);
    ViewUtils.setClickAction(layoutMenuItem, new ShopRunnable(menu, i, cost, layoutMenuItem, 0));
  }

  public MenuItemRunnable(BallMenu owner, ViewGroup group, int index) {
    this.owner = owner;
    this.group = group;
    this.index = index;
  }
}
