package app.subtitle;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

/**
 * Subtitle holding at most one cue, shown from time zero on.
 */
public final class CueSubtitle implements Subtitle {

    public static final CueSubtitle EMPTY = new CueSubtitle();

    public final List cues;

    public CueSubtitle(Cue cue) {
        cues = Collections.singletonList(cue);
    }

    public CueSubtitle() {
        cues = Collections.emptyList();
    }

    @Override
    public int getEventTimeCount() {
        // Always exactly one event time, zero, whether or not a cue is held; EMPTY reports it too.
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index == 0);
        return 0;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Times before zero point at event 0; from zero on no later event exists.
        return timeUs < 0 ? 0 : C.INDEX_UNSET;
    }

    @Override
    public List getCues(long timeUs) {
        return timeUs >= 0 ? cues : Collections.emptyList();
    }

}
