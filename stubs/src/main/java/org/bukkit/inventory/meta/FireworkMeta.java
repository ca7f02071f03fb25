// A stand-in for the Bukkit API: only the members that the plug-in calls.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.FireworkEffect;

public class FireworkMeta implements ItemMeta {
    private final List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public List<FireworkEffect> getEffects() {
        return Collections.unmodifiableList(new ArrayList<>(effects));
    }

    public int getEffectsSize() {
        return effects.size();
    }

    public void addEffect(FireworkEffect effect) {
        effects.add(effect);
    }

    public void addEffects(Iterable<FireworkEffect> effects) {
        for (FireworkEffect effect : effects) {
            this.effects.add(effect);
        }
    }

    public void clearEffects() {
        effects.clear();
    }

    public void removeEffect(int index) {
        effects.remove(index);
    }

    public int getPower() {
        return power;
    }

    /**
     * Stores any int, where Bukkit throws IllegalArgumentException below 0 or above 127.
     */
    public void setPower(int power) {
        this.power = power;
    }

    @Override
    public FireworkMeta clone() {
        FireworkMeta copy = new FireworkMeta();
        copy.effects.addAll(effects);
        copy.power = power;
        return copy;
    }
}
