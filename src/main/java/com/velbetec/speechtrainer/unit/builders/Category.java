package com.velbetec.speechtrainer.unit.builders;

import com.velbetec.speechtrainer.unit.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * A course of the catalog and its units, in catalog order.
 */
public class Category {

    private final long id;
    private final String name;
    public final List<Unit> units = new ArrayList<>();

    public Category(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Boxed, to match the Long keys of the repository's category map.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Position of the unit in this course, -1 when it is not one of its units. */
    public int indexOf(Unit unit) {
        // No class from Unit up overrides equals, so only the same instance matches.
        return units.indexOf(unit);
    }
}
