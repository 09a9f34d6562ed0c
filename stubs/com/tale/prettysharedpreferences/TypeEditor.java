// Stand-in for the pretty-shared-preferences library, which no registry serves: reads one key, and
// stages a new value for it until the owner's apply().
package com.tale.prettysharedpreferences;

public abstract class TypeEditor<T> {
    private final PrettySharedPreferences owner;
    protected final String key;

    TypeEditor(PrettySharedPreferences owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public abstract T get(T defaultValue);

    abstract void write(T value);

    public PrettySharedPreferences put(T value) {
        write(value);
        return owner;
    }
}
