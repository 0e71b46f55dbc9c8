/*
 * Reads and advances the player's saved level and star count through the shared Preferences store,
 * and holds the fixed shelf layouts of the opening levels. Unset keys read as 0, so a fresh
 * install starts at level 0 with no stars.
 */
package app.evvaria;

import app.fireworks.Preferences;

/**
 * The game's progress, kept in the preferences: the current level ("Level") and the stars
 * collected ("Stars").
 */
public final class GameProgress {
  /**
   * The built-in shelf layouts of levels 0 to 10, in the format SceneLoader parses: one
   * "(height %;shelves per row;width %;type;items;item scale %;animated)" per row. Later levels
   * are generated at random.
   */
  public static final String[] LEVEL_LAYOUTS = {
      "(40;1;60;matches;2;80;0)",
      "(40;2;40;matches;2;80;0)",
      "(35;1;60;matches;3;70;0);(35;2;40;matches;2;70;0)",
      "(35;2;40;matches;3;70;0);(35;1;80;matches;2;60;1)",
      "(30;3;30;matches;2;60;0);(35;1;50;matches;3;70;1)",
      "(30;1;70;matches;3;60;0);(35;2;40;matches;3;70;0)",
      "(30;2;45;matches;3;60;1);(30;3;30;matches;2;50;0)",
      "(25;3;30;matches;3;50;0);(30;2;40;matches;3;60;1);(25;1;60;matches;2;50;0)",
      "(30;2;40;matches;4;60;1);(30;3;30;matches;3;50;1)",
      "(25;3;30;matches;4;50;0);(30;2;45;matches;3;60;1);(25;2;40;matches;3;50;0)",
      "(30;3;30;matches;4;50;1);(30;3;30;matches;4;50;1);(25;2;40;matches;4;50;0)"
  };

  /** The current level, 0 until the first one is passed. */
  public static int level() {
    return Preferences.getInstance().getInt("Level");
  }

  /** The stars collected. */
  public static int stars() {
    return Preferences.getInstance().getInt("Stars");
  }

  /** Goes on to the next level. */
  public static void nextLevel() {
    // Reads the level, adds one and stores it as decimal text under Level, so 3 becomes "4".
    Preferences.putInt(level() + 1, "Level");
  }
}
