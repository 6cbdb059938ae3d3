package com.velbetec.speechtrainer.unit.builders;

import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.UnitMetadata;

import org.simpleframework.xml.core.Persister;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Queue;

import javax.xml.stream.XMLStreamException;

import xml.binding.core.BindingException;
import xml.binding.stream.StreamFormatException;

/**
 * Builds a unit's model from its prepared content. Use: construct the builder (it prepares the
 * unit), {@link #loadContent()}, then {@link #build()}.
 */
public abstract class UnitBuilder {

    /** the unit to build */
    protected final UnitMetadata unit;

    protected UnitBuilder(UnitMetadata unit) {
        this.unit = unit;
    }

    /** The unit's model, from the content {@link #loadContent()} read. */
    public abstract Object build() throws Exception;

    /** Keeps a builder whose content has been read. */
    protected abstract void addBuilder(ElementBuilder builder);

    /** The builders of the unit's content files. */
    protected abstract Queue<ElementBuilder> createBuilders();

    /**
     * Reads the prepared unit's content into each builder of {@link #createBuilders()} and hands
     * it to {@link #addBuilder}.
     */
    public UnitBuilder loadContent() throws IOException {
        Queue<ElementBuilder> builders = createBuilders();
        for (ElementBuilder builder; (builder = builders.poll()) != null; ) {
            builder.read(UnitManager.getInstance().getPreparedFolder(unit.id));
            addBuilder(builder);
        }
        return this;
    }

    /**
     * Binds XML to an instance of {@code type}.
     *
     * @throws StreamFormatException when the text is not well-formed XML
     * @throws BindingException when it does not fit the type
     */
    protected <T> T parse(Class<T> type, String xml) throws BindingException {
        try {
            return new Persister().read(type, xml);
        } catch (Exception e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof XMLStreamException || t instanceof XmlPullParserException
                        || t instanceof SAXException) {
                    throw new StreamFormatException("Unit " + unit.id + ": not well-formed XML", e);
                }
            }
            throw new BindingException("Unit " + unit.id + ": cannot bind " + type.getSimpleName(), e);
        }
    }
}
