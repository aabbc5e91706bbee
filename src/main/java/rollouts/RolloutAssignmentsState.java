/*
 * Wraps a non-null set of rollout assignments as a RolloutsState value; equality, hashing and text
 * all come from that one set.
 */
package rollouts;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;

import java.util.Set;

public final class RolloutAssignmentsState extends RolloutsState {
    public final Set rolloutAssignments;

    public RolloutAssignmentsState(Set rolloutAssignments) {
        // Rejecting null here lets equals, hashCode and toString use the set without checks.
        if(rolloutAssignments == null) {
            throw new NullPointerException("Null rolloutAssignments");
        } else {
            this.rolloutAssignments = rolloutAssignments;
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        // Any RolloutsState whose assignment set is equal matches, not only this class.
        if(o instanceof RolloutsState) {
            RolloutsState state = (RolloutsState)o;
            return this.rolloutAssignments.equals(state.getRolloutAssignments());
        }
        return false;
    }

    @Override
    public Set getRolloutAssignments() {
        return this.rolloutAssignments;
    }

    @Override
    public int hashCode() {
        // Equal sets give equal hashes.
        return this.rolloutAssignments.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        return "RolloutsState{rolloutAssignments=" + this.rolloutAssignments + "}";
    }
}
