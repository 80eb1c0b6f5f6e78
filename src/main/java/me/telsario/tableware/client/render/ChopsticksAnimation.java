/*
 * Computes chopstick pose values from a tick clock rather than per-frame deltas. State.sample is
 * called each render with the time, in-use flag, use progress and whether food is held, and
 * returns a Sample. State keeps a clock that never runs backwards. It also stores the times at
 * which food changed, use started or stopped, a transfer began, or an empty pinch began. Most
 * outputs are a smootherstep of the time since one of those marks, so blends restart from the pose
 * held at the moment of change. eat gives the in-use pose, emptyPinch the idle pulse, and smooth
 * is the shared easing.
 */
package me.telsario.tableware.client.render;

/** Procedural animation for chopsticks. */
public final class ChopsticksAnimation {
    /** Pose parameters for the eating animation. */
    public record Frame(float reach, float chew, float foodScale) {
        /** Neutral pose with food shown at full size. */
        public static final Frame REST = new Frame(0f, 0f, 1f);

        /** Linearly interpolates every component toward the target frame. */
        public Frame blend(Frame target, float amount) {
            // amount 0 returns this frame's values and 1 returns the target's; values between mix
            // linearly.
            return new Frame(reach + (target.reach - reach) * amount,
                    chew + (target.chew - chew) * amount,
                    foodScale + (target.foodScale - foodScale) * amount);
        }

        public Frame release(float amount) { return blend(REST, amount); }
    }

    /**
     * closure is 1 when food is held and 0 when empty; foodReveal and transfer run from 0 to 1.
     */
    public record Sample(Frame frame, float closure, float transfer, float foodReveal, float foodThickness) {}

    /** Duration of the empty pinch animation in ticks. */
    public static final float EMPTY_PINCH_TICKS = 12f;

    private ChopsticksAnimation() {}

    /** Per-instance animation state. */
    public static final class State {
        private boolean initialized;
        private boolean using;
        private boolean loaded;
        private float clock;
        private float transitionAt;
        /**
         * Starting 100 ticks in the past makes the elapsed-time blends read as finished, so
         * transfer is 0 on the first sample.
         */
        private float foodChangedAt = -100f;
        private float transferAt = -100f;
        private float fromClosure;
        private float closure;
        private float activeProgress;
        private float heldThickness;
        /**
         * Negative infinity makes clock minus this infinite, so no pinch is active and
         * pinchEmpty's gap test passes.
         */
        private float emptyPinchAt = Float.NEGATIVE_INFINITY;
        private Frame frame = Frame.REST;
        private Frame transition = Frame.REST;

        /** Starts an empty pinch unless food is held, the pair is in use, or a pinch is still running. */
        public void pinchEmpty(float time) {
            float now = this.initialized ? Math.max(this.clock, time) : time;
            // A pinch at 10 blocks a request at 15 (gap 5 < 12) but allows one at 22.
            if (!this.loaded && !this.using && now - this.emptyPinchAt >= EMPTY_PINCH_TICKS)
                this.emptyPinchAt = now;
        }

        public Sample sample(float time, boolean active, float progress, boolean hasFood) {
            return sample(time, active, progress, hasFood, 0);
        }

        /** Advances the monotonic clock and returns the current animation sample. */
        public Sample sample(float time, boolean active, float progress, boolean hasFood, float foodThickness) {
            // Thickness is kept after the food goes, so the closing pose still uses the last held
            // size.
            if (hasFood) this.heldThickness = foodThickness;
            this.clock = this.initialized ? Math.max(this.clock, time) : time;
            // Holding food or using cancels any running empty pinch.
            if (hasFood || active) this.emptyPinchAt = Float.NEGATIVE_INFINITY;
            // The first sample snaps closure to the food state with no animation.
            if (!this.initialized) {
                this.initialized = true;
                this.loaded = hasFood;
                this.fromClosure = this.closure = hasFood ? 1f : 0f;
            }
            if (this.loaded != hasFood) {
                // A transfer starts only when food changes while idle, or on the sample where use
                // ends while food is still near full size (foodScale > 0.99).
                if (!this.using && !active || this.using && !active && this.frame.foodScale() > .99f)
                    this.transferAt = this.clock;
                this.loaded = hasFood;
                // Starting from the current closure lets a change mid-blend continue smoothly
                // instead of jumping.
                this.fromClosure = this.closure;
                this.foodChangedAt = this.clock;
            }
            // Eases closure to its target over 4 ticks, e.g. from 0 with food gained 2 ticks ago,
            // smooth gives 0.5, so closure is 0.5.
            this.closure = this.fromClosure + ((this.loaded ? 1f : 0f) - this.fromClosure)
                    * smooth(0f, 4f, this.clock - this.foodChangedAt);

            // When use starts or stops, the current frame is frozen as the blend start and the
            // progress high-water mark resets.
            if (active != this.using) {
                this.transition = this.frame;
                this.transitionAt = this.clock;
                this.using = active;
                this.activeProgress = 0f;
            }
            // Progress only ever rises while in use, so a lower reading cannot rewind the eat
            // pose.
            this.activeProgress = Math.max(this.activeProgress, progress);
            // Blends toward the eat pose over 3 ticks while in use, and back to REST over 6 ticks
            // after use.
            this.frame = this.using
                    ? this.transition.blend(eat(this.activeProgress),
                    smooth(0f, 3f, this.clock - this.transitionAt))
                    : this.transition.release(smooth(0f, 6f, this.clock - this.transitionAt));

            // Rises from 0 to 1 over the first 2 ticks after a transfer starts, then falls back to
            // 0 between ticks 2 and 9.
            float transfer = smooth(0f, 2f, this.clock - this.transferAt)
                    * (1f - smooth(2f, 9f, this.clock - this.transferAt));
            boolean emptyPinching = this.clock - this.emptyPinchAt < EMPTY_PINCH_TICKS;
            // Transfer is scaled down by reach, foodReveal grows over 3 ticks once food appears
            // and stays 1 when empty, and thickness reads 0 during an empty pinch.
            return new Sample(this.frame,
                    emptyPinching ? emptyPinch(this.clock - this.emptyPinchAt) : this.closure,
                    transfer * (1f - this.frame.reach()),
                    this.loaded ? smooth(0f, 3f, this.clock - this.foodChangedAt) : 1f,
                    emptyPinching ? 0 : this.heldThickness);
        }
    }

    /** Closure pulse repeated every 6 ticks for the length of the empty pinch. */
    public static float emptyPinch(float elapsed) {
        // Returns 0 outside the pinch window.
        if (elapsed < 0 || elapsed >= EMPTY_PINCH_TICKS) return 0;
        // Twelve ticks hold two 6-tick cycles, each closing over ticks 0–2 and reopening over
        // ticks 3–6.
        float cycle = elapsed % 6f;
        return smooth(0f, 2f, cycle) * (1f - smooth(3f, 6f, cycle));
    }

    /** Procedural eating frame for the given use progress. */
    public static Frame eat(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        // Reach rises between progress 0.05 and 0.38 and falls back to 0 between 0.80 and 1.
        float reach = smooth(.05f, .38f, p) * (1f - smooth(.80f, 1f, p));
        // Multiplying by 14π gives 7 chew cycles per unit of progress, starting at phase 0 at
        // 0.38; chewing fades in over 0.36–0.46 and out over 0.73–0.84.
        float chew = (float) Math.sin((p - .38f) * Math.PI * 14f)
                * smooth(.36f, .46f, p) * (1f - smooth(.73f, .84f, p));
        // Food shrinks from full size to 0 between progress 0.47 and 0.66.
        return new Frame(reach, chew, 1f - smooth(.47f, .66f, p));
    }

    /** C2 smootherstep, clamped to [0, 1]. */
    public static float smooth(float start, float end, float value) {
        float t = Math.max(0f, Math.min(1f, (value - start) / (end - start)));
        // For example, smooth(0, 4, 1) gives t = 0.25 and returns about 0.104.
        return t * t * t * (t * (t * 6f - 15f) + 10f);
    }
}
