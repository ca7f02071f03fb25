// A stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * equals is not overridden, so two effects are equal only when they are the same object, whereas
 * Bukkit's FireworkEffect compares their fields.
 */
public final class FireworkEffect {
    public enum Type {
        BALL,
        BALL_LARGE,
        STAR,
        BURST,
        CREEPER
    }

    private final Type type;
    private final boolean flicker;
    private final boolean trail;
    private final List<Color> colors;
    private final List<Color> fadeColors;

    private FireworkEffect(Builder b) {
        type = b.type;
        flicker = b.flicker;
        trail = b.trail;
        colors = Collections.unmodifiableList(new ArrayList<>(b.colors));
        fadeColors = Collections.unmodifiableList(new ArrayList<>(b.fadeColors));
    }

    public static Builder builder() {
        return new Builder();
    }

    public Type getType() {
        return type;
    }

    public boolean hasFlicker() {
        return flicker;
    }

    public boolean hasTrail() {
        return trail;
    }

    public List<Color> getColors() {
        return colors;
    }

    public List<Color> getFadeColors() {
        return fadeColors;
    }

    public static final class Builder {
        private Type type = Type.BALL;
        private boolean flicker;
        private boolean trail;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();

        private Builder() {
        }

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Iterable<Color> colors) {
            for (Color color : colors) {
                this.colors.add(color);
            }
            return this;
        }

        public Builder withFade(Iterable<Color> colors) {
            for (Color color : colors) {
                fadeColors.add(color);
            }
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        /**
         * Builds even with no colors, where Bukkit's build throws IllegalStateException.
         */
        public FireworkEffect build() {
            return new FireworkEffect(this);
        }
    }
}
