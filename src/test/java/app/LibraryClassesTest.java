/*
 * Robolectric tests of small helper classes: a comparator that reverses a file comparator, three
 * class-name matchers (regex, fixed set and wildcard), factories for ad-services measurement and
 * WebView tracing builders, a rollouts state's equality with RolloutsState, and a subtitle holding
 * a single cue. Most tests also check the exception thrown for null or out-of-range input.
 */
package app;

import static org.junit.Assert.*;

import android.adservices.measurement.WebSourceParams;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;
import android.webkit.TracingConfig;

import com.google.android.exoplayer2.text.Cue;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import app.file.ReversedFileComparator;
import app.measurement.WebSourceParamsFactory;
import app.measurement.WebSourceRegistrationRequestFactory;
import app.measurement.WebTriggerParamsFactory;
import app.measurement.WebTriggerRegistrationRequestFactory;
import app.serialization.ClassNameRegexMatcher;
import app.serialization.ClassNameSetMatcher;
import app.serialization.ClassNameWildcardMatcher;
import app.subtitle.CueSubtitle;
import rollouts.RolloutAssignmentsState;

/**
 * Robolectric supplies Android classes such as Uri and TracingConfig on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest
{
    @Test
    public void reversedFileComparatorSwapsItsArguments()
    {
        // The delegate orders by name, so the reversed comparator sorts a, c, b into c, b, a.
        ReversedFileComparator reversed = new ReversedFileComparator(Comparator.comparing(File::getName));
        List<File> files = new java.util.ArrayList<>(List.of(new File("a"), new File("c"), new File("b")));
        files.sort(reversed);
        assertEquals(List.of(new File("c"), new File("b"), new File("a")), files);
        // A delegate answering Integer.MIN_VALUE still orders the other way round.
        ReversedFileComparator extreme = new ReversedFileComparator((x, y) -> x == y ? 0 : (((File) x).getName().equals("a") ? Integer.MIN_VALUE : 1));
        // With its arguments swapped, compare(b, a) asks the delegate about (a, b), which answers
        // Integer.MIN_VALUE, so the result must be below 0.
        assertTrue(extreme.compare(new File("b"), new File("a")) < 0);
        // A null delegate is rejected when the comparator is constructed, not at its first
        // compare.
        assertThrows(IllegalArgumentException.class, () -> new ReversedFileComparator(null));
    }

    @Test
    public void classNameMatchers()
    {
        ClassNameRegexMatcher regex = new ClassNameRegexMatcher(Pattern.compile("java\\.util\\..*"));
        // The pattern must cover the whole name: with the trailing ".*" it accepts java.util.List,
        // but "java\\.util" alone rejects it.
        assertTrue(regex.matches("java.util.List"));
        assertFalse(new ClassNameRegexMatcher(Pattern.compile("java\\.util")).matches("java.util.List"));
        assertThrows(IllegalArgumentException.class, () -> new ClassNameRegexMatcher(null));

        // Duplicate names collapse, so three arguments give two names, and matching is
        // case-sensitive (map against Map).
        ClassNameSetMatcher set = new ClassNameSetMatcher("java.lang.String", "java.lang.String", "java.util.Map");
        assertTrue(set.matches("java.util.Map"));
        assertFalse(set.matches("java.util.map"));
        assertEquals(2, set.names.size());

        // A ? stands for exactly one character and a * for any run, including an empty one:
        // "?ist*" accepts List with L and nothing after it, and accepts ListIterator with Iterator
        // after it.
        ClassNameWildcardMatcher wildcard = new ClassNameWildcardMatcher("java.util.?ist*");
        assertTrue(wildcard.matches("java.util.List"));
        assertTrue(wildcard.matches("java.util.ListIterator"));
        assertFalse(wildcard.matches("java.util.Map"));
        // Case matters in the fixed part as well, so JAVA fails against java.
        assertFalse(new ClassNameWildcardMatcher("java.util.*").matches("JAVA.util.List"));
    }

    @Test
    public void measurementAndTracingBuildersBuild()
    {
        Uri source = Uri.parse("https://source.example");
        // Each factory builder, given only its required URIs, must build, and the built object
        // must return the values it was given.
        WebSourceParams sourceParams = WebSourceParamsFactory.createWebSourceParamsBuilder(source).build();
        assertEquals(source, sourceParams.getRegistrationUri());
        WebSourceRegistrationRequest sourceRequest = WebSourceRegistrationRequestFactory
                .createWebSourceRegistrationRequestBuilder(List.of(sourceParams), Uri.parse("https://top.example")).build();
        assertEquals(List.of(sourceParams), sourceRequest.getSourceParams());

        Uri reportTo = Uri.parse("https://report.example");
        WebTriggerParams triggerParams = WebTriggerParamsFactory.createWebTriggerParamsBuilder(reportTo).build();
        assertEquals(reportTo, triggerParams.getRegistrationUri());
        WebTriggerRegistrationRequest triggerRequest = WebTriggerRegistrationRequestFactory
                .createWebTriggerRegistrationRequestBuilder(List.of(triggerParams), Uri.parse("https://dest.example")).build();
        assertEquals(Uri.parse("https://dest.example"), triggerRequest.getDestination());

        // Each call makes a new builder, and a builder given no settings records continuously.
        TracingConfig.Builder tracing = androidx.webkit.internal.TracingConfigFactory.createTracingConfigBuilder();
        assertNotSame(tracing, androidx.webkit.internal.TracingConfigFactory.createTracingConfigBuilder());
        assertEquals(TracingConfig.RECORD_CONTINUOUSLY, tracing.build().getTracingMode());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void rolloutAssignmentsStateEqualsAnyStateWithTheSameSet()
    {
        // Raw Sets are used because both types are built from plain string sets.
        Set assignments = new HashSet<>(Set.of("r1"));
        RolloutAssignmentsState state = new RolloutAssignmentsState(assignments);
        RolloutsState other = RolloutsState.create((Set) new HashSet<>(Set.of("r1")));
        // Equality crosses types: a RolloutAssignmentsState equals any RolloutsState with an equal
        // set, and equal sets give equal hash codes; a state with an empty set, or an object that
        // is not a state, is unequal.
        assertEquals(state, other);
        assertEquals(state.hashCode(), new RolloutAssignmentsState(new HashSet<>(Set.of("r1"))).hashCode());
        assertNotEquals(state, RolloutsState.create((Set) Collections.emptySet()));
        assertNotEquals(state, "r1");
        // A null set is rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> new RolloutAssignmentsState(null));
    }

    @Test
    public void cueSubtitleShowsItsCueFromZeroOn()
    {
        Cue cue = new Cue.Builder().setText("hello").build();
        // A subtitle built from one cue has a single event, at time 0.
        CueSubtitle subtitle = new CueSubtitle(cue);
        assertEquals(1, subtitle.getEventTimeCount());
        assertEquals(0, subtitle.getEventTime(0));
        // Only event index 0 exists, so index 1 throws.
        assertThrows(IllegalArgumentException.class, () -> subtitle.getEventTime(1));
        assertEquals(List.of(cue), subtitle.getCues(0));
        // No cue shows before time 0; from time 0 on, the cue shows.
        assertEquals(List.of(), subtitle.getCues(-1));
        // The next event after time -1 is index 0; after time 0 there is none, which reads as -1.
        assertEquals(0, subtitle.getNextEventTimeIndex(-1));
        assertEquals(-1, subtitle.getNextEventTimeIndex(0));
        // EMPTY shows no cues at any time.
        assertEquals(List.of(), CueSubtitle.EMPTY.getCues(5));
    }
}
