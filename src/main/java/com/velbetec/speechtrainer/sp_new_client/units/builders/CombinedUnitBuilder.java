package com.velbetec.speechtrainer.sp_new_client.units.builders;

import android.text.TextUtils;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.units.CombinedUnit;
import com.velbetec.speechtrainer.unit.Exercise;
import com.velbetec.speechtrainer.unit.Quiz;
import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.UnitMetadata;
import com.velbetec.speechtrainer.unit.Vocabulary;
import com.velbetec.speechtrainer.unit.VocabularyExercise;
import com.velbetec.speechtrainer.unit.builders.ElementBuilder;
import com.velbetec.speechtrainer.unit.builders.ExerciseBuilder;
import com.velbetec.speechtrainer.unit.builders.ExerciseUnitBuilder;
import com.velbetec.speechtrainer.unit.builders.QuizBuilder;
import com.velbetec.speechtrainer.unit.builders.VocabularyBuilder;
import com.velbetec.speechtrainer.unit.builders.VocabularyListBuilder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.LinkedList;
import java.util.Queue;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Builds a {@link CombinedUnit} from an optional vocabulary exercise, an {@link Exercise},
 * a {@link Quiz} and a {@link Vocabulary}.
 */
public class CombinedUnitBuilder extends ExerciseUnitBuilder {

    /**
     * builder for the quiz
     */
    protected QuizBuilder quizBuilder = null;

    /**
     * builder for the vocabulary
     */
    protected VocabularyBuilder vocabularyBuilder = null;

    /**
     * Constructor
     *
     * @param unit the unit to build
     */
    public CombinedUnitBuilder(UnitMetadata unit) {
        super(unit);
        // Prepares the unit for the current user when the builder is constructed, before build()
        // reads any content.
        UnitManager.getInstance().prepareUnit(unit.id, TrainerApplication.getInstance().getCurrentUserId(), null);
    }

    @Override
    public Object build() throws PersistenceException, NodeException, IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException, ParseException, ParserConfigurationException,
            XMLStreamException, SAXException, XmlPullParserException {
        // Stays null when there is no vocabulary list, and CombinedUnit then receives null.
        VocabularyExercise vocabularyExercise = null;
        // the vocabulary exercise is only built when a vocabulary list is present
        if (vocabularyListBuilder != null && !TextUtils.isEmpty(vocabularyListBuilder.getContent())) {
            vocabularyExercise = new VocabularyExercise(unit.getMetadata() /*metadata*/, vocabularyListBuilder.getContent() /*vocabulary list*/);
        }
        // Unlike the vocabulary list, the exercise, quiz and vocabulary builders are required; a
        // null one throws here.
        Exercise exercise = new Exercise(exerciseBuilder.getContent(), unit.getMetadata() /*metadata*/);
        Quiz quiz = super.parse(Quiz.class, quizBuilder.getContent());
        Vocabulary vocabulary = super.parse(Vocabulary.class, vocabularyBuilder.getContent());
        return new CombinedUnit(unit, vocabularyExercise, exercise, quiz, vocabulary);
    }

    /**
     * Keeps the given builder in the field matching its type.
     *
     * @param builder one of the builders from {@link #createBuilders()}
     */
    @Override
    protected void addBuilder(ElementBuilder builder) {
        // The vocabulary list and exercise builders go into fields inherited from
        // ExerciseUnitBuilder; any other type is ignored.
        if (builder instanceof VocabularyListBuilder) {
            this.vocabularyListBuilder = (VocabularyListBuilder) builder;
        } else if (builder instanceof ExerciseBuilder) {
            this.exerciseBuilder = (ExerciseBuilder) builder;
        } else if (builder instanceof QuizBuilder) {
            this.quizBuilder = (QuizBuilder) builder;
        } else if (builder instanceof VocabularyBuilder) {
            this.vocabularyBuilder = (VocabularyBuilder) builder;
        }
    }

    /**
     * Create all relevant builders
     *
     * @return the builders for this unit
     */
    @Override
    protected Queue<ElementBuilder> createBuilders() {
        // Four builders: exercise, vocabulary list, quiz, vocabulary. Each type here needs a
        // matching branch in addBuilder, or its content is never stored.
        Queue<ElementBuilder> builders = new LinkedList<>();
        builders.add(new ExerciseBuilder());
        builders.add(new VocabularyListBuilder());
        builders.add(new QuizBuilder());
        builders.add(new VocabularyBuilder());
        return builders;
    }
}
