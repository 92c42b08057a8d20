package app.draratix.model.impl;

import ad.offer.Question;

/**
 * Implements Question as two strings fixed at construction.
 */
public final class SimpleNamedItem implements Question {
    public final String identifier;
    public final String name;

    public SimpleNamedItem(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    @Override
    public String getTitle() {
        return this.identifier;
    }

    @Override
    public String getName() {
        return this.name;
    }
}
