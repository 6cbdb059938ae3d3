package com.velbetec.speechtrainer.sp_new_client.units.builders;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.unit.Quiz;
import com.velbetec.speechtrainer.unit.QuizUnit;
import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.UnitMetadata;
import com.velbetec.speechtrainer.unit.VocabularyExercise;
import com.velbetec.speechtrainer.unit.builders.ElementBuilder;
import com.velbetec.speechtrainer.unit.builders.QuizBuilder;
import com.velbetec.speechtrainer.unit.builders.UnitBuilder;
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
 * Builds a {@link QuizUnit} from the unit's vocabulary list and its {@link Quiz}.
 */
public class QuizUnitBuilder extends UnitBuilder {

    /**
     * builder for the vocabulary list
     */
    protected VocabularyListBuilder vocabularyListBuilder = null;

    /**
     * builder for the quiz
     */
    protected QuizBuilder quizBuilder = null;

    /**
     * Constructor
     *
     * @param unit the unit to build
     */
    public QuizUnitBuilder(UnitMetadata unit) {
        super(unit);
        // Prepares the unit for the current user as soon as the builder exists, before any builder
        // content is read in build().
        UnitManager.getInstance().prepareUnit(unit.id, TrainerApplication.getInstance().getCurrentUserId(), null);
    }

    @Override
    public Object build() throws PersistenceException, NodeException, IOException, ClassNotFoundException, IllegalAccessException, InstantiationException,
        NoSuchMethodException, InvocationTargetException, ParseException, ParserConfigurationException, XMLStreamException, SAXException, XmlPullParserException {
        // Both builders must have been stored by addBuilder before build(); a missing one throws a
        // NullPointerException here.
        VocabularyExercise vocabularyExercise = new VocabularyExercise(unit.getMetadata() /*metadata*/, vocabularyListBuilder.getContent() /*vocabulary list*/);
        // The quiz content is parsed through the base builder into a Quiz instance.
        Quiz quiz = super.parse(Quiz.class, quizBuilder.getContent());
        return new QuizUnit(unit, quiz, vocabularyExercise);
    }

    /**
     * Keeps the given builder in the field matching its type.
     *
     * @param builder one of the builders from {@link #createBuilders()}
     */
    @Override
    protected void addBuilder(ElementBuilder builder) {
        // Builders of any other type are ignored, so a builder matching neither type leaves both
        // fields null.
        if (builder instanceof VocabularyListBuilder) {
            this.vocabularyListBuilder = (VocabularyListBuilder) builder;
        } else if (builder instanceof QuizBuilder) {
            this.quizBuilder = (QuizBuilder) builder;
        }
    }

    /**
     * Create all relevant builders
     *
     * @return the builders for this unit
     */
    @Override
    protected Queue<ElementBuilder> createBuilders() {
        // The vocabulary list builder is queued before the quiz builder; both must reach
        // addBuilder for build() to succeed.
        Queue<ElementBuilder> builders = new LinkedList<ElementBuilder>();
        builders.add(new VocabularyListBuilder());
        builders.add(new QuizBuilder());
        return builders;
    }
}
