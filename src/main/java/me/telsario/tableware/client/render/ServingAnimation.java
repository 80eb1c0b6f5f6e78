/*
 * Turns successive snapshots of a list into per-item lift, scale and tilt values that ease items
 * in and out. Each sample keeps the longest common prefix between the tracked list and the new
 * list, using the supplied equality. Old items past that prefix become leaving tracks, and new
 * items past it start entering. The clock only moves forward, so small backward steps are ignored.
 * Larger jumps, in either direction, restart the state without any transitions.
 */
package me.telsario.tableware.client.render;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public final class ServingAnimation<T> {
    /**
     * Tracks for the current items, kept in list order.
     */
    private final List<Track<T>> present = new ArrayList<>();
    /**
     * Tracks for items that are fading out. There are at most 5 after each update, and each is
     * removed 5 time units after it starts.
     */
    private final List<Track<T>> leaving = new ArrayList<>();
    private boolean initialized;
    private float clock;

    public List<Frame<T>> sample(List<T> contents, float time, BiPredicate<T, T> same) {
        // Large jumps in time (or going backwards) restart the state without transitions
        boolean reset = !initialized || time - clock > 20 || time < clock - 1;
        // Example with clock at 100: time 99.5 keeps the clock at 100, while time 98 or time 125
        // forces a reset.
        clock = reset ? time : Math.max(time, clock);
        if (reset) {
            present.clear();
            leaving.clear();
            // Tracks are back-dated by the full 8-unit enter time, so they are already settled on
            // the first frame.
            for (var item : contents) present.add(new Track<>(item, clock - 8, false, 0, 1, 0));
            initialized = true;
        } else {
            // Example: tracked [A,B,C] and new [A,D] give common 1, so B and C leave and D enters.
            // Removing one item from the middle therefore re-animates every item after it.
            int common = 0;
            while (common < Math.min(present.size(), contents.size())
                    && same.test(present.get(common).value, contents.get(common))) {
                common++;
            }
            for (int i = common; i < present.size(); i++) {
                var frame = present.get(i).frame(clock);
                // A leaving track starts from the current interpolated values, so a half-entered
                // item exits without jumping.
                leaving.add(new Track<>(frame.value(), clock, true, frame.lift(), frame.scale(), frame.tilt()));
            }
            present.subList(common, present.size()).clear();
            for (int i = common; i < contents.size(); i++) {
                // An entering item starts raised by 0.1, at 0.72 scale and tilted -9, and eases to
                // 0, 1 and 0 over 8 units.
                present.add(new Track<>(contents.get(i), clock, false, 0.1F, 0.72F, -9));
            }
            // When more than 5 items are leaving, the oldest are dropped first.
            if (leaving.size() > 5) leaving.subList(0, leaving.size() - 5).clear();
        }
        leaving.removeIf(track -> clock - track.started >= 5);
        // Present frames come before leaving frames, so callers draw the current contents first.
        var frames = new ArrayList<Frame<T>>(present.size() + leaving.size());
        for (var track : present) frames.add(track.frame(clock));
        for (var track : leaving) frames.add(track.frame(clock));
        return frames;
    }

    public record Frame<T>(T value, float lift, float scale, float tilt) {
    }

    private record Track<T>(T value, float started, boolean leaving, float lift, float scale, float tilt) {
        /**
         * Each track interpolates from its start values toward fixed targets. Entering targets are
         * lift 0, scale 1 and tilt 0. Leaving targets are lift 0.13, scale 0 and tilt 12, over 5
         * units.
         */
        Frame<T> frame(float time) {
            float t = ChopsticksAnimation.smooth(0, leaving ? 5 : 8, time - started);
            return new Frame<>(
                    value,
                    lift + ((leaving ? 0.13F : 0) - lift) * t,
                    scale + ((leaving ? 0 : 1) - scale) * t,
                    tilt + ((leaving ? 12 : 0) - tilt) * t
            );
        }
    }
}
