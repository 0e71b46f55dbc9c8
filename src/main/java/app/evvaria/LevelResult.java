/*
 * Holds a finished level's score, best score and record flag.
 */
package app.evvaria;

import com.torletor.fireworksshooter.ActivityGame;

public final class LevelResult {
    public ActivityGame activity;
    public int score;
    public int bestScore;
    public boolean newRecord;
}
