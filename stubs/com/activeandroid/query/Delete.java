// Stand-in for ActiveAndroid's Delete: removes the rows of a Model's table that the where clause matches.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
