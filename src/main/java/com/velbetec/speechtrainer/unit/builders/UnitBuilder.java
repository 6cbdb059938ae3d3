package com.velbetec.speechtrainer.unit.builders;

import com.velbetec.speechtrainer.unit.UnitManager;
import com.velbetec.speechtrainer.unit.UnitMetadata;

import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;

import java.io.IOException;
import java.util.Queue;

import javax.xml.stream.XMLStreamException;

/**
 * Builds a unit's model from its prepared content. Use: construct the builder (it prepares the
 * unit), {@link #loadContent()}, then {@link #build()}.
 */
public abstract class UnitBuilder {

    /** the unit to build */
    protected final UnitMetadata unit;

    /**
     * Only stores the unit; loadContent reads from whatever folder UnitManager has prepared for
     * its id at that time.
     */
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
        // Builders are read in the queue's order, and the loop empties the queue.
        for (ElementBuilder builder; (builder = builders.poll()) != null; ) {
            // The folder is looked up for each builder; an IOException stops the loop, and
            // builders already handed over stay added.
            builder.read(UnitManager.getInstance().getPreparedFolder(unit.id));
            addBuilder(builder);
        }
        return this;
    }

    /**
     * Binds XML to an instance of {@code type}.
     *
     * @throws XMLStreamException when the text is not well-formed XML
     * @throws PersistenceException when it does not fit the type
     */
    protected <T> T parse(Class<T> type, String xml) throws PersistenceException, XMLStreamException {
        try {
            return new Persister().read(type, xml);
        } catch (PersistenceException | XMLStreamException e) {
            // Rethrown as is, so callers see the parser's own exception types.
            throw e;
        } catch (Exception e) {
            // Other failures are wrapped with the unit id and type, e.g. "Unit 42: cannot bind
            // Quiz".
            throw new PersistenceException(e, "Unit %s: cannot bind %s", unit.id, type.getSimpleName());
        }
    }
}
