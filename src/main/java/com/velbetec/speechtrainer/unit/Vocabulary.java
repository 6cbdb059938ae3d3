/*
 * Binds vocabulary.xml with the Simple XML framework. Each inline word element becomes a Word, and
 * unknown elements and attributes are ignored because strict is false.
 */
package com.velbetec.speechtrainer.unit;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A unit's vocabulary ({@code vocabulary.xml}): words and their translations.
 */
@Root(name = "vocabulary", strict = false)
public class Vocabulary {

    @ElementList(inline = true, entry = "word", required = false)
    public List<Word> words;

    @Root(strict = false)
    public static class Word {

        @Attribute
        public String text;

        /**
         * Optional, so a word without a translation keeps null here.
         */
        @Attribute(required = false)
        public String translation;
    }
}
