/*
 * Holds one required navigation argument, an EnrollmentProcess under the key "process", in a
 * private map and converts it to and from a Bundle and a k0_2 object. The static readers reject a
 * missing or null value and the Builder rejects null, so every path that creates an instance
 * stores a non-null process or throws. The writers choose Parcelable over Serializable storage
 * from the declared class EnrollmentProcess, not from the runtime object. The Builder copies maps
 * in both directions, so editing a builder never changes an existing instance, and instances
 * compare by the process value alone.
 */
package ru.evtatia.sdk.auth.loading;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.k0_2;

import java.io.Serializable;
import java.util.HashMap;

import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess;
import ru.evtatia.sdk.auth.api.login.b;
import ru.evtatia.sdk.auth.api.login.c_2;

public class AuthLoadingUserConfirmationFragmentArgs {
    /**
     * Raw map keyed by argument name; "process" is the only key ever stored.
     */
    private final HashMap arguments;

    private AuthLoadingUserConfirmationFragmentArgs() {
        arguments = new HashMap();
    }

    public static AuthLoadingUserConfirmationFragmentArgs fromBundle(@NonNull Bundle bundle) {
        AuthLoadingUserConfirmationFragmentArgs __result = new AuthLoadingUserConfirmationFragmentArgs();
        // If this check on the bundle's "process" entry fails, the else branch reports the
        // argument as missing.
        if (c_2.a(AuthLoadingUserConfirmationFragmentArgs.class, bundle, "process")) {
            EnrollmentProcess process;
            // The test is on the class, so it gives the same outcome on every call; the
            // UnsupportedOperationException is reached only if EnrollmentProcess implements
            // neither interface.
            if (Parcelable.class.isAssignableFrom(EnrollmentProcess.class) || Serializable.class.isAssignableFrom(EnrollmentProcess.class)) {
                process = (EnrollmentProcess) bundle.get("process");
            } else {
                throw new UnsupportedOperationException(b.a(EnrollmentProcess.class, new StringBuilder(), " must implement Parcelable or Serializable or must be an Enum."));
            }
            // An entry that is present but null is rejected separately from an absent entry.
            if (process == null) {
                throw new IllegalArgumentException("Argument \"process\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("process", process);
        } else {
            throw new IllegalArgumentException("Required argument \"process\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static AuthLoadingUserConfirmationFragmentArgs fromSavedStateHandle(
            @NonNull k0_2 savedStateHandle) {
        AuthLoadingUserConfirmationFragmentArgs __result = new AuthLoadingUserConfirmationFragmentArgs();
        // Unlike fromBundle, there is no Parcelable or Serializable check here; the value is cast
        // directly, so a value of another type fails with ClassCastException.
        if (savedStateHandle.e("process")) {
            EnrollmentProcess process;
            process = (EnrollmentProcess) savedStateHandle.f("process");
            if (process == null) {
                throw new IllegalArgumentException("Argument \"process\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("process", process);
        } else {
            throw new IllegalArgumentException("Required argument \"process\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public EnrollmentProcess getProcess() {
        return (EnrollmentProcess) arguments.get("process");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("process")) {
            EnrollmentProcess process = (EnrollmentProcess) arguments.get("process");
            // Parcelable is chosen when the class implements both interfaces, and the null test
            // sends a null value down the putParcelable path as well.
            if (Parcelable.class.isAssignableFrom(EnrollmentProcess.class) || process == null) {
                __result.putParcelable("process", (Parcelable) Parcelable.class.cast(process));
            } else if (Serializable.class.isAssignableFrom(EnrollmentProcess.class)) {
                __result.putSerializable("process", (Serializable) Serializable.class.cast(process));
            } else {
                throw new UnsupportedOperationException(b.a(EnrollmentProcess.class, new StringBuilder(), " must implement Parcelable or Serializable or must be an Enum."));
            }
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public k0_2 toSavedStateHandle() {
        k0_2 __result = new k0_2();
        if (arguments.containsKey("process")) {
            EnrollmentProcess process = (EnrollmentProcess) arguments.get("process");
            if (Parcelable.class.isAssignableFrom(EnrollmentProcess.class) || process == null) {
                // Same branching as toBundle, writing into a fresh k0_2 instead of a Bundle.
                __result.j("process", (Parcelable) Parcelable.class.cast(process));
            } else if (Serializable.class.isAssignableFrom(EnrollmentProcess.class)) {
                __result.j("process", (Serializable) Serializable.class.cast(process));
            } else {
                throw new UnsupportedOperationException(b.a(EnrollmentProcess.class, new StringBuilder(), " must implement Parcelable or Serializable or must be an Enum."));
            }
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AuthLoadingUserConfirmationFragmentArgs that = (AuthLoadingUserConfirmationFragmentArgs) object;
        // Instances differ if only one holds the "process" key; otherwise the values are compared
        // with equals, and two nulls count as equal.
        if (arguments.containsKey("process") != that.arguments.containsKey("process")) {
            return false;
        }
        if (getProcess() != null ? !getProcess().equals(that.getProcess()) : that.getProcess() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starts from 1 and folds in the process hash: a process whose hashCode is 5 gives 31 * 1
        // + 5 = 36, and a null process gives 31. Instances that are equal have equal processes and
        // so the same hash.
        result = 31 * result + (getProcess() != null ? getProcess().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AuthLoadingUserConfirmationFragmentArgs{"
            + "process=" + getProcess()
            + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * Copies the original's map, so later setProcess calls on this builder leave original
         * unchanged.
         */
        public Builder(@NonNull AuthLoadingUserConfirmationFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public Builder(@NonNull EnrollmentProcess process) {
            if (process == null) {
                throw new IllegalArgumentException("Argument \"process\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("process", process);
        }

        @NonNull
        public AuthLoadingUserConfirmationFragmentArgs build() {
            // The private constructor copies the builder's map again, so reusing the builder after
            // build does not alter the built instance.
            AuthLoadingUserConfirmationFragmentArgs result = new AuthLoadingUserConfirmationFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setProcess(@NonNull EnrollmentProcess process) {
            if (process == null) {
                throw new IllegalArgumentException("Argument \"process\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("process", process);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public EnrollmentProcess getProcess() {
            return (EnrollmentProcess) arguments.get("process");
        }
    }

    /**
     * Copies argumentsMap into a new map rather than keeping the caller's map.
     */
    private AuthLoadingUserConfirmationFragmentArgs(HashMap argumentsMap) {
        this.arguments = new HashMap();
        this.arguments.putAll(argumentsMap);
    }
}
