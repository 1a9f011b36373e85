/*
 * Stand-in for Minecraft's MutableComponent: a component whose style can be changed and to which
 * siblings can be appended.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {

    private final String literal;
    private final String translationKey;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String literal, String translationKey) {
        this.literal = literal;
        this.translationKey = translationKey;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        // Read-only view here, whereas Minecraft hands back its mutable sibling list.
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String contentText() {
        return literal != null ? literal : Language.getInstance().getOrDefault(translationKey);
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        // Gives the plain text, whereas Minecraft's toString shows the component's structure.
        return getString();
    }
}
