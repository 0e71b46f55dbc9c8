/*
 * Builds and watches the playing board of a GameBoard. run checks which scene layout is visible.
 * For the first scene it places the player ball, reads or creates a text layout of shelf rows,
 * turns each row into shelves and items, counts the items and starts the level. For the second
 * scene it shatters two pictures, schedules a SceneStep and installs the contact listener. draw,
 * as the panel's draw callback, keeps the highlight in step with the drag point and moves a ball
 * that left the board back to the screen centre.
 */
package app.evvaria;

import app.fireworks.Action;
import app.fireworks.GestureRouter;
import app.fireworks.NestedListParser;
import app.fireworks.Preferences;
import app.fireworks.ViewUtils;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;

import java.util.ArrayList;

public final class SceneLoader implements MyDrawingPanel.DrawCallback, Action {
    public final GameBoard game;

    public SceneLoader(GameBoard board) {
        this.game = board;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Nothing is checked until the board has a physics world.
        if (this.game.world != null) {
            if (this.game.highlight != null) {
                this.game.updateHighlight(this.game.dragX, this.game.dragY);
            }
            // The bounds test is skipped while boardWidth is still 0 or there is no ball view. The
            // centre of the ball view is then compared with the board size, edges included.
            if (this.game.boardWidth != 0.0f && this.game.playerBall != null && this.game.playerBall.view != null) {
                boolean area;
                float x = ViewUtils.getCenterX(this.game.playerBall.view);
                float y = ViewUtils.getCenterY(this.game.playerBall.view);
                if (0.0f <= x && x <= this.game.boardWidth && 0.0f <= y && y <= this.game.boardHeight) {
                    area = true;
                } else {
                    area = false;
                }
                // A ball that left the board is replaced in the screen center
                if (!area) {
                    this.game.playerBall = this.game.placeBall(ViewUtils.getScreenWidth() / 2.0f, ViewUtils.getScreenHeight() / 2.0f);
                    this.game.launchBall(0.0f, 0.0f);
                }
            }
        }
    }

    @Override
    public final void run() {
        int i = 0;
        // Both scene blocks can run in one call if both layouts are visible.
        if (ViewUtils.isViewVisible(this.game.findViewById(R.id.layoutScene01))) {
            ViewUtils.showView(this.game.findViewById(R.id.imageBallGreen));
            // Board views are attached to the world only once; an existing left board edge item
            // shows they already are.
            if (this.game.world.findItem(R.id.boardLeft) == null) {
                this.game.world.attachView((ViewGroup) this.game.findViewById(R.id.layoutScene01));
            }
            // The player ball starts centred at 95% of the board height. It is marked as a bullet,
            // so the physics engine checks its fast motion continuously.
            this.game.playerBall = this.game.placeBall(this.game.boardWidth / 2.0f, this.game.boardHeight * 0.95f);
            this.game.playerBall.body.setBullet(true);
            this.game.resetBoard();
            // The item count starts from zero because each shelf built below adds to it.
            this.game.shelfItemCount = 0;
            ShelfLayout shelfLayout = this.game.shelfLayout;
            float width = this.game.boardWidth;
            float height = this.game.boardHeight * 0.7f;
            String savedData = Preferences.getInstance().getString("RecentLevelData");
            String reusedData = "";
            if (savedData.length() == 0) {
                savedData = reusedData;
            }
            String savedLevelText = Preferences.getInstance().getString("RecentLevelData-LevelNumber");
            int savedLevel = savedLevelText.length() == 0 ? 0 : Integer.parseInt(savedLevelText);
            // Reuse the stored layout only when it belongs to the current level
            if (savedData.length() > 0 && savedLevel == GameProgress.level()) {
                reusedData = savedData;
            }
            ArrayList<Object> rows;
            // A stored layout from the same level is parsed again, so replaying a level keeps its
            // shelves. Otherwise a new layout is chosen and saved with the level number before it
            // is parsed.
            if (reusedData.length() > 0) {
                rows = new NestedListParser().parse(reusedData);
            } else {
                String levelData;
                // Below this value of GameProgress.level(), the layout string comes from the fixed
                // table GameProgress.LEVEL_LAYOUTS.
                if (GameProgress.level() < 11) {
                    levelData = GameProgress.LEVEL_LAYOUTS[GameProgress.level()];
                } else {
                    // Later levels get a randomly generated layout
                    int rowTotal = ViewUtils.randomIntBetween(2, 4);
                    StringBuilder builder = new StringBuilder();
                    int perRowCount = 1;
                    int extra = 0;
                    // Each row is written as (height;perRow;width;matches;items;scale;animated),
                    // with rows joined by a semicolon.
                    while (i < rowTotal) {
                        int rowHeight = ViewUtils.randomIntBetween(25, 45);
                        int widthPercent = ViewUtils.randomIntBetween(15, 90);
                        // perRowCount is how many widthPercent-wide parts fit in 100, less one on
                        // a coin draw of 1, and it stays 1 when that leaves 0. Width 30 gives 3,
                        // or 2; width 60 gives 1, or 0, which stays 1.
                        int fitting = 100 / widthPercent;
                        if (ViewUtils.randomIntBetween(0, 1) == 1) {
                            extra = 1;
                        }
                        int reduced = fitting - extra;
                        if (reduced != 0) {
                            perRowCount = reduced;
                        }
                        int itemCount = ViewUtils.randomIntBetween(2, 4);
                        int itemScale = ViewUtils.randomIntBetween(40, 100);
                        // A row is animated when the 1 to 100 draw is at most 20, but never when
                        // its width or height value is under 30.
                        int animated = ViewUtils.randomIntBetween(1, 100) <= 20 ? 1 : 0;
                        if (widthPercent < 30 || rowHeight < 30) {
                            animated = 0;
                        }
                        if (i > 0) {
                            builder.append(";");
                        }
                        builder.append("(");
                        builder.append(rowHeight);
                        builder.append(";");
                        builder.append(perRowCount);
                        builder.append(";");
                        builder.append(widthPercent);
                        builder.append(";");
                        builder.append("matches");
                        builder.append(";");
                        builder.append(itemCount);
                        builder.append(";");
                        builder.append(itemScale);
                        builder.append(";");
                        builder.append(animated);
                        builder.append(")");
                        i++;
                        // extra and perRowCount are reset so one row's draws do not carry into the
                        // next.
                        extra = 0;
                        perRowCount = 1;
                    }
                    levelData = builder.toString();
                }
                Preferences.getInstance().putString("RecentLevelData", levelData);
                Preferences.putInt(GameProgress.level(), "RecentLevelData-LevelNumber");
                rows = new NestedListParser().parse(levelData);
            }
            // Rows fill the top 70% of the board. The cast truncates height before multiplying, so
            // the gap is 7% of its whole part: a board height of 1000 gives height 700 and spacing
            // 49.
            float spacing = (int) height * 0.07F;
            float bottom = 0.0F;
            for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                ArrayList row = (ArrayList) rows.get(rowIndex);
                // Row height is its percent of height minus one spacing, but never below spacing:
                // 30% of 700 gives 210 - 49 = 161. Each row starts one spacing below the last, and
                // a row whose bottom passes height by more than 1 ends the layout.
                float rowHeight = Math.max(spacing, ShelfLayout.parseIntAt(0, row) * height / 100.0F - spacing);
                float top = bottom + spacing;
                bottom = rowHeight + top;
                if (bottom > 1.0F + height) {
                    break;
                }
                // A row with fewer than two entries only takes up vertical space.
                if (row.size() >= 2) {
                    int perRowCount = ShelfLayout.parseIntAt(1, row);
                    // Shelf width is the row's width percent minus 20, at least 20, taken of the
                    // board width, with 20% of the board width as the gap argument. Width percent
                    // 60 on a 1000 board gives 400 and 200. bounds holds left and right values in
                    // pairs.
                    ArrayList bounds = ShelfLayout.distributeX(width, Math.max(20.0F, ShelfLayout.parseIntAt(2, row) - 20.0F) * width / 100.0F,
                            20.0F * width / 100.0F, perRowCount, 1);
                    String shelfType = (String) row.get(3);
                    int itemCount = ShelfLayout.parseIntAt(4, row);
                    int itemScale = ShelfLayout.parseIntAt(5, row);
                    boolean animated;
                    if (ShelfLayout.parseIntAt(6, row) == 1) {
                        animated = true;
                    } else {
                        animated = false;
                    }
                    for (int j = 0; j < bounds.size(); j += 2) {
                        float left = (Float) bounds.get(j);
                        float right = (Float) bounds.get(j + 1);
                        ShelfLayout.Shelf newShelf = new ShelfLayout.Shelf();
                        newShelf.bounds = new RectF(left, top, right, bottom);
                        newShelf.type = shelfType;
                        newShelf.count = itemCount;
                        newShelf.itemScale = itemScale;
                        newShelf.animated = animated;
                        newShelf.moving = animated;
                        shelfLayout.shelves.add(newShelf);
                    }
                }
            }
            for (ShelfLayout.Shelf shelf : this.game.shelfLayout.shelves) {
                float unitScale = this.game.unitScale;
                // buildShelf returns the shelf view id first, then one id per placed item.
                // shelfItemCount grows by placed items times the shelf's count, so 3 items on a
                // shelf with count 2 add 6. DeferredAction divides this count by elapsed seconds
                // for the score.
                ArrayList ids = this.game.buildShelf(shelf, 80.0f * unitScale, unitScale * 100.0f);
                int total = this.game.shelfItemCount;
                this.game.shelfItemCount = (ids.size() - 1) * shelf.count + total;
                ShelfLayout layout = this.game.shelfLayout;
                View view = this.game.findViewById((Integer) ids.get(0));
                int placedCount = ids.size() - 1;
                layout.items.add(new BoardItem(shelf, view, placedCount));
                for (int k = 1; k < ids.size(); k++) {
                    this.game.shelfItemIds.add((Integer) ids.get(k));
                }
            }
            this.game.startLevel();
            // The touch router is built only once per board, so loading the scene again keeps the
            // existing one.
            if (this.game.gestureRouter == null) {
                this.game.gestureRouter = new GestureRouter(this.game.boardLayout, new BoardTouchListener(this.game));
            }
        }
        if (ViewUtils.isViewVisible(this.game.findViewById(R.id.layoutScene02))) {
            // The first picture is shattered with true and the second with false; half a second
            // later SceneStep with type 1 calls spawnEvvaRia.
            this.game.shatterPicture((ImageView) this.game.findViewById(R.id.imageShape), true);
            this.game.shatterPicture((ImageView) this.game.findViewById(R.id.imageShape2), false);
            ViewUtils.runDelayed(500, new SceneStep(this.game, 1));
            PictureCellListener listener = new PictureCellListener(this.game);
            this.game.world.engine.setContactListener(listener);
        }
    }
}
