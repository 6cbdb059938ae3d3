package com.velbetec.speechtrainer.progress;

import android.database.Cursor;

/**
 * The learner's overall statistics, read from the progress database.
 */
public class StatisticsManager {

    /**
     * The spoken sentences: how many, their average score (0 to 1) and average stars (0 to 3).
     */
    public static final class ProgressStats {
        public final int count;
        public final double averageScore;
        public final double averageStars;

        ProgressStats(int count, double averageScore, double averageStars) {
            this.count = count;
            this.averageScore = averageScore;
            this.averageStars = averageStars;
        }
    }

    private final ProgressTracker tracker;

    public StatisticsManager(ProgressTracker tracker) {
        this.tracker = tracker;
    }

    public ProgressStats getSpeakingStats() {
        // An aggregate query always returns one row, so moveToFirst is not checked. IFNULL gives 0
        // averages when the table is empty.
        try (Cursor cursor = tracker.getReadableDatabase().rawQuery(
                "SELECT COUNT(*), IFNULL(AVG(score), 0), IFNULL(AVG(stars), 0) FROM " + ProgressTracker.SENTENCES, null)) {
            cursor.moveToFirst();
            return new ProgressStats(cursor.getInt(0), cursor.getDouble(1), cursor.getDouble(2));
        }
    }

    /**
     * The average quiz score, 0 to 1; 0 when no quiz was taken.
     */
    public double getQuizAverage() {
        // Every quiz row is averaged, so retakes count. getQuizResult uses the best score instead.
        return tracker.queryDouble("SELECT IFNULL(AVG(score), 0) FROM " + ProgressTracker.QUIZZES);
    }
}
