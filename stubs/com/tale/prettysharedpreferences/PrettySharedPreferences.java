// Stand-in for the pretty-shared-preferences library, which no registry serves: typed editors over
// one SharedPreferences file, whose changes are written by apply().
package com.tale.prettysharedpreferences;

import android.content.SharedPreferences;

public abstract class PrettySharedPreferences {
    private final SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public PrettySharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = sharedPreferences.edit();
        }
        return editor;
    }

    protected TypeEditor<Integer> getIntegerEditor(String key) {
        return new TypeEditor<Integer>(this, key) {
            @Override
            public Integer get(Integer defaultValue) {
                return getSharedPreferences().getInt(key, defaultValue);
            }

            @Override
            void write(Integer value) {
                getEditor().putInt(key, value);
            }
        };
    }

    protected TypeEditor<Boolean> getBooleanEditor(String key) {
        return new TypeEditor<Boolean>(this, key) {
            @Override
            public Boolean get(Boolean defaultValue) {
                return getSharedPreferences().getBoolean(key, defaultValue);
            }

            @Override
            void write(Boolean value) {
                getEditor().putBoolean(key, value);
            }
        };
    }

    public void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
