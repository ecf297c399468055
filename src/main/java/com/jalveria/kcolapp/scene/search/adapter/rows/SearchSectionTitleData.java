/*
 * Immutable value holder that pairs a section title with its result count for a search section
 * header; equality and hashing use both fields, so two headers match only when title and count
 * both agree.
 */
package com.jalveria.kcolapp.scene.search.adapter.rows;

import kotlin.jvm.internal.Intrinsics;

public final class SearchSectionTitleData {
    private final int results;
    private final String title;

    public SearchSectionTitleData(String title, int results) {
        // Throws on a null title before any field is set.
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.results = results;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SearchSectionTitleData) {
                SearchSectionTitleData searchSectionTitleData = (SearchSectionTitleData) obj;
                if (Intrinsics.areEqual(this.title, searchSectionTitleData.title)) {
                    if (this.results == searchSectionTitleData.results) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public final int getResults() {
        return this.results;
    }

    public final String getTitle() {
        return this.title;
    }

    public int hashCode() {
        String title = this.title;
        // Combines the fields as title hash times 31 plus count; for title "A" (hash 65) and 3
        // results this gives 65*31+3 = 2018.
        return ((title != null ? title.hashCode() : 0) * 31) + this.results;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TitleData(title=");
        sb.append(this.title);
        sb.append(", results=");
        sb.append(this.results);
        sb.append(")");
        return sb.toString();
    }
}
