/*
 * Before each test, writes exercise, vocabulary list, quiz and vocabulary XML into unit 201's
 * folder, so the builders find downloaded content. Each test calls loadContent() and then build()
 * on QuizUnitBuilder or CombinedUnitBuilder and checks the parsed result. The tests cover the
 * normal parse, an empty or missing vocabulary list, and the exceptions raised for malformed XML,
 * a missing required attribute and a missing file.
 */
package com.velbetec.speechtrainer.sp_new_client.units.builders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.velbetec.speechtrainer.sp_new_client.units.CombinedUnit;
import com.velbetec.speechtrainer.unit.QuizUnit;
import com.velbetec.speechtrainer.unit.Unit;
import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.UnitRepository;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.stream.XMLStreamException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.PersistenceException;

@RunWith(RobolectricTestRunner.class)
public class UnitBuildersTest {

    private Unit unit;
    private File folder;

    /**
     * Runs before every test and rewrites all four files, so a file that one test empties, breaks
     * or deletes is restored for the next test.
     */
    @Before
    public void downloadUnit() throws IOException {
        unit = UnitRepository.getInstance().getUnit(201);
        folder = UnitManager.getInstance().getUnitFolder(unit.id);
        // The result of mkdirs is ignored because the folder may already exist.
        folder.mkdirs();
        write("exercise.xml", "<exercise><sentence>Let us start the meeting.</sentence></exercise>");
        write("vocabulary_list.xml", "<list><item>agenda</item></list>");
        write("quiz.xml", "<quiz><question answer=\"1\"><text>What is an agenda?</text>"
                + "<option>A chair</option><option>A list of topics</option></question>"
                + "<question answer=\"0\"><text>Who chairs?</text><option>The host</option></question></quiz>");
        write("vocabulary.xml", "<vocabulary><word text=\"agenda\" translation=\"Tagesordnung\"/>"
                + "<word text=\"minutes\"/></vocabulary>");
    }

    private void write(String name, String content) throws IOException {
        Files.write(new File(folder, name).toPath(), content.getBytes("UTF-8"));
    }

    @Test
    public void downloadedContentBuildsQuizAndCombinedUnits() throws Exception {
        // loadContent reads the files and build assembles the unit; the cast shows that this
        // builder produces a QuizUnit.
        QuizUnit quizUnit = (QuizUnit) new QuizUnitBuilder(unit).loadContent().build();
        assertEquals(2, quizUnit.quiz.questions.size());
        assertEquals("What is an agenda?", quizUnit.quiz.questions.get(0).text);
        assertEquals(Arrays.asList("A chair", "A list of topics"), quizUnit.quiz.questions.get(0).options);
        // The answer attribute "1" is an index into options, so it points to "A list of topics".
        assertEquals(1, quizUnit.quiz.questions.get(0).answer);
        // The vocabulary list is kept as the file's raw text, not parsed.
        assertEquals("<list><item>agenda</item></list>", quizUnit.vocabularyExercise.vocabularyList);
        assertEquals(unit.getMetadata(), quizUnit.vocabularyExercise.metadata);

        CombinedUnit combined = (CombinedUnit) new CombinedUnitBuilder(unit).loadContent().build();
        assertEquals("<list><item>agenda</item></list>", combined.vocabularyExercise.vocabularyList);
        // Only a substring is checked, because the exercise content keeps the sentence inside its
        // markup.
        assertTrue(combined.exercise.content.contains("Let us start the meeting."));
        assertEquals(2, combined.quiz.questions.size());
        assertEquals("Tagesordnung", combined.vocabulary.words.get(0).translation);
        // A word without a translation attribute gets a null translation.
        assertNull(combined.vocabulary.words.get(1).translation);
    }

    @Test
    public void noVocabularyListLeavesOutTheVocabularyExercise() throws Exception {
        // An empty vocabulary_list.xml is treated like a missing one, and both leave the
        // vocabulary exercise null.
        write("vocabulary_list.xml", "");
        assertNull(((CombinedUnit) new CombinedUnitBuilder(unit).loadContent().build()).vocabularyExercise);
        assertTrue(new File(folder, "vocabulary_list.xml").delete());
        CombinedUnit combined = (CombinedUnit) new CombinedUnitBuilder(unit).loadContent().build();
        assertNull(combined.vocabularyExercise);
        // The rest of the combined unit still loads without the vocabulary list.
        assertEquals(2, combined.vocabulary.words.size());
    }

    @Test
    public void badContentFailsWithTheXmlLibrarysExceptions() throws Exception {
        write("quiz.xml", "<quiz><question answer=\"1\"><text>Unclosed");
        assertThrows(XMLStreamException.class, () -> new QuizUnitBuilder(unit).loadContent().build());

        write("quiz.xml", "<quiz/>");
        // quiz.xml is reduced to an empty quiz, so the failure comes from the word that has no
        // text attribute.
        write("vocabulary.xml", "<vocabulary><word translation=\"no text\"/></vocabulary>");
        assertThrows(PersistenceException.class, () -> new CombinedUnitBuilder(unit).loadContent().build());

        assertTrue(new File(folder, "exercise.xml").delete());
        // With exercise.xml deleted, loadContent itself throws IOException, before build is
        // reached.
        assertThrows(IOException.class, () -> new CombinedUnitBuilder(unit).loadContent());
    }
}
