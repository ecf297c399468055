/*
 * Holds an immutable set of toolbar settings: a title and a subtitle as key and value strings,
 * optional start and end actions, and five flags for the back, search and counter buttons,
 * subtitle display and expandability. Values are fixed at construction and read through getters,
 * and nothing in the class changes them later. A second constructor takes a bit mask and fills in
 * defaults for the arguments it marks, so callers pass only the fields they care about. equals and
 * hashCode cover all eleven fields, so two configurations with the same settings compare equal and
 * hash alike.
 */
package com.jalveria.kcolapp.scene;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ToolbarConfiguration {
    private final String titleKey;
    private final String titleValue;
    private final String subtitleKey;
    private final String subtitleValue;
    private final ToolbarAction actionStart;
    private final ToolbarAction actionEnd;
    private final boolean hasBackButton;
    private final boolean hasSearchButton;
    private final boolean hasCounterButton;
    private final boolean hasSubtitle;
    private final boolean isExpandable;

    /**
     * Builds the all-default configuration. Mask 2047 has all eleven low bits set, so every passed
     * null and false is replaced by its default. The result has null strings and actions, the
     * back, search and counter buttons on, and subtitle and expansion off.
     */
    public ToolbarConfiguration() {
        this(null, null, null, null, null, null, false, false, false, false, false, 2047, null);
    }

    public ToolbarConfiguration(String titleKey, String titleValue, String subtitleKey, String subtitleValue, ToolbarAction actionStart, ToolbarAction actionEnd, boolean hasBackButton, boolean hasSearchButton, boolean hasCounterButton, boolean hasSubtitle, boolean isExpandable) {
        this.titleKey = titleKey;
        this.titleValue = titleValue;
        this.subtitleKey = subtitleKey;
        this.subtitleValue = subtitleValue;
        this.actionStart = actionStart;
        this.actionEnd = actionEnd;
        this.hasBackButton = hasBackButton;
        this.hasSearchButton = hasSearchButton;
        this.hasCounterButton = hasCounterButton;
        this.hasSubtitle = hasSubtitle;
        this.isExpandable = isExpandable;
    }

    // Each set bit in mask selects the default value for the matching argument
    public ToolbarConfiguration(String str, String str2, String str3, String str4, ToolbarAction lVar, ToolbarAction lVar2, boolean z, boolean z2, boolean z3, boolean z4, boolean z5, int mask, DefaultConstructorMarker defMark) {
        // Defaults are not uniform: bits 1 to 32 give null, bits 64, 128 and 256 give true, and
        // bits 512 and 1024 give false. For example, mask 64 | 512 = 576 keeps every passed value
        // except hasBackButton, forced to true, and hasSubtitle, forced to false. The marker
        // argument is never read.
        this((mask & 1) != 0 ? null : str, (mask & 2) != 0 ? null : str2, (mask & 4) != 0 ? null : str3, (mask & 8) != 0 ? null : str4, (mask & 16) != 0 ? null : lVar, (mask & 32) == 0 ? lVar2 : null, (mask & 64) != 0 ? true : z, (mask & 128) != 0 ? true : z2, (mask & 256) == 0 ? z3 : true, (mask & 512) != 0 ? false : z4, (mask & 1024) == 0 ? z5 : false);
    }

    public final boolean getHasSubtitle() {
        return this.hasSubtitle;
    }

    public final boolean isExpandable() {
        return this.isExpandable;
    }

    public final ToolbarAction getActionEnd() {
        return this.actionEnd;
    }

    public final ToolbarAction getActionStart() {
        return this.actionStart;
    }

    public final boolean getHasBackButton() {
        return this.hasBackButton;
    }

    public final boolean getHasCounterButton() {
        return this.hasCounterButton;
    }

    public final boolean getHasSearchButton() {
        return this.hasSearchButton;
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once. Otherwise every field must match, and the six object
        // fields are compared null-safely, so two nulls count as equal.
        if (this != other) {
            if (!(other instanceof ToolbarConfiguration)) {
                return false;
            }
            ToolbarConfiguration toolbarConfiguration = (ToolbarConfiguration) other;
            if (Intrinsics.areEqual(this.titleKey, toolbarConfiguration.titleKey) && Intrinsics.areEqual(this.titleValue, toolbarConfiguration.titleValue) && Intrinsics.areEqual(this.subtitleKey, toolbarConfiguration.subtitleKey) && Intrinsics.areEqual(this.subtitleValue, toolbarConfiguration.subtitleValue) && Intrinsics.areEqual(this.actionStart, toolbarConfiguration.actionStart) && Intrinsics.areEqual(this.actionEnd, toolbarConfiguration.actionEnd) && this.hasBackButton == toolbarConfiguration.hasBackButton && this.hasSearchButton == toolbarConfiguration.hasSearchButton && this.hasCounterButton == toolbarConfiguration.hasCounterButton && this.hasSubtitle == toolbarConfiguration.hasSubtitle && this.isExpandable == toolbarConfiguration.isExpandable) {
                return true;
            }
            return false;
        }
        return true;
    }

    public final String getSubtitleKey() {
        return this.subtitleKey;
    }

    public final String getSubtitleValue() {
        return this.subtitleValue;
    }

    public final String getTitleKey() {
        return this.titleKey;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order as equals, multiplying by 31 at each step. A null
        // field adds 0 and each flag adds 1 when true and 0 when false, so equal configurations
        // always get equal hashes.
        String str = this.titleKey;
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.titleValue;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.subtitleKey;
        int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 31;
        String str4 = this.subtitleValue;
        int hashCode4 = (hashCode3 + (str4 != null ? str4.hashCode() : 0)) * 31;
        ToolbarAction lVar = this.actionStart;
        int hashCode5 = (hashCode4 + (lVar != null ? lVar.hashCode() : 0)) * 31;
        ToolbarAction lVar2 = this.actionEnd;
        int hashCode6 = (hashCode5 + (lVar2 != null ? lVar2.hashCode() : 0)) * 31;
        boolean z = this.hasBackButton;
        if (z) {
            z = true;
        }
        int i3 = (hashCode6 + (z ? 1 : 0)) * 31;
        boolean z2 = this.hasSearchButton;
        if (z2) {
            z2 = true;
        }
        int i4 = (i3 + (z2 ? 1 : 0)) * 31;
        boolean z3 = this.hasCounterButton;
        if (z3) {
            z3 = true;
        }
        int i5 = (i4 + (z3 ? 1 : 0)) * 31;
        boolean z4 = this.hasSubtitle;
        if (z4) {
            z4 = true;
        }
        int i6 = (i5 + (z4 ? 1 : 0)) * 31;
        boolean z5 = this.isExpandable;
        return i6 + (z5 ? 1 : 0);
    }

    public final String getTitleValue() {
        return this.titleValue;
    }

    @Override
    public String toString() {
        // Lists every field by name, showing the strings and actions through their own string form
        // or as null.
        return "ToolbarConfiguration(titleKey=" + this.titleKey + ", titleValue=" + this.titleValue + ", subtitleKey=" + this.subtitleKey + ", subtitleValue=" + this.subtitleValue + ", actionStart=" + this.actionStart + ", actionEnd=" + this.actionEnd + ", hasBackButton=" + this.hasBackButton + ", hasSearchButton=" + this.hasSearchButton + ", hasCounterButton=" + this.hasCounterButton + ", hasSubtitle=" + this.hasSubtitle + ", isExpandable=" + this.isExpandable + ")";
    }
}
