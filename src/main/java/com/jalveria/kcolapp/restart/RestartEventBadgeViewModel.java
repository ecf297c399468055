/*
 * Badge state for restart events: a set of seen flags, each keyed by an event uuid. Both classes
 * use value equality. The badge compares its whole set, and each status compares uuid and seen
 * together. Because seen is part of a status's hash, do not flip it with setSeen while the status
 * sits in a hashed set such as a HashSet. Remove it first and add it back afterwards, or the set
 * can no longer find it.
 */
package com.jalveria.kcolapp.restart;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class RestartEventBadgeViewModel {
    private final Set<SeenStatus> seenStatuses;

    public RestartEventBadgeViewModel(Set<SeenStatus> list) {
        this.seenStatuses = list;
    }

    public final Set<SeenStatus> getSeenStatuses() {
        return this.seenStatuses;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof RestartEventBadgeViewModel) {
                RestartEventBadgeViewModel restartEventBadgeViewModel = (RestartEventBadgeViewModel) obj;
                // A null-safe comparison, so two badges that both hold a null set are equal.
                if (Intrinsics.areEqual(this.seenStatuses, restartEventBadgeViewModel.seenStatuses)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Set<SeenStatus> set = this.seenStatuses;
        // A null set hashes to 0, which agrees with equals treating two null sets as equal.
        return set != null ? set.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "KMRestartEventBadgeViewModel(list=" + this.seenStatuses + ")";
    }

    public static final class SeenStatus {
        /**
         * Mutable, unlike uuid, and part of both equals and hashCode.
         */
        private boolean seen;
        private final String uuid;

        public SeenStatus(String uuid, boolean seen) {
            this.uuid = uuid;
            this.seen = seen;
        }

        public final String getUuid() {
            return this.uuid;
        }

        public final boolean isSeen() {
            return this.seen;
        }

        public final void setSeen(boolean seen) {
            this.seen = seen;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof SeenStatus) {
                    SeenStatus seenStatus = (SeenStatus) obj;
                    // Two statuses are equal only when both the uuid and the seen flag match, so
                    // the same uuid seen and unseen counts as two distinct entries.
                    if (Intrinsics.areEqual(this.uuid, seenStatus.uuid) && this.seen == seenStatus.seen) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String str = this.uuid;
            int result = (str != null ? str.hashCode() : 0) * 31;
            boolean isSeen = this.seen;
            // The seen flag adds 1 when true and 0 when false. For example, uuid hash 10 gives 311
            // when seen and 310 when not.
            int seenHash = 1;
            if (!isSeen) {
                seenHash = isSeen ? 1 : 0;
            }
            return result + seenHash;
        }

        @Override
        public String toString() {
            return "SeenStatus(uuid=" + this.uuid + ", isSeen=" + this.seen + ")";
        }
    }
}
