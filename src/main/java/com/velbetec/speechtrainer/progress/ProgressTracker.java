package com.velbetec.speechtrainer.progress;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbetec.speechtrainer.unit.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * The learner's progress, in one SQLite database. Lessons and quizzes write it; the unit menus
 * and the profiles read it. Lesson 0 of a unit is its words, lessons 1 to 8 its sentences. The
 * counts take the units as an SQL id list written as "(1, 2, 3)".
 */
public class ProgressTracker extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "progress.db";

    /** unit_id, category_id, lesson, score (0 to 3), completed (0 or 1) */
    public static final String LESSONS = "lessons";

    /** unit_id, lesson, sentence, score (0 to 1), stars (0 to 3) */
    public static final String SENTENCES = "sentences";

    /** unit_id, score (0 to 1) */
    public static final String QUIZZES = "quizzes";

    public ProgressTracker(Context context) {
        // Version 1. onUpgrade does nothing, so raising the version leaves the tables unchanged.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables have no keys, so every attempt adds a row. The reads use MAX, COUNT and
        // DISTINCT over those rows.
        db.execSQL("CREATE TABLE " + LESSONS + " (unit_id INTEGER, category_id INTEGER, lesson INTEGER, score REAL, completed INTEGER)");
        db.execSQL("CREATE TABLE " + SENTENCES + " (unit_id INTEGER, lesson INTEGER, sentence INTEGER, score REAL, stars INTEGER)");
        db.execSQL("CREATE TABLE " + QUIZZES + " (unit_id INTEGER, score REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public double getLessonScore(Unit unit, int lesson) {
        // Reads as 0 when the lesson has no rows.
        return queryDouble("SELECT MAX(score) FROM " + LESSONS + " WHERE unit_id = " + unit.id + " AND lesson = " + lesson);
    }

    /**
     * The highest lesson completed, or -1 when none is.
     */
    public int getLastCompletedLesson(Unit unit) {
        // IFNULL gives -1, not 0, because 0 is the words lesson.
        return (int) queryDouble("SELECT IFNULL(MAX(lesson), -1) FROM " + LESSONS + " WHERE unit_id = " + unit.id + " AND completed = 1");
    }

    public boolean isUnitCompleted(Unit unit) {
        // Only the highest completed lesson is checked. With lessonCount 9, completing lesson 8 is
        // enough, whatever happened before it.
        return getLastCompletedLesson(unit) >= unit.lessonCount - 1;
    }

    /**
     * The best quiz score of the unit, or null when no quiz was taken.
     */
    public Double getQuizResult(Unit unit) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT MAX(score) FROM " + QUIZZES + " WHERE unit_id = " + unit.id, null)) {
            // isNull separates "no quiz" from a score of 0, which getDouble returns the same way.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getDouble(0) : null;
        }
    }

    /**
     * The courses (categories) the learner has progress in.
     */
    public List<Long> getCourseIds() {
        List<Long> ids = new ArrayList<>();
        // Only categories with a lessons row count; quizzes alone add no course.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT category_id FROM " + LESSONS + " ORDER BY category_id", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    public int countCompletedWords(String unitIds) {
        // unitIds goes into the SQL as given, so it must be the whole list in parentheses, e.g.
        // "(4, 7)". Completed rows are counted, so a lesson completed twice counts twice.
        return count("SELECT COUNT(*) FROM " + LESSONS + " WHERE completed = 1 AND lesson = 0 AND unit_id IN " + unitIds);
    }

    public int countCompletedSentences(String unitIds) {
        return count("SELECT COUNT(*) FROM " + LESSONS + " WHERE completed = 1 AND lesson > 0 AND unit_id IN " + unitIds);
    }

    /**
     * The sentence lessons in which at least one sentence was spoken.
     */
    public int countPracticedSentences(String unitIds) {
        // DISTINCT counts each unit's lesson once, however many sentences were spoken in it.
        return count("SELECT COUNT(*) FROM (SELECT DISTINCT unit_id, lesson FROM " + SENTENCES + " WHERE lesson > 0 AND unit_id IN " + unitIds + ")");
    }

    public int countSentencesSpoken(String unitIds) {
        return count("SELECT COUNT(*) FROM " + SENTENCES + " WHERE unit_id IN " + unitIds);
    }

    public int countStarsEarned(String unitIds) {
        // IFNULL makes the result 0 rather than NULL when there are no rows.
        return count("SELECT IFNULL(SUM(stars), 0) FROM " + SENTENCES + " WHERE unit_id IN " + unitIds);
    }

    public int countQuizzes(String unitIds) {
        return count("SELECT COUNT(*) FROM " + QUIZZES + " WHERE unit_id IN " + unitIds);
    }

    private int count(String sql) {
        // The cast truncates, but COUNT and SUM of stars are whole numbers.
        return (int) queryDouble(sql);
    }

    /**
     * Package-private so StatisticsManager can run its own queries on this database.
     */
    double queryDouble(String sql) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            // 0 when the query returns no row.
            return cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        }
    }
}
